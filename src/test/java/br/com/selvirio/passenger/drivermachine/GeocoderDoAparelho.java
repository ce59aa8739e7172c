package br.com.selvirio.passenger.drivermachine;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** O geocoder do aparelho (do Android; o Robolectric não tem um): conhece os endereços dados pelo teste. */
@Implements(Geocoder.class)
public class GeocoderDoAparelho {
	static final List<Address> conhecidos = new ArrayList<>();

	@Implementation
	protected List<Address> getFromLocation(double lat, double lng, int max) {
		List<Address> achados = new ArrayList<>();
		for (Address a : conhecidos)
			if (Math.abs(a.getLatitude() - lat) + Math.abs(a.getLongitude() - lng) < 1e-4 && achados.size() < max)
				achados.add(a);
		return achados;
	}

	/** Um endereço em São Paulo (cep pode ser null). */
	static Address endereco(String rua, String numero, String bairro, String cep, double lat, double lng) {
		Address a = new Address(new Locale("pt", "BR"));
		a.setThoroughfare(rua);
		a.setSubThoroughfare(numero);
		a.setSubLocality(bairro);
		a.setLocality("São Paulo");
		a.setAdminArea("São Paulo");
		a.setPostalCode(cep);
		a.setCountryName("Brasil");
		a.setLatitude(lat);
		a.setLongitude(lng);
		return a;
	}
}
