/* Stand-in for Play services' Status (play-services-basement, whose classes need the unavailable
 * play-services-base): a status code. The stand-ins only report satisfied states, so there is never a
 * resolution to start. */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public final class Status implements Result {

	private final int codigo;

	public Status(int codigo) {
		this.codigo = codigo;
	}

	public int getStatusCode() {
		return codigo;
	}

	// no stand-in status carries a resolution (a system dialog to fix it), so there is nothing to start
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
	}

	@Override
	public Status getStatus() {
		return this;
	}
}
