/* Stand-in for Google Maps' CameraUpdate (play-services-maps, not available here): a camera move made by
 * CameraUpdateFactory, resolved by the stand-in GoogleMap against its current camera, size and padding. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	// only the fields of one kind of move are set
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
