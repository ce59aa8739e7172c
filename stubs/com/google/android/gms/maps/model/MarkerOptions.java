/* Stand-in do MarkerOptions do Google Maps (play-services-maps, não disponível aqui): do que um marcador é
 * feito (posição, ícone, âncora, título, snippet), definido por chamadas encadeadas e lido como definido. */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	private LatLng position;
	private BitmapDescriptor icon;
	private float anchorU = 0.5f, anchorV = 1.0f;
	private String title, snippet;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	BitmapDescriptor getIcone() {
		return icon;
	}

	float getAnchorU() {
		return anchorU;
	}

	float getAnchorV() {
		return anchorV;
	}
}
