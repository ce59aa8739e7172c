/* Stand-in for Firebase's RemoteMessage (firebase-messaging, not available here): a push message and its
 * data. The public constructor lets a test or host make one and hand it to the app's messaging service
 * (onMessageReceived), as the push service would. */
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
