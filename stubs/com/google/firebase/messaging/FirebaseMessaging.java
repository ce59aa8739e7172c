/* Stand-in for Firebase's FirebaseMessaging (firebase-messaging, not available here), with the device's
 * registration token. There is no push server here: topic subscriptions are accepted and not sent. When
 * auto-init is enabled and there is no token (none yet, or deleted through
 * FirebaseInstanceId.deleteInstanceId), a new token ("fcm-" + random UUID) is made and handed to the app's
 * messaging service (FirebaseMessagingService.entregarToken -> onNewToken), as the real SDK does at
 * start-up. The application context is the process's current Application. */
package com.google.firebase.messaging;

import android.content.Context;

import java.util.UUID;

public final class FirebaseMessaging {

	private static FirebaseMessaging instancia;

	private boolean autoInit = true;
	private String token;

	private FirebaseMessaging() {
	}

	public static synchronized FirebaseMessaging getInstance() {
		if (instancia == null)
			instancia = new FirebaseMessaging();
		return instancia;
	}

	public void subscribeToTopic(String topic) {
	}

	public void unsubscribeFromTopic(String topic) {
	}

	public synchronized void setAutoInitEnabled(boolean enabled) {
		autoInit = enabled;
		if (autoInit && token == null) {
			token = "fcm-" + UUID.randomUUID();
			FirebaseMessagingService.entregarToken(aplicacao(), token);
		}
	}

	public synchronized void deleteToken() {
		token = null;
	}

	private static Context aplicacao() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("nenhuma Application em execução", e);
		}
	}
}
