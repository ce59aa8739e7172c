/*
 * Drives passenger sign-up and profile editing through the real screens against the test server in
 * servidor. Each test checks both the server record from servidor.getFrota() and the local
 * ClienteSetupObj. A form is reached from the login screen (abrirCadastro), through Facebook, or
 * through the settings menu; preencher fills it, btnSalvar submits it, and seguirPara picks up the
 * activity that opens next. Emails include System.nanoTime(), so each run creates a record no
 * earlier run used. The test that turns on exigirAtivacao in the shared Frota turns it off again
 * in finally.
 */
package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import br.com.selvirio.backend.Frota;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.passageiro.ConfiguracaoActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.DadosPessoaisActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.junit.Test;

public class CadastroTest extends TesteApp {

	@Test
	public void cadastroPeloLoginChegaATelaPrincipal() throws Exception {
		// The timestamp makes the address unique, so getPassageiro(email) can only find the record
		// this test creates.
		String email = "ana" + System.nanoTime() + "@exemplo.com.br";
		DadosPessoaisActivity cadastro = abrirCadastro();

		// The phone is typed with its mask; the checks below expect the server to keep only the
		// digits, 67999997777.
		preencher(cadastro, "Ana Nova", email, "(67) 99999-7777", "minhasenha");
		cadastro.findViewById(R.id.btnSalvar).performClick();

		MainPassageiroActivity main = seguirPara(MainPassageiroActivity.class);
		Frota.Passageiro passageiro = servidor.getFrota().getPassageiro(email);
		assertEquals("Ana Nova", passageiro.nome);
		assertEquals("67999997777", passageiro.telefone);
		assertEquals("minhasenha", passageiro.senha);
		// Login state is read back from local storage, and the stored client id must equal the id
		// the server gave the passenger.
		ClienteSetupObj cliente = ClienteSetupObj.carregar(main);
		assertTrue(cliente.getLogado());
		assertEquals(passageiro.id, cliente.getClienteID());
	}

	@Test
	public void cadastroComAtivacaoMostraAMensagemEVoltaAoLogin() throws Exception {
		String email = "bia" + System.nanoTime() + "@exemplo.com.br";
		// This flag lives in the server shared by the whole run, which is why finally resets it
		// even when an assertion fails.
		servidor.getFrota().exigirAtivacao = true;
		try {
			DadosPessoaisActivity cadastro = abrirCadastro();
			preencher(cadastro, "Bia Nova", email, "67999997777", "minhasenha");
			cadastro.findViewById(R.id.btnSalvar).performClick();

			// The activation notice is compared with the resource text, so a change to the string
			// resource does not break the test.
			assertTrue(esperar(() -> cadastro.getString(R.string.dados_pessoais_aguardando_ativacao).equals(aviso())));
			fecharAviso();
			seguirPara(LoginActivity.class);
			// The account exists on the server but stays inactive until it is activated.
			assertFalse(servidor.getFrota().getPassageiro(email).ativo);
		} finally {
			servidor.getFrota().exigirAtivacao = false;
		}
	}

	@Test
	public void campoVazioOuInvalidoERecusado() throws Exception {
		String email = "caio" + System.nanoTime() + "@exemplo.com.br";
		DadosPessoaisActivity cadastro = abrirCadastro();

		// An empty name is refused with camposObrigatorios.
		preencher(cadastro, "", email, "67999997777", "minhasenha");
		cadastro.findViewById(R.id.btnSalvar).performClick();
		assertEquals(cadastro.getString(R.string.camposObrigatorios), aviso());
		fecharAviso();

		// caio@exemplo has no dotted domain part, and the test expects it to be refused as an
		// invalid email.
		preencher(cadastro, "Caio Novo", "caio@exemplo", "67999997777", "minhasenha");
		cadastro.findViewById(R.id.btnSalvar).performClick();
		assertEquals(cadastro.getString(R.string.dados_pessoais_email_invalido), aviso());
		fecharAviso();

		// Only the empty-name attempt used the generated address, and no record was created under
		// it.
		assertNull(servidor.getFrota().getPassageiro(email));
	}

	@Test
	public void edicaoPelasConfiguracoesESalvaNoServidor() throws Exception {
		MainPassageiroActivity main = entrar();
		main.findViewById(R.id.imgHeaderMenu).performClick();
		ConfiguracaoActivity config = seguirPara(ConfiguracaoActivity.class);
		config.findViewById(R.id.layConfNome).performClick();
		DadosPessoaisActivity dados = seguirPara(DadosPessoaisActivity.class);
		String email = ClienteSetupObj.carregar(main).getEmail();
		// The edit form opens prefilled with the email stored locally for the logged-in passenger.
		assertEquals(email, ((EditText) dados.findViewById(R.id.edtEmail)).getText().toString());

		((EditText) dados.findViewById(R.id.edtNome)).setText("Maria Editada");
		((EditText) dados.findViewById(R.id.edtTelefone)).setText("11988887777");
		dados.findViewById(R.id.btnSalvar).performClick();

		// The success notice is checked through esperar; after it appears, the server record and
		// the local name must both hold the new values.
		assertTrue(esperar(() -> dados.getString(R.string.dados_pessoais_atualizados).equals(aviso())));
		Frota.Passageiro passageiro = servidor.getFrota().getPassageiro(email);
		assertEquals("Maria Editada", passageiro.nome);
		assertEquals("11988887777", passageiro.telefone);
		assertEquals("Maria Editada", ClienteSetupObj.carregar(main).getNome());
		fecharAviso();
		// Dismissing the notice is what closes the edit screen.
		assertTrue(esperar(dados::isFinishing));
	}

