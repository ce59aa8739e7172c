/*
 * Exercises the passenger's ride history end to end against the test backend. Two rides are first
 * built through backend calls (one finished, one canceled with a fee), and then the passenger is
 * logged in. The test opens the history list, contests the fee twice, and opens the finished
 * ride's details, where it favorites both addresses and opens the chat. The static helpers build
 * rides by sending a request and then moving its status step by step through the server and fleet
 * objects. Because they are package-visible, other test classes in this package can reuse them.
 */
package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import br.com.selvirio.backend.Frota;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MensagensActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MinhasCorridasActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MinhasCorridasDetalhesActivity;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HistoricoTest extends TesteApp {

	@Test
	public void historicoListaCorridasContestaCobrancaEMostraDetalhes() throws Exception {
		Frota.Passageiro passageiro = novoPassageiro();
		// Driver id "45" with rating 0, so corridaFinalizada skips the rating call and passes an
		// empty observation.
		String finalizada = corridaFinalizada(passageiro, "45", 0);
		String cancelada = corridaCanceladaComTaxa(passageiro);
		posicionar(MapaPrincipalTest.LAT, MapaPrincipalTest.LNG);
		MainPassageiroActivity main = entrarCom(passageiro);

		main.findViewById(R.id.imgHistorico).performClick();
		MinhasCorridasActivity historico = seguirPara(MinhasCorridasActivity.class);
		RecyclerView lista = historico.findViewById(R.id.recyclerViewHistorico);
		// The list must report exactly two rows and have position 0 bound before any row view is
		// read. Position 0 holds the canceled ride even though it was created second.
		assertTrue(esperar(() -> lista.getAdapter().getItemCount() == 2 && lista.findViewHolderForAdapterPosition(0) != null));
		View linhaCancelada = lista.findViewHolderForAdapterPosition(0).itemView;
		assertEquals(historico.getString(R.string.status_corrida_cancelada), texto(linhaCancelada, R.id.txtStatus));
		assertEquals(View.VISIBLE, linhaCancelada.findViewById(R.id.layContestarCobranca).getVisibility());

		// a corrida cancelada: contestar a taxa
		linhaCancelada.findViewById(R.id.layAcao).performClick();
		// The click on layAcao must have shown a dialog, since getLatestDialog returns whichever
		// dialog was shown last.
		Dialog dialogo = ShadowDialog.getLatestDialog();
		((EditText) dialogo.findViewById(R.id.editText)).setText("O motorista não apareceu");
		dialogo.findViewById(R.id.btnOK).performClick();
		assertTrue(esperar(() -> historico.getString(R.string.contestar_acao_sucesso).equals(aviso())));
		// Index 0 of the backend history is the canceled ride, matching the list order. Its
		// cancellation payment status must read "D" after the contest.
		JsonObject contestada = historicoDe(passageiro).get(0).getAsJsonObject();
		assertEquals(cancelada, contestada.get("id").getAsString());
		assertEquals("D", contestada.get("status_pagamento_cancelamento").getAsString());

		// contestar de novo: a recusa do servidor aparece
		linhaCancelada.findViewById(R.id.layAcao).performClick();
		// A second contest shows a new dialog, so the latest one is fetched again instead of
		// reusing the previous reference.
		dialogo = ShadowDialog.getLatestDialog();
		((EditText) dialogo.findViewById(R.id.editText)).setText("De novo");
		dialogo.findViewById(R.id.btnOK).performClick();
		// The text shown is the server's refusal message, not a string resource.
		assertTrue(esperar(() -> "A cobrança desta corrida já foi contestada.".equals(aviso())));

		// a corrida finalizada: detalhes, favoritar a origem, abrir a conversa
		lista.scrollToPosition(1);
		assertTrue(esperar(() -> lista.findViewHolderForAdapterPosition(1) != null));
		View linhaFinalizada = lista.findViewHolderForAdapterPosition(1).itemView;
		assertEquals(historico.getString(R.string.status_corrida_finalizada), texto(linhaFinalizada, R.id.txtStatus));
		assertEquals("Avenida Paulista, 1578", texto(linhaFinalizada, R.id.txtEnderecoOrigem));
		assertEquals("Rua Augusta, 1500", texto(linhaFinalizada, R.id.txtEnderecoDestino));
		linhaFinalizada.performClick();
		MinhasCorridasDetalhesActivity detalhes = seguirPara(MinhasCorridasDetalhesActivity.class);
		assertTrue(esperar(() -> "João Carlos da Silva".equals(texto(detalhes, R.id.txtNome))));
		assertEquals(finalizada, texto(detalhes, R.id.txtOS));
		// startsWith is used because the label continues after the city name.
		assertTrue(texto(detalhes, R.id.txtLabelSaida).startsWith("Avenida Paulista, 1578, Conjunto 12, Bela Vista, São Paulo"));
		assertTrue(texto(detalhes, R.id.txtChegada).startsWith("Rua Augusta, 1500"));
		// The expected fare comes from the backend's history entry at index 1 and goes through the
		// same currency formatter. The test therefore fixes neither the amount nor its format.
		double valor = historicoDe(passageiro).get(1).getAsJsonObject().get("valor_corrida").getAsDouble();
		assertEquals(Util.getCurrencyValue(String.valueOf(valor), "R$", false), texto(detalhes, R.id.txtValorFinal));
		assertEquals("Dinheiro", texto(detalhes, R.id.txtTipoPagamento));

		View estrela = detalhes.findViewById(R.id.imgEstrelaOrigem);
		estrela.performClick();
		// The star is disabled once its address is saved, which is the signal that the save
		// finished.
		assertTrue(esperar(() -> !estrela.isEnabled()));
		JsonArray enderecos = enderecosSalvos(passageiro.id);
		assertEquals(1, enderecos.size());
		assertEquals("Avenida Paulista, 1578", enderecos.get(0).getAsJsonObject().get("endereco").getAsString());
		// The saved address carries city id 3550308, although novaCorrida sent only the city and
		// UF names.
		assertEquals("3550308", enderecos.get(0).getAsJsonObject().getAsJsonObject("cidade").get("id").getAsString());
		// o destino não leva o complemento nem o CEP da origem
		View estrelaDestino = detalhes.findViewById(R.id.imgEstrelaDestino);
		estrelaDestino.performClick();
		assertTrue(esperar(() -> !estrelaDestino.isEnabled()));
		// Index 1 because the origin was saved first.
		JsonObject destino = enderecosSalvos(passageiro.id).get(1).getAsJsonObject();
		assertEquals("Rua Augusta, 1500", destino.get("endereco").getAsString());
		// novaCorrida sets complement and CEP only on the departure side, so either value here
		// would mean origin data leaked into the destination.
		assertFalse(destino.toString().contains("Conjunto 12") || destino.toString().contains("01310-200"));

		detalhes.findViewById(R.id.btnConversa).performClick();
		Intent conversa = proximaTela();
		assertEquals(MensagensActivity.class.getName(), conversa.getComponent().getClassName());
		// The ride id travels in an extra whose key is the package name.
		assertEquals(finalizada, conversa.getStringExtra("br.com.selvirio.passenger.drivermachine"));
	}

	/** Uma corrida pedida no app do passageiro, levada pelo motorista dado até o fim e avaliada com a nota dada (0: sem nota). */
	static String corridaFinalizada(Frota.Passageiro passageiro, String taxistaId, int nota) throws Exception {
		// An empty observation is sent only when nota > 0 makes the rating call.
		return corridaFinalizada(passageiro, taxistaId, nota, "");
	}

	static String corridaFinalizada(Frota.Passageiro passageiro, String taxistaId, int nota, String observacao) throws Exception {
		String id = novaCorrida(passageiro);
		// The fleet record is updated directly with status and driver id before the server moves
		// the ride to "E" and then "F". The steps run in this order.
		servidor.getFrota().moverCorrida(Map.of("id", id, "status", "A", "taxista_id", taxistaId));
		servidor.moverCorrida(id, "E", null, null);
		servidor.moverCorrida(id, "F", null, null);
		// Ratings of 0 or below skip the rating call entirely.
		if (nota > 0)
			resposta(chamar("solicitacao/avaliacaoTaxista", "solicitacao", "{\"id\":\"" + id + "\",\"cliente_id\":\"" + passageiro.id
					+ "\",\"avaliacao\":\"" + nota + "\",\"observacao_avaliacao\":\"" + observacao + "\"}"));
		// Queries the passenger's active ride once the moves are done; the response is not
		// checked.
		chamar("solicitacao20/ativa", "cliente_id", passageiro.id);
		return id;
	}

	/** Uma corrida cancelada pelo motorista depois de chegar ao local: fica a taxa de cancelamento. */
	static String corridaCanceladaComTaxa(Frota.Passageiro passageiro) throws Exception {
		String id = novaCorrida(passageiro);
		servidor.moverCorrida(id, "A", null, null);
		// The fleet's registro is set to "C" between the server's "A" and "C" moves.
		servidor.getFrota().moverCorrida(Map.of("id", id, "registro", "C"));
		servidor.moverCorrida(id, "C", null, null);
		chamar("solicitacao20/ativa", "cliente_id", passageiro.id);
		return id;
	}

	private static String novaCorrida(Frota.Passageiro passageiro) throws Exception {
		// Fixed request shared by both ride builders. Complement and CEP exist only for the
		// departure, which the destination-star assertion depends on.
		String solicitacao = "{\"cliente_id\":\"" + passageiro.id + "\",\"tipo_pagamento\":\"D\",\"categoria_id\":\"1\","
				+ "\"lat_partida\":\"-23.561414\",\"lng_partida\":\"-46.655881\",\"endereco_partida\":\"Avenida Paulista, 1578\","
				+ "\"bairro_partida\":\"Bela Vista\",\"complemento_partida\":\"Conjunto 12\",\"cep_partida\":\"01310-200\","
				+ "\"nome_cidade_partida\":\"São Paulo\",\"nome_uf_partida\":\"SP\","
				+ "\"lat_desejado\":\"-23.5558\",\"lng_desejado\":\"-46.6620\",\"endereco_desejado\":\"Rua Augusta, 1500\","
				+ "\"bairro_desejado\":\"Consolação\",\"nome_cidade_desejado\":\"São Paulo\",\"nome_uf_desejado\":\"SP\"}";
		// Returns the id the backend assigned to the new ride.
		return resposta(chamar("solicitacao20/nova", "solicitacao", solicitacao)).getAsJsonObject().get("id").getAsString();
	}

	static JsonArray historicoDe(Frota.Passageiro passageiro) throws Exception {
		// Array order matters: HistoricoTest reads index 0 as the canceled ride and index 1 as the
		// finished one.
		return resposta(chamar("solicitacao/historico", "cliente_id", passageiro.id)).getAsJsonArray();
	}
}
