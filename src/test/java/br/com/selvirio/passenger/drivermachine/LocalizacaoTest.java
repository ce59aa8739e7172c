package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;
import br.com.selvirio.passenger.drivermachine.passageiro.BuscarEnderecoActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.ChamarTaxiActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;
import br.com.selvirio.passenger.drivermachine.util.LocationGooglePlayRetriever;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LocalizacaoTest extends TesteCorrida {

	/** O aparelho informa a posição dada (GPS). */
	private static void aparelhoEm(double lat, double lng) {
		LocationManager gerenciador = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(gerenciador).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location local = new Location(LocationManager.GPS_PROVIDER);
		local.setLatitude(lat);
		local.setLongitude(lng);
		local.setAccuracy(5);
		local.setTime(System.currentTimeMillis());
		local.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(gerenciador).simulateLocation(local);
	}

	@Test
	public void posicaoNovaDoAparelhoViraAOrigemComEnderecoDoGeocode() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		aparelhoEm(-23.561414, -46.655881);
		MainPassageiroActivity main = entrar();
		assertTrue(esperar(() -> Math.abs(EnderecoObj.getInstanceOrigem().getLat() + 23.561414) < 1e-6));

		// o passageiro anda até a Rua Oscar Freire com o app aberto
		aparelhoEm(-23.563600, -46.670000);
		assertTrue(esperar(() -> Math.abs(EnderecoObj.getInstanceOrigem().getLng() + 46.67) < 1e-6));
		assertEquals(-23.5636, LocationGooglePlayRetriever.getInstance(main).getCurrentLocation().getLatitude(), 1e-6);

		main.findViewById(R.id.layEscolherDestino).performClick();
		seguirPara(BuscarEnderecoActivity.class).findViewById(R.id.btnEscolher).performClick();
		ChamarTaxiActivity chamar = seguirPara(ChamarTaxiActivity.class);
		TextView origem = chamar.findViewById(R.id.txtEnderecoOrigem);
		assertTrue(esperar(() -> origem.getText().toString().contains("Oscar Freire, 900")));
		assertEquals("Jardim Paulista", EnderecoObj.getInstanceSearch().getBairro());
	}
}
