/*
 * Gates the passenger app's start on push registration. An offline device gets a notice and the
 * screen closes. Otherwise the stored registration ID is checked against the app's version code: a
 * present ID with a matching version hands off to SplashActivity, while a missing or stale ID
 * starts a background Firebase instance-ID reset, subscribes this activity to MessageController
 * and shows a blocking progress dialog. A non-empty token arriving in notificationCallback closes
 * the dialog and reruns the check. Pausing unsubscribes the receiver and resuming subscribes it
 * again.
 */
package br.com.selvirio.passenger.drivermachine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.obj.GCM.IInstanceIdReceiver;
import br.com.selvirio.passenger.drivermachine.obj.GCM.MessageController;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.AppTypeEnum;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.ManagerUtil;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

public class ChooseActivity extends BaseFragmentActivity implements IInstanceIdReceiver {

	private ProgressDialog progressDialog;
	private Intent intent;
	private Handler mainHandler;
	/**
	 * Set in onPause and cleared in onResume, so the resume logic runs only after a real pause and
	 * not on the first resume after onCreate.
	 */
	private boolean pausado;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.choose);

		// In the offline branch mainHandler stays null, which onResume uses to skip all
		// registration work.
		if(!ManagerUtil.isDeviceOnline(this)){
			Util.showMessageAviso(this, R.string.deviceNotOnline, new ICallback(){
				@Override public void callback(String mensagem, Serializable objeto) {
					finish();	
				}
			});

		}else{
			inicializarView();
			inicializarPushService();
			// Created on the main thread so that work posted from notificationCallback runs on the
			// UI thread.
			mainHandler = new Handler();
		}

	}

	private void inicializarView() {
		TextView txtNavBarNomeCentral = (TextView)findViewById(R.id.txtNavBarNomeCentral);
		txtNavBarNomeCentral.setText(R.string.app_name);
		findViewById(R.id.layHeaderMensagem).setVisibility(View.GONE);
		ImageButton imgHeaderMenu = (ImageButton)findViewById(R.id.imgHeaderMenu);
		imgHeaderMenu.setVisibility(View.GONE);
	}
	@Override public void onStart() {
		super.onStart();
	}	

	@Override public void onResume() {
		super.onResume();
		// Both must hold: a pause happened and onCreate took the online branch.
		if(pausado && mainHandler != null) {
			pausado = false;
			// With still no ID, only the receiver and dialog are restored and the Firebase reset
			// is not repeated; with an ID, the full check reruns and may move on to
			// SplashActivity.
			if(Util.ehVazio(ConfiguracaoObj.carregar(this).getRegistroServidor().getRegistrationID())) {
				MessageController.getInstance(this, AppTypeEnum.APP_PASSAGEIRO).addClientReceiver(this);
				mostrarProgresso();
			}else{
				inicializarPushService();
			}
		}
	}

	@Override public void onPause() {
		super.onPause();
		pausado = true;
		// The receiver is removed so no token callback reaches a paused activity, and the dialog
		// is dismissed so it is not left attached to a hidden window.
		MessageController.getInstance(this, AppTypeEnum.APP_PASSAGEIRO).removeClientReceiver(this);

		if(progressDialog != null  && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog=null;
		}	
	}

	@Override public void onDestroy() {
		super.onDestroy();
		
	}



	private void inicializarPushService() {
		ConfiguracaoObj configuracao = ConfiguracaoObj.carregar(this);
		try {


			int version = configuracao.getVersion();
			int currVersion = ManagerUtil.getAppVersionCode(this);




			if(!(Util.ehVazio(configuracao.getRegistroServidor().getRegistrationID()) ) )
			{
				// For example, stored version 5 and current 6 clears the ID, so control falls
				// through to the registration block below instead of opening the splash screen.
				if(version != currVersion){
					configuracao.getRegistroServidor().setRegistrationID(null);
					configuracao.getRegistroServidor().setGCMRegistroServidorOk(false);
					configuracao.getRegistroServidor().setRegistrationID(null);
					configuracao.getRegistroServidor().setUltimaTentativa(new Date());
					configuracao.salvar(this);
				}else{


					intent =  new Intent(this, SplashActivity.class);

					startActivity(intent);
					finish();

					return;
				}
			}

			// Reached with an empty ID either because none was stored or because it was just
			// cleared for a version change.
			if(Util.ehVazio(configuracao.getRegistroServidor().getRegistrationID()) )
			{
				
				new AsyncTask<Void, Void, Void>(){
					private IOException erro;

					@Override
					protected Void doInBackground(Void... params) {
						try {
							// deleteInstanceId does blocking network work, hence the background
							// task; auto-init is then switched off and on so it ends up enabled
							// after the reset.
							FirebaseInstanceId.getInstance().deleteInstanceId();
							FirebaseMessaging.getInstance().setAutoInitEnabled(false);
							FirebaseMessaging.getInstance().setAutoInitEnabled(true);
						} catch (IOException e) {
							System.out.println("TXMDBG - " + e.toString());
							e.printStackTrace();
							erro = e;
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Only failure is handled here; success is signalled later through
						// notificationCallback.
						if(erro != null) {
							if(progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							Util.showAbortMessage(ChooseActivity.this, erro.getMessage(), new ICallback() {
								@Override public void callback(String mensagem, Serializable objeto) {
									finish();
								}});
						}
					}
				}.execute((Void)null, (Void)null, (Void)null);

				System.out.println("TXMDBG - Registrando para push...");

				// Runs right away, in parallel with the background task, so the token callback is
				// not missed.
				MessageController.getInstance(this, AppTypeEnum.APP_PASSAGEIRO).addClientReceiver(this);
				mostrarProgresso();					
			}

		}catch(UnsupportedOperationException e){
			// Handled apart from other failures so the user sees a fixed "not supported" message.
			Util.showAbortMessage(this, R.string.gcm_not_supported, new ICallback() {
				@Override public void callback(String mensagem, Serializable objeto) {
					finish();
				}});
		} catch (Exception e) {

			// Any other failure clears the registration state and saves it, so the next start
			// treats the device as unregistered.
			configuracao.getRegistroServidor().setUltimaTentativa(new Date());
			configuracao.getRegistroServidor().setGCMRegistroServidorOk(false);
			configuracao.getRegistroServidor().setRegistroServidorOk(false);
			configuracao.getRegistroServidor().setRegistrationID(null);
			configuracao.salvar(this);

			Util.showAbortMessage(this, e.getMessage(), new ICallback() {
				@Override public void callback(String mensagem, Serializable objeto) {
					finish();
				}});
		}
	}







	private void mostrarProgresso() {
		// Guards against stacking a second dialog when both onResume and inicializarPushService
		// call this.
		if((progressDialog == null|| !progressDialog.isShowing())) {
			progressDialog = Util.getProgressDialog(this);
			progressDialog.setTitle(getResources().getString(R.string.aviso));
			progressDialog.setMessage(getResources().getString(R.string.aguardeRegistroGCM));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}


	@Override public void notificationCallback(Object obj) {
		System.out.println("TXMDBG - Notificacao recebida");

		if(obj instanceof TxmFirebaseMessagingService.FcmToken){
			System.out.println("TXMDBG - Novo token!");
			// An empty token is only logged; the dialog stays up and waits for a later callback.
			if(Util.ehVazio(((TxmFirebaseMessagingService.FcmToken)obj).token)){
				System.out.println("TXMDBG - Vish, veio vazio!");
				Util.initCrashlytics(this);
				Crashlytics.logException(new Exception("FCM_REGISTER_CALLBACK_ERROR"));
			}else{		
				mainHandler.post(new Runnable() {
					@Override public void run() {
						// Dismissed first because the rerun may call mostrarProgresso again.
						if(progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						inicializarPushService();					
					}
				});
			}

		}
	}

}
