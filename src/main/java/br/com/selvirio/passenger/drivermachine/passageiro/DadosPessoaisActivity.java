/*
 * Lets the passenger register or edit personal data. onCreate picks the mode from the Intent
 * extras. inicializarView loads ClienteSetupObj, shows or hides the CPF and password fields and
 * pre-fills them outside registration. The save button runs validar and then
 * chamarServicoTratarPassageiro, which builds a TratarPassageiroObj and sends it through
 * TratarPassageiroService. On a successful reply, concluir stores the data and credential in
 * ClienteSetupObj and moves to the next screen. The header button and the back key both go through
 * goBack.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.BaseFragmentActivity;
import br.com.selvirio.passenger.drivermachine.LoginActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.json.TratarPassageiroObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.servico.TratarPassageiroService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.Util;
import br.com.util.CustomTextWatcher;

import java.io.Serializable;

/*
 * Dados pessoais do passageiro. Conforme quem abre a tela:
 * - login (Intent.EXTRA_INTENT = pacote do app): cadastro de um novo passageiro, com senha;
 * - login pelo Facebook sem e-mail (mais CADASTRO_FACEBOOK_LOGIN e FACEBOOK_ACCESS_TOKEN):
 *   cadastro sem senha, enviando o token;
 * - tela principal (Intent.EXTRA_INTENT = "#"): passageiro logado sem cadastro completo;
 * - configurações (sem extras): edição dos dados.
 */
public class DadosPessoaisActivity extends BaseFragmentActivity {

	/**
	 * These are the extra keys onCreate reads, and only in registration mode.
	 */
	public static final String CADASTRO_FACEBOOK_LOGIN = "CADASTRO_FACEBOOK_LOGIN";
	public static final String FACEBOOK_ACCESS_TOKEN = "FACEBOOK_ACCESS_TOKEN";

	/**
	 * Compared with the Intent.EXTRA_INTENT extra. Any other value, or no extra at all, selects
	 * edit mode.
	 */
	private static final String ORIGEM_LOGIN = "br.com.selvirio.passenger.drivermachine";
	private static final String ORIGEM_MAIN = "#";

	/**
	 * Sent as op: "insert" when registering, "update" otherwise.
	 */
	private static final String OP_CADASTRO = "insert";
	private static final String OP_ATUALIZACAO = "update";

	private ClienteSetupObj clienteObj;
	private TratarPassageiroService tratarPassageiroService;

	/**
	 * The two flags are never both true, because the origin cannot equal both constants. Both are
	 * false in edit mode.
	 */
	private boolean cadastro;
	private boolean completarCadastro;
	/**
	 * Non-null only in Facebook registration. If that extra's token is missing, getStringExtra
	 * yields null and the screen behaves as a normal registration with password fields.
	 */
	private String fbAccessToken;
	private boolean exigirCpf;
	/**
	 * Always false during registration, because inicializarView requires that this is not a
	 * registration.
	 */
	private boolean alterarSenha;
	/**
	 * Holds the password sent in the last request, or null if none was sent. concluir uses it to
	 * store only a password that actually went to the server.
	 */
	private String senhaEnviada;

	private EditText edtNome;
	private EditText edtEmail;
	private EditText edtTelefone;
	private EditText edtCpf;
	private EditText edtSenhaAtual;
	private EditText edtSenha;
	private EditText edtConfirmarSenha;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Calling equals on the constants makes a missing extra (null) fall through to edit mode
		// rather than throw.
		String origem = getIntent().getStringExtra(Intent.EXTRA_INTENT);
		cadastro = ORIGEM_LOGIN.equals(origem);
		completarCadastro = ORIGEM_MAIN.equals(origem);

		if (cadastro) {
			// The theme must be set before setContentView for the inflated layout to use it.
			setTheme(R.style.AppTheme_YellowTheme);

			if (getIntent().getBooleanExtra(CADASTRO_FACEBOOK_LOGIN, false)) {
				fbAccessToken = getIntent().getStringExtra(FACEBOOK_ACCESS_TOKEN);
			}
		}

		setContentView(R.layout.dados_pessoais);

