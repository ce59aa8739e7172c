/*
 * Passenger login screen that logs in either with an e-mail or CPF plus password, or with a
 * Facebook access token, through LoginPassageiroService. Both routes build a LoginObj and go
 * through chamarServicoLogin, which adds the registration id and app version, then posts the reply
 * to the UI thread through the shared Handler. On success the saved client setup is updated and
 * the main passenger screen opens. An "fb_email" validation error opens registration with the
 * token, and the awaiting-activation message offers to resend an activation token. Facebook
 * results reach the registered callback only because onActivityResult forwards them to
 * callbackManager.
 */
package br.com.selvirio.passenger.drivermachine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.selvirio.passenger.drivermachine.obj.json.LoginObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.passageiro.DadosPessoaisActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.EsqueceuSenhaActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.SobrePassageiroActivity;
import br.com.selvirio.passenger.drivermachine.servico.EsqueciSenhaService;
import br.com.selvirio.passenger.drivermachine.servico.LoginPassageiroService;
import br.com.selvirio.passenger.drivermachine.servico.TokenAtivacaoService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback2;
import br.com.selvirio.passenger.drivermachine.util.IdentifierUtil;
import br.com.selvirio.passenger.drivermachine.util.ManagerUtil;
import br.com.selvirio.passenger.drivermachine.util.Util;
import br.com.util.CustomTextWatcher;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.Serializable;
import java.util.Arrays;

public class LoginActivity extends BaseFragmentActivity {

    /**
     * Compared case-insensitively, after trimming, with the failure message from the login service
     * to detect an account that still awaits activation.
     */
    private static final String ERROR_ATIVACAO = "email - CLIENTE_AGUARDANDO_ATIVACAO";


    private Button btnFacebook, btnLogin, btnEsqueceuSenha, btnCadastro;

    private View layFirstTime, layFaleConosco;
    private TextView txtFaleConosco, txtPrecisaAjuda;

    private LoginPassageiroService serviceLogin;
    private EsqueciSenhaService serviceEsqueciSenha;

    private EditText edtEmail, edtSenha;

    private Handler handler;
    private CallbackManager callbackManager;
    private TokenAtivacaoService tokenAtivacao;

    /**
     * Reloaded on every inicializarView call and filled by carregarFromLoginObj when a login
     * succeeds.
     */
    private ClienteSetupObj cliObj;

