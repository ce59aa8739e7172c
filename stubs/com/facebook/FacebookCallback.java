/* Stand-in do FacebookCallback do Facebook (facebook-common; o login do Facebook é um serviço externo,
 * inacessível aqui): o desfecho de uma operação do Facebook. */
package com.facebook;

public interface FacebookCallback<RESULT> {

	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
