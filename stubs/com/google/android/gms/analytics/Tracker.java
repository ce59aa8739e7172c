/* Stand-in do Tracker do Google Analytics (play-services-analytics, não disponível aqui): aceita nomes de
 * tela e hits e não guarda nada. */
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {

	Tracker() {
	}

	public void enableExceptionReporting(boolean enable) {
	}

	public void setScreenName(String screenName) {
	}

	public void send(Map<String, String> hit) {
	}
}
