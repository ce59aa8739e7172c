/*
 * Four login scenarios, each starting with a fresh backend passenger and the login screen reached
 * through chegarAoLogin. Credentials are typed through entrarCom, and the results are read from
 * the stored ClienteSetupObj, the aviso text, dialogs or the next screen. "segredo1" is the
 * password the successful logins use.
 */
package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import br.com.selvirio.backend.Frota;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.passageiro.EsqueceuSenhaActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;

import java.time.Duration;

import org.junit.Test;

public class LoginTest extends TesteApp {

	@Test
	public void loginCertoGuardaOPassageiroEAbreATelaPrincipal() throws Exception {
		Frota.Passageiro passageiro = novoPassageiro();
		LoginActivity login = chegarAoLogin();

		entrarCom(login, passageiro.email, "segredo1");

		MainPassageiroActivity main = seguirPara(MainPassageiroActivity.class);
		ClienteSetupObj cliente = ClienteSetupObj.carregar(main);
		assertTrue(cliente.getLogado());
		assertEquals(passageiro.id, cliente.getClienteID());
		assertEquals("Maria Teste", cliente.getNome());
		assertEquals(passageiro.email, cliente.getEmail());
	}

	@Test
	public void loginRecusadoMostraAMensagem() throws Exception {
		Frota.Passageiro passageiro = novoPassageiro();
		LoginActivity login = chegarAoLogin();

		// senha vazia: recusada pelo app, sem chamar o servidor
		entrarCom(login, passageiro.email, "");
		// The required-fields message is asserted without esperar, so it must appear during the
		// click itself.
		assertEquals(login.getString(R.string.camposObrigatorios), aviso());
		fecharAviso();

		// senha errada: a mensagem do servidor
		entrarCom(login, passageiro.email, "errada");
		assertTrue(esperar(() -> "Senha incorreta.".equals(aviso())));
		fecharAviso();

		// Facebook: o login é cancelado e o app fica no login
		login.findViewById(R.id.btnFacebook).performClick();
		// Advances the main looper by two seconds so any delayed work from the button runs before
		// the checks that nothing happened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(proximaTela());
		assertNull(aviso());
		assertFalse(login.isFinishing());
		assertFalse(ClienteSetupObj.carregar(login).getLogado());
	}

	@Test
	public void clienteAguardandoAtivacaoPodePedirNovoCodigo() throws Exception {
		Frota.Passageiro passageiro = novoPassageiro();
		// The flag is set on the passenger object before logging in. The test then expects a
		// confirmation AlertDialog instead of the main screen.
		passageiro.ativo = false;
		LoginActivity login = chegarAoLogin();

		entrarCom(login, passageiro.email, "segredo1");

		assertTrue(esperar(() -> dialogoAberto() instanceof AlertDialog));
		AlertDialog pergunta = (AlertDialog) dialogoAberto();
		// The positive button asks for a new activation link, and the success text names the
		// passenger's email.
		pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(esperar(() -> ("Enviamos um link de ativação para " + passageiro.email + ".").equals(aviso())));
	}

	@Test
	public void esqueceuSenhaEnviaOEmailEMostraAResposta() throws Exception {
		Frota.Passageiro passageiro = novoPassageiro();
		LoginActivity login = chegarAoLogin();
		login.findViewById(R.id.btnEsqueceuSenha).performClick();
		EsqueceuSenhaActivity esqueceu = seguirPara(EsqueceuSenhaActivity.class);

		((EditText) esqueceu.findViewById(R.id.edtEmail)).setText("ninguem@exemplo.com.br");
		esqueceu.findViewById(R.id.btnEnviarEmail).performClick();
		assertTrue(esperar(() -> "Passageiro não cadastrado.".equals(aviso())));
		fecharAviso();

		((EditText) esqueceu.findViewById(R.id.edtEmail)).setText(passageiro.email);
		esqueceu.findViewById(R.id.btnEnviarEmail).performClick();
		assertTrue(esperar(() -> ("Enviamos uma nova senha para " + passageiro.email + ".").equals(aviso())));
		// After the reset, the passenger object no longer holds the original password.
		assertFalse("segredo1".equals(passageiro.senha));
		fecharAviso();
		// The screen is expected to finish only after the message is dismissed.
		assertTrue(esperar(esqueceu::isFinishing));
	}
}
