/*
 * Requests passenger configuration from configuracao/passageiro and parses the reply into a
 * BandeiraConfiguracaoObj. It sends the user id, client id and a latitude/longitude pair, all
 * taken from a BandeiraConfiguracaoObj. enviar stores the request in the field that prepareToSend
 * reads, and prepareToReceive replaces it with the reply.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.BandeiraConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ConfiguracaoService extends CoreCommJ {

	private static final String URL = "configuracao/passageiro";
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";
	private static final String LAT = "lat";
	private static final String LNG = "lng";

	/**
	 * Shared between send and receive. prepareToSend throws NullPointerException if enviar has not
	 * set it.
	 */
	private BandeiraConfiguracaoObj objeto;

	public ConfiguracaoService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, true);
		setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String result) {
		Gson gson = new Gson();
		objeto = gson.fromJson(result, BandeiraConfiguracaoObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		// Latitude and longitude go as two separate keys, lat and lng, with the values as the
		// getters return them.
		addParam(params, LAT, objeto.getLat());
		addParam(params, LNG, objeto.getLng());

		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		// The cast fails for any DefaultObj that is not a BandeiraConfiguracaoObj.
		this.objeto = (BandeiraConfiguracaoObj) obj;
		return super.enviar();
	}
}
