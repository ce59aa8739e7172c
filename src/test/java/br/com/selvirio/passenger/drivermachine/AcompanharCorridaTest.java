/*
 * Robolectric tests that follow one ride on the passenger's main screen while the test backend
 * moves it through statuses. Each status is checked against what the screen shows: the driver's
 * plate and name, the in-progress snippet, the jump to the evaluation, and the notice when the
 * driver cancels.
 */
package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import br.com.selvirio.passenger.drivermachine.passageiro.AvaliarTaxistaActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;

import java.util.Map;

import org.junit.Test;

public class AcompanharCorridaTest extends TesteAcompanhamento {

	@Test
	@SuppressWarnings("unchecked")
	public void corridaAcompanhadaAteAAvaliacao() throws Exception {
		// One-slot array, so acompanharCorrida can hand back the ride id it creates along with the
		// returned activity.
		String[] corrida = new String[1];
		MainPassageiroActivity main = acompanharCorrida(corrida);
		assertTrue(mostra(main, R.id.txtAtualizando, "Please wait, we are looking for a driver."));

		// The map returned by moving the ride to A carries the assigned driver, and its id is used
		// to look up the plate on the backend.
		Map<String, Object> taxista = (Map<String, Object>) servidor.moverCorrida(corrida[0], "A", null, null).get("taxista");
		String placa = consultar("veiculo/pesquisa", "taxista_id", (String) taxista.get("id")).get("placa").getAsString();
		assertTrue(mostra(main, R.id.txtPlaca, placa));
		assertEquals(taxista.get("nome"), texto(main, R.id.txtCondutorNome));

		servidor.moverCorrida(corrida[0], "E", null, null);
		assertTrue(mostra(main, R.id.txtSnippet, main.getString(R.string.mensagem_status_em_andamento)));

		servidor.moverCorrida(corrida[0], "F", -23.5500, -46.6340);
		AvaliarTaxistaActivity avaliar = seguirPara(AvaliarTaxistaActivity.class);
		// The evaluation screen receives the ride id and the driver id through these standard
		// Intent extra keys.
		assertEquals(corrida[0], avaliar.getIntent().getStringExtra(Intent.EXTRA_INITIAL_INTENTS));
		assertEquals(taxista.get("id"), avaliar.getIntent().getStringExtra(Intent.EXTRA_INTENT));
	}

	@Test
	public void cancelamentoPeloMotoristaMostraOMotivo() throws Exception {
		String[] corrida = new String[1];
		MainPassageiroActivity main = acompanharCorrida(corrida);
		aceitar(corrida[0]);
		assertTrue(esperar(() -> !texto(main, R.id.txtPlaca).isEmpty()));

		servidor.moverCorrida(corrida[0], "C", null, null);

		assertTrue(esperar(() -> aviso("Sua corrida foi cancelada pelo motorista. Motivo: Problema com o veículo") != null));
	}
}
