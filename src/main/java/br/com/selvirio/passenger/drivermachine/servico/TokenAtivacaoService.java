/*
 * Requests an activation token for a passenger login from "passageiro/tokenAtivacao". enviar casts
 * the given object to LoginObj and stores it before calling the base enviar. prepareToSend sends
 * user_id and login from that object, and prepareToReceive parses the reply into a new LoginObj
 * that replaces it. Both hooks dereference objeto, so enviar must come first.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.LoginObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TokenAtivacaoService extends CoreCommJ {

	private final static String URL_LOGIN = "passageiro/tokenAtivacao";

	private final static String USER_ID = "user_id";
	private final static String LOGIN = "login";

	private LoginObj objeto;

	public TokenAtivacaoService(Context ctx, ICallback callback) {
		super(ctx, callback, URL_LOGIN, false);
		super.setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		this.objeto = gson.fromJson(json, LoginObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, LOGIN, objeto.getLogin());
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		this.objeto = (LoginObj) obj;
		return super.enviar();
	}

}
