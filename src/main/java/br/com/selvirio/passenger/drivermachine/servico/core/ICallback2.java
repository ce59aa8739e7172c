/*
 * Callback that also learns whether the failure came from the connection.
 */
package br.com.selvirio.passenger.drivermachine.servico.core;

import java.io.Serializable;

public interface ICallback2 extends BaseCallback {
	void callback(String mensagem, Serializable resultado, boolean falhaInternet);
}
