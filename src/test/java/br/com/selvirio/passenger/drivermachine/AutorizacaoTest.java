/*
 * Tests of the charge authorization screen reached through the evaluation after logging in with a
 * finished ride. One test authorizes and checks that the backend stores an authorization number
 * and no longer lists a pending charge. The other opens a second authorization screen and rejects
 * from it, first without a justification and then with one. It then checks that the first screen,
 * trying to authorize afterwards, gets the server's notice and stays open.
 */
package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.passageiro.AutorizacaoActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.AvaliarTaxistaActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AutorizacaoTest extends TesteCorrida {

	/** A corrida paga por e-ticket terminou com o app fechado: ao entrar, a avaliação abre antes a autorização. */
	private static AutorizacaoActivity autorizarAoEntrar() throws Exception {
		MainPassageiroActivity main = entrarComCorrida("T", "A", "F");
		AvaliarTaxistaActivity avaliacao = seguirParaSobre(main, AvaliarTaxistaActivity.class);
		return seguirParaSobre(avaliacao, AutorizacaoActivity.class);
	}

	/**
	 * Waits for layAutorizacao to turn visible, which these tests take as the pending charge
	 * having loaded on that screen.
	 */
	private static boolean carregada(AutorizacaoActivity tela) {
		return esperar(() -> tela.findViewById(R.id.layAutorizacao).getVisibility() == View.VISIBLE);
	}

	private static String clienteId() {
		return ClienteSetupObj.carregar(RuntimeEnvironment.getApplication()).getClienteID();
	}

	@Test
	public void cobrancaETicketAutorizadaAoFimDaCorrida() throws Exception {
		AutorizacaoActivity autorizacao = autorizarAoEntrar();

		assertTrue(carregada(autorizacao));
		assertEquals(corrida, texto(autorizacao, R.id.txtnumos));
		assertTrue(texto(autorizacao, R.id.txtvalor).startsWith("R$ "));
		autorizacao.findViewById(R.id.btnAutorizar).performClick();

		// The test waits for the screen to finish before querying the backend, so the checks run
		// after the authorization was sent.
		assertTrue(esperar(autorizacao::isFinishing));
		assertFalse(consultar("solicitacao20", "id", corrida, "cliente_id", clienteId()).get("numero_autorizacao").isJsonNull());
		assertNull(consultar("solicitacao/pendenteAutorizacao", "cliente_id", clienteId()));
	}

	@Test
	public void rejeicaoPedeJustificativaERecusaDoServidorMantemATela() throws Exception {
		AutorizacaoActivity outra = autorizarAoEntrar();
		// outra tela aberta pela notificação do push 29 rejeita; a primeira já não tem o que autorizar
		AutorizacaoActivity autorizacao = abrir(AutorizacaoActivity.class);
		assertTrue(carregada(outra) && carregada(autorizacao));

		autorizacao.findViewById(R.id.btnRejeitar).performClick();
		Dialog justificativa = ShadowDialog.getLatestDialog();
		// OK with an empty justification must raise the required-fields notice. It is dismissed
		// before retyping, so later aviso lookups don't find it again.
		justificativa.findViewById(R.id.btnOK).performClick();
		String obrigatorios = autorizacao.getString(R.string.camposObrigatorios);
		assertTrue(esperar(() -> aviso(obrigatorios) != null));
		aviso(obrigatorios).dismiss();
		((EditText) justificativa.findViewById(R.id.edtJustificativa)).setText("O valor não é o combinado");
		justificativa.findViewById(R.id.btnOK).performClick();
		assertTrue(esperar(autorizacao::isFinishing));
		assertNull(consultar("solicitacao/pendenteAutorizacao", "cliente_id", clienteId()));

		// The rejection already cleared the pending charge, so this authorization gets the
		// server's refusal and the screen must not finish.
		outra.findViewById(R.id.btnAutorizar).performClick();
		assertTrue(esperar(() -> aviso("Não há cobrança pendente de autorização para esta corrida.") != null));
		assertFalse(outra.isFinishing());
	}
}
