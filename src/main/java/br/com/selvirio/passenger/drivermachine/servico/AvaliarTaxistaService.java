/*
 * Sends a rating to solicitacao/avaliacaoTaxista: the user id plus the solicitacao serialized as
 * JSON, both read from the AvaliarTaxistaObj that enviar stores. The constructor passes false to
 * both setShowProgress and setShowError. The JSON reply is parsed back into an AvaliarTaxistaObj
 * in the same field.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.AvaliarTaxistaObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AvaliarTaxistaService extends CoreCommJ {

	/**
	 * Servico para envio da avaliacao do taxista.
	 * 
	 */

	private AvaliarTaxistaObj objeto;

	private static final String URL = "solicitacao/avaliacaoTaxista";
	private static final String USER_ID = "user_id";
	private static final String SOLICITACAO = "solicitacao";

	public AvaliarTaxistaService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, false);
		setShowProgress(false);
		setShowError(false);
	}

	@Override
	protected Serializable prepareToReceive(String result) {
		Gson gson = new Gson();
		objeto = gson.fromJson(result, AvaliarTaxistaObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Gson g = new Gson();
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		// Serializing the solicitacao with Gson sends the nested object as one string value.
		addParam(params, SOLICITACAO, g.toJson(objeto.getSolicitacao()));

		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		// Any DefaultObj that is not an AvaliarTaxistaObj fails this cast.
		this.objeto = (AvaliarTaxistaObj) obj;
		return super.enviar();
	}
}
