/*
 * Common marker type for the callback interfaces of service requests.
 */
package br.com.selvirio.passenger.drivermachine.servico.core;

public interface BaseCallback {
}
