package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;
import br.com.selvirio.passenger.drivermachine.passageiro.BuscarEnderecoActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.ChamarTaxiActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.LocalizacaoAtualActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class EnderecoTest extends TesteApp {

	@Test
	public void destinoPeloAutocompleteFavoritadoEEscolhidoDosFavoritos() throws Exception {
		MainPassageiroActivity main = MapaPrincipalTest.entrarComPosicao(MapaPrincipalTest.LAT, MapaPrincipalTest.LNG);
		main.findViewById(R.id.layEscolherDestino).performClick();
		BuscarEnderecoActivity busca = MapaPrincipalTest.irPara(BuscarEnderecoActivity.class);

		EditText logradouro = busca.findViewById(R.id.edtLogradouro);
		logradouro.requestFocus();
		logradouro.setText("Rua Augusta");
		ListView sugestoes = busca.findViewById(R.id.listAutocomplete);
		assertTrue(esperar(() -> sugestoes.getAdapter() != null && sugestoes.getAdapter().getCount() > 0));
		sugestoes.performItemClick(sugestoes.getAdapter().getView(0, null, sugestoes), 0, 0);
		assertTrue(esperar(() -> "Consolação".equals(texto(busca, R.id.edtBairro))));
		assertEquals("São Paulo", texto(busca, R.id.edtCidade));
		busca.findViewById(R.id.btnEscolher).performClick();

		ChamarTaxiActivity chamar = MapaPrincipalTest.irPara(ChamarTaxiActivity.class);
		assertTrue(texto(chamar, R.id.txtEnderecoDestino).contains("Augusta"));
		assertEquals(-23.5555, EnderecoObj.getInstanceDestino().getLat(), 1e-3);

		String cliente = ClienteSetupObj.carregar(chamar).getClienteID();
		chamar.findViewById(R.id.imgEstrela2).performClick();
		assertTrue(esperar(() -> enderecosSalvos(cliente).size() == 1));
		assertTrue(enderecosSalvos(cliente).get(0).getAsJsonObject().get("endereco").getAsString().contains("Augusta"));
		chamar.findViewById(R.id.btnBackHeader).performClick();

		main.findViewById(R.id.layEscolherDestino).performClick();
		BuscarEnderecoActivity favoritos = MapaPrincipalTest.irPara(BuscarEnderecoActivity.class);
		favoritos.findViewById(R.id.layTabDireita).performClick();
		ViewGroup lista = favoritos.findViewById(R.id.layLista);
		assertEquals(1, lista.getChildCount());
		assertTrue(texto(lista.getChildAt(0), R.id.txtEndereco).contains("Augusta"));
		lista.getChildAt(0).performClick();
		ChamarTaxiActivity denovo = MapaPrincipalTest.irPara(ChamarTaxiActivity.class);
		assertTrue(texto(denovo, R.id.txtEnderecoDestino).contains("Augusta"));
		denovo.findViewById(R.id.imgEstrela2).performClick();
		assertTrue(esperar(() -> enderecosSalvos(cliente).size() == 0));
	}

	@Test
	public void enderecoDigitadoQueNaoExisteRecusado() throws Exception {
		MainPassageiroActivity main = MapaPrincipalTest.entrarComPosicao(MapaPrincipalTest.LAT, MapaPrincipalTest.LNG);
		main.findViewById(R.id.layEscolherDestino).performClick();
		BuscarEnderecoActivity busca = MapaPrincipalTest.irPara(BuscarEnderecoActivity.class);
		((EditText) busca.findViewById(R.id.edtLogradouro)).setText("Rua Que Nao Existe");
		((EditText) busca.findViewById(R.id.edtCidade)).setText("São Paulo");
		busca.findViewById(R.id.btnEscolher).performClick();

		assertTrue(esperar(() -> PedidoCorridaTest.mensagemDoDialogo().equals(busca.getString(R.string.enderecoInvalido))));
		assertFalse(busca.isFinishing());
		assertTrue(EnderecoObj.getInstanceDestino().getLogradouro().isEmpty());
	}

	@Test
	@Config(shadows = GeocoderDoAparelho.class)
	public void pinoNoMapaDefineODestino() throws Exception {
		MainPassageiroActivity main = MapaPrincipalTest.entrarComPosicao(MapaPrincipalTest.LAT, MapaPrincipalTest.LNG);
		main.findViewById(R.id.layEscolherDestino).performClick();
		BuscarEnderecoActivity busca = MapaPrincipalTest.irPara(BuscarEnderecoActivity.class);
		busca.findViewById(R.id.btnLocalizacao).performClick();
		GeocoderDoAparelho.conhecidos.clear();
		GeocoderDoAparelho.conhecidos.add(endereco("Avenida Paulista", "1578", "Bela Vista", MapaPrincipalTest.LAT, MapaPrincipalTest.LNG));
		GeocoderDoAparelho.conhecidos.add(endereco("Avenida Paulista", "2073", "Consolação", -23.557900, -46.660900));
		LocalizacaoAtualActivity pino = MapaPrincipalTest.irPara(LocalizacaoAtualActivity.class);
		assertTrue(esperar(() -> texto(pino, R.id.txtSnippet).contains("1578")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		pino.getGoogleMapController().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-23.557900, -46.660900), 18));
		assertTrue(esperar(() -> texto(pino, R.id.txtSnippet).contains("2073")));
		pino.findViewById(R.id.btnRefinar).performClick();
		devolverResultado(pino, busca);

		ChamarTaxiActivity chamar = MapaPrincipalTest.irPara(ChamarTaxiActivity.class);
		assertTrue(texto(chamar, R.id.txtEnderecoDestino).contains("Paulista"));
		assertEquals(-23.5579, EnderecoObj.getInstanceDestino().getLat(), 1e-4);
	}

	/** O geocoder do aparelho (do Android; o Robolectric não tem um): conhece os endereços dados pelo teste. */
	@Implements(Geocoder.class)
	public static class GeocoderDoAparelho {
		static final List<Address> conhecidos = new ArrayList<>();

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			List<Address> achados = new ArrayList<>();
			for (Address a : conhecidos)
				if (Math.abs(a.getLatitude() - lat) + Math.abs(a.getLongitude() - lng) < 1e-4 && achados.size() < max)
					achados.add(a);
			return achados;
		}
	}

	static Address endereco(String rua, String numero, String bairro, double lat, double lng) {
		Address a = new Address(new Locale("pt", "BR"));
		a.setThoroughfare(rua);
		a.setSubThoroughfare(numero);
		a.setSubLocality(bairro);
		a.setLocality("São Paulo");
		a.setAdminArea("São Paulo");
		a.setCountryName("Brasil");
		a.setLatitude(lat);
		a.setLongitude(lng);
		return a;
	}

	static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	static String texto(View vista, int id) {
		return ((TextView) vista.findViewById(id)).getText().toString();
	}

	/** A tela aberta para resultado terminou: o host entrega o resultado a quem a abriu. */
	static void devolverResultado(Activity aberta, Activity quemAbriu) {
		assertTrue(esperar(aberta::isFinishing));
		shadowOf(quemAbriu).receiveResult(aberta.getIntent(), shadowOf(aberta).getResultCode(), shadowOf(aberta).getResultIntent());
	}

	/** Os endereços salvos do passageiro no backend (GET endereco/lista, como o app pede). */
	static JsonArray enderecosSalvos(String clienteId) {
		try {
			HttpURLConnection conexao = (HttpURLConnection) new URL(servidor.getUrl() + "endereco/lista?cliente_id=" + clienteId)
					.openConnection();
			conexao.setRequestProperty("App-Key", "teste");
			try (InputStream corpo = conexao.getInputStream()) {
				return JsonParser.parseString(new String(corpo.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
						.getAsJsonArray("response");
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
