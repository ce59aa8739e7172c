/* Stand-in do LoginManager do Facebook (facebook-common; o login do Facebook é um serviço externo,
 * inacessível aqui): não há app nem site do Facebook para entrar, então uma tentativa de login termina, no
 * looper principal, no onCancel do callback registrado, como quando o usuário desiste. Só a chamada de um teste
 * (tokenDoProximoLogin) faz o próximo login dar certo: o token vai ao onSuccess e passa a ser o AccessToken atual.
 * logOut limpa o AccessToken atual. */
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

	private AccessToken proximoToken;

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
		final AccessToken token = proximoToken;
		proximoToken = null;
		if (destino == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null) {
					destino.onCancel();
					return;
				}
				AccessToken.setCurrentAccessToken(token);
				destino.onSuccess(new LoginResult(token));
			}
		});
	}

	/* para testes: o próximo login entra no Facebook com este token */
	public void tokenDoProximoLogin(AccessToken token) {
		proximoToken = token;
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
