/* Stand-in for Play services' location LocationListener (play-services-location needs the unavailable
 * play-services-base): receives the positions FusedLocationProviderApi delivers. */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
