/*
 * Cancels a scheduled ride request through solicitacao/cancelamentoProgramada, sending the user
 * id, client id and request id from the ExcluirAgendamentoObj given to enviar. getProgressMessage
 * supplies the exclusaoAgendamento string. The JSON reply is parsed with Gson into a new
 * ExcluirAgendamentoObj, which replaces the request object and is returned.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ExcluirAgendamentoObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ExcluirAgendamentoService extends CoreCommJ {
	private static final String URL = "solicitacao/cancelamentoProgramada";
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";
	private static final String ID = "id";

	private ExcluirAgendamentoObj objeto;

	public ExcluirAgendamentoService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, false);
		this.setShowProgress(true);
	}

	@Override
	protected String getProgressMessage() {
		return ctx.getResources().getString(R.string.exclusaoAgendamento);
	}

	@Override
	protected Serializable prepareToReceive(String resposta) {
		Gson gson = new Gson();
		// The parsed reply replaces objeto, so the ids that were sent are not kept on the returned
		// object.
		objeto = gson.fromJson(resposta, ExcluirAgendamentoObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		addParam(params, ID, objeto.getId());
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		// Stored before super.enviar because prepareToSend reads user_id, cliente_id and id from
		// it.
		objeto = (ExcluirAgendamentoObj) obj;
		return super.enviar();
	}
	
}
