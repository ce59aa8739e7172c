/* Stand-in do FirebaseInstanceId do Firebase (firebase-iid; disponível, mas precisa da configuração do
 * FirebaseApp e do SDK de messaging, que não estão aqui): apagar o instance id apaga o token de registro do
 * FirebaseMessaging substituto, então um novo é criado quando o auto-init é reativado. */
package com.google.firebase.iid;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

public final class FirebaseInstanceId {

	private static FirebaseInstanceId instancia;

	private FirebaseInstanceId() {
	}

	public static synchronized FirebaseInstanceId getInstance() {
		if (instancia == null)
			instancia = new FirebaseInstanceId();
		return instancia;
	}

	public void deleteInstanceId() throws IOException {
		FirebaseMessaging.getInstance().deleteToken();
	}
}
