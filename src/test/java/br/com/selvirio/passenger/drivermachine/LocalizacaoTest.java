/*
 * Checks that a new device position reported while the app is open replaces the origin. It also
 * checks that the reverse-geocoded street and neighbourhood for that position reach the call-taxi
 * screen once the destination search is confirmed.
 */
package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;
import br.com.selvirio.passenger.drivermachine.passageiro.BuscarEnderecoActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.ChamarTaxiActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;
import br.com.selvirio.passenger.drivermachine.util.LocationGooglePlayRetriever;

import org.junit.Test;

public class LocalizacaoTest extends TesteCorrida {

	@Test
	public void posicaoNovaDoAparelhoViraAOrigemComEnderecoDoGeocode() throws Exception {
		posicionar(MapaPrincipalTest.LAT, MapaPrincipalTest.LNG);
		MainPassageiroActivity main = entrar();
		// The first fix must land in the origin singleton within 1e-6 degrees before the device is
		// moved.
		assertTrue(esperar(() -> Math.abs(EnderecoObj.getInstanceOrigem().getLat() - MapaPrincipalTest.LAT) < 1e-6));

		// o passageiro anda até a Rua Oscar Freire com o app aberto
		posicionar(-23.563600, -46.670000);
		// getLng() + 46.67 near zero means the origin longitude became -46.67, that is, the new
		// position was taken.
		assertTrue(esperar(() -> Math.abs(EnderecoObj.getInstanceOrigem().getLng() + 46.67) < 1e-6));
		assertEquals(-23.5636, LocationGooglePlayRetriever.getInstance(main).getCurrentLocation().getLatitude(), 1e-6);

		main.findViewById(R.id.layEscolherDestino).performClick();
		// The search screen is confirmed without typing anything.
		seguirPara(BuscarEnderecoActivity.class).findViewById(R.id.btnEscolher).performClick();
		ChamarTaxiActivity chamar = seguirPara(ChamarTaxiActivity.class);
		TextView origem = chamar.findViewById(R.id.txtEnderecoOrigem);
		// The origin text only has to contain the geocoded street and number. The neighbourhood is
		// checked on the search singleton.
		assertTrue(esperar(() -> origem.getText().toString().contains("Oscar Freire, 900")));
		assertEquals("Jardim Paulista", EnderecoObj.getInstanceSearch().getBairro());
	}
}
