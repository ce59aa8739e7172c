/* Stand-in for Crashlytics (com.crashlytics.sdk.android, not available here): the Fabric kit and its static
 * logging calls, accepted and dropped (there is no crash-reporting service here). */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

	public static void log(String message) {
	}

	public static void logException(Throwable throwable) {
	}

	public static void setString(String key, String value) {
	}

	public static void setBool(String key, boolean value) {
	}

	public static void setDouble(String key, double value) {
	}
}
