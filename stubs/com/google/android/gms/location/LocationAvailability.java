/* Stand-in do LocationAvailability do Play services (play-services-location precisa do
 * play-services-base indisponível): se o dispositivo consegue dar uma posição agora. */
package com.google.android.gms.location;

public final class LocationAvailability {

	private final boolean disponivel;

	LocationAvailability(boolean disponivel) {
		this.disponivel = disponivel;
	}

	public boolean isLocationAvailable() {
		return disponivel;
	}
}
