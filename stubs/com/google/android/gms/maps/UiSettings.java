/* Stand-in do UiSettings do Google Maps (play-services-maps, não disponível aqui): guarda quais gestos e
 * botões o app habilitou no mapa substituto. */
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean zoomControls = true, zoomGestures = true, tiltGestures = true, scrollGestures = true,
			rotateGestures = true, myLocationButton = true;

	UiSettings() {
	}

	public void setAllGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
		tiltGestures = enabled;
		scrollGestures = enabled;
		rotateGestures = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGestures = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGestures = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}
}
