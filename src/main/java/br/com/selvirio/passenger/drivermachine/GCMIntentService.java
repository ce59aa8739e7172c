/*
 * Turns incoming Google Cloud Messaging pushes into app actions on a background job. enqueueWork
 * schedules an intent, onHandleWork passes it to onHandleIntent, and onHandleIntent copies the
 * intent extras into a PushPayloadObj. Expired pushes are dropped. New-message pushes go to the
 * passenger MessageController, and every other push becomes a status bar notification through
 * sendNotification.
 */
package br.com.selvirio.passenger.drivermachine;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import br.com.selvirio.passenger.drivermachine.obj.GCM.GCMConstants;
import br.com.selvirio.passenger.drivermachine.obj.GCM.MessageController;
import br.com.selvirio.passenger.drivermachine.obj.GCM.PushPayloadObj;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.AppTypeEnum;
import br.com.selvirio.passenger.drivermachine.passageiro.AutorizacaoActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.crashlytics.android.Crashlytics;

/**
 * {@link JobIntentService} responsible for handling PUSH Notifications sent from GCM (Google Cloud Messaging).<br>
 */
public class GCMIntentService extends JobIntentService {

    /**
     * JobIntentService groups work by this ID, so every intent enqueued for this class shares it.
     */
    private static int JOB_ID = 150801;

    /**
     * Notification manager responsible for processing notifications and display when necessary.<br>
     */
    private NotificationManager mNotificationManager;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        // Hands the intent to JobIntentService, which later delivers it to onHandleWork on a
        // worker thread.
        enqueueWork(context, GCMIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Runs on JobIntentService's background thread, so the work in onHandleIntent stays off
        // the main thread.
        onHandleIntent(intent);
    }

    /**
     * Called when a new PUSH Notification is received from GCM.<br>
     * Will treat PUSH according to the internal message id provided by the PUSH notification.<br>
     *
     * @param intent Application intent.
     */
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        // Without extras there is nothing to parse, so the method returns before the Crashlytics
        // log below.
        if (extras == null)
            return;

        // Each field is read from a short extra key, and an absent key leaves that field null.
        final PushPayloadObj payload = new PushPayloadObj();
        payload.setDateTime(extras.getString("dt"));
        payload.setId(extras.getString("id"));
        payload.setLatitude(extras.getString("lat"));
        payload.setLongitude(extras.getString("lng"));
        payload.setRegistroCorrida(extras.getString("re"));
        payload.setSolicitacaoId(extras.getString("sid"));
        payload.setStatus(extras.getString("st"));
        payload.setTicketStatus(extras.getString("stk"));
        payload.setTipoEvento(extras.getString("tp"));
        payload.setTipoFinalizacao(extras.getString("tf"));
        payload.setDistanceKm(extras.getString("dkm"));
        payload.setPushExpirationDate(extras.getString("expiration"));
        payload.setMessage(extras.getString("message"));
        payload.setTipoPush(extras.getString("pid"));
        payload.setCid(extras.getString("cid"));
        payload.setUltimoSequencial(extras.getString("sq"));
        payload.setMensagemNaoLidas(extras.getString("nl"));

        // The expiry test uses the "expiration" extra. An expired push skips both branches but
        // still reaches the Crashlytics log.
        if (!Util.pushIsExpired(payload.getPushExpirationDate())) {

            // Pushes that count as a new message go to the MessageController singleton for the
            // passenger app type, and all other pushes are shown as a notification.
            if (GCMConstants.isMensagemNova(payload)) {

                MessageController.getInstance(this, AppTypeEnum.APP_PASSAGEIRO).notificationFromGCMArrived(this, payload);

            } else {
                sendNotification(extras.getString("message"), payload.getPushType());
            }

        }

        // Records a non-fatal exception each time a push with extras is handled, whatever its
        // expiry or branch.
        Exception ex = new Exception("Push sendo tratado por m\u00e9todo deprecado.");
        Crashlytics.logException(ex);

    }

    public String[] getSenderIds(Context context) {
        // Returns a one-element array holding the sender ID from string resources.
        return new String[]{context.getResources().getString(R.string.gcm_gaudium_id)};
    }

    /**
     * Send the notification present in message to the status bar of the android device.<br>
     *
     * @param msg The message to be shown in the status bar.
     * @param tipoPush The push type, used to choose the activity to open.
     */
    private void sendNotification(String msg, String tipoPush) {
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent;

        // Push type "29" opens AutorizacaoActivity. The new-message branch and the fallback both
        // open MainPassageiroActivity.
        if ("29".equals(tipoPush)) {
            notificationIntent = new Intent(this, AutorizacaoActivity.class);
        } else if (GCMConstants.PUSH_MENSAGEM_NOVA.equals(tipoPush)) {
            notificationIntent = new Intent(this, MainPassageiroActivity.class);
        } else {
            notificationIntent = new Intent(this, MainPassageiroActivity.class);
        }

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        // setFlags replaces all flags set so far, so only FLAG_ACTIVITY_CLEAR_TOP stays on the
        // intent.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT gives a PendingIntent that can be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        // The taxi icon is the default. The executive-taxi check runs first, so it wins over the
        // moto-taxi check.
        int resId = R.drawable.ic_taxi_white_24;
        if (Util.isTaxiExecutivo(this)) {
            resId = R.drawable.ic_carro_white_24;
        } else if (Util.isMotoTaxi(this)) {
            resId = R.drawable.ic_moto_machine_white_24;
        }

        String channelId = "TXM_NOTIFICATION_CHANNEL_ID";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(resId)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
                .setContentTitle(
                        this.getResources().getString(R.string.app_name))
                .setContentText(msg)
                .setTicker(msg)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE
                        | NotificationCompat.DEFAULT_LIGHTS)
                .setSound(
                        Uri.parse("android.resource://"
                                + getPackageName()
                                + "/" + R.raw.serious_strike)).setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent);
        // The notification ID is fixed, so a new push notification replaces one that is still
        // showing.
        mNotificationManager.notify(Util.GENERIC_PUSH_NOTIFICATION_ID, builder.build());
    }

}
