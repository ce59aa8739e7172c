/* Stand-in da Api do Play services (play-services-base, não disponível aqui): identifica uma API com que
 * um GoogleApiClient é montado (location, places). */
package com.google.android.gms.common.api;

public final class Api {

	private final String nome;

	public Api(String nome) {
		this.nome = nome;
	}
}
