package br.com.selvirio.passenger.drivermachine;

import android.content.Context;
import android.content.Intent;

import br.com.selvirio.passenger.drivermachine.obj.GCM.MessageController;
import br.com.selvirio.passenger.drivermachine.obj.GCM.PushPayloadObj;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.AppTypeEnum;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.util.ManagerUtil;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * Recebe do Firebase o token de registro e os pushes.
 * O token é salvo (com a versão do aplicativo) e entregue às telas que o aguardam;
 * o push é tratado pelo GCMIntentService.
 */
public class TxmFirebaseMessagingService extends FirebaseMessagingService {

	/**
	 * Token novo do FCM, entregue aos IInstanceIdReceiver pelo MessageController.
	 */
	public static class FcmToken implements Serializable {

		private static final long serialVersionUID = 1L;

		public String token;

		public FcmToken(String token) {
			this.token = token;
		}
	}

	@Override
	public void onNewToken(String token) {
		Context ctx = getApplicationContext();

		ConfiguracaoObj configuracao = ConfiguracaoObj.carregar(ctx);
		configuracao.getRegistroServidor().setRegistrationID(token);
		configuracao.getRegistroServidor().setGCMRegistroServidorOk(!Util.ehVazio(token));
		configuracao.getRegistroServidor().setUltimaTentativa(new Date());
		configuracao.setVersion(ManagerUtil.getAppVersionCode(ctx));
		configuracao.salvar(ctx);

		MessageController.getInstance(ctx, AppTypeEnum.APP_PASSAGEIRO).instanceIdFromFCMArrived(new FcmToken(token));
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Context ctx = getApplicationContext();
		Map<String, String> dados = remoteMessage.getData();
		if (dados == null || dados.isEmpty())
			return;

		// CONFIRMA O RECEBIMENTO DO PUSH AO SERVIDOR
		String tipoEvento = dados.get("tp");
		if (!Util.ehVazio(tipoEvento)) {
			PushPayloadObj ping = new PushPayloadObj();
			ping.setTipoEvento(tipoEvento);
			MessageController.getInstance(ctx, AppTypeEnum.APP_PASSAGEIRO).notificationFcmPing(ping);
		}

		Intent intent = new Intent(ctx, GCMIntentService.class);
		for (Map.Entry<String, String> dado : dados.entrySet()) {
			intent.putExtra(dado.getKey(), dado.getValue());
		}
		GCMIntentService.enqueueWork(ctx, intent);
	}
}
