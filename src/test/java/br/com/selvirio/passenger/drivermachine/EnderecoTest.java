/*
 * Tests choosing a destination address in three ways: from autocomplete, from the saved favourites
 * and with the map pin. It also checks that a typed address the geocoder cannot find is refused.
 * Each test logs in at the position fixed by MapaPrincipalTest and opens BuscarEnderecoActivity
 * from layEscolherDestino. The chosen address is read back from ChamarTaxiActivity and from the
 * EnderecoObj destination instance. Favourites are checked on the backend through enderecosSalvos
 * for the logged-in client.
 */
package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;
import br.com.selvirio.passenger.drivermachine.passageiro.BuscarEnderecoActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.ChamarTaxiActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.LocalizacaoAtualActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;

import org.junit.Test;

public class EnderecoTest extends TesteApp {

	@Test
	public void destinoPeloAutocompleteFavoritadoEEscolhidoDosFavoritos() throws Exception {
		// Logs in at the position used by the map tests, so geocoding and the starting pin are
		// predictable.
		MainPassageiroActivity main = MapaPrincipalTest.entrarComPosicao(MapaPrincipalTest.LAT, MapaPrincipalTest.LNG);
		main.findViewById(R.id.layEscolherDestino).performClick();
		BuscarEnderecoActivity busca = seguirPara(BuscarEnderecoActivity.class);

		EditText logradouro = busca.findViewById(R.id.edtLogradouro);
		// The street field is focused before the text is typed; suggestions are then expected to
		// fill listAutocomplete.
		logradouro.requestFocus();
		logradouro.setText("Rua Augusta");
		ListView sugestoes = busca.findViewById(R.id.listAutocomplete);
		assertTrue(esperar(() -> sugestoes.getAdapter() != null && sugestoes.getAdapter().getCount() > 0));
		sugestoes.performItemClick(sugestoes.getAdapter().getView(0, null, sugestoes), 0, 0);
		// Picking the first suggestion fills the neighbourhood and city fields, and the
		// neighbourhood is checked through esperar.
		assertTrue(esperar(() -> "Consolação".equals(texto(busca, R.id.edtBairro))));
		assertEquals("São Paulo", texto(busca, R.id.edtCidade));
		busca.findViewById(R.id.btnEscolher).performClick();

		ChamarTaxiActivity chamar = seguirPara(ChamarTaxiActivity.class);
		assertTrue(texto(chamar, R.id.txtEnderecoDestino).contains("Augusta"));
		// The destination latitude must be within 0.001 of -23.5555.
		assertEquals(-23.5555, EnderecoObj.getInstanceDestino().getLat(), 1e-3);

		String cliente = ClienteSetupObj.carregar(chamar).getClienteID();
		// imgEstrela2 toggles the favourite: this tap saves one address, and the tap at the end
		// removes it again.
		chamar.findViewById(R.id.imgEstrela2).performClick();
		assertTrue(esperar(() -> enderecosSalvos(cliente).size() == 1));
		assertTrue(enderecosSalvos(cliente).get(0).getAsJsonObject().get("endereco").getAsString().contains("Augusta"));
		chamar.findViewById(R.id.btnBackHeader).performClick();

		main.findViewById(R.id.layEscolherDestino).performClick();
		BuscarEnderecoActivity favoritos = seguirPara(BuscarEnderecoActivity.class);
		// The right-hand tab lists the saved favourites, which must contain just the Augusta
		// address.
		favoritos.findViewById(R.id.layTabDireita).performClick();
		ViewGroup lista = favoritos.findViewById(R.id.layLista);
		assertEquals(1, lista.getChildCount());
		assertTrue(texto(lista.getChildAt(0), R.id.txtEndereco).contains("Augusta"));
		lista.getChildAt(0).performClick();
		ChamarTaxiActivity denovo = seguirPara(ChamarTaxiActivity.class);
		assertTrue(texto(denovo, R.id.txtEnderecoDestino).contains("Augusta"));
		denovo.findViewById(R.id.imgEstrela2).performClick();
		assertTrue(esperar(() -> enderecosSalvos(cliente).size() == 0));
	}

	@Test
	public void enderecoDigitadoQueNaoExisteRecusado() throws Exception {
		MainPassageiroActivity main = MapaPrincipalTest.entrarComPosicao(MapaPrincipalTest.LAT, MapaPrincipalTest.LNG);
		main.findViewById(R.id.layEscolherDestino).performClick();
		BuscarEnderecoActivity busca = seguirPara(BuscarEnderecoActivity.class);
		((EditText) busca.findViewById(R.id.edtLogradouro)).setText("Rua Que Nao Existe");
		((EditText) busca.findViewById(R.id.edtCidade)).setText("São Paulo");
		// The typed street and city do not resolve to an address.
		busca.findViewById(R.id.btnEscolher).performClick();

		assertTrue(esperar(() -> busca.getString(R.string.enderecoInvalido).equals(aviso())));
		// The search screen stays open and the destination logradouro stays empty.
		assertFalse(busca.isFinishing());
		assertTrue(EnderecoObj.getInstanceDestino().getLogradouro().isEmpty());
	}

	@Test
	public void pinoNoMapaDefineODestino() throws Exception {
		MainPassageiroActivity main = MapaPrincipalTest.entrarComPosicao(MapaPrincipalTest.LAT, MapaPrincipalTest.LNG);
		main.findViewById(R.id.layEscolherDestino).performClick();
		BuscarEnderecoActivity busca = seguirPara(BuscarEnderecoActivity.class);
		busca.findViewById(R.id.btnLocalizacao).performClick();
		LocalizacaoAtualActivity pino = seguirPara(LocalizacaoAtualActivity.class);
		// The first snippet, for the login position, must contain 1578.
		assertTrue(esperar(() -> texto(pino, R.id.txtSnippet).contains("1578")));
		assertTrue(pino.findViewById(R.id.btnRefinar).isShown());
		// Advances the main looper clock by three seconds before the camera moves.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		// Moving the camera to the new point changes the snippet, which must then contain 2073.
		pino.getGoogleMapController().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-23.557900, -46.660900), 18));
		assertTrue(esperar(() -> texto(pino, R.id.txtSnippet).contains("2073")));
		pino.findViewById(R.id.btnRefinar).performClick();
		// The pin screen returns its result to BuscarEnderecoActivity, which then opens
		// ChamarTaxiActivity with the refined address.
		devolverResultado(pino, busca);

		ChamarTaxiActivity chamar = seguirPara(ChamarTaxiActivity.class);
		assertTrue(texto(chamar, R.id.txtEnderecoDestino).contains("Paulista"));
		assertEquals(-23.5579, EnderecoObj.getInstanceDestino().getLat(), 1e-4);
	}

	/** A tela aberta para resultado terminou: o host entrega o resultado a quem a abriu. */
	static void devolverResultado(Activity aberta, Activity quemAbriu) {
		// Checks that the screen opened for a result has finished, then hands its original Intent,
		// its result code and its result Intent to quemAbriu through receiveResult.
		assertTrue(esperar(aberta::isFinishing));
		shadowOf(quemAbriu).receiveResult(aberta.getIntent(), shadowOf(aberta).getResultCode(), shadowOf(aberta).getResultIntent());
	}
}
