/* Stand-in do ResultCallback do Play services (play-services-basement/base, não disponível aqui): recebe
 * o Result de um PendingResult. */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
	void onResult(R result);
}
