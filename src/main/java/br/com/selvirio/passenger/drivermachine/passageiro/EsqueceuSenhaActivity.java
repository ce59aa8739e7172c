/*
 * Lets the user ask for password recovery by e-mail. The screen checks that the e-mail field is
 * filled, then sends the trimmed login with the stored registration id through EsqueciSenhaService
 * and shows the server's reply. The service answers through a callback whose handling is posted to
 * a Handler made in onCreate, so dialogs are shown on the main thread. A success message closes
 * the screen once dismissed, while both the header back button and the hardware back key open the
 * login screen. The service field is shared with onPause, which hides its progress indicator.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.BaseFragmentActivity;
import br.com.selvirio.passenger.drivermachine.LoginActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.json.EsqueciSenhaObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.servico.EsqueciSenhaService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.Util;
import br.com.util.CustomTextWatcher;

import java.io.Serializable;

public class EsqueceuSenhaActivity extends BaseFragmentActivity {

	private Handler handler;
	private EsqueciSenhaService serviceEsqueciSenha;
	private Button btnBackHeader;
	private EditText edtEmail;
	private Button enviar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied after super.onCreate but before setContentView, so the inflated
		// layout takes its styles.
		setTheme(R.style.AppTheme_YellowTheme);
		setContentView(R.layout.esqueceusenha);

		// Created on the main thread here, this handler is where service callbacks post their UI
		// work.
		handler = new Handler();
	}

	@Override
	public void onResume()
    {
        super.onResume();
        // Views and listeners are looked up and set again on every resume, not once in onCreate.
        inicializarView();
    }

	private void inicializarView()
	{
		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(R.string.esqueceu_senha_titulo);
		txtHeader.setTextSize(15f);
		btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
		btnBackHeader.setVisibility(View.VISIBLE);
		btnBackHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				goBack();
			}
		});

		enviar = (Button) findViewById(R.id.btnEnviarEmail);
		enviar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				if (!validarEmail()) {
					return;
				}
				chamarServicoRecuperacaoSenha();
			}
		});

		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtEmail.addTextChangedListener(new CustomTextWatcher(edtEmail, Util.getCustomFontNextHeavy(this),
				Util.getCustomFontMedium(this)));

		txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
		edtEmail.setTypeface(Util.getCustomFontMedium(this));
		enviar.setTypeface(Util.getCustomFontBold(this));
	}

	protected void chamarServicoRecuperacaoSenha()
	{
		// A new service is created for each request and replaces the previous reference, so
		// onPause reaches only the latest one.
		serviceEsqueciSenha = new EsqueciSenhaService(this, new ICallback() {

			@Override
			public void callback(final String erro, final Serializable resposta)
			{
				handler.post(new Runnable() {

					@Override
					public void run()
					{
						// ok ends false when the response is null or reports failure, and only
						// then is the error text considered.
						boolean ok = true;
						if (resposta != null) {
							EsqueciSenhaObj obj = (EsqueciSenhaObj) resposta;
							if (obj.isSuccess()) {
								Util.showMessageAviso(EsqueceuSenhaActivity.this,
										obj.getResponse().getMensagem(), new ICallback()
										{
											@Override
											public void callback(String msg, Serializable response)
											{
												// The screen closes only after the success message
												// is dismissed.
												EsqueceuSenhaActivity.this.finish();
											}
										});
							} else {
								ok = false;
							}
						}
						else {
							ok = false;
						}

						// On failure with an empty error text nothing is shown; on success the
						// error text is ignored.
						if (!ok && !Util.ehVazio(erro)) {
							Util.showMessageAviso(EsqueceuSenhaActivity.this, erro);
						}
					}
				});
			}
		});

		ConfiguracaoObj conf = ConfiguracaoObj.carregar(this);
		EsqueciSenhaObj requestEsqueci = new EsqueciSenhaObj();
		// The request's user_id is the registration id saved in the stored configuration.
		requestEsqueci.setUser_id(conf.getRegistroServidor().getRegistrationID());
		requestEsqueci.setLogin(edtEmail.getText().toString().trim());
		serviceEsqueciSenha.enviar(requestEsqueci);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// The field stays null until the first send, so pausing before any request does nothing.
		if (serviceEsqueciSenha != null) {
			serviceEsqueciSenha.hideProgress();
		}
	}

	protected boolean validarEmail()
	{
		String email = edtEmail.getText().toString();
		if (Util.ehVazio(email)) {
			Util.showMessageAviso(this, R.string.emailObrigatorios);
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consumes the first back press and starts tracking it so onKeyUp can act on the release;
		// repeated events go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// A tracked, uncanceled back release opens the login screen instead of the default finish.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking() && !event.isCanceled()) {
			goBack();
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	private void goBack()
	{
		Intent intent = new Intent(this, LoginActivity.class);
		// With CLEAR_TOP, if LoginActivity is already in the task, the activities above it, this
		// one included, are finished and that instance is brought forward; this method does not
		// call finish itself.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