    /**
     * Read once in onCreate; when true the e-mail field takes a CPF instead, which validarLogin
     * checks.
     */
    private Boolean loginCPF = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_YellowTheme);

        setContentView(R.layout.login);

        // Created on the main thread, so the service callbacks post their UI work through it to
        // run there.
        handler = new Handler();

        loginCPF = Util.getLoginCPF(this);

        // Must exist before inicializarView registers the Facebook callback on it and before
        // onActivityResult forwards results to it.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views and listeners are rebuilt on every resume, so the first-time hint, the saved
        // credentials and the auto-login are checked again whenever the screen returns.
        inicializarView();
    }

    private void inicializarView() {

        cliObj = ClienteSetupObj.carregar(this);

        TextView txtVersao = findViewById(R.id.txtVersaoLogin);
        if (Util.getBackendTag(this) != null) {
            txtVersao.setText(Util.getAppVersionFormated(this));
        } else {
            txtVersao.setVisibility(View.GONE);
        }

        layFaleConosco = findViewById(R.id.layFaleConosco);
        txtPrecisaAjuda = findViewById(R.id.txtPrecisaAjuda);
        txtFaleConosco = findViewById(R.id.txtFaleConosco);
        layFaleConosco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(LoginActivity.this, SobrePassageiroActivity.class);
                intent.putExtra("br.com.selvirio.passenger.drivermachine", true);
                startActivity(intent);

                overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
            }
        });

        layFirstTime = findViewById(R.id.layFirstTime);
        // The flag is cleared and saved before the hint is shown, so the hint appears only on the
        // first visit.
        if (cliObj.getPrimeiraVez()) {
            cliObj.setPrimeiraVez(false);
            cliObj.salvar(this);
            layFirstTime.setVisibility(View.VISIBLE);
            layFirstTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layFirstTime.setVisibility(View.GONE);
                }
            });
        } else {
            layFirstTime.setVisibility(View.GONE);
        }

        btnCadastro = findViewById(R.id.btnCadastrar);
        btnCadastro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {


                layFirstTime.setVisibility(View.GONE);
                Intent intent = new Intent(LoginActivity.this, DadosPessoaisActivity.class);
                intent.putExtra(Intent.EXTRA_INTENT, "br.com.selvirio.passenger.drivermachine");

                startActivity(intent);
            }
        });
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (!validar()) {
                    return;
                }

                chamarLoginViaCadastro();
            }
        });

        btnEsqueceuSenha = findViewById(R.id.btnEsqueceuSenha);
        btnEsqueceuSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                chamarServicoRecuperacaoSenha();
            }
        });

        btnFacebook = findViewById(R.id.btnFacebook);
        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "email"));

            }
        });

        edtEmail = findViewById(R.id.edtEmail);
        edtEmail.addTextChangedListener(new CustomTextWatcher(edtEmail, Util.getCustomFontNextHeavy(this), Util.getCustomFontMedium(this)));

        // In CPF mode the registration and password-recovery entries are hidden, leaving only the
        // login itself.
        if (loginCPF) {
            edtEmail.setHint(R.string.cpf);
            findViewById(R.id.naoEhCadastradoAinda).setVisibility(View.GONE);
            btnCadastro.setVisibility(View.GONE);
            btnEsqueceuSenha.setVisibility(View.GONE);
        }

        edtSenha = findViewById(R.id.edtSenha);

        if (cliObj != null) {
            if (!Util.ehVazio(cliObj.getEmail())) {
                edtEmail.setText(cliObj.getEmail().toString().trim());
            }
            if (!Util.ehVazio(cliObj.getSenha())) {
                edtSenha.setText(cliObj.getSenha().toString());
            }
            // Auto-login: with a saved e-mail and password, no activation required and no saved
            // Facebook token, the tap is simulated so that validar still runs before the service
            // call.
            if (!cliObj.getExigirAtivacaoCliente() && !Util.ehVazio(cliObj.getSenha()) && !Util.ehVazio(cliObj.getEmail())) {
                if (Util.ehVazio(cliObj.getFb_access_token())) {
                    btnLogin.performClick();
                }
            }
        }

        // The setup flag hides every registration-related control, overriding any visibility set
        // above.
        if (!cliObj.getExibir_cadastro_passageiro()) {
            btnCadastro.setVisibility(View.GONE);
            layFirstTime.setVisibility(View.GONE);
            btnEsqueceuSenha.setVisibility(View.GONE);
            btnFacebook.setVisibility(View.GONE);
            findViewById(R.id.naoEhCadastradoAinda).setVisibility(View.GONE);
        }


        // Registered again on each resume with the same callbackManager. Success hands the token
        // to chamarLoginViaFacebook, cancel does nothing, and an error shows the exception
        // message.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                if (loginResult != null && loginResult.getAccessToken() != null) {
                    chamarLoginViaFacebook(loginResult.getAccessToken().getToken());
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {
                Util.showAbortMessage(LoginActivity.this, e.getMessage());
            }
        });

        TextView txtNaoEhCadastradoAinda = findViewById(R.id.naoEhCadastradoAinda);
        TextView txtHeader = findViewById(R.id.txtHeader);

        edtSenha.setTypeface(Util.getCustomFontMedium(LoginActivity.this));
        btnLogin.setTypeface(Util.getCustomFontBold(LoginActivity.this));
        btnCadastro.setTypeface(Util.getCustomFontBold(LoginActivity.this));
        btnFacebook.setTypeface(Util.getCustomFontBold(LoginActivity.this));

        btnEsqueceuSenha.setTypeface(Util.getCustomFontNextHeavy(LoginActivity.this));
        txtPrecisaAjuda.setTypeface(Util.getCustomFontMedium(LoginActivity.this));
        txtFaleConosco.setTypeface(Util.getCustomFontNextHeavy(LoginActivity.this));

        txtNaoEhCadastradoAinda.setTypeface(Util.getCustomFontNextCondensedHeavy(LoginActivity.this));

        txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(LoginActivity.this));
    }

    protected void chamarServicoRecuperacaoSenha() {
        Intent intent = new Intent(this, EsqueceuSenhaActivity.class);

        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();

        // A login or recovery call may still be running when the screen leaves, so its progress
        // indicator is hidden here.
        if (serviceEsqueciSenha != null) {
            serviceEsqueciSenha.hideProgress();
        }

        if (serviceLogin != null) {
            serviceLogin.hideProgress();
        }
    }

    /**
     * The login is trimmed but the password is sent as typed, so surrounding spaces stay part of
     * it.
     */
    protected void chamarLoginViaCadastro() {
        LoginObj login = new LoginObj();
        login.setLogin(edtEmail.getText().toString().trim());
        login.setSenha(edtSenha.getText().toString());

        chamarServicoLogin(login);
    }

    /**
     * Only the token is set; login and password stay unset in this request.
     */
    protected void chamarLoginViaFacebook(String fbAccessToken) {
        LoginObj login = new LoginObj();
        login.setFb_access_token(fbAccessToken);

        chamarServicoLogin(login);
    }

    protected void chamarServicoLogin(LoginObj loginObj) {
        // Captured before the asynchronous call so the reply can pass it on to the saved setup or
        // to registration; it has no value for a password login.
        final String fbAccessToken = loginObj.getFbAccessToken();
        serviceLogin = new LoginPassageiroService(this, new ICallback2() {

            @Override
            public void callback(String tipoMensagem, final Serializable resposta, boolean ok) {

                // The reply may arrive off the main thread, so all handling is posted to the
                // Handler.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Stays true unless the login succeeded or the reply was redirected to
                        // Facebook registration.
                        boolean erro = true;

                        if (resposta != null) {

                            LoginObj loginObj = (LoginObj) resposta;

                            if (loginObj.isSuccess()) {

                                // The current text of the e-mail and password fields is saved, not
                                // the values from the reply, together with the Facebook token.
                                cliObj.carregarFromLoginObj(LoginActivity.this, loginObj, edtEmail.getText().toString().trim(), edtSenha.getText().toString(), fbAccessToken);

                                Intent intent = new Intent(LoginActivity.this, MainPassageiroActivity.class);
                                startActivity(intent);

                                erro = false;
                            } else {

                                // Only the first validation error is inspected; the rest are
                                // ignored.
                                if ((loginObj.getValidationErrors() != null) && (loginObj.getValidationErrors().length > 0) && (loginObj.getValidationErrors()[0] != null)) {

                                    if (loginObj.getValidationErrors()[0].getField().equalsIgnoreCase("fb_email")) {

                                        Intent intent = new Intent(LoginActivity.this, DadosPessoaisActivity.class);
                                        intent.putExtra(Intent.EXTRA_INTENT, "br.com.selvirio.passenger.drivermachine");

                                        intent.putExtra("CADASTRO_FACEBOOK_LOGIN", true);
                                        intent.putExtra("FACEBOOK_ACCESS_TOKEN", fbAccessToken);

                                        startActivity(intent);
                                        erro = false;

                                    }

                                }
                            }
                        }

                        // Any failure logs out of Facebook so the next tap starts a fresh Facebook
                        // login. A message appears only when tipoMensagem is not empty, so a
                        // failure with no message shows nothing.
                        if (erro) {
                            LoginManager.getInstance().logOut();

                            if (!Util.ehVazio(tipoMensagem)) {

                                if (tipoMensagem.toString().trim().equalsIgnoreCase(ERROR_ATIVACAO)) {
                                    validacaoDialog();
                                } else {
                                    Util.showMessageAviso(LoginActivity.this, tipoMensagem);
                                }
                            }
                        }
                    }
                });

            }


        });

        // The registration id and version are added after the service is built but before it is
        // sent, so they go with both password and Facebook logins.
        ConfiguracaoObj config = ConfiguracaoObj.carregar(this);
        loginObj.setUser_id(config.getRegistroServidor().getRegistrationID());
        loginObj.setVersao(ManagerUtil.getAppVersion(this));

        serviceLogin.enviar(loginObj);
    }

    /**
     * Resends the activation token using the current field values. The reply shows the server
     * message on success, otherwise tipoMensagem, or the "indisponivel" text when no message came
     * back.
     */
    protected void chamarTokenAtivacao() {

        tokenAtivacao = new TokenAtivacaoService(this, new ICallback() {
            @Override
            public void callback(String tipoMensagem, final Serializable resposta) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean erro = true;

                        if (resposta != null) {
                            LoginObj loginObj = (LoginObj) resposta;

                            if (loginObj.isSuccess()) {
                                erro = false;
                                Util.showMessageAviso(LoginActivity.this, loginObj.getResponse().getMensagem().toString().trim());
                            }
                        }

                        if (erro) {

                            if (!Util.ehVazio(tipoMensagem)) {
                                Util.showMessageAviso(LoginActivity.this, tipoMensagem);
                            } else {
                                Util.showMessageAviso(LoginActivity.this, R.string.indisponivel);
                            }
                        }
                    }
                });

            }

        });

        ConfiguracaoObj config = ConfiguracaoObj.carregar(this);

        LoginObj obj = new LoginObj();

        obj.setUser_id(config.getRegistroServidor().getRegistrationID());
        obj.setLogin(edtEmail.getText().toString().trim());
        obj.setSenha(edtSenha.getText().toString());
        obj.setVersao(ManagerUtil.getAppVersion(this));

        tokenAtivacao.enviar(obj);
    }
    /**
     * Runs the login check before the password check and stops at the first failure, so only one
     * warning is shown.
     */
    protected boolean validar() {



        if (!validarLogin())
            return false;


        if (!validarSenha())
            return false;

        return true;
    }

    protected boolean validarLogin() {
        // In e-mail mode nothing is checked here. In CPF mode, non-digits are removed first, so
        // "123.456.789-09" reaches validaCPF as "12345678909".
        if(loginCPF){
            if(!(IdentifierUtil.validaCPF(Util.extractOnlyNumbers(edtEmail.getText().toString().trim())))) {
                Util.showMessageAviso(LoginActivity.this, R.string.cpfinvalido);
                return false;
            }
        }
        return true;
    }
    protected boolean validarEmail() {
        if (Util.ehVazio(edtEmail.getText().toString())) {
            Util.showMessageAviso(LoginActivity.this, R.string.emailObrigatorios);
            return false;
        }

        return true;
    }

    protected boolean validarSenha() {
        if (Util.ehVazio(edtSenha.getText().toString())) {
            Util.showMessageAviso(LoginActivity.this, R.string.camposObrigatorios);
            return false;
        }

        return true;
    }

    /**
     * The dialog cannot be dismissed by touching outside it. "Yes" resends the activation token
     * and "no" only closes the dialog.
     */
    private void validacaoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.erroativacao))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.sim), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        chamarTokenAtivacao();

                        dialog.cancel();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setTitle(R.string.aviso)
                .setIcon(android.R.drawable.ic_dialog_email);
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back is tracked, and it is consumed so the default handling,
        // which would finish the activity, does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts only on the release of a tracked press that was not cancelled, matching the
        // key-down handling above.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            goBack();

            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Sends the user to the home screen with a HOME intent and does not finish this activity, so
     * Back never returns to an earlier screen.
     */
    private void goBack() {

        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here is what delivers the Facebook login result to the callback registered in
        // inicializarView.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }
}
