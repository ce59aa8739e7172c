/* Stand-in for Google Maps' BitmapDescriptor (play-services-maps, not available here): the image a
 * marker is drawn with, holding the decoded Bitmap. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
