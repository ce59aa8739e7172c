/*
 * Base for the app's screens. It picks the theme, keeps a main-thread Handler and a shared
 * analytics Tracker, and on each resume marks the app as running, reports the screen view and
 * carries out any pending forced logout. Logout, whether direct or after a message dialog, clears
 * the Facebook session and then posts a task to the handler. That task stops location retrieval,
 * resets the saved client state, FCM topics, addresses and notifications, and opens the login
 * screen. networkStatusChangeCallback shows or hides a no-network banner when the current layout
 * has one.
 */
package br.com.selvirio.passenger.drivermachine;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import br.com.selvirio.passenger.drivermachine.obj.GCM.INetworkStatusChangeReceiver;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConnectivityObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.CheckApp;
import br.com.selvirio.passenger.drivermachine.util.LocationGooglePlayRetriever;
import br.com.selvirio.passenger.drivermachine.util.RefreshDataUtil;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.crashlytics.android.Crashlytics;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.Serializable;

public abstract class BaseFragmentActivity extends FragmentActivity implements INetworkStatusChangeReceiver {

	protected Handler handler;
	protected ConnectivityObj connObj;
	private ClienteSetupObj clienteSetupObj;
	/**
	 * Set in onDestroy and returned by the isDestroyed override, so callers read this flag rather
	 * than the framework's own state.
	 */
	private boolean mDestroyed;
	protected Tracker mTracker;
	private View layNoNet;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is chosen right after super.onCreate, so it is in place before a subclass
		// inflates its content view.
		if(Util.isTaxiExecutivo(this))
			this.setTheme(R.style.AppTheme_BlueTheme);
		else this.setTheme(R.style.AppTheme_YellowTheme);
		// A Handler built without a Looper argument binds to the creating thread's looper, here
		// the main thread; doLogout and subclasses post to it.
		handler = new Handler();

		CustomApplication application = (CustomApplication) getApplication();
		mTracker = application.getDefaultTracker();

	}


	@Override protected void onPause() {
		super.onPause();
		CheckApp.setRunning(false);
	}


	@Override protected void onResume() {
		super.onResume();
		CheckApp.setRunning(true);

		// Loaded lazily on the first resume and reused by later resumes of the same instance.
		if(clienteSetupObj == null) clienteSetupObj = ClienteSetupObj.carregar(this);

		connObj = ConnectivityObj.getInstance(this, true);

		// The flag is cleared before logout(...) so a later resume of this instance does not
		// prompt again.
		if(clienteSetupObj.isForceLogout()) {
			clienteSetupObj.setForceLogout(false);
			logout(clienteSetupObj.getMessageLogout());
		}
		
		String appName = Util.getAppKey(this);
		int dashPid = appName.indexOf("-");
		// appId is the key from index 2 up to the first dash, or to the end if there is none:
		// "abcd-ef" gives dashPid 4 and "cd", and "abcd" also gives "cd". The key must have at
		// least two characters before any dash.
		String appId = appName.substring(2, ((dashPid < 0) ? appName.length() : dashPid));

		// The screen name uses getActivityName, which subclasses may override, while the
		// Crashlytics key below always uses the class's simple name.
		mTracker.setScreenName(appId + " - " + getActivityName());

		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		Crashlytics.setString("Screen", appId+" - " + this.getClass().getSimpleName());

	}
	
	

	@Override
	protected void onDestroy() {
		mDestroyed = true;
		super.onDestroy();
	}
	
	@Override
	public boolean isDestroyed() {
		return mDestroyed;
	}

	protected String getActivityName() {
		return this.getClass().getSimpleName();
	}

	protected void logout() {
		
		doLogout();

	}

	/**
	 * Logout runs only from the dialog's callback, after the user dismisses the message.
	 */
	protected void logout(String mensagem) {
		Util.showMessageAviso(this, mensagem,  new ICallback(){
			public void callback(String mensagem, Serializable objeto) {

				doLogout();
			}
		});
	}

	
	private void doLogout() {

		LoginManager.getInstance().logOut();

		// The remaining steps run later on the handler's thread, after the current message
		// finishes.
		handler.post(new Runnable(){
			@Override public void run() {
				LocationGooglePlayRetriever.getInstance(BaseFragmentActivity.this).stopRetrieval();
								
				// This local copy is loaded fresh and shadows the cached field, so the field keeps
				// its old values.
				ClienteSetupObj clienteSetupObj = ClienteSetupObj.carregar(BaseFragmentActivity.this);
				clienteSetupObj.setLogado(false);
				if(clienteSetupObj.getFcmTopics()!=null){
					for(String tp : clienteSetupObj.getFcmTopics()){
						// Failures are swallowed per topic, so one bad topic does not stop the
						// rest from being unsubscribed.
						try{
							FirebaseMessaging.getInstance().unsubscribeFromTopic(tp);
						}catch(Exception e) {}	
					}
				}
				clienteSetupObj.setFcmTopics(new String[0]);
				clienteSetupObj.setConfigPosition(null);
				
				RefreshDataUtil.refreshConfigData(BaseFragmentActivity.this, false, null);

				clienteSetupObj.setFb_access_token(null);

				clienteSetupObj.setExigirAtivacaoCliente(true);
				// The changes above persist only through this save; the topics end as an empty
				// array, not null.
				clienteSetupObj.salvar(BaseFragmentActivity.this);

				EnderecoObj.getInstanceOrigem().apagar();
				EnderecoObj.getInstanceDestino().apagar();

				NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancelAll();

				Intent intent = new Intent(BaseFragmentActivity.this, LoginActivity.class);
				// CLEAR_TOP removes activities above an existing LoginActivity in the task; this
				// activity is not finished explicitly here.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);

			}
		});
	}
	
	@Override
	public void networkStatusChangeCallback(Boolean connected) {
		try{
			// The banner is looked up on every call because layouts differ. A null result, or any
			// exception, leaves the screen unchanged.
			layNoNet = findViewById(R.id.incHeaderNoNet);
			if(layNoNet!=null)
			if(connected)
				layNoNet.setVisibility(View.GONE);
			else layNoNet.setVisibility(View.VISIBLE);
		}catch(Exception e){
		}
	}
	
}