		inicializarView();
	}

	private boolean isCadastroFacebook() {
		return fbAccessToken != null;
	}

	private void inicializarView() {
		clienteObj = ClienteSetupObj.carregar(this);
		exigirCpf = clienteObj.getExigirCpfPassageiro();
		// Password change is offered only when editing and when the client settings allow it.
		alterarSenha = !cadastro && clienteObj.getPermite_alterar_senha();

		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(cadastro ? R.string.dados_pessoais_cadastro_titulo : R.string.dados_pessoais_titulo);

		Button btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
		btnBackHeader.setVisibility(View.VISIBLE);
		btnBackHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		edtNome = (EditText) findViewById(R.id.edtNome);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtTelefone = (EditText) findViewById(R.id.edtTelefone);
		edtCpf = (EditText) findViewById(R.id.edtCpf);
		edtSenhaAtual = (EditText) findViewById(R.id.edtSenhaAtual);
		edtSenha = (EditText) findViewById(R.id.edtSenha);
		edtConfirmarSenha = (EditText) findViewById(R.id.edtConfirmarSenha);

		// Every field, including hidden ones, gets the medium font and a CustomTextWatcher built
		// with the heavy and medium fonts.
		for (EditText campo : new EditText[] { edtNome, edtEmail, edtTelefone, edtCpf, edtSenhaAtual, edtSenha, edtConfirmarSenha }) {
			campo.setTypeface(Util.getCustomFontMedium(this));
			campo.addTextChangedListener(new CustomTextWatcher(campo, Util.getCustomFontNextHeavy(this),
					Util.getCustomFontMedium(this)));
		}

		setVisibility(exigirCpf, edtCpf);
		edtCpf.setHint(R.string.cpf);
		// The password pair is shown only for a non-Facebook registration. Elsewhere both are
		// hidden until the next block.
		setVisibility(cadastro && !isCadastroFacebook(), edtSenha, edtConfirmarSenha);

		// In edit mode this re-shows edtSenha as the new password next to the current one.
		// edtConfirmarSenha stays hidden, so no confirmation is asked when changing a password.
		if (alterarSenha) {
			setVisibility(true, edtSenhaAtual, edtSenha);
			edtSenha.setHint(R.string.dados_pessoais_nova_senha);
		}

		// Pre-fills from stored client data in both edit mode and complete-registration mode.
		if (!cadastro) {
			edtNome.setText(clienteObj.getNome());
			edtEmail.setText(clienteObj.getEmail());
			edtTelefone.setText(clienteObj.getTelefone());
			edtCpf.setText(clienteObj.getCpf());
		}

		Button btnSalvar = (Button) findViewById(R.id.btnSalvar);
		btnSalvar.setText(R.string.salvar);
		btnSalvar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!validar()) {
					return;
				}
				chamarServicoTratarPassageiro();
			}
		});

		txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
		btnSalvar.setTypeface(Util.getCustomFontBold(this));
	}

	/**
	 * Trims the text. The password fields are read elsewhere without this, so spaces in passwords
	 * are kept.
	 */
	private String getTexto(EditText campo) {
		return campo.getText().toString().trim();
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, showing one message. The order is
	 * name, e-mail, phone (digits only), CPF when required, and the registration passwords.
	 */
	protected boolean validar() {
		if (Util.ehVazio(getTexto(edtNome))) {
			Util.showMessageAviso(this, R.string.camposObrigatorios);
			return false;
		}

		String email = getTexto(edtEmail);
		if (Util.ehVazio(email)) {
			Util.showMessageAviso(this, R.string.emailObrigatorios);
			return false;
		}
		if (!Util.ehEmailValido(email)) {
			Util.showMessageAviso(this, R.string.dados_pessoais_email_invalido);
			return false;
		}

		if (!Util.validarTelefone(Util.extractOnlyNumbers(getTexto(edtTelefone)))) {
			Util.showMessageAviso(this, R.string.dados_pessoais_telefone_invalido);
			return false;
		}

		if (exigirCpf && !Util.validarCpf(this, getTexto(edtCpf))) {
			Util.showMessageAviso(this, R.string.cpfinvalido);
			return false;
		}

		// Passwords are compared untrimmed, so "abc" and "abc " are reported as different.
		if (cadastro && !isCadastroFacebook()) {
			if (Util.ehVazio(edtSenha.getText().toString())) {
				Util.showMessageAviso(this, R.string.camposObrigatorios);
				return false;
			}
			if (!edtSenha.getText().toString().equals(edtConfirmarSenha.getText().toString())) {
				Util.showMessageAviso(this, R.string.dados_pessoais_senhas_diferentes);
				return false;
			}
		}

		// A nova senha só é aceita junto com a senha atual
		if (alterarSenha && !Util.ehVazio(edtSenha.getText().toString())
				&& Util.ehVazio(edtSenhaAtual.getText().toString())) {
			Util.showMessageAviso(this, R.string.camposObrigatorios);
			return false;
		}

		return true;
	}

	/**
	 * Creates a new service on each save, and onPause hides that latest service's progress.
	 */
	protected void chamarServicoTratarPassageiro() {
		tratarPassageiroService = new TratarPassageiroService(this, new ICallback() {

			@Override
			public void callback(final String msgErro, final Serializable resposta) {
				// The reply is posted to handler, so the view and dialog work below runs on
				// handler's thread rather than the service's callback thread.
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Success needs a non-null reply with isSuccess true. A failed reply that
						// comes with an empty msgErro shows nothing.
						if (resposta != null && ((TratarPassageiroObj) resposta).isSuccess()) {
							concluir((TratarPassageiroObj) resposta);
						} else if (!Util.ehVazio(msgErro)) {
							Util.showMessageAviso(DadosPessoaisActivity.this, msgErro);
						}
					}
				});
			}
		});

		ConfiguracaoObj conf = ConfiguracaoObj.carregar(this);

		TratarPassageiroObj obj = new TratarPassageiroObj();
		// The user_id is the registration ID stored in ConfiguracaoObj, not any passenger field.
		obj.setUser_id(conf.getRegistroServidor().getRegistrationID());
		obj.setOp(cadastro ? OP_CADASTRO : OP_ATUALIZACAO);

		obj.setNome_razao(getTexto(edtNome));
		obj.setEmail(getTexto(edtEmail));
		obj.setTelefone(Util.extractOnlyNumbers(getTexto(edtTelefone)));

		// The CPF is sent as digits only, and only when the settings require it.
		if (exigirCpf) {
			obj.setCpf(Util.extractOnlyNumbers(getTexto(edtCpf)));
		}

		// There are four credential cases. Facebook registration sends the token and no password.
		// Normal registration sends senha. Editing with a new password sends senha and
		// senha_atual. Editing with no new password sends neither, and senhaEnviada stays null.
		senhaEnviada = null;
		if (isCadastroFacebook()) {
			obj.setFb_access_token(fbAccessToken);
		} else if (cadastro || (alterarSenha && !Util.ehVazio(edtSenha.getText().toString()))) {
			senhaEnviada = edtSenha.getText().toString();
			obj.setSenha(senhaEnviada);

			if (!cadastro) {
				obj.setSenha_atual(edtSenhaAtual.getText().toString());
			}
		}

		tratarPassageiroService.enviar(obj);
	}

	private void concluir(TratarPassageiroObj obj) {
		// The reply is loaded first, and the credential is set after it. The single salvar below
		// then persists both together.
		clienteObj.carregarFromTratarPassageiroObj(this, obj);

		// Guarda o acesso para o login automático na próxima abertura do app
		if (isCadastroFacebook()) {
			clienteObj.setFb_access_token(fbAccessToken);
		} else if (senhaEnviada != null) {
			clienteObj.setSenha(senhaEnviada);
		}
		clienteObj.salvar(this);

		// In edit and complete-registration modes it confirms and then closes. A registration that
		// needs activation returns to LoginActivity. Any other registration opens
		// MainPassageiroActivity. The last two use FLAG_ACTIVITY_CLEAR_TOP and finish this screen.
		if (!cadastro) {
			Util.showMessageAviso(this, R.string.dados_pessoais_atualizados, new ICallback() {
				@Override
				public void callback(String msg, Serializable objeto) {
					fechar();
				}
			});
		} else if (clienteObj.getExigirAtivacaoCliente()) {
			// The login screen opens only after the user dismisses the message, because the
			// navigation runs in the message's callback.
			Util.showMessageAviso(this, R.string.dados_pessoais_aguardando_ativacao, new ICallback() {
				@Override
				public void callback(String msg, Serializable objeto) {
					Intent intent = new Intent(DadosPessoaisActivity.this, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			});
		} else {
			Intent intent = new Intent(this, MainPassageiroActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Hides the progress of the last request when the screen leaves the foreground. The request
	 * itself is not cancelled here.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (tratarPassageiroService != null) {
			tratarPassageiroService.hideProgress();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press starts tracking. Auto-repeat events from a held key are consumed
		// without action.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// goBack runs only for a tracked press that was not cancelled. Returning true replaces the
		// default back behaviour entirely.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			goBack();
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * In complete-registration mode the whole task is closed. In the other modes only this screen
	 * closes.
	 */
	private void goBack() {
		if (completarCadastro) {
			// A tela principal abriria esta de novo enquanto o cadastro estiver incompleto
			finishAffinity();
		} else {
			fechar();
		}
	}

	/* Volta à tela anterior (login, principal ou configurações). */
	private void fechar() {
		finish();

		// The slide-out animation applies only in edit mode, where this screen was opened from the
		// settings.
		if (!cadastro && !completarCadastro) {
			overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
		}
	}

	/**
	 * GONE removes the views from layout, so hidden fields take no space.
	 */
	private void setVisibility(boolean visible, View... views) {
		for (View view : views) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
