/* Stand-in for Play services' Result (play-services-basement/base, not available here): an answer carrying
 * a Status. */
package com.google.android.gms.common.api;

public interface Result {
	Status getStatus();
}
