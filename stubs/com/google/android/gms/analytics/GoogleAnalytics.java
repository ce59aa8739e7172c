/* Stand-in do GoogleAnalytics do Google Analytics (play-services-analytics, não disponível aqui): aceita
 * as chamadas do app e não envia nada. */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public final class GoogleAnalytics {

	private static GoogleAnalytics instancia;

	private final Logger logger = new Logger() {
		@Override
		public void setLogLevel(int level) {
		}
	};

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instancia == null)
			instancia = new GoogleAnalytics();
		return instancia;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker();
	}

	public void setLocalDispatchPeriod(int seconds) {
	}

	public void setAppOptOut(boolean optOut) {
	}

	public void setDryRun(boolean dryRun) {
	}

	public Logger getLogger() {
		return logger;
	}

	public void reportActivityStart(Activity activity) {
	}

	public void reportActivityStop(Activity activity) {
	}
}
