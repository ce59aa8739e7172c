/* Stand-in do Crashlytics (com.crashlytics.sdk.android, não disponível aqui): o kit do Fabric e suas
 * chamadas estáticas de log, aceitas e descartadas (não há serviço de relatório de falhas aqui). */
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
