/* Stand-in for Play services' PendingResult (play-services-base, not available here): a result worked out
 * by a stand-in API, handed to the callback on the main looper. */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public final class PendingResult<R extends Result> {

	private final R resultado;

	public PendingResult(R resultado) {
		this.resultado = resultado;
	}

	public void setResultCallback(final ResultCallback<? super R> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(resultado);
			}
		});
	}
}
