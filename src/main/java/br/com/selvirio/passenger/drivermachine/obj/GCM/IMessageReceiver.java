package br.com.selvirio.passenger.drivermachine.obj.GCM;

/**
 * Tela que recebe as notificações do MessageController (push, polling da corrida, token do FCM).
 * Pode ser chamada fora da thread principal.
 */
public interface IMessageReceiver {
	void notificationCallback(Object data);
}
