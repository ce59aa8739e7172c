/* Stand-in do Result do Play services (play-services-basement/base, não disponível aqui): uma resposta
 * com um Status. */
package com.google.android.gms.common.api;

public interface Result {
	Status getStatus();
}
