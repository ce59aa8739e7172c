/* Stand-in do PendingResult do Play services (play-services-base, não disponível aqui): um resultado
 * calculado por uma API substituta, entregue ao callback no looper principal. */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public final class PendingResult<R extends Result> {

	private final R resultado;

	public PendingResult(R resultado) {
		this.resultado = resultado;
	}

	/**
	 * Repeat calls are allowed here; the real one throws.
	 */
	public void setResultCallback(final ResultCallback<? super R> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(resultado);
			}
		});
	}
}
