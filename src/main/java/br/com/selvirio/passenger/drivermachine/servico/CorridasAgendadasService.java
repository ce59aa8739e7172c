/*
 * Fetches the passenger's scheduled rides from "solicitacao20/listaProgramadasPassageiro", sending
 * user and client ids and decoding the reply into a ListaCorridasAgendadasObj. objeto carries the
 * request from enviar to prepareToSend, and is later overwritten with the response.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ListaCorridasAgendadasObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CorridasAgendadasService extends CoreCommJ {

	private static final String URL = "solicitacao20/listaProgramadasPassageiro";
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";

	private ListaCorridasAgendadasObj objeto;

	public CorridasAgendadasService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, true);
		setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String result) {
		Gson gson = new Gson();
		objeto = gson.fromJson(result, ListaCorridasAgendadasObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());

		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		// The cast fails with ClassCastException for any other DefaultObj type.
		this.objeto = (ListaCorridasAgendadasObj) obj;
		return super.enviar();
	}
}
