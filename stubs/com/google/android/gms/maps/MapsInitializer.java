/* Stand-in do MapsInitializer do Google Maps (play-services-maps, não disponível aqui): guarda o contexto
 * da aplicação com que o BitmapDescriptorFactory decodifica recursos. O SupportMapFragment o chama ao ser
 * criado. */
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
