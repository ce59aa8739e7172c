/* Stand-in for Play services' ConnectionResult (play-services-basement; play-services-base, which the
 * connection classes need, is not available here). The app only passes it through; the stand-in
 * GoogleApiClient never fails to connect, so none is ever made. */
package com.google.android.gms.common;

public final class ConnectionResult {

	private ConnectionResult() {
	}
}
