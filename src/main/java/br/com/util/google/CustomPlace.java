/*
 * Implements Place over the result object of a Places details JSON reply, copying the id, name,
 * address and coordinates once in the constructor.
 */
package br.com.util.google;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

/* Local montado a partir do "result" de uma resposta de detalhes da API web do Google Places. */
public class CustomPlace implements Place {

	private String id;
	private String nome;
	private String endereco;
	private LatLng latLng;

	public CustomPlace(JSONObject result) throws Exception {
		// optString returns a string even when a key is missing, so these three fields are never
		// null.
		id = result.optString("place_id");
		nome = result.optString("name");
		endereco = result.optString("formatted_address");

		// geometry.location with lat and lng is required; getJSONObject and getDouble throw
		// JSONException when any is missing, which fails the whole construction.
		JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
		latLng = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public CharSequence getName() {
		return nome;
	}

	@Override
	public CharSequence getAddress() {
		return endereco;
	}

	@Override
	public LatLng getLatLng() {
		return latLng;
	}

	@Override
	public String toString() {
		return "CustomPlace{id=" + id + ", nome=" + nome + ", endereco=" + endereco + ", latLng=" + latLng + "}";
	}
}
