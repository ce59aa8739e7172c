/* Stand-in do BitmapDescriptorFactory do Google Maps (play-services-maps, não disponível aqui):
 * fromResource decodifica o drawable com BitmapFactory (precisa de MapsInitializer.initialize, que um
 * SupportMapFragment faz ao ser criado, como o SDK real precisa ser inicializado); fromBitmap embrulha o
 * bitmap. */
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.maps.MapsInitializer;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		Context contexto = MapsInitializer.getContexto();
		// Gives IllegalStateException here; the real factory throws NullPointerException.
		if (contexto == null)
			throw new IllegalStateException("BitmapDescriptorFactory não inicializado (MapsInitializer.initialize)");
		Bitmap bitmap = BitmapFactory.decodeResource(contexto.getResources(), resourceId);
		if (bitmap == null)
			throw new IllegalArgumentException("o recurso " + resourceId + " não é uma imagem bitmap");
		return new BitmapDescriptor(bitmap);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}
}
