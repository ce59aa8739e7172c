/* Stand-in do Place legado do Play services (play-services-places, não disponível aqui): os membros de um
 * lugar que o app lê (implementado por br.com.util.google.CustomPlace). */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

	String getId();

	CharSequence getName();

	CharSequence getAddress();

	LatLng getLatLng();
}
