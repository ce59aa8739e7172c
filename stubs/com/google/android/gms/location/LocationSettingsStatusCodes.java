/* Stand-in do LocationSettingsStatusCodes do Play services (play-services-location precisa do
 * play-services-base indisponível): os códigos de status de uma verificação das configurações de
 * localização. */
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

	public static final int SUCCESS = 0;
	public static final int RESOLUTION_REQUIRED = 6;
	public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

	private LocationSettingsStatusCodes() {
	}
}
