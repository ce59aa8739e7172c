/* Stand-in do FirebaseMessagingService do Firebase (firebase-messaging, não disponível aqui): a base do
 * serviço de push do app (um Service). O serviço de push é o host: o FirebaseMessaging entrega um token de
 * registro novo com entregarToken(), que acha o serviço do app declarado no manifest com a action
 * "com.google.firebase.MESSAGING_EVENT", o cria (base context = a aplicação) e chama onCreate, onNewToken e
 * onDestroy no looper principal. Um teste ou host entrega um push chamando onMessageReceived no serviço do
 * app com uma RemoteMessage. */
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
