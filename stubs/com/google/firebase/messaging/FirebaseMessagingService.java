/* Stand-in for Firebase's FirebaseMessagingService (firebase-messaging, not available here): the base of
 * the app's push service (a Service). The push service is the host: FirebaseMessaging hands a new
 * registration token over with entregarToken(), which finds the app's service declared in the manifest
 * with the "com.google.firebase.MESSAGING_EVENT" action, creates it (base context = the application),
 * calls onCreate, onNewToken and onDestroy on the main looper. A test or host delivers a push by calling
 * onMessageReceived on the app's service with a RemoteMessage. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class FirebaseMessagingService extends Service {

	static final String ACAO_EVENTO = "com.google.firebase.MESSAGING_EVENT";

	public void onNewToken(String token) {
	}

	public void onMessageReceived(RemoteMessage message) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	static void entregarToken(final Context aplicacao, final String token) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(ACAO_EVENTO).setPackage(aplicacao.getPackageName());
				List<ResolveInfo> servicos = aplicacao.getPackageManager().queryIntentServices(intent, 0);
				if (servicos == null || servicos.isEmpty()) {
					Log.w("FirebaseMessaging", "nenhum serviço com a ação " + ACAO_EVENTO + " no manifest");
					return;
				}
				try {
					FirebaseMessagingService servico = (FirebaseMessagingService) Class
							.forName(servicos.get(0).serviceInfo.name, true, aplicacao.getClassLoader())
							.getDeclaredConstructor().newInstance();
					servico.attachBaseContext(aplicacao);
					servico.onCreate();
					servico.onNewToken(token);
					servico.onDestroy();
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("não foi possível criar " + servicos.get(0).serviceInfo.name, e);
				}
			}
		});
	}
}