	@Test
	public void cadastroPeloFacebookChegaATelaPrincipal() throws Exception {
		String email = "duda" + System.nanoTime() + "@exemplo.com.br";
		LoginActivity login = chegarAoLogin();
		// Sets "fb-" plus the email as the token for the login that btnFacebook starts; the last
		// assertion expects it to be stored as the Facebook access token.
		LoginManager.getInstance().tokenDoProximoLogin(new AccessToken("fb-" + email));
		login.findViewById(R.id.btnFacebook).performClick();

		DadosPessoaisActivity cadastro = seguirPara(DadosPessoaisActivity.class);
		// A Facebook sign-up hides the password field, so the empty password passed to preencher
		// is never shown to the user.
		assertEquals(View.GONE, cadastro.findViewById(R.id.edtSenha).getVisibility());
		preencher(cadastro, "Duda Nova", email, "67999997777", "");
		cadastro.findViewById(R.id.btnSalvar).performClick();

		MainPassageiroActivity main = seguirPara(MainPassageiroActivity.class);
		assertEquals("Duda Nova", servidor.getFrota().getPassageiro(email).nome);
		// A passenger who signs up through Facebook is stored with no password.
		assertNull(servidor.getFrota().getPassageiro(email).senha);
		assertEquals("fb-" + email, ClienteSetupObj.carregar(main).getFb_access_token());
	}

	@Test
	public void cpfExigidoPelaOperadoraPedidoNaTelaPrincipal() throws Exception {
		// Configures the server, through stub/configuracao, to ask existing passengers for a CPF,
		// so the main screen opens the CPF dialog after login.
		resposta(chamar("stub/configuracao", "exigir_cpf_passageiro_existente", "1"));
		Frota.Passageiro passageiro = novoPassageiro();
		MainPassageiroActivity main = entrarCom(passageiro);

		// This CPF fails the check digits, so the app shows cpfinvalido and the server record
		// stays without a CPF.
		informarCpf("123.456.789-00");
		assertTrue(esperar(() -> main.getString(R.string.cpfinvalido).equals(aviso())));
		fecharAviso();
		assertNull(passageiro.cpf);
		informarCpf("529.982.247-25");
		// The server stores the valid CPF as digits only, while the local copy keeps the
		// punctuation that was typed.
		assertTrue(esperar(() -> "52998224725".equals(passageiro.cpf)));
		assertEquals("529.982.247-25", ClienteSetupObj.carregar(main).getCpf());
	}

	/** Espera o diálogo do CPF da tela principal, digita o CPF e salva. */
	private static void informarCpf(String cpf) {
		// Waits until a dialog is open and its editText exists and is visible; dialogoAberto() is
		// looked up again for each part of the condition.
		assertTrue(esperar(() -> dialogoAberto() != null && dialogoAberto().findViewById(R.id.editText) != null
				&& dialogoAberto().findViewById(R.id.editText).getVisibility() == View.VISIBLE));
		((EditText) dialogoAberto().findViewById(R.id.editText)).setText(cpf);
		dialogoAberto().findViewById(R.id.btnOK).performClick();
	}

	/**
	 * Goes from the launcher to the login screen and taps btnCadastrar to open an empty sign-up
	 * form.
	 */
	private static DadosPessoaisActivity abrirCadastro() throws Exception {
		LoginActivity login = chegarAoLogin();
		login.findViewById(R.id.btnCadastrar).performClick();
		return seguirPara(DadosPessoaisActivity.class);
	}

	/**
	 * The same senha goes into both the password and the confirmation field, so the two always
	 * match and never cause a rejection.
	 */
	private static void preencher(Activity tela, String nome, String email, String telefone, String senha) {
		((EditText) tela.findViewById(R.id.edtNome)).setText(nome);
		((EditText) tela.findViewById(R.id.edtEmail)).setText(email);
		((EditText) tela.findViewById(R.id.edtTelefone)).setText(telefone);
		((EditText) tela.findViewById(R.id.edtSenha)).setText(senha);
		((EditText) tela.findViewById(R.id.edtConfirmarSenha)).setText(senha);
	}
}
