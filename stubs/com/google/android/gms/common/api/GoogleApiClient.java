/* Stand-in do GoogleApiClient do Play services (play-services-base, não disponível aqui): uma conexão aos
 * serviços do dispositivo, que aqui são as APIs substitutas de location e places. connect() tem sucesso no
 * looper principal (onConnected); nunca falha, então listeners de falha são aceitos e nunca chamados. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection is simulated: connect() posts onConnected(null) to each registered callback on the
 * main looper unless disconnect() runs first, and onConnectionSuspended is never called, unlike
 * the real client, which calls it when the service link drops.
 */
public final class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final Context contexto;
	private final List<Api> apis;
	private final List<ConnectionCallbacks> callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean conectando, conectado;

	private GoogleApiClient(Builder builder) {
		this.contexto = builder.contexto;
		this.apis = builder.apis;
		this.callbacks = builder.callbacks;
	}

	public Context getContext() {
		return contexto;
	}

	public synchronized boolean isConnected() {
		return conectado;
	}

	public synchronized boolean hasConnectedApi(Api api) {
		return conectado && apis.contains(api);
	}

	public synchronized void connect() {
		if (conectado || conectando)
			return;
		conectando = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (GoogleApiClient.this) {
					if (!conectando)
						return;
					conectando = false;
					conectado = true;
				}
				for (ConnectionCallbacks callback : new ArrayList<>(callbacks))
					callback.onConnected(null);
			}
		});
	}

	public synchronized void disconnect() {
		conectando = false;
		conectado = false;
	}

	public static final class Builder {
		private final Context contexto;
		private final List<Api> apis = new ArrayList<>();
		private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

		public Builder(Context context) {
			this.contexto = context;
		}

		public Builder addApi(Api api) {
			apis.add(api);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
