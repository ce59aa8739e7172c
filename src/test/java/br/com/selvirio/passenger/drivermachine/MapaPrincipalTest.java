/*
 * Checks that the main map centres on the device position, shows two nearby taxi markers and a
 * marker at the device itself, and that four header controls each open their screen.
 * entrarComPosicao, temMarker and distancia are static helpers, and LAT/LNG serve as the shared
 * device position for other tests.
 */
package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.selvirio.passenger.drivermachine.passageiro.ConfiguracaoActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MensagensActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MeusTaxistasFavoritosActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MinhasCorridasActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

public class MapaPrincipalTest extends TesteApp {

	/** O aparelho está no MASP, na Avenida Paulista. */
	static final double LAT = -23.561414, LNG = -46.655881;

	@Test
	public void posicaoCentraMapaTaxisProximosAparecemEMenusAbrem() throws Exception {
		MainPassageiroActivity main = entrarComPosicao(LAT, LNG);

		GoogleMap mapa = main.getGoogleMapController();
		assertEquals(LAT, mapa.getCameraPosition().target.latitude, 1e-6);
		assertEquals(LNG, mapa.getCameraPosition().target.longitude, 1e-6);
		// The two taxi markers may arrive after the camera is centred, so they are waited for,
		// while the device marker is asserted directly.
		assertTrue(esperar(() -> temMarker(mapa, -23.5630, -46.6540) && temMarker(mapa, -23.5370, -46.6330)));
		assertTrue(temMarker(mapa, LAT, LNG));

		// All four clicks use the same main activity; each seguirPara checks the screen that click
		// opened.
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
		posicionar(lat, lng);
		MainPassageiroActivity main = entrar();
		// The null check comes first, since the map controller may not exist yet and the camera
		// read would throw.
		assertTrue(esperar(() -> main.getGoogleMapController() != null
				&& distancia(main.getGoogleMapController().getCameraPosition().target, lat, lng) < 1e-6));
		return main;
	}

	static boolean temMarker(GoogleMap mapa, double lat, double lng) {
		// Returns on the first marker within tolerance; an empty marker list gives false.
		for (Marker m : mapa.getMarkers())
			if (distancia(m.getPosition(), lat, lng) < 1e-6)
				return true;
		return false;
	}

	/**
	 * This is a sum of absolute degree differences, not metres. For example, (-23.5614, -46.6559)
	 * against LAT/LNG gives 0.000014 + 0.000019 = 0.000033, which fails the 1e-6 checks.
	 */
	static double distancia(LatLng p, double lat, double lng) {
		return Math.abs(p.latitude - lat) + Math.abs(p.longitude - lng);
	}
}
