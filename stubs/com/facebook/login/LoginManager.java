/* Stand-in for Facebook's LoginManager (facebook-common; Facebook login is an outside sign-in service, not
 * reachable here): there is no Facebook app or site to sign in with, so a login attempt ends, on the main
 * looper, in the registered callback's onCancel, as when the user backs out. logOut clears the current
 * AccessToken. */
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
