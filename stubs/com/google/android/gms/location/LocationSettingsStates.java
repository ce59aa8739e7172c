/* Stand-in for Play services' LocationSettingsStates (play-services-location needs the unavailable
 * play-services-base). The app reads the object but none of its states, so it holds nothing. */
package com.google.android.gms.location;

public final class LocationSettingsStates {

	LocationSettingsStates() {
	}
}
