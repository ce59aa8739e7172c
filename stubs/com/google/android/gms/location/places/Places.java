/* Stand-in for Play services' legacy Places (play-services-places, not available here): only the API handle
 * the app adds to its GoogleApiClient; the app's own br.com.util.google classes query places over HTTP. */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {

	public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");

	private Places() {
	}
}
