/*
 * Callback that is told of a connection failure instead of a retry.
 */
package br.com.selvirio.passenger.drivermachine.servico.core;

public interface ICallbackIncompletePost extends ICallback {
	void onIncompletePost(Throwable e);
}
