/* Stand-in do Status do Play services (play-services-basement, cujas classes precisam do
 * play-services-base indisponível): um código de status. Os substitutos só informam estados satisfeitos,
 * então nunca há resolução a iniciar. */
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

	// nenhum status substituto traz resolução (um diálogo do sistema que a corrija), então não há o que iniciar
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
	}

	@Override
	public Status getStatus() {
		return this;
	}
}
