/* Stand-in do CallbackManager do Facebook (facebook-core; o login do Facebook é um serviço externo,
 * inacessível aqui): encaminha resultados de activity das telas do Facebook. O LoginManager substituto
 * não abre tela do Facebook, então nenhum resultado é delas. */
package com.facebook;

import android.content.Intent;

public class CallbackManager {

	private CallbackManager() {
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
