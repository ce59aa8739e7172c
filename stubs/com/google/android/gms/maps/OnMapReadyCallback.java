/* Stand-in for Google Maps' OnMapReadyCallback (play-services-maps, not available here): told by
 * SupportMapFragment.getMapAsync when the map is ready. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
