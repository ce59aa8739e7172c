/* Stand-in do FirebaseMessaging do Firebase (firebase-messaging, não disponível aqui), com o token de
 * registro do dispositivo. Não há servidor de push aqui: inscrições em tópicos são aceitas e não enviadas.
 * Com o auto-init habilitado e sem token (nenhum ainda, ou apagado por FirebaseInstanceId.deleteInstanceId),
 * um token novo ("fcm-" + UUID aleatório) é criado e entregue ao serviço de mensagens do app
 * (FirebaseMessagingService.entregarToken -> onNewToken), como o SDK real faz na inicialização. O contexto
 * da aplicação é a Application atual do processo. */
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
