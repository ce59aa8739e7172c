/* Stand-in do LoginManager do Facebook (facebook-common; o login do Facebook é um serviço externo,
 * inacessível aqui): não há app nem site do Facebook para entrar, então uma tentativa de login termina, no
 * looper principal, no onCancel do callback registrado, como quando o usuário desiste. logOut limpa o
 * AccessToken atual. */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

	private static LoginManager instancia;

	private FacebookCallback<LoginResult> callback;

	private LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (instancia == null)
			instancia = new LoginManager();
		return instancia;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final FacebookCallback<LoginResult> destino = callback;
		if (destino == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				destino.onCancel();
			}
		});
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
