/* Stand-in do LocationServices do Play services (play-services-location precisa do
 * play-services-base indisponível): o identificador da API de location e as APIs substitutas de
 * localização fundida (fused) e de configurações. */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

	public static final Api API = new Api("LocationServices.API");
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
	public static final SettingsApi SettingsApi = new SettingsApi();

	private LocationServices() {
	}
}
