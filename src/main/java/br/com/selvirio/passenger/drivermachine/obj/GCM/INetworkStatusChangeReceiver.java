package br.com.selvirio.passenger.drivermachine.obj.GCM;

/**
 * Recebe as mudanças de estado da conexão (ConnectivityObj).
 */
public interface INetworkStatusChangeReceiver {
	void networkStatusChangeCallback(Boolean connected);
}
