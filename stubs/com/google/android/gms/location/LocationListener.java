/* Stand-in do LocationListener de location do Play services (play-services-location precisa do
 * play-services-base indisponível): recebe as posições que o FusedLocationProviderApi entrega. */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
