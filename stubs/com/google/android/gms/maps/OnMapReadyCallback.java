/* Stand-in do OnMapReadyCallback do Google Maps (play-services-maps, não disponível aqui): avisado pelo
 * SupportMapFragment.getMapAsync quando o mapa está pronto. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
