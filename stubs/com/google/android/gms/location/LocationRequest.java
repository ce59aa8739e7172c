/* Stand-in do LocationRequest do Play services (play-services-location precisa do
 * play-services-base indisponível): a prioridade e os intervalos com que o app pede atualizações de
 * posição. O FusedLocationProviderApi substituto repassa toda posição que o dispositivo dá, então eles só
 * são guardados. */
package com.google.android.gms.location;

public final class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	private int prioridade;
	private long intervalo, intervaloMinimo;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		prioridade = priority;
		return this;
	}

	public LocationRequest setInterval(long millis) {
		intervalo = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		intervaloMinimo = millis;
		return this;
	}
}
