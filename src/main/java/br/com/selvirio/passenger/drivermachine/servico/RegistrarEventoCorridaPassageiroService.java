/*
 * Sends a ride event record for a passenger request to "solicitacao/registroCorrida" and parses
 * the reply. enviar stores the caller's RegistrarEventoCorridaPassageiroObj and hands control to
 * the base enviar. prepareToSend reads user, client, request id and registro from that stored
 * object, and prepareToReceive replaces it with the parsed reply. Both hooks dereference objeto,
 * so enviar must run before either of them.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.RegistrarEventoCorridaPassageiroObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RegistrarEventoCorridaPassageiroService extends CoreCommJ {

	private final static String URL = "solicitacao/registroCorrida";

	private final static String USER_ID = "user_id";
	private final static String CLIENTE_ID = "cliente_id";
	private final static String SOLICITACAO_ID = "id";
	private final static String REGISTRO = "registro";

	private RegistrarEventoCorridaPassageiroObj objeto;

	private String registro_aux;

	public RegistrarEventoCorridaPassageiroService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, false);
		super.setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		// registro is copied before the field is overwritten by the parsed reply and then put
		// back. As a result the returned object always carries the registro that was sent,
		// whatever the reply contains.
		registro_aux = objeto.getRegistro();
		this.objeto = gson.fromJson(json, RegistrarEventoCorridaPassageiroObj.class);
		this.objeto.setRegistro(registro_aux);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		addParam(params, SOLICITACAO_ID, objeto.getId());
		addParam(params, REGISTRO, objeto.getRegistro());
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		this.objeto = (RegistrarEventoCorridaPassageiroObj) obj;
		return super.enviar();
	}

}
