/*
 * Sends a ride cancellation request to the "solicitacao/cancelamento" endpoint and decodes the
 * JSON reply into a CancelarCorridaTaxiObj. enviar stores the caller's object in objeto before
 * delegating to the base class's send, so prepareToSend can read the ids from it; prepareToReceive
 * then replaces objeto with the parsed response.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.CancelarCorridaTaxiObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CancelarCorridaTaxiService extends CoreCommJ {

	/**
	 * Servico para cancelamento de corrida pelo taxista.
	 * 
	 */

	private static final String URL = "solicitacao/cancelamento";
	private static final String USER_ID = "user_id";
	private static final String TAXI_ID = "taxista_id";
	private static final String SOLICITACAO_ID = "id";
	private static final String MOTIVO_CANCELAMENTO_ID = "motivo_cancelamento_id";

	/**
	 * Shared by sending and receiving: it holds the outgoing request data until the reply arrives,
	 * then the decoded reply.
	 */
	private CancelarCorridaTaxiObj objeto;

	public CancelarCorridaTaxiService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, false);
		setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String result) {
		Gson gson = new Gson();
		objeto = gson.fromJson(result, CancelarCorridaTaxiObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, TAXI_ID, objeto.getTaxista_id());
		addParam(params, SOLICITACAO_ID, objeto.getId());
		addParam(params, MOTIVO_CANCELAMENTO_ID,
				objeto.getMotivo_cancelamento_id());

		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		// Throws ClassCastException if obj is any other DefaultObj subtype.
		this.objeto = (CancelarCorridaTaxiObj) obj;
		return super.enviar();
	}
}
