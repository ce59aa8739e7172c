package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;
import br.com.selvirio.passenger.drivermachine.passageiro.CalculadoraActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.EstimarTarifaActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.EstimarTarifaDestinoActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.EstimarTarifaSaidaActivity;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class EstimativaTarifaTest extends TesteApp {

	@Test
	@Config(shadows = GeocoderDoAparelho.class)
	public void estimativaEntreOsPontosEscolhidosAparece() throws Exception {
		posicionar(-23.561414, -46.655881);
		entrar();
		posicionar(-23.561414, -46.655881);
		assertTrue(esperar(() -> !Util.invalidPosition(EnderecoObj.getInstanceOrigem())));

		GeocoderDoAparelho.conhecidos.clear();
		GeocoderDoAparelho.conhecidos.add(
				GeocoderDoAparelho.endereco("Avenida Paulista", "1578", "Bela Vista", "01310-200", -23.561414, -46.655881));
		CalculadoraActivity calculadora = abrir(CalculadoraActivity.class);
		calculadora.findViewById(R.id.btnIniciar).performClick();
		EstimarTarifaSaidaActivity saida = seguirPara(EstimarTarifaSaidaActivity.class);
		TextView balaoSaida = saida.findViewById(R.id.txtSnippet);
		assertTrue(esperar(() -> balaoSaida.getText().toString().startsWith("Avenida Paulista, 1578")));
		saida.findViewById(R.id.btnContinueHeader).performClick();

		EstimarTarifaDestinoActivity destino = seguirPara(EstimarTarifaDestinoActivity.class);
		GoogleMap mapa = destino.getGoogleMapController();
		TextView balaoDestino = destino.findViewById(R.id.txtSnippet);
		assertTrue(esperar(() -> balaoDestino.getText().toString().startsWith("Avenida Paulista")));
		long assentado = SystemClock.uptimeMillis() + 3000;
		esperar(() -> SystemClock.uptimeMillis() >= assentado);
		GeocoderDoAparelho.conhecidos.add(
				GeocoderDoAparelho.endereco("Avenida Pedro Álvares Cabral", "", "Vila Mariana", "04094-050", -23.5870, -46.6575));
		mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-23.5870, -46.6575), 18));
		assertTrue(esperar(() -> balaoDestino.getText().toString().startsWith("Avenida Pedro Álvares Cabral")));
		assertTrue(mapa.getMarkers().stream().anyMatch(m -> m.getPosition().latitude == -23.561414));
		destino.findViewById(R.id.btnContinueHeader).performClick();

		EstimarTarifaActivity estimativa = seguirPara(EstimarTarifaActivity.class);
		TextView valor = estimativa.findViewById(R.id.txtValor);
		assertTrue(esperar(() -> valor.getText().toString().matches("R\\$\\d+,\\d\\d")));
		assertTrue(texto(estimativa, R.id.txtTempo).endsWith("min"));
	}
}
