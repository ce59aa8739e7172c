/*
 * Cancels a ride through solicitacao/cancelamento. It sends the user id, client id, ride id,
 * cancellation reason id and two cancellation flags, all read from the
 * CancelarCorridaPassageiroObj stored by enviar. The JSON reply is parsed into the same type and
 * stored in the same field, replacing the request.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.CancelarCorridaPassageiroObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CancelarCorridaPassageiroService extends CoreCommJ {

	/**
	 * Servico para cancelamento de corrida pelo passageiro.
	 */

	private static final String URL = "solicitacao/cancelamento";
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";
	/**
	 * The ride id is posted under the plain key id.
	 */
	private static final String SOLICITACAO_ID = "id";
	private static final String MOTIVO_CANCELAMENTO_ID = "motivo_cancelamento_id";
	/**
	 * This key and the next carry the values of getVisualizouTaxaCancelamento and
	 * getConfirmouMensagemCancelamento unchanged.
	 */
	private static final String VISUALIZOU_TAXA_CANCELAMENTO = "visualizou_taxa_cancelamento";
	private static final String CONFIRMOU_MENSAGEM_CANCELAMENTO = "confirmou_mensagem_cancelamento";

	/**
	 * Holds the request before the call and the parsed reply after it. prepareToSend dereferences
	 * it, so enviar must run first.
	 */
	private CancelarCorridaPassageiroObj objeto;

	public CancelarCorridaPassageiroService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, false);
		setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String result) {
		Gson gson = new Gson();
		objeto = gson.fromJson(result, CancelarCorridaPassageiroObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		addParam(params, SOLICITACAO_ID, objeto.getId());
		// The reason id comes from the stored object and is added like every other value, with no
		// checks here.
		addParam(params, MOTIVO_CANCELAMENTO_ID,
				objeto.getMotivo_cancelamento_id());
		addParam(params, VISUALIZOU_TAXA_CANCELAMENTO,
				objeto.getVisualizouTaxaCancelamento());
		addParam(params, CONFIRMOU_MENSAGEM_CANCELAMENTO,
				objeto.getConfirmouMensagemCancelamento());

		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		// Any other DefaultObj type throws ClassCastException before a request is made.
		this.objeto = (CancelarCorridaPassageiroObj) obj;
		return super.enviar();
	}
}
