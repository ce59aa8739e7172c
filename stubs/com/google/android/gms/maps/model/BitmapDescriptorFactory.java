/* Stand-in for Google Maps' BitmapDescriptorFactory (play-services-maps, not available here): fromResource
 * decodes the drawable with BitmapFactory (needs MapsInitializer.initialize, which a SupportMapFragment does
 * when created, as the real SDK needs its initialisation); fromBitmap wraps the bitmap. */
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
