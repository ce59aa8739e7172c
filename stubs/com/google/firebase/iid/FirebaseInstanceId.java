/* Stand-in for Firebase's FirebaseInstanceId (firebase-iid; served, but it needs the FirebaseApp set-up and
 * the messaging SDK that are not here): deleting the instance id deletes the stand-in FirebaseMessaging's
 * registration token, so a new one is made when auto-init is enabled again. */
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
