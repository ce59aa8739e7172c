package br.com.util.google;

import android.content.Context;
import android.location.Location;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Consulta ao autocomplete da API web do Google Places (ou ao serviço configurado em
 * autocomplete_api_url). Também reúne o que as outras consultas ao Places usam em comum:
 * endereço base, chave e a requisição GET.
 */
public class PlacesAutocompleteRequest {

	/* Espera padrão, em ms, entre a última tecla digitada e a consulta. */
	public static final int AUTOCOMPLETE_REQUEST_DELAY = 500;

	static final String IDIOMA = "pt-BR";

	private static final String URL_GOOGLE = "https://maps.googleapis.com";
	private static final int TIMEOUT = 20000;

	/* Faz a consulta (de forma síncrona) e devolve as sugestões; lista vazia em caso de falha. */
	static List<PlaceAutocompleteAdapter.PlaceAutocomplete> buscar(Context ctx, String texto, LatLngBounds limites,
			String componentes) {

		List<PlaceAutocompleteAdapter.PlaceAutocomplete> resultado = new ArrayList<PlaceAutocompleteAdapter.PlaceAutocomplete>();

		try {
			StringBuilder url = new StringBuilder(getUrlBase(ctx));
			url.append("/maps/api/place/autocomplete/json?input=").append(codificar(texto));

			if (limites != null) {
				// Centro e raio (metade da diagonal) da área de busca
				LatLng centro = new LatLng((limites.southwest.latitude + limites.northeast.latitude) / 2,
						(limites.southwest.longitude + limites.northeast.longitude) / 2);
				float[] distancia = new float[1];
				Location.distanceBetween(centro.latitude, centro.longitude,
						limites.northeast.latitude, limites.northeast.longitude, distancia);

				url.append(String.format(Locale.ENGLISH, "&location=%f,%f&radius=%d",
						centro.latitude, centro.longitude, Math.round(distancia[0])));
			}

			if (!Util.ehVazio(componentes)) {
				url.append("&components=").append(codificar(componentes));
			}

			url.append(getParametrosComuns(ctx));

			JSONObject json = getJson(url.toString());

			if (json == null || !"OK".equals(json.optString("status"))) {
				return resultado;
			}

			JSONArray predictions = json.getJSONArray("predictions");
			for (int i = 0; i < predictions.length(); i++) {
				resultado.add(new PlaceAutocompleteAdapter.PlaceAutocomplete(predictions.getJSONObject(i)));
			}
		} catch (Exception e) {
			Util.log("PlacesAutocompleteRequest - " + e.toString());
			resultado.clear();
		}

		return resultado;
	}

	/* Endereço base: o configurado para o autocomplete ou o do Google. */
	static String getUrlBase(Context ctx) {
		String url = ClienteSetupObj.carregar(ctx).getAutocompleteApiUrl();
		return Util.ehVazio(url) ? URL_GOOGLE : url;
	}

	/* Idioma, chave e identificação da bandeira, enviados em todas as consultas. */
	static String getParametrosComuns(Context ctx) throws Exception {
		ClienteSetupObj cliente = ClienteSetupObj.carregar(ctx);

		String chave = cliente.getChave_google_api();
		if (Util.ehVazio(chave)) {
			chave = ctx.getString(R.string.map_key_gaudium_get);
		}

		return "&language=" + IDIOMA + "&key=" + codificar(chave) + "&bnid=" + codificar(String.valueOf(cliente.getBandeiraConfiguracaoId()));
	}

	static String codificar(String valor) throws Exception {
		return URLEncoder.encode(valor, "UTF-8");
	}

	/* GET síncrono; devolve o JSON da resposta ou null em caso de falha. */
	static JSONObject getJson(String url) {
		HttpURLConnection conexao = null;

		try {
			conexao = (HttpURLConnection) new URL(url).openConnection();
			conexao.setConnectTimeout(TIMEOUT);
			conexao.setReadTimeout(TIMEOUT);

			if (conexao.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}

			InputStream entrada = conexao.getInputStream();
			ByteArrayOutputStream saida = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int lidos;
			while ((lidos = entrada.read(buffer)) != -1) {
				saida.write(buffer, 0, lidos);
			}
			entrada.close();

			return new JSONObject(saida.toString("UTF-8"));
		} catch (Exception e) {
			Util.log("PlacesAutocompleteRequest - GET " + e.toString());
			return null;
		} finally {
			if (conexao != null) {
				conexao.disconnect();
			}
		}
	}
}
