package br.com.selvirio.passenger.drivermachine.obj.GCM;

/**
 * Tela que recebe as mensagens do chat.
 */
public interface IChatReceiver extends IMessageReceiver {
}
