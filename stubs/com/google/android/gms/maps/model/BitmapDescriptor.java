/* Stand-in do BitmapDescriptor do Google Maps (play-services-maps, não disponível aqui): a imagem com que
 * um marcador é desenhado, com o Bitmap decodificado. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
