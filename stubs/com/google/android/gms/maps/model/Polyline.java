/* Stand-in da Polyline do Google Maps (play-services-maps, não disponível aqui). O app só guarda um campo
 * de polyline e a remove; nenhum código desenha uma, então aqui só se registra a remoção. */
package com.google.android.gms.maps.model;

public final class Polyline {

	private boolean removida;

	public void remove() {
		removida = true;
	}
}
