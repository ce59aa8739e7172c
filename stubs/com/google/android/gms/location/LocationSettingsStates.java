/* Stand-in do LocationSettingsStates do Play services (play-services-location precisa do
 * play-services-base indisponível). O app lê o objeto mas nenhum dos seus estados, então ele não guarda
 * nada. */
package com.google.android.gms.location;

public final class LocationSettingsStates {

	LocationSettingsStates() {
	}
}
