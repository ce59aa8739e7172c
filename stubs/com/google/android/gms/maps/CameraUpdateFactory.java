/* Stand-in do CameraUpdateFactory do Google Maps (play-services-maps, não disponível aqui): monta os
 * movimentos de câmera que o app pede (só zoom, ponto e zoom, uma posição inteira, ajuste aos limites). */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/**
	 * Works without MapsInitializer; the real factory fails before initialization.
	 */
	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, null, zoom, null, 0);
	}

	public static CameraUpdate newLatLngZoom(LatLng alvo, float zoom) {
		return new CameraUpdate(null, alvo, zoom, null, 0);
	}

	public static CameraUpdate newCameraPosition(CameraPosition posicao) {
		return new CameraUpdate(posicao, null, null, null, 0);
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds limites, int margem) {
		return new CameraUpdate(null, null, null, limites, margem);
	}
}
