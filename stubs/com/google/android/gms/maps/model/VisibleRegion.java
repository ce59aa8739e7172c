/* Stand-in for Google Maps' VisibleRegion (play-services-maps, not available here): the part of the world
 * the map view shows, as the bounds a Projection computes from the view's corners. */
package com.google.android.gms.maps.model;

public final class VisibleRegion {

	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
