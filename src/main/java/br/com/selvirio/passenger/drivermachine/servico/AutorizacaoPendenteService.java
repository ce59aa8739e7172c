/*
 * Asks solicitacao/pendenteAutorizacao for a pending request, sending the user id and client id
 * from an AutorizacaoPendenteObj. Unlike the sibling services, it parses the reply into a separate
 * DetalhesCorridaClienteObj field. The request object therefore stays unchanged after the response
 * arrives.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.AutorizacaoPendenteObj;
import br.com.selvirio.passenger.drivermachine.obj.json.DetalhesCorridaClienteObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AutorizacaoPendenteService extends CoreCommJ {

	/**
	 * Servico para obter solicitacoes de clientes aguardando ate que o
	 * atendimento seja autorizado pelo taxista.
	 * 
	 */

	private static final String URL = "solicitacao/pendenteAutorizacao";
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";

	/**
	 * Request data, set only by enviar, so prepareToSend depends on enviar running first.
	 */
	private AutorizacaoPendenteObj objeto;
	/**
	 * Parsed reply, kept apart from the request; null until prepareToReceive runs.
	 */
	private DetalhesCorridaClienteObj obj;

	public AutorizacaoPendenteService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, true);
		setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String result) {
		Gson gson = new Gson();
		// Gson maps the reply onto the details type, not the request type, so the returned object
		// has a different class and fields from what was sent.
		obj = gson.fromJson(result, DetalhesCorridaClienteObj.class);
		return obj;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());

		return params;
	}

	@Override
	public boolean enviar(DefaultObj objeto) {
		// The parameter shadows the field, so the explicit this. prefix is needed. A
		// non-AutorizacaoPendenteObj argument throws ClassCastException.
		this.objeto = (AutorizacaoPendenteObj) objeto;
		return super.enviar();
	}
}
