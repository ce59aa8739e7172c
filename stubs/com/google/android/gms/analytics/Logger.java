/* Stand-in for Google Analytics' Logger (play-services-analytics, not available here): a log level that
 * is accepted and ignored. */
package com.google.android.gms.analytics;

public interface Logger {

	void setLogLevel(int level);

	final class LogLevel {
		public static final int VERBOSE = 0;

		private LogLevel() {
		}
	}
}
