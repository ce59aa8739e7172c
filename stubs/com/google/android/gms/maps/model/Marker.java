/* Stand-in do Marker do Google Maps (play-services-maps, não disponível aqui): um marcador num GoogleMap
 * substituto, com posição, ícone, âncora, título, snippet, visibilidade, tag e se a janela de informações
 * está aberta; remove() o tira do mapa. */
package com.google.android.gms.maps.model;

public final class Marker {

	/** O lado do mapa de um marcador: o que acontece quando ele é removido. */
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
