package br.com.util.google;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;

import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Sugestões de endereço do autocomplete do Places para a lista da busca de endereço.
 * Cada texto digitado é consultado após uma espera (autocomplete_delay), fora da thread
 * principal; só a resposta da consulta mais recente é mostrada.
 */
public class PlaceAutocompleteAdapter extends ArrayAdapter<PlaceAutocompleteAdapter.PlaceAutocomplete> {

	private final Context context;
	private final LatLngBounds limites;
	private final String componentes;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private boolean mostrar = true;
	private int ultimaConsulta = 0;
	private Runnable consultaPendente;

	/* componentes: restrição do autocomplete (parâmetro "components", ex. "country:br"), ou null. */
	public PlaceAutocompleteAdapter(Context context, int resource, int textViewResourceId, LatLngBounds limites,
			String componentes) {
		super(context, resource, textViewResourceId);
		this.context = context;
		this.limites = limites;
		this.componentes = componentes;
	}

	/* tipo: 1 = endereço de origem, 2 = de destino. */
	public void updateAutocompleteResults(CharSequence texto, int tipo) {
		final String consulta = texto.toString();
		final int numeroConsulta = ++ultimaConsulta;

		if (consultaPendente != null) {
			handler.removeCallbacks(consultaPendente);
		}

		consultaPendente = new Runnable() {
			@Override
			public void run() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						final List<PlaceAutocomplete> sugestoes =
								PlacesAutocompleteRequest.buscar(context, consulta, limites, componentes);

						handler.post(new Runnable() {
							@Override
							public void run() {
								if (numeroConsulta != ultimaConsulta) {
									return;
								}
								setNotifyOnChange(false);
								clear();
								addAll(sugestoes);
								notifyDataSetChanged();
							}
						});
					}
				}).start();
			}
		};

		Integer espera = ClienteSetupObj.carregar(context).getAutocompleteDelay();
		handler.postDelayed(consultaPendente, espera != null ? espera : PlacesAutocompleteRequest.AUTOCOMPLETE_REQUEST_DELAY);
	}

	/* Mostra ou esconde as sugestões; as que chegam enquanto escondidas ficam guardadas. */
	public void showData(boolean mostrar) {
		this.mostrar = mostrar;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mostrar ? super.getCount() : 0;
	}

	/* Uma sugestão do autocomplete. */
	public static class PlaceAutocomplete {

		public CharSequence placeId;
		public CharSequence description;
		private CharSequence mainText;
		private boolean estabelecimento;

		PlaceAutocomplete(JSONObject prediction) throws Exception {
			placeId = prediction.optString("place_id");
			description = prediction.getString("description");

			JSONObject formatacao = prediction.optJSONObject("structured_formatting");
			mainText = (formatacao != null) ? formatacao.optString("main_text", description.toString()) : description;

			JSONArray tipos = prediction.optJSONArray("types");
			if (tipos != null) {
				for (int i = 0; i < tipos.length(); i++) {
					if ("establishment".equals(tipos.optString(i))) {
						estabelecimento = true;
					}
				}
			}
		}

		public CharSequence getMainText() {
			return mainText;
		}

		/* Nome do estabelecimento, que vira o apelido do endereço; null para endereços comuns. */
		public String getApelido() {
			return estabelecimento ? mainText.toString() : null;
		}

		@Override
		public String toString() {
			return description.toString();
		}
	}
}
