/* Stand-in for Google Maps' Marker (play-services-maps, not available here): a marker on a stand-in
 * GoogleMap, keeping position, icon, anchor, title, snippet, visibility, tag and whether its info window is
 * shown; remove() takes it off its map. */
package com.google.android.gms.maps.model;

public final class Marker {

	/** The map side of a marker: what happens when it is removed. */
	public interface Dono {
		void remover(Marker marker);
	}

	private final Dono dono;
	private LatLng position;
	private final BitmapDescriptor icon;
	private final float anchorU, anchorV;
	private String title, snippet;
	private boolean visible = true;
	private boolean infoWindowShown;
	private Object tag;

	public Marker(Dono dono, MarkerOptions opcoes) {
		if (opcoes.getPosition() == null)
			throw new IllegalArgumentException("MarkerOptions sem posição");
		this.dono = dono;
		this.position = opcoes.getPosition();
		this.icon = opcoes.getIcone();
		this.anchorU = opcoes.getAnchorU();
		this.anchorV = opcoes.getAnchorV();
		this.title = opcoes.getTitle();
		this.snippet = opcoes.getSnippet();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public boolean isVisible() {
		return visible;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		infoWindowShown = false;
		dono.remover(this);
	}
}
