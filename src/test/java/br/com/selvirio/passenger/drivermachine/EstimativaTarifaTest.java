package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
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

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class EstimativaTarifaTest extends TesteApp {

	@Test
	@Config(shadows = GeocoderDoAparelho.class)
	public void estimativaEntreOsPontosEscolhidosAparece() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		posicionar(-23.561414, -46.655881);
		entrar();
		posicionar(-23.561414, -46.655881);
		assertTrue(esperar(() -> !Util.invalidPosition(EnderecoObj.getInstanceOrigem())));

		geocoderResponde("Avenida Paulista", "1578", "Bela Vista", "01310-200", -23.561414, -46.655881);
		CalculadoraActivity calculadora = abrir(CalculadoraActivity.class);
		calculadora.findViewById(R.id.btnIniciar).performClick();
		EstimarTarifaSaidaActivity saida = abrir(EstimarTarifaSaidaActivity.class, pedido(EstimarTarifaSaidaActivity.class));
		TextView balaoSaida = saida.findViewById(R.id.txtSnippet);
		assertTrue(esperar(() -> balaoSaida.getText().toString().startsWith("Avenida Paulista, 1578")));
		saida.findViewById(R.id.btnContinueHeader).performClick();

		EstimarTarifaDestinoActivity destino = abrir(EstimarTarifaDestinoActivity.class, pedido(EstimarTarifaDestinoActivity.class));
		GoogleMap mapa = destino.getGoogleMapController();
		TextView balaoDestino = destino.findViewById(R.id.txtSnippet);
		assertTrue(esperar(() -> balaoDestino.getText().toString().startsWith("Avenida Paulista")));
		long assentado = SystemClock.uptimeMillis() + 3000;
		esperar(() -> SystemClock.uptimeMillis() >= assentado);
		geocoderResponde("Avenida Pedro Álvares Cabral", "", "Vila Mariana", "04094-050", -23.5870, -46.6575);
		mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-23.5870, -46.6575), 18));
		assertTrue(esperar(() -> balaoDestino.getText().toString().startsWith("Avenida Pedro Álvares Cabral")));
		assertTrue(mapa.getMarkers().stream().anyMatch(m -> m.getPosition().latitude == -23.561414));
		destino.findViewById(R.id.btnContinueHeader).performClick();

		EstimarTarifaActivity estimativa = abrir(EstimarTarifaActivity.class, pedido(EstimarTarifaActivity.class));
		TextView valor = estimativa.findViewById(R.id.txtValor);
		assertTrue(esperar(() -> valor.getText().toString().matches("R\\$\\d+,\\d\\d")));
		assertTrue(((TextView) estimativa.findViewById(R.id.txtTempo)).getText().toString().endsWith("min"));
	}

	/** O geocoder do aparelho passa a responder o endereço dado (Robolectric: o mesmo para qualquer ponto). */
	private static void geocoderResponde(String rua, String numero, String bairro, String cep, double lat, double lng) {
		Address endereco = new Address(new Locale("pt", "BR"));
		endereco.setThoroughfare(rua);
		endereco.setSubThoroughfare(numero);
		endereco.setSubLocality(bairro);
		endereco.setLocality("São Paulo");
		endereco.setAdminArea("São Paulo");
		endereco.setPostalCode(cep);
		endereco.setCountryName("Brasil");
		endereco.setLatitude(lat);
		endereco.setLongitude(lng);
		GeocoderDoAparelho.resposta = List.of(endereco);
	}

	/** O geocoder nativo do aparelho (o do Robolectric só responde por instância): devolve o endereço dado pelo teste. */
	@Implements(Geocoder.class)
	public static class GeocoderDoAparelho {
		static List<Address> resposta = List.of();

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			return resposta;
		}
	}

	/** O aparelho informa a posição dada. */
	private static void posicionar(double lat, double lng) {
		Location local = new Location(LocationManager.GPS_PROVIDER);
		local.setLatitude(lat);
		local.setLongitude(lng);
		local.setAccuracy(5);
		local.setTime(System.currentTimeMillis());
		local.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(local);
	}

	/** A tela que o app pediu ao host, com a intent do app. */
	private static Intent pedido(Class<? extends Activity> tela) {
		final Intent[] achado = new Intent[1];
		esperar(() -> {
			Intent i;
			while ((i = proximaTela()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(tela.getName())) {
					achado[0] = i;
					return true;
				}
			}
			return false;
		});
		if (achado[0] == null)
			throw new AssertionError("o app não abriu " + tela.getSimpleName());
		return achado[0];
	}
}
