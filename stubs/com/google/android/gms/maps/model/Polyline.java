/* Stand-in for Google Maps' Polyline (play-services-maps, not available here). The app only keeps a
 * polyline field and removes it; no code draws one, so this only records its removal. */
package com.google.android.gms.maps.model;

public final class Polyline {

	private boolean removida;

	public void remove() {
		removida = true;
	}
}
