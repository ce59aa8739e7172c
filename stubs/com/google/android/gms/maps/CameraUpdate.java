/* Stand-in do CameraUpdate do Google Maps (play-services-maps, não disponível aqui): um movimento de câmera
 * feito pelo CameraUpdateFactory, resolvido pelo GoogleMap substituto com a câmera, o tamanho e o padding
 * atuais. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	// só os campos de um tipo de movimento são preenchidos
	final CameraPosition posicao;
	final LatLng alvo;
	final Float zoom;
	final LatLngBounds limites;
	final int margem;

	CameraUpdate(CameraPosition posicao, LatLng alvo, Float zoom, LatLngBounds limites, int margem) {
		this.posicao = posicao;
		this.alvo = alvo;
		this.zoom = zoom;
		this.limites = limites;
		this.margem = margem;
	}
}
