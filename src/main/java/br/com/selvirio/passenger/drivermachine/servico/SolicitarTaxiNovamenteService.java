/*
 * Asks for a new request built from an existing one via "solicitacao/novaBaseadaExistente". enviar
 * casts and stores the SolicitarTaxiNovamenteObj, then calls the base enviar. prepareToSend sends
 * user_id, the existing request id under "id", and cliente_id. prepareToReceive replaces the
 * stored object with the reply parsed by Gson, so after a reply objeto holds the server's answer,
 * not the input.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.SolicitarTaxiNovamenteObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SolicitarTaxiNovamenteService extends CoreCommJ {

	private final static String URL_SOLICITAR_TAXI = "solicitacao/novaBaseadaExistente";

	private final static String USER_ID = "user_id";
	private final static String SOLICITACAO_ID = "id";
	private final static String CLIENTE_ID = "cliente_id";

	private SolicitarTaxiNovamenteObj objeto;

	public SolicitarTaxiNovamenteService(Context ctx, ICallback callback) {
		super(ctx, callback, URL_SOLICITAR_TAXI, false);
		super.setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		this.objeto = gson.fromJson(json, SolicitarTaxiNovamenteObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, SOLICITACAO_ID, objeto.getId());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		// A DefaultObj of any other class fails this cast with ClassCastException before anything
		// is sent.
		this.objeto = (SolicitarTaxiNovamenteObj) obj;
		return super.enviar();
	}

}
