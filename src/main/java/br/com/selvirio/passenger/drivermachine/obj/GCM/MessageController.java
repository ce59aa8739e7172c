/*
 * Routes ride-request updates from FCM pushes or from the polling service to registered receivers,
 * and decides whether to sound an alert or post a status-bar notification. Both entry points go
 * through notificarCliente, which first saves the data into the loaded request setup, then calls
 * each receiver, then may call showNotification. A single shared instance holds the context, the
 * loaded setup objects and the receiver list, while static fields remember the last status and
 * ride record so that only changes produce a message. Polling data is dropped until
 * startDetalhePolling's bind connects and starts the service. FCM tokens are relayed to receivers,
 * and push receipt can be reported back.
 */
package br.com.selvirio.passenger.drivermachine.obj.GCM;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.TxmFirebaseMessagingService;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.AppTypeEnum;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.RegistroCorridaEnum;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.TaxiSetupObj;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MensagensActivity;
import br.com.selvirio.passenger.drivermachine.servico.NotificarRecebimentoPushService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.ManagerUtil;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.crashlytics.android.Crashlytics;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageController {

    /**
     * Extra key set to true on the intent that opens MainPassageiroActivity from the status
     * notification.
     */
    public static String CHAMAR_LOGIN = "MESSAGE_CONTROLLER_CHAMAR_LOGIN";

    private static MessageController instance;
    private Context context;
    private ConfiguracaoObj confObj;
    private ClienteSetupObj clienteObj;
    private TaxiSetupObj taxistaObj;
    private SolicitacaoSetupObj solObj;
    /**
     * Created on the first add. Removal swaps in a copy before removing, so a loop already
     * iterating the old list keeps that list; adding changes the list in place.
     */
    private ArrayList<IMessageReceiver> clientReceiver;

    private AppTypeEnum appType;

    /**
     * Last status that produced or suppressed a message. It is reset to null for statuses that
     * never notify, and on any error, so the next notifiable status counts as a change.
     */
    private static String ultimoStatus;
    private static String ultimoRegistro;

    /**
     * One fixed id, so each new status notification replaces the previous one and a finished ride
     * can hide it.
     */
    private int STATUS_CORRIDA_NOTIFICATION_ID = 0x73;

    /**
     * Set only once the polling binder connects. While false, polling results are ignored; while
     * true, startDetalhePolling does nothing.
     */
    private boolean serviceStarted = false;

    private PollingService pollingService;
    private Intent intentPollingService;
    private boolean pollingBound = false;

    private MessageController() {
    }

    /**
     * Only the first call builds the instance. Its appType and context stick, so a later call with
     * a different appType gets the existing instance unchanged.
     */
    public synchronized static MessageController getInstance(Context context, AppTypeEnum appType) {
        if (instance == null) {
            instance = new MessageController();
            instance.appType = appType;
            instance.context = context;
            instance.clienteObj = ClienteSetupObj.carregar(context);
            instance.confObj = ConfiguracaoObj.carregar(context);
            instance.taxistaObj = TaxiSetupObj.carregar(context);
            instance.solObj = SolicitacaoSetupObj.carregar(context);
        }
        return instance;
    }

    /**
     * Same as the other overload, but a freshly built instance defaults to APP_PASSAGEIRO.
     */
    public synchronized static MessageController getInstance(Context context) {
        if (instance == null) {
            instance = new MessageController();
            instance.appType = AppTypeEnum.APP_PASSAGEIRO;
            instance.context = context;
            instance.clienteObj = ClienteSetupObj.carregar(context);
            instance.confObj = ConfiguracaoObj.carregar(context);
            instance.taxistaObj = TaxiSetupObj.carregar(context);
            instance.solObj = SolicitacaoSetupObj.carregar(context);
        }
        return instance;
    }

    public void addClientReceiver(IMessageReceiver receiver) {
        if (clientReceiver == null) {
            clientReceiver = new ArrayList<IMessageReceiver>();
        }
        // Duplicates, judged by equals, are skipped, so a receiver registered twice is still
        // called once per update.
        if (!clientReceiver.contains(receiver))
            clientReceiver.add(receiver);
    }

    public void removeClientReceiver(IMessageReceiver receiver) {
        if (clientReceiver == null)
            return;
        clientReceiver = new ArrayList<IMessageReceiver>(clientReceiver);
        clientReceiver.remove(receiver);
    }

    //src = FCM
    public void notificationFromGCMArrived(Context context, PushPayloadObj data) {
        // For a new-message push, the unread count is stored only when a request is accepted and
        // its id equals the push's solicitacaoId. Every push, of any type, then continues to
        // notificarCliente.
        if (data.getPushType().equals(GCMConstants.PUSH_MENSAGEM_NOVA)) {
            //ATUALIZA A QUANTIDADE DE MENSAGENS NAO LIDAS
            if (StatusSolicitacaoEnum.isSolicitacaoAceita(context)) {
                if (solObj.getSolicitacao().getId().equals(data.getSolicitacaoId())) {
                    solObj.setNaoLidas(data.getMensagemNaoLidas());
                }
            }

        }
        notificarCliente(data);
    }

    /**
     * Returns the text to show, or null. Example: the stored status changes from ACEITO to
     * EM_ANDAMENTO, so the status's client message is returned. If the status stays the same but
     * the ride record changes from null to a value, the record's name is returned. Calling this
     * records the change, so a second call with the same state returns null.
     */
    private String getMudancaStatusText(Object data) {
        String retorno = null;
        try {
            String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();

            // Only these five statuses can yield a message; any other status clears the tracking.
            if (!StatusSolicitacaoEnum.ACEITO.getData().equals(status) &&
                    !StatusSolicitacaoEnum.CANCELADO.getData().equals(status) &&
                    !StatusSolicitacaoEnum.NAO_ATENDIDO.getData().equals(status) &&
                    !StatusSolicitacaoEnum.FINALIZADO.getData().equals(status) &&
                    !StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(status)) {
                //CASO NAO SEJA UMA DESSAS INTERCORRENCIAS NAO NOTIFICAR
                ultimoStatus = null;
                return null;
            }

            //STATUS MUDOU ENTAO RETORNA A SUA MENSAGEM
            if (!status.equals(ultimoStatus)) {
                ultimoStatus = status;
                ultimoRegistro = solObj.getRegistroCorrida() == null ? null : solObj.getRegistroCorrida().getRegistro();
                retorno = solObj.getSolicitacao().getStatusSolicitacao().getMensagem_cliente();
            } else {
                // A missing record clears ultimoRegistro, so a record that appears later counts as
                // new.
                if (solObj.getRegistroCorrida() == null || solObj.getRegistroCorrida().getRegistro() == null) {
                    ultimoRegistro = null;
                } else {
                    if (!solObj.getRegistroCorrida().getRegistro().equals(ultimoRegistro)) {
                        ultimoStatus = status;
                        ultimoRegistro = solObj.getRegistroCorrida().getRegistro();
                        // In the passenger app, the PASSAGEIRO_MARCA_QUE_ENTROU record still
                        // updates the tracking but yields no text.
                        if (appType != AppTypeEnum.APP_PASSAGEIRO || !solObj.getRegistroCorrida().getRegistro().equals(RegistroCorridaEnum.PASSAGEIRO_MARCA_QUE_ENTROU.getData())) { //TAXISTA PRECISA VER ESTA MENSAGEM
                            retorno = solObj.getRegistroCorrida().getNome();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing request or status, clears both trackers, so the next
            // successful read counts as a change.
            ultimoRegistro = null;
            ultimoStatus = null;
        }
        return retorno;
    }

    private void showNotification(Object data) {
        String mensagem;
        //TRATANDO CASO SEJA PUSH NOTIFICATION
        if (data instanceof PushPayloadObj) {
            //SE ENTAO É PUSH TIPO MENSAGEM DE SUPORTE
            if (((PushPayloadObj) data).getPushType().equals(GCMConstants.PUSH_MENSAGEM_NOVA)) {
                // A new-message push shows the chat notification only for a logged-in client. It
                // always returns here, so it never reaches the status logic below.
                if (clienteObj != null && clienteObj.getLogado()) {
                    Util.showNotification(context, context.getString(R.string.conversaNovaMensagem), Util.NOVA_MENSAGEM_NOTIFICATION_ID, MensagensActivity.class);
                }
                return;
            }
        }

        mensagem = getMudancaStatusText(data);

        if (Util.ehVazio(mensagem))
            return;

        // A finished ride removes the status notification instead of posting one, and plays no
        // horn or vibration.
        if (StatusSolicitacaoEnum.FINALIZADO.getData().equals(solObj.getSolicitacao().getStatusSolicitacao().getStatus())) {
            Util.hideNotification(context, STATUS_CORRIDA_NOTIFICATION_ID);
            return;
        }

        //SE ESTIVER COM O CLIENTRECEIVER APENAS TOCA E VIBRA, CASO CONTRARIO EXIBE NOTIFICACAO NA BARRA
        if (clientReceiver != null && clientReceiver.size() != 0) {
            ManagerUtil.playHorn(context);
            ManagerUtil.vibrate(context, 170, 2, 600);
        } else {
            Intent notificationIntent = new Intent(context, MainPassageiroActivity.class);

            notificationIntent.putExtra(CHAMAR_LOGIN, true);
            notificationIntent.putExtra("appType", appType.getData());
            notificationIntent.putExtra("texto", mensagem);
            // FLAG_CANCEL_CURRENT replaces an existing pending intent with request code 0, so the
            // extras carry the latest message.
            PendingIntent intent = PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);


            // Default taxi icon; the executive taxi uses the car icon and the moto-taxi uses the
            // moto icon.
            int iconDrawableId = R.drawable.ic_taxi_white_24;
            if (Util.isTaxiExecutivo(context))
                iconDrawableId = R.drawable.ic_carro_white_24;
            else if (Util.isMotoTaxi(context))
                iconDrawableId = R.drawable.ic_moto_machine_white_24;

            // On Android 8 and later, this channel id must match a channel registered with the
            // system, or the notification is not shown.
            NotificationCompat.Builder notification =
                    new NotificationCompat.Builder(context, "TXM_NOTIFICATION_CHANNEL_ID")
                            .setSmallIcon(iconDrawableId)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                            .setContentTitle(context.getResources().getString(R.string.app_name))
                            .setContentText(mensagem)
                            .setTicker(mensagem)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(mensagem))
                            .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                            .setAutoCancel(true)
                            .setOngoing(false)
                            .setWhen(System.currentTimeMillis())
                            .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" +
                                    R.raw.serious_strike))
                            .setContentIntent(intent);

            NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mgr.notify(STATUS_CORRIDA_NOTIFICATION_ID, notification.build());
        }
    }

    private void atualizarPersistenciaSolicitacao(Object data) {
        solObj.updateFromDetalhesCorrida(context, data);
    }

    /**
     * Saves the data first, so receivers and getMudancaStatusText read the updated request. A
     * receiver that throws is skipped without stopping the others. A push that arrives while
     * MensagensActivity is registered shows no notification, but every receiver is still called.
     */
    private void notificarCliente(Object data) {
        atualizarPersistenciaSolicitacao(data);
        boolean exibirNotificacao = true;
        if (clientReceiver != null && clientReceiver.size() > 0) {
            for (IMessageReceiver receiver : clientReceiver) {
                try {
                    if (data instanceof PushPayloadObj && receiver instanceof MensagensActivity) {
                        exibirNotificacao = false;
                    }
                    receiver.notificationCallback(data);
                } catch (Exception ignore) {
                }
            }
        }
        if (exibirNotificacao)
            showNotification(data);
    }

    /**
     * Polling results that arrive before the service connects, or after stopDetalhePolling, are
     * dropped.
     */
    public void notificationFromPollingArrived(Object data) {
        if (!serviceStarted)
            return;
        notificarCliente(data);
    }

    /**
     * Only a SolicitacaoPollingBinder starts polling with the current appType.
     * onServiceDisconnected leaves pollingBound and serviceStarted as they were.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            //DETALHE POLLING SERVICE
            if (binder instanceof SolicitacaoPollingService.SolicitacaoPollingBinder) {
                pollingService = ((SolicitacaoPollingService.SolicitacaoPollingBinder) binder).getService();
                pollingBound = true;
                pollingService.startService(appType);
                serviceStarted = true;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


    /**
     * BIND_AUTO_CREATE creates the service if it is not already running.
     */
    private void doBindDetalheService() {
        //DETALHE POLLING SERVICE
        context.bindService(intentPollingService, mConnection,
                Context.BIND_AUTO_CREATE);
    }

    private void doUnbindDetalheService() {
        //DETALHE POLLING SERVICE
        if (pollingBound) {
            // Unbind errors are ignored, and the flag is cleared either way, so a second call does
            // nothing.
            try {
                context.unbindService(mConnection);
            } catch (Exception ignored) {
            }
            pollingBound = false;
        }
    }

    /**
     * The context is replaced even when polling is already running. The service is both started
     * and bound, so unbinding alone does not stop it.
     */
    public void startDetalhePolling(Context context) {
        this.context = context;
        if (serviceStarted)
            return;

        intentPollingService = new Intent(context, SolicitacaoPollingService.class);
        context.startService(intentPollingService);
        doBindDetalheService();
    }

    /**
     * Only unbinds. serviceStarted stays true, so polling results still pass and
     * startDetalhePolling will not bind again.
     */
    public void unBindPolling(Context context) {
        this.context = context;
        doUnbindDetalheService();
    }

    /**
     * Clears the flag first, so late results are dropped. It then unbinds, tells the service to
     * stop, and finally stops the started service.
     */
    public void stopDetalhePolling(Context context) {
        if (!serviceStarted)
            return;
        serviceStarted = false;
        this.context = context;
        doUnbindDetalheService();
        pollingService.stopService();
        try {
            context.stopService(intentPollingService);
        } catch (Exception ignored) {
        }

    }

    /**
     * Tokens reach only receivers that implement IInstanceIdReceiver; other receivers are skipped.
     */
    public void instanceIdFromFCMArrived(TxmFirebaseMessagingService.FcmToken payload) {
        callClient(payload);
    }

    private void callClient(Object obj) {
        if (clientReceiver != null && clientReceiver.size() > 0) {
            for (IMessageReceiver receiver : clientReceiver) {
                try {
                    if (receiver instanceof IInstanceIdReceiver) {
                        if (obj instanceof TxmFirebaseMessagingService.FcmToken)
                            receiver.notificationCallback(obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports receipt of a push, using its tipoEvento as the push id. Only a non-null result
     * marked unsuccessful is logged to Crashlytics, with an empty text when the message is empty.
     * It uses the stored context, not a caller's.
     */
    public void notificationFcmPing(final PushPayloadObj pushObj) {
        NotificarRecebimentoPushService s = new NotificarRecebimentoPushService(context, new ICallback() {
            @Override
            public void callback(String mensagem, Serializable data) {
                //QUANDO FALHA UMA PING ELE MANDA UM LOG
                if (data != null && !((NotificarRecebimentoPushService.RetornarPingObj) data).isSuccess()) {
                    Crashlytics.logException(new Exception("Registro de push retornou erro: " + (Util.ehVazio(mensagem) ? "" : mensagem)));
                }
            }
        });
        NotificarRecebimentoPushService.RetornarPingObj ping = new NotificarRecebimentoPushService.RetornarPingObj();
        ping.setPushId(pushObj.getTipoEvento());
        s.enviar(ping);
    }
}
