/*
 * Callback that receives a request's error message and parsed result.
 */
package br.com.selvirio.passenger.drivermachine.servico.core;

import java.io.Serializable;

public interface ICallback extends BaseCallback {
	void callback(String erro, Serializable obj);
}
