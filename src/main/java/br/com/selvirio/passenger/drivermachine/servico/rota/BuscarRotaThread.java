/*
 * Runs a directions lookup off the main thread and reports the result once through the callback.
 * run builds the URL from the configured geocode base, or the public Maps host when none is set.
 * It adds both coordinates, the app key and the bandeira configuration id, downloads the JSON and
 * maps it with Gson to RotasObj. Any exception or empty reply becomes the internetNOK message with
 * a null result.
 */
package br.com.selvirio.passenger.drivermachine.servico.rota;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.gps.GPSDataObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.LocationGooglePlayRetriever;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Consulta as rotas entre origem e destino (api de directions, ou o proxy configurado para a bandeira)
 * e devolve um RotasObj pelo callback, uma única vez, a partir desta thread.
 */
public class BuscarRotaThread extends Thread {

	private static final String MAPS_API_URL = "https://maps.googleapis.com";

	private final GPSDataObj origem;
	private final GPSDataObj destino;
	private final Context ctx;
	private final ICallback callback;

	public BuscarRotaThread(GPSDataObj origem, GPSDataObj destino, Context ctx, ICallback callback) {
		this.origem = origem;
		this.destino = destino;
		this.ctx = ctx;
		this.callback = callback;
	}

	@Override
	public void run() {
		RotasObj rotas = null;
		try {
			ClienteSetupObj setup = ClienteSetupObj.carregar(ctx);
			String apiUrl = MAPS_API_URL;
			// An empty configured URL falls back to the public Maps host.
			if (!Util.ehVazio(setup.getGeocodeApiUrl())) {
				apiUrl = setup.getGeocodeApiUrl();
			}

			// Locale.ENGLISH keeps '.' as the decimal separator; %f prints six decimals, so a
			// latitude of -20.5 becomes -20.500000.
			String url = String.format(Locale.ENGLISH,
					apiUrl + "/maps/api/directions/json?origin=%1$f,%2$f&destination=%3$f,%4$f&alternatives=true&key=%5$s&bnid=%6$s&language="
							+ Util.getBrasilLocale(),
					origem.getLatitude(), origem.getLongitude(), destino.getLatitude(), destino.getLongitude(),
					ctx.getString(R.string.map_key_gaudium_get), setup.getBandeiraConfiguracaoId());

			JSONObject json = LocationGooglePlayRetriever.ParserJson.getJSONfromURL(url);
			if (json != null) {
				rotas = new Gson().fromJson(json.toString(), RotasObj.class);
			}
		} catch (Exception e) {
			Util.log("BUSCARROTA - " + e.toString());
			// Exceptions are logged and treated as no routes, so the caller still gets exactly one
			// callback.
			rotas = null;
		}

		// The callback runs on this worker thread, not on the main thread.
		if (rotas == null) {
			callback.callback(ctx.getString(R.string.internetNOK), null);
		} else {
			callback.callback(null, rotas);
		}
	}
}
