/* Stand-in for Play services' LocationRequest (play-services-location needs the unavailable
 * play-services-base): the priority and intervals the app asks location updates with. The stand-in
 * FusedLocationProviderApi passes on every position the device gives, so they only are kept. */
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
