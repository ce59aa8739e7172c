package br.com.selvirio.passenger.drivermachine.obj.GCM;

/**
 * Tela que aguarda o token do FCM (TxmFirebaseMessagingService.FcmToken).
 */
public interface IInstanceIdReceiver extends IMessageReceiver {
}
