/*
 * Shows a full-screen splash for at least three seconds. If the saved session says the passenger
 * is logged in, it logs in again silently in the background, using the current Facebook token or
 * the stored email and password. Two flags, one set by the login callback and one by the delay
 * timer, let whichever finishes second call go(). That opens the main screen after a successful
 * login and the login screen otherwise. Startup also refreshes configuration data and loads
 * address data.
 */
package br.com.selvirio.passenger.drivermachine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import br.com.selvirio.passenger.drivermachine.obj.json.LoginObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;
import br.com.selvirio.passenger.drivermachine.servico.LoginPassageiroService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback2;
import br.com.selvirio.passenger.drivermachine.util.EnderecoUtil;
import br.com.selvirio.passenger.drivermachine.util.ManagerUtil;
import br.com.selvirio.passenger.drivermachine.util.RefreshDataUtil;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.facebook.AccessToken;

import java.io.Serializable;

public class SplashActivity extends BaseFragmentActivity {
	/**
	 * finishedLogin and finishedSplashDelay must both be true before navigating, skipLogin records
	 * whether the background login succeeded, and callbackHandled limits navigation to a single
	 * time.
	 */
	private boolean finishedLogin = false,
			skipLogin = false,
			finishedSplashDelay = false,
			callbackHandled = false;

	private ClienteSetupObj cliObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(R.style.AppTheme_YellowTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splash);

		cliObj = ClienteSetupObj.carregar(SplashActivity.this);

		String fb_token = null;

		RefreshDataUtil.refreshConfigData(SplashActivity.this, false, null);

		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			fb_token = accessToken.getToken();
		}

		if (cliObj.getLogado()) {
			finishedLogin = false;
			LoginPassageiroService loginService = new LoginPassageiroService(SplashActivity.this
					, new ICallback2() {
				@Override
				public void callback(String status, Serializable obj, boolean cache) {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							boolean errorLogin = true;
							if (obj != null) {
								final LoginObj loginRet = (LoginObj) obj;
								if (loginRet.isSuccess()) {
									skipLogin = true;

									cliObj.carregarFromLoginObj(SplashActivity.this, loginRet,
											cliObj.getEmail(),
											cliObj.getSenha(),
											cliObj.getFb_access_token());

									errorLogin = false;
								}
							}

							// A null result or an unsuccessful login clears the saved session
							// through forcarLogout, so go() will open the login screen.
							if (errorLogin) {
								skipLogin = false;
								ClienteSetupObj.forcarLogout(SplashActivity.this);
							}

							finishedLogin = true;
							if (finishedSplashDelay) {
								go();
							}
						}
					});
				}
			});

			ConfiguracaoObj configuracao = ConfiguracaoObj.carregar(SplashActivity.this);
			final LoginObj loginObj = new LoginObj();
			loginObj.setUser_id(configuracao.getRegistroServidor().getRegistrationID());
			// A Facebook token takes precedence, and email and password are sent only when the
			// token is empty.
			if (Util.ehVazio(fb_token)) {
				loginObj.setLogin(cliObj.getEmail());
				loginObj.setSenha(cliObj.getSenha());
			} else {
				loginObj.setFb_access_token(fb_token);
			}
			loginObj.setVersao(ManagerUtil.getAppVersion(SplashActivity.this));

			// The login runs without a progress dialog or error message, so a failure only changes
			// which screen opens next.
			loginService.setShowProgress(false);
			loginService.setShowError(false);
			loginService.enviar(loginObj);
		} else {
			// With no saved session only the timer gates navigation, so after 3000 ms go() opens
			// the login screen because skipLogin stays false.
			finishedLogin = true;
		}

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finishedSplashDelay = true;
				// If login is still pending here, its callback calls go() once it finishes.
				if (finishedLogin) {
					go();
				}
			}
		}, 3000);

		inicializarDados();
	}

	private void inicializarDados() {
		EnderecoUtil.setListaUFs(this);
		EnderecoUtil.setMeusEnderecos(this);
	}

	/**
	 * Being synchronized and checking callbackHandled means only the first call starts an
	 * activity, even if both paths reach here.
	 */
	public synchronized void go() {
		if (!callbackHandled) {
			callbackHandled = true;

			if (skipLogin) {
				carregaMainActivity();
			} else {
				carregaLoginActivity();
			}
		}
	}

	public void carregaLoginActivity() {
		Intent is = new Intent(this, LoginActivity.class);
		startActivity(is);
		// Finishing removes the splash from the back stack so Back does not return to it.
		finish();
	}

	public void carregaMainActivity() {
		Intent is = new Intent(this, MainPassageiroActivity.class);
		startActivity(is);
		finish();
	}
}
