/*
 * Runs the fare-estimate flow from the calculator: it places the device, logs in, confirms the
 * pickup pin on the departure screen, and then twice moves the destination pin and reads the fare
 * shown on the estimate screen. estimar handles one destination round trip. It returns to the same
 * destination activity, so the second call reuses the screen the first one left. The test passes
 * only if the nearer destination gives a lower fare than the farther one.
 */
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
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

public class EstimativaTarifaTest extends TesteApp {

	@Test
	public void estimativasParaDoisDestinosSaemDaDistanciaDaRota() throws Exception {
		// The position is set both before and after entrar. The next line waits until the origin
		// singleton holds a valid position, because the calculator reads it.
		posicionar(MapaPrincipalTest.LAT, MapaPrincipalTest.LNG);
		entrar();
		posicionar(MapaPrincipalTest.LAT, MapaPrincipalTest.LNG);
		assertTrue(esperar(() -> !Util.invalidPosition(EnderecoObj.getInstanceOrigem())));

		CalculadoraActivity calculadora = abrir(CalculadoraActivity.class);
		calculadora.findViewById(R.id.btnIniciar).performClick();
		EstimarTarifaSaidaActivity saida = seguirPara(EstimarTarifaSaidaActivity.class);
		TextView balaoSaida = saida.findViewById(R.id.txtSnippet);
		// The pickup balloon must show the geocoded street for MapaPrincipalTest.LAT/LNG before
		// continuing.
		assertTrue(esperar(() -> balaoSaida.getText().toString().startsWith("Avenida Paulista, 1578")));
		saida.findViewById(R.id.btnContinueHeader).performClick();

		EstimarTarifaDestinoActivity destino = seguirPara(EstimarTarifaDestinoActivity.class);
		TextView balaoDestino = destino.findViewById(R.id.txtSnippet);
		assertTrue(esperar(() -> balaoDestino.getText().toString().startsWith("Avenida Paulista")));
		// Sets a deadline 3000 ms ahead on the uptime clock. The esperar result below is not
		// asserted; it only lets the destination screen idle until then. For example, with an
		// uptime of 10000 the condition turns true at 13000.
		long assentado = SystemClock.uptimeMillis() + 3000;
		esperar(() -> SystemClock.uptimeMillis() >= assentado);
		double perto = estimar(destino, -23.587400, -46.657600, "Avenida Pedro Álvares Cabral");
		// The comparison with the pickup latitude is exact (==), not within a tolerance, so the
		// pickup marker must keep its position after the first estimate and the back click.
		assertTrue(destino.getGoogleMapController().getMarkers().stream().anyMatch(m -> m.getPosition().latitude == MapaPrincipalTest.LAT));
		double longe = estimar(destino, -23.626200, -46.656600, "Avenida Washington Luís");
		// The message shows both values on failure, for example "12.5 < 20.0".
		assertTrue(perto + " < " + longe, perto < longe);
	}

	/** Leva o pino do destino ao ponto dado, continua até a estimativa e volta; devolve o valor mostrado. */
	private static double estimar(EstimarTarifaDestinoActivity destino, double lat, double lng, String rua) throws Exception {
		// The balloon is looked up again on each call, so the helper only needs the activity.
		TextView balaoDestino = destino.findViewById(R.id.txtSnippet);
		destino.getGoogleMapController().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 18));
		assertTrue(esperar(() -> balaoDestino.getText().toString().startsWith(rua)));
		destino.findViewById(R.id.btnContinueHeader).performClick();

		EstimarTarifaActivity estimativa = seguirPara(EstimarTarifaActivity.class);
		TextView valor = estimativa.findViewById(R.id.txtValor);
		// The regex requires "R$", digits, a comma and exactly two decimals, for example
		// "R$23,40"; a value with a thousands separator would not match.
		assertTrue(esperar(() -> valor.getText().toString().matches("R\\$\\d+,\\d\\d")));
		assertTrue(texto(estimativa, R.id.txtTempo).endsWith("min"));
		estimativa.findViewById(R.id.btnBackHeader).performClick();
		// The value is read after the back click through the TextView still held. "R$23,40" loses
		// its first two characters to give "23,40", then the comma becomes a dot and it parses as
		// 23.4.
		return Double.parseDouble(valor.getText().toString().substring(2).replace(',', '.'));
	}
}
