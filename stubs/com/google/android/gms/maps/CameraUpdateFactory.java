/* Stand-in for Google Maps' CameraUpdateFactory (play-services-maps, not available here): builds the camera
 * moves the app asks for (zoom only, point and zoom, a whole position, fit to bounds). */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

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
