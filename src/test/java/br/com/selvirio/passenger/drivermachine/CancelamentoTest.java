/*
 * Tests ride cancellation from the passenger side, on a ride that pedirCorrida or
 * acompanharCorrida has created on the test server. The first test cancels from the main screen,
 * choosing one of the reasons the backend lists. The second test moves the ride on the server
 * first, then checks the fee notice and the extra confirmation question. Both read the ride back
 * through consultar on solicitacao20 and check status C and the stored cancellation reason.
 */
package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.passageiro.DetalhesTaxistaActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;

import java.util.Map;

import org.junit.Test;

public class CancelamentoTest extends TesteAcompanhamento {

	@Test
	public void passageiroCancelaComUmDosMotivosDoBackend() throws Exception {
		MainPassageiroActivity inicio = entrar();
		String corrida = pedirCorrida(inicio, "D");
		MainPassageiroActivity main = abrir(MainPassageiroActivity.class);
		View cancelar = main.findViewById(R.id.layCancelamentoButton);
		assertTrue(esperar(() -> cancelar.getVisibility() == View.VISIBLE));

		cancelar.performClick();
		assertTrue(esperar(() -> dialogoCom(R.id.list) != null));
		Dialog dialogo = dialogoCom(R.id.list);
		ListView motivos = dialogo.findViewById(R.id.list);
		// The backend offers four reasons; position 3 is the last, and the test expects it to be
		// saved with id "4".
		assertEquals(4, motivos.getAdapter().getCount());
		RadioButton ultimo = motivos.getAdapter().getView(3, null, motivos).findViewById(R.id.radioMotivo);
		assertEquals("I found another ride", ultimo.getText().toString());
		// The Robolectric shadow is used to select the list row before btnOK confirms the dialog.
		shadowOf(motivos).performItemClick(3);
		dialogo.findViewById(R.id.btnOK).performClick();

		assertTrue(esperar(() -> "C".equals(servidor.getFrota().getCorrida(corrida).status)));
		assertEquals("4", consultar("solicitacao20", "id", corrida, "cliente_id", ClienteSetupObj.carregar(main).getClienteID())
				.getAsJsonObject("motivoCancelamento").get("id").getAsString());
		// After cancelling, the button disappears and the layAtualizando overlay must no longer be
		// shown.
		assertTrue(esperar(() -> cancelar.getVisibility() == View.GONE && !main.findViewById(R.id.layAtualizando).isShown()));
	}

	@Test
	public void comOMotoristaNoLocalAvisaATaxaEPedeConfirmacao() throws Exception {
		// A one-element array lets acompanharCorrida hand back the ride id while it returns the
		// activity.
		String[] corrida = new String[1];
		MainPassageiroActivity main = acompanharCorrida(corrida);
		aceitar(corrida[0]);
		// After this server-side move with registro "C", the cancel dialog mentions a fee and a
		// second confirmation is asked, as the texts checked below show.
		servidor.getFrota().moverCorrida(Map.of("id", corrida[0], "registro", "C"));
		assertTrue(esperar(() -> !texto(main, R.id.txtPlaca).isEmpty()));
		main.findViewById(R.id.layLocationContent).performClick();
		DetalhesTaxistaActivity detalhes = seguirPara(DetalhesTaxistaActivity.class);

		detalhes.findViewById(R.id.btnCancelar).performClick();
		assertTrue(esperar(() -> dialogoCom(R.id.list) != null));
		Dialog dialogo = dialogoCom(R.id.list);
		assertTrue(((TextView) dialogo.findViewById(R.id.subtitle)).getText().toString().contains("será cobrada uma taxa de"));
		shadowOf((ListView) dialogo.findViewById(R.id.list)).performItemClick(0);
		dialogo.findViewById(R.id.btnOK).performClick();

		String pergunta = "O motorista já está no local de partida. Deseja mesmo cancelar a corrida?";
		assertTrue(esperar(() -> aviso(pergunta) != null));
		// The ride stays at status A while the confirmation question is still unanswered.
		assertEquals("A", servidor.getFrota().getCorrida(corrida[0]).status);
		aviso(pergunta).findViewById(R.id.btnOK).performClick();

		assertTrue(esperar(() -> "C".equals(servidor.getFrota().getCorrida(corrida[0]).status) && detalhes.isFinishing()));
		// The fee stored with the cancellation reason must be 5.0, within a tolerance of 0.001.
		assertEquals(5.0, consultar("solicitacao20", "id", corrida[0], "cliente_id", ClienteSetupObj.carregar(main).getClienteID())
				.getAsJsonObject("motivoCancelamento").get("valor_cancelamento").getAsDouble(), 0.001);
	}
}
