/* Stand-in for Play services' SettingsApi (play-services-location needs the unavailable play-services-base):
 * the location settings check. There is no system settings screen to offer here, so the settings are
 * reported as satisfied (SUCCESS). */
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class SettingsApi {

	SettingsApi() {
	}

	public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
		return new PendingResult<>(new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS),
				new LocationSettingsStates()));
	}
}
