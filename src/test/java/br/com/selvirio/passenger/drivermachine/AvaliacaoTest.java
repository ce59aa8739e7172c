/*
 * Tests of the driver evaluation screen opened by the main screen after logging in with a finished
 * ride, checking what each choice sends to the backend. Very good plus add-to-list gives rating 5
 * and relationship F. Regular after add-to-list gives 3 and no relationship. Sending with nothing
 * chosen shows a notice and keeps the screen, and blocking then gives 1 and relationship B. The
 * shared corrida and taxista fields set by the helper link the screen to the backend lookups.
 */
package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import br.com.selvirio.backend.Frota;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.passageiro.AvaliarTaxistaActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AvaliacaoTest extends TesteCorrida {

	/**
	 * A corrida, do embarque na Av. Paulista até o Ibirapuera (3,3 km pelas ruas), terminou enquanto o app estava
	 * fechado: ao entrar, a tela principal abre a avaliação do motorista, com os km percorridos.
	 */
	@SuppressWarnings("unchecked")
	private static AvaliarTaxistaActivity avaliarAoEntrar() throws Exception {
		// The ride is created with pedirCorrida and moved through A, E and F before entrarCom logs
		// in, so it is already finished when the main screen first loads.
		Frota.Passageiro passageiro = novoPassageiro();
		LoginActivity login = chegarAoLogin();
		corrida = pedirCorrida(login, passageiro.id, "D");
		// Moving to A returns the assigned driver, and its id is kept in the shared taxista field
		// for the intent and backend checks.
		taxista = (String) ((Map<String, Object>) servidor.moverCorrida(corrida, "A", -23.5650, -46.6520).get("taxista")).get("id");
		servidor.moverCorrida(corrida, "E", null, null);
		servidor.moverCorrida(corrida, "F", -23.5874, -46.6576);
		entrarCom(login, passageiro.email, passageiro.senha);
		MainPassageiroActivity main = seguirParaSobre(login, MainPassageiroActivity.class);
		AvaliarTaxistaActivity avaliacao = seguirParaSobre(main, AvaliarTaxistaActivity.class);
		TextView nome = avaliacao.findViewById(R.id.txtNome);
		// The driver's name fills in asynchronously, so the test waits for it before reading the
		// distance.
		assertTrue(esperar(() -> nome.getText().length() > 0));
		// The regex accepts either decimal separator, since the formatted distance depends on the
		// locale.
		assertTrue(texto(avaliacao, R.id.txtDistancia).matches("3[.,]3 km percorridos"));
		return avaliacao;
	}

	private static JsonObject detalhesNoBackend() throws Exception {
		return consultar("solicitacao/detalhesTaxista", "id", corrida, "cliente_id",
				ClienteSetupObj.carregar(RuntimeEnvironment.getApplication()).getClienteID());
	}

	@Test
	public void notaEFavoritoChegamAoBackend() throws Exception {
		AvaliarTaxistaActivity avaliacao = avaliarAoEntrar();
		assertEquals(corrida, avaliacao.getIntent().getStringExtra(Intent.EXTRA_INITIAL_INTENTS));
		assertEquals(taxista, avaliacao.getIntent().getStringExtra(Intent.EXTRA_INTENT));

		avaliacao.findViewById(R.id.txtCheckMuitoBom).performClick();
		avaliacao.findViewById(R.id.txtAdicionarLista).performClick();
		avaliacao.findViewById(R.id.btnEnviar).performClick();

		assertTrue(esperar(avaliacao::isFinishing));
		JsonObject detalhes = detalhesNoBackend();
		assertEquals("5", detalhes.get("avaliacao").getAsString());
		assertEquals("F", detalhes.getAsJsonObject("taxista").getAsJsonObject("relacionamentoCliente")
				.get("tipo_relacionamento").getAsString());
	}

	@Test
	public void notaRegularDesmarcaOFavorito() throws Exception {
		AvaliarTaxistaActivity avaliacao = avaliarAoEntrar();

		// Add-to-list is marked first, so the test shows that choosing regular afterwards drops
		// the favorite.
		avaliacao.findViewById(R.id.txtAdicionarLista).performClick();
		avaliacao.findViewById(R.id.txtCheckRegular).performClick();
		avaliacao.findViewById(R.id.btnEnviar).performClick();

		assertTrue(esperar(avaliacao::isFinishing));
		JsonObject detalhes = detalhesNoBackend();
		assertEquals("3", detalhes.get("avaliacao").getAsString());
		JsonElement relacionamento = detalhes.getAsJsonObject("taxista").get("relacionamentoCliente");
		// The relationship may come back absent or as JSON null, and either counts as no
		// relationship.
		assertTrue(relacionamento == null || relacionamento.isJsonNull());
	}

	@Test
	public void semOpcaoPedeEscolhaEBloquearMarcaNotaRuim() throws Exception {
		AvaliarTaxistaActivity avaliacao = avaliarAoEntrar();

		avaliacao.findViewById(R.id.btnEnviar).performClick();
		String escolha = avaliacao.getString(R.string.escolhaumaopcao);
		assertTrue(esperar(() -> aviso(escolha) != null));
		assertFalse(avaliacao.isFinishing());
		aviso(escolha).dismiss();

		// Blocking alone is enough to send, with no rating option clicked.
		avaliacao.findViewById(R.id.txtBloquearTaxista).performClick();
		avaliacao.findViewById(R.id.btnEnviar).performClick();

		assertTrue(esperar(avaliacao::isFinishing));
		JsonObject detalhes = detalhesNoBackend();
		assertEquals("1", detalhes.get("avaliacao").getAsString());
		assertEquals("B", detalhes.getAsJsonObject("taxista").getAsJsonObject("relacionamentoCliente")
				.get("tipo_relacionamento").getAsString());
	}
}
