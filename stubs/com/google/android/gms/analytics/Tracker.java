/* Stand-in for Google Analytics' Tracker (play-services-analytics, not available here): accepts screen
 * names and hits and keeps nothing. */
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
