/* Stand-in for Play services' LocationAvailability (play-services-location needs the unavailable
 * play-services-base): whether the device can give a position now. */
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
