/* Stand-in do FusedLocationProviderApi do Play services (play-services-location precisa do
 * play-services-base indisponível). O dispositivo aqui é o LocationManager do Android (do contexto da
 * aplicação; no Robolectric um teste o alimenta pelo ShadowLocationManager): a última posição é a última
 * localização conhecida mais recente dos provedores GPS e network, e as atualizações são pedidas aos dois
 * provedores no looper principal, sem intervalo nem distância mínimos (o app se limita sozinho), e
 * entregues ao listener do app. */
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
