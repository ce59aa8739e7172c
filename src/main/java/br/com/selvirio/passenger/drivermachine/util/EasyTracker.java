package br.com.selvirio.passenger.drivermachine.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.selvirio.passenger.drivermachine.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

/**
 * Essa classe possui os métodos necessários para comunicacão com o servidor do Google Analytics
 * para implementacão do rastreamento de consumo do aplicativo.
 *
 * Use-a via o método estático EasyTracker.getInstance().
 *
 */
public class EasyTracker {


    private static final String TRACKING_PREF_KEY = "trackingPreference";
    private static final int GA_DISPATCH_PERIOD = 30;
    private static final boolean DRY_RUN = false;

    /**
     * Process-wide instance, created lazily. The Activity passed on the first getInstance call
     * fixes context and propertyId for every later caller.
     */
    private static EasyTracker instance;

    private Activity context;
    private Tracker tracker = null;
    private String propertyId;
    /**
     * Kept in a field because SharedPreferences holds change listeners only weakly. A listener
     * kept nowhere else could be collected and stop syncing the opt-out flag.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;



    /**
     * Garante o acesso ao Singleton iniciando-o e configurando a conta de usuario Google Analytics do
     * aplicativo. Use essa instância sempre que necessário.
     *
     * O identificador da conta é lido do recurso de string ga_trackingId.
     *
     * @param app Activity instaciadora da instância atual. Usado para retornar o contexto.
     * @return EasyTracker significa "Rastreador Simples"
     */
    public static EasyTracker getInstance(Activity app) {

        // Later calls ignore the app argument and return the existing instance, even when a
        // different Activity asks.
        if(instance == null){
            instance = new EasyTracker();

            instance.context = app;
            instance.propertyId = app.getString(R.string.ga_trackingId);
            instance.getGoogleTracker();
        }

        return instance;
    }

    /**
     * Obtém o rastreador global criado a partir do propertyId.
     * Aqui será setado o LogLevel(verbose log), e o período de despacho local(GA_DISPATCH_PERIOD).
     *
     * @return Tracker object
     */
    synchronized private Tracker getGoogleTracker() {


        // Setup and listener registration run only once. Synchronized stops two concurrent callers
        // from each creating a tracker and registering a listener.
        if (tracker == null) {

            GoogleAnalytics ga = GoogleAnalytics.getInstance(context);

            ga.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
            ga.setDryRun(DRY_RUN);
            // Hits are queued locally and dispatched every 30 seconds.
            ga.setLocalDispatchPeriod(GA_DISPATCH_PERIOD);
            // A true value under TRACKING_PREF_KEY opts the app out. A missing key reads as false,
            // so tracking starts enabled.
            ga.setAppOptOut(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(TRACKING_PREF_KEY, false));

            tracker = ga.newTracker(propertyId);

            // Capture uncaught exceptions.
            tracker.enableExceptionReporting(true);

            // Watch for changes from the opt-out checkbox state.
            PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    if (key.equals(TRACKING_PREF_KEY)) {
                        GoogleAnalytics.getInstance(context).setAppOptOut(
                                sharedPreferences.getBoolean(key, false));
                    }
                }
            });

        }

        return tracker;
    }

    /**
     * Envia um evento ao GA para ser registrado pela ferramenta.
     *
     * @param categoria Tipo de evento.
     * @param evento para o ação ser feita.
     * @param tela deve ter o nome da activity a ser registrada.
     * @param valor inteiro que representa um valor usado no cálculo onde o evento é uma interação.
     *
     */
    public void sendEvent(String categoria, String evento, String tela, long valor) {
        Tracker localTracker = getGoogleTracker();

        // The screen name stays set on the shared tracker, so it also tags later hits until
        // another call replaces it.
        localTracker.setScreenName(tela);

        localTracker.send(new HitBuilders.EventBuilder()
                .setCategory(categoria)
                .setAction(evento)
                .setValue(valor)
                .build());
    }

    /**
     * Envia métricas registrando que a tela apareceu no dispositivo do usuário para
     * ser contada.
     *
     * @param tela equivalente ao nome da tela mostrada.
     *
     */
    public void sendView(String tela) {
        Tracker localTracker = getGoogleTracker();

        localTracker.setScreenName(tela);

        localTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Informa ao Google Analytics o início da Activity.
     */
    public void activityStart(Activity activity) {

        GoogleAnalytics.getInstance(context).reportActivityStart(activity);
    }

    /**
     * Informa ao Google Analytics a parada da Activity.
     */
    public void activityStop(Activity activity) {

        GoogleAnalytics.getInstance(context).reportActivityStop(activity);
    }
}
