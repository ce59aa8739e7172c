/* Stand-in for Play services' FusedLocationProviderApi (play-services-location needs the unavailable
 * play-services-base). The device here is Android's LocationManager (of the application context; under
 * Robolectric a test feeds it through ShadowLocationManager): the last position is the newest last known
 * location of the GPS and network providers, and updates are requested on both providers on the main
 * looper, with no minimum interval or distance (the app throttles itself), and handed to the app's
 * listener. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {

	private static final String[] PROVEDORES = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

	private final Map<LocationListener, android.location.LocationListener> ouvintes = new HashMap<>();

	FusedLocationProviderApi() {
	}

	public Location getLastLocation(GoogleApiClient client) {
		LocationManager manager = gerenciador(client);
		Location melhor = null;
		for (String provedor : PROVEDORES) {
			Location local = manager.getLastKnownLocation(provedor);
			if (local != null && (melhor == null || local.getTime() > melhor.getTime()))
				melhor = local;
		}
		return melhor;
	}

	public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
		LocationManager manager = gerenciador(client);
		android.location.LocationListener anterior = ouvintes.remove(listener);
		if (anterior != null)
			manager.removeUpdates(anterior);

		android.location.LocationListener ouvinte = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		ouvintes.put(listener, ouvinte);
		for (String provedor : PROVEDORES) {
			if (manager.getAllProviders().contains(provedor))
				manager.requestLocationUpdates(provedor, 0, 0, ouvinte, Looper.getMainLooper());
		}
	}

	public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		android.location.LocationListener ouvinte = ouvintes.remove(listener);
		if (ouvinte != null)
			gerenciador(client).removeUpdates(ouvinte);
	}

	public LocationAvailability getLocationAvailability(GoogleApiClient client) {
		LocationManager manager = gerenciador(client);
		for (String provedor : PROVEDORES) {
			if (manager.isProviderEnabled(provedor) && manager.getLastKnownLocation(provedor) != null)
				return new LocationAvailability(true);
		}
		return new LocationAvailability(false);
	}

	private static LocationManager gerenciador(GoogleApiClient client) {
		return (LocationManager) client.getContext().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}
}
