/* Stand-in for Play services' ResultCallback (play-services-basement/base, not available here): receives
 * the Result of a PendingResult. */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
	void onResult(R result);
}
