/* Stand-in do Places legado do Play services (play-services-places, não disponível aqui): só o
 * identificador da API que o app adiciona ao seu GoogleApiClient; as classes br.com.util.google do próprio
 * app consultam lugares por HTTP. */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {

	public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");

	private Places() {
	}
}
