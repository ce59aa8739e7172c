/*
 * Tests the favourite drivers flow. A passenger with a finished ride with driver 46 marks that
 * driver through the backend API, then enters the app with a GPS position. The favourites list
 * must show only that driver, and the details screen must offer a call button that requests
 * ChamarTaxiActivity with the driver id. Unticking the rating check must leave the backend's
 * favourites list empty once the screen is paused.
 */
package br.com.selvirio.passenger.drivermachine;

import static br.com.selvirio.passenger.drivermachine.HistoricoTest.corridaFinalizada;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import br.com.selvirio.backend.Frota;
import br.com.selvirio.passenger.drivermachine.passageiro.ChamarTaxiActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MeusTaxistasFavoritosActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MeusTaxistasFavoritosDetalhesActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class TaxistasFavoritosTest extends TesteApp {

	@Test
	public void favoritoListadoChamadoEDesmarcado() throws Exception {
		Frota.Passageiro passageiro = novoPassageiro();
		corridaFinalizada(passageiro, "46", 5);
		// Marks driver 46 with relationship type F directly through the backend API, before the
		// app is opened.
		resposta(chamar("passageiro/marcarTaxista", "cliente_id", passageiro.id, "taxista_id", "46", "tipo_relacionamento", "F"));
		// Set before entering, so the main screen starts with a known GPS position.
		posicionar(MapaPrincipalTest.LAT, MapaPrincipalTest.LNG);
		MainPassageiroActivity main = entrarCom(passageiro);

		main.findViewById(R.id.imgFavoritos).performClick();
		MeusTaxistasFavoritosActivity favoritos = seguirPara(MeusTaxistasFavoritosActivity.class);
		ViewGroup lista = favoritos.findViewById(R.id.layTaxistas);
		assertTrue(esperar(() -> lista.getChildCount() == 1));
		assertEquals("Ana Paula Ferreira", texto(lista.getChildAt(0), R.id.txtNomeTaxista));

		lista.getChildAt(0).performClick();
		// Kept as a controller so the test can pause this screen later.
		ActivityController<MeusTaxistasFavoritosDetalhesActivity> controle = seguirParaControlada(MeusTaxistasFavoritosDetalhesActivity.class);
		MeusTaxistasFavoritosDetalhesActivity detalhes = controle.get();
		assertTrue(esperar(() -> "Ana Paula Ferreira".equals(texto(detalhes, R.id.txtNome))));
		assertEquals(View.VISIBLE, detalhes.findViewById(R.id.btnChamar).getVisibility());

		detalhes.findViewById(R.id.btnChamar).performClick();
		// The app only requests ChamarTaxiActivity; the test checks the intent without opening
		// that screen.
		Intent chamar = esperarTela();
		assertEquals(ChamarTaxiActivity.class.getName(), chamar.getComponent().getClassName());
		assertEquals("46", chamar.getStringExtra(Intent.EXTRA_INITIAL_INTENTS));

		detalhes.findViewById(R.id.imgCheckAval).performClick();
		// The removal is checked only after pause, and the wait polls the backend until the list
		// is empty.
		controle.pause();
		assertTrue(esperar(() -> {
			try {
				return resposta(chamar("solicitacao/listaTaxistasFavoritos", "cliente_id", passageiro.id)).getAsJsonArray().size() == 0;
			} catch (Exception e) {
				// BooleanSupplier cannot throw checked exceptions, so network failures are
				// rethrown as AssertionError and fail the test.
				throw new AssertionError(e);
			}
		}));
	}
}
