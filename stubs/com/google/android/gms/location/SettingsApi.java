/* Stand-in do SettingsApi do Play services (play-services-location precisa do play-services-base
 * indisponível): a verificação das configurações de localização. Não há tela de configurações do sistema
 * a oferecer aqui, então as configurações são informadas como satisfeitas (SUCCESS). */
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class SettingsApi {

	SettingsApi() {
	}

	/**
	 * Ignores the client and the request; nothing is checked.
	 */
	public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
		return new PendingResult<>(new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS),
				new LocationSettingsStates()));
	}
}
