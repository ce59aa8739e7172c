/* Stand-in for Play services' Api (play-services-base, not available here): names an API that a
 * GoogleApiClient is built with (location, places). */
package com.google.android.gms.common.api;

public final class Api {

	private final String nome;

	public Api(String nome) {
		this.nome = nome;
	}
}
