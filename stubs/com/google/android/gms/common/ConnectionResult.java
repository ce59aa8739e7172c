/* Stand-in do ConnectionResult do Play services (play-services-basement; o play-services-base, de que as
 * classes de conexão precisam, não está disponível aqui). O app só o repassa; o GoogleApiClient substituto
 * nunca falha ao conectar, então nenhum é criado. */
package com.google.android.gms.common;

public final class ConnectionResult {

	private ConnectionResult() {
	}
}
