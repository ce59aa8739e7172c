package br.com.util.google;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.util.Util;

import org.json.JSONObject;

/* Detalhes de um local (por place_id) na API web do Google Places. */
public class PlacesDetails {

	private static PlacesDetails instance;

	private final Context context;

	private PlacesDetails(Context context) {
		this.context = context;
	}

	public static synchronized PlacesDetails getInstance(Context context) {
		if (instance == null) {
			instance = new PlacesDetails(context.getApplicationContext());
		}
		return instance;
	}

	/* Consulta síncrona (chamar fora da thread principal); null em caso de falha. */
	public CustomPlace getPlaceDetails(String placeId) {
		try {
			String url = PlacesAutocompleteRequest.getUrlBase(context)
					+ "/maps/api/place/details/json?placeid=" + PlacesAutocompleteRequest.codificar(placeId)
					+ PlacesAutocompleteRequest.getParametrosComuns(context);

			JSONObject json = PlacesAutocompleteRequest.getJson(url);

			if (json == null || !"OK".equals(json.optString("status"))) {
				return null;
			}

			return new CustomPlace(json.getJSONObject("result"));
		} catch (Exception e) {
			Util.log("PlacesDetails - " + e.toString());
			return null;
		}
	}
}
