/* Stand-in do geocoder do aparelho (android.location.Geocoder, que é parte do Android, o host; o aparelho do Robolectric
 * não tem dados de geocodificação): uma sombra do Robolectric, instalada em robolectric.properties. Responde com os mesmos
 * endereços que o stand-in das APIs web do Google (Geografia), para que o aparelho e a web digam o mesmo: por posição, o
 * local conhecido mais próximo; por texto, os locais que a busca acha. */
package br.com.selvirio.backend;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class GeocoderDoAparelho {

	@Implementation
	protected List<Address> getFromLocation(double lat, double lng, int max) {
		List<Address> achados = new ArrayList<>();
		Geografia.Lugar l = Geografia.maisProximo(lat, lng);
		if (max > 0 && Geografia.distanciaKm(lat, lng, l.lat, l.lng) <= Geografia.RAIO_REVERSO_KM)
			achados.add(endereco(l, l.numero, false));
		return achados;
	}

	@Implementation
	protected List<Address> getFromLocationName(String texto, int max) {
		List<Address> achados = new ArrayList<>();
		if (Geografia.vazio(texto))
			return achados;
		for (Geografia.Achado a : Geografia.buscar(texto))
			if (achados.size() < max)
				achados.add(endereco(a.lugar, a.numero, a.porNome));
		return achados;
	}

	private static Address endereco(Geografia.Lugar l, String numero, boolean estabelecimento) {
		Address a = new Address(new Locale("pt", "BR"));
		a.setFeatureName(estabelecimento ? l.nome : Geografia.vazio(numero) ? l.logradouro : numero);
		a.setThoroughfare(l.logradouro);
		a.setSubThoroughfare(Geografia.vazio(numero) ? null : numero);
		a.setSubLocality(l.bairro);
		a.setLocality(l.cidade);
		a.setAdminArea(l.ufNome);
		a.setPostalCode(l.cep);
		a.setCountryName("Brasil");
		a.setCountryCode("BR");
		a.setAddressLine(0, Geografia.formatado(l, numero));
		a.setLatitude(l.lat);
		a.setLongitude(l.lng);
		return a;
	}
}
