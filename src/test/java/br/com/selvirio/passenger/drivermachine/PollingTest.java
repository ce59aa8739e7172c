/*
 * Follows a ride through the app's polling service. The backend's refresh interval is set to 1 and
 * polling is placed on the system, then the main screen opened with an ongoing ride picks up each
 * status the backend moves it to. It checks the stored request state, the vibration pattern on a
 * change, and that status F leads to the rating screen with the ride and driver ids in its extras.
 */
package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Vibrator;

import br.com.selvirio.passenger.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.selvirio.passenger.drivermachine.passageiro.AvaliarTaxistaActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;

import java.util.Arrays;

import org.junit.Test;

public class PollingTest extends TesteCorrida {

	@Test
	public void pollingAcompanhaACorridaAteAAvaliacao() throws Exception {
		// Set before entering, so the app starts out with the one-second interval.
		servidor.getFrota().tempoAtualizacao = 1;
		servicoDePollingNoSistema();
		MainPassageiroActivity tela = entrarComCorrida("D", "A");
		SolicitacaoSetupObj solicitacao = SolicitacaoSetupObj.carregar(tela);
		assertTrue(esperar(() -> corrida.equals(solicitacao.getSolicitacaoID())
				&& "A".equals(solicitacao.getSolicitacao().getStatusSolicitacao().getStatus())));

		servidor.moverCorrida(corrida, "E", null, null);
		assertTrue(esperar(() -> "E".equals(solicitacao.getSolicitacao().getStatusSolicitacao().getStatus())));
		// o polling avisa a tela aberta das mudanças: só buzina e vibra, sem notificação
		Vibrator vibrador = tela.getSystemService(Vibrator.class);
		// The last vibration pattern must equal this array exactly; waiting covers the polling
		// delay.
		assertTrue(esperar(() -> Arrays.equals(new long[] { 0, 170, 600, 170 }, shadowOf(vibrador).getPattern())));

		servidor.moverCorrida(corrida, "F", null, null);
		AvaliarTaxistaActivity avaliacao = seguirParaSobre(tela, AvaliarTaxistaActivity.class);
		// The ride id and the driver id travel under standard Intent extra keys.
		assertEquals(corrida, avaliacao.getIntent().getStringExtra(Intent.EXTRA_INITIAL_INTENTS));
		assertEquals(taxista, avaliacao.getIntent().getStringExtra(Intent.EXTRA_INTENT));
	}
}
