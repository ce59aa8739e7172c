/*
 * Posts a new ride request to solicitacao20/nova. enviar keeps the AgendarTaxiObj, and
 * prepareToSend flattens its user id, version and solicitacao into a parameter map.
 * prepareToReceive parses the JSON reply back into an AgendarTaxiObj and overwrites the request in
 * the shared field.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.AgendarTaxiObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AgendarTaxiService extends CoreCommJ {

	/**
	 * Entrada de pedido de corrida nova para ser agendada
	 * 
	 */

	private AgendarTaxiObj objeto;

	private static final String URL_SOLICITAR_TAXI = "solicitacao20/nova";
	private static final String USER_ID = "user_id";
	private static final String VERSAO = "versao";
	private static final String SOLICITACAO = "solicitacao";

	public AgendarTaxiService(Context ctx, ICallback callback) {
		super(ctx, callback, URL_SOLICITAR_TAXI, false);
		setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String result) {
		Gson gson = new Gson();
		objeto = gson.fromJson(result, AgendarTaxiObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Gson g = new Gson();
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, VERSAO, objeto.getVersao());
		// Only the solicitacao is sent as a Gson JSON string; the user id and version are passed
		// as their raw values.
		addParam(params, SOLICITACAO, g.toJson(objeto.getSolicitacao()));

		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		// Casts to AgendarTaxiObj, so passing any other DefaultObj fails with ClassCastException.
		this.objeto = (AgendarTaxiObj) obj;
		return super.enviar();
	}
}
