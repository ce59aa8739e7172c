package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.SystemClock;

import br.com.selvirio.passenger.drivermachine.passageiro.ConfiguracaoActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MensagensActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MeusTaxistasFavoritosActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MinhasCorridasActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MapaPrincipalTest extends TesteApp {

	/** O aparelho está no MASP, na Avenida Paulista. */
	static final double LAT = -23.561414, LNG = -46.655881;

	@Test
	public void posicaoCentraMapaTaxisProximosAparecemEMenusAbrem() throws Exception {
		MainPassageiroActivity main = entrarComPosicao(LAT, LNG);

		GoogleMap mapa = main.getGoogleMapController();
		assertEquals(LAT, mapa.getCameraPosition().target.latitude, 1e-6);
		assertEquals(LNG, mapa.getCameraPosition().target.longitude, 1e-6);
		assertTrue(esperar(() -> temMarker(mapa, -23.5630, -46.6540) && temMarker(mapa, -23.5370, -46.6330)));
		assertTrue(temMarker(mapa, LAT, LNG));

		main.findViewById(R.id.imgHeaderMenu).performClick();
		seguirPara(ConfiguracaoActivity.class);
		main.findViewById(R.id.imgHistorico).performClick();
		seguirPara(MinhasCorridasActivity.class);
		main.findViewById(R.id.imgFavoritos).performClick();
		seguirPara(MeusTaxistasFavoritosActivity.class);
		main.findViewById(R.id.layHeaderMensagem).performClick();
		seguirPara(MensagensActivity.class);
	}

	/** Permissão de localização dada, o aparelho na posição dada; entra no app até o mapa centrar nela. */
	static MainPassageiroActivity entrarComPosicao(double lat, double lng) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location local = new Location(LocationManager.GPS_PROVIDER);
		local.setLatitude(lat);
		local.setLongitude(lng);
		local.setAccuracy(5);
		local.setTime(System.currentTimeMillis());
		local.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(local);
		MainPassageiroActivity main = entrar();
		assertTrue(esperar(() -> main.getGoogleMapController() != null
				&& distancia(main.getGoogleMapController().getCameraPosition().target, lat, lng) < 1e-6));
		return main;
	}

	/**
	 * Espera o app pedir a tela dada e a abre como o Android: a intent passa pelo sistema (Parcel), então a
	 * tela recebe cópias dos extras, não os mesmos objetos de quem a abriu.
	 */
	static <T extends Activity> T irPara(Class<T> tela) {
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
		Parcel parcel = Parcel.obtain();
		achado[0].writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copia = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return abrir(tela, copia);
	}

	static boolean temMarker(GoogleMap mapa, double lat, double lng) {
		for (Marker m : mapa.getMarkers())
			if (distancia(m.getPosition(), lat, lng) < 1e-6)
				return true;
		return false;
	}

	static double distancia(LatLng p, double lat, double lng) {
		return Math.abs(p.latitude - lat) + Math.abs(p.longitude - lng);
	}
}
