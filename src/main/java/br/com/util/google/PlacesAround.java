/*
 * Looks up places around a coordinate with the Places nearbysearch endpoint and turns each result
 * into an EnderecoJson, with name as apelido, vicinity as endereco and geometry.location as
 * lat/lng. PlacesAutocompleteRequest supplies the base URL, the shared language/key/bnid
 * parameters and the blocking GET, so this class only builds the path and parses the reply. One
 * instance is kept per process, and each search runs on a new thread of its own.
 */
package br.com.util.google;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.json.ListaEnderecosObj;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/* Locais próximos de um ponto (nearbysearch da API web do Google Places), como endereços. */
public class PlacesAround {

	private static PlacesAround instance;

	private final Context context;

	private PlacesAround(Context context) {
		this.context = context;
	}

	public static synchronized PlacesAround getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context rather than the caller's, because this static instance
			// lives as long as the process.
			instance = new PlacesAround(context.getApplicationContext());
		}
		return instance;
	}

	/*
	 * Busca em segundo plano e responde em cb.callback(status, ArrayList<EnderecoJson>), fora da
	 * thread principal. Sem centro ou em caso de falha a lista vem vazia.
	 */
	public void getNearbyPlaces(final LatLng centro, final int raioMetros, final ICallback cb) {
		// This path answers at once on the caller's thread with a null status; every other path
		// answers from the worker thread.
		if (centro == null) {
			cb.callback(null, new ArrayList<ListaEnderecosObj.EnderecoJson>());
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<ListaEnderecosObj.EnderecoJson> lista = new ArrayList<ListaEnderecosObj.EnderecoJson>();
				String status = null;

				try {
					// Locale.ENGLISH keeps the dot as decimal separator; %f gives six decimals,
					// for example location=-23.561414,-46.655881&radius=500.
					String url = PlacesAutocompleteRequest.getUrlBase(context)
							+ String.format(Locale.ENGLISH, "/maps/api/place/nearbysearch/json?location=%f,%f&radius=%d",
									centro.latitude, centro.longitude, raioMetros)
							+ PlacesAutocompleteRequest.getParametrosComuns(context);

					JSONObject json = PlacesAutocompleteRequest.getJson(url);

					if (json != null) {
						status = json.optString("status");
					}

					if ("OK".equals(status)) {
						JSONArray results = json.getJSONArray("results");
						for (int i = 0; i < results.length(); i++) {
							JSONObject local = results.getJSONObject(i);
							JSONObject location = local.getJSONObject("geometry").getJSONObject("location");

							ListaEnderecosObj.EnderecoJson endereco = new ListaEnderecosObj.EnderecoJson();
							endereco.setApelido(local.optString("name"));
							endereco.setEndereco(local.optString("vicinity"));
							endereco.setLat(location.getDouble("lat"));
							endereco.setLng(location.getDouble("lng"));
							lista.add(endereco);
						}
					}
				} catch (Exception e) {
					Util.log("PlacesAround - " + e.toString());
					// Drops entries parsed before a later result failed, so the callback never
					// gets a partial list; status keeps whatever was already read.
					lista.clear();
				}

				cb.callback(status, lista);
			}
		}).start();
	}
}
