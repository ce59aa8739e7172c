/* Stand-in do VisibleRegion do Google Maps (play-services-maps, não disponível aqui): a parte do mundo que
 * a view do mapa mostra, como os limites que uma Projection calcula a partir dos cantos da view. */
package com.google.android.gms.maps.model;

/**
 * Only the bounds; the real class also has four corners.
 */
public final class VisibleRegion {

	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
