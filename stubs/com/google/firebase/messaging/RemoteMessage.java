/* Stand-in da RemoteMessage do Firebase (firebase-messaging, não disponível aqui): uma mensagem de push e
 * seus dados. O construtor público permite a um teste ou host criar uma e entregá-la ao serviço de
 * mensagens do app (onMessageReceived), como o serviço de push faria. */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

	private final Map<String, String> dados;

	public RemoteMessage(Map<String, String> data) {
		this.dados = new HashMap<>(data);
	}

	public Map<String, String> getData() {
		return dados;
	}
}
