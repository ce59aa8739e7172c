/* Stand-in do Logger do Google Analytics (play-services-analytics, não disponível aqui): um nível de log
 * aceito e ignorado. */
package com.google.android.gms.analytics;

public interface Logger {

	void setLogLevel(int level);

	final class LogLevel {
		public static final int VERBOSE = 0;

		private LogLevel() {
		}
	}
}
