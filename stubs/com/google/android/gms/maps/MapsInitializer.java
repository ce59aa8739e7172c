/* Stand-in for Google Maps' MapsInitializer (play-services-maps, not available here): keeps the application
 * context that BitmapDescriptorFactory decodes resources with. SupportMapFragment calls it when created. */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	private static Context contexto;

	private MapsInitializer() {
	}

	public static synchronized int initialize(Context context) {
		contexto = context.getApplicationContext();
		return 0;
	}

	public static synchronized Context getContexto() {
		return contexto;
	}
}
