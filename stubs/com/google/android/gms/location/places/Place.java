/* Stand-in for Play services' legacy Place (play-services-places, not available here): the members of a
 * place the app reads (implemented by br.com.util.google.CustomPlace). */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

	String getId();

	CharSequence getName();

	CharSequence getAddress();

	LatLng getLatLng();
}
