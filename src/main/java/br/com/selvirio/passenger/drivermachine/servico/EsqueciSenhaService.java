/*
 * Sends a password-reset request to passageiro/esqueci with the user id and login from the
 * EsqueciSenhaObj given to enviar. The JSON reply is parsed with Gson into a new EsqueciSenhaObj,
 * which becomes objeto and is returned.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.EsqueciSenhaObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EsqueciSenhaService extends CoreCommJ {
	private static final String URL_ESQUECI = "passageiro/esqueci";
	private static final String USER_ID = "user_id";
	private static final String LOGIN = "login";
	
	private EsqueciSenhaObj objeto;

	public EsqueciSenhaService(Context ctx, ICallback callback) {
		super(ctx, callback, URL_ESQUECI, false);
		// Progress display is turned on; no getProgressMessage override is given here, so its text
		// is whatever the base class supplies.
		this.setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String resposta) {
		Gson gson = new Gson();
		objeto = gson.fromJson(resposta, EsqueciSenhaObj.class);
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
		// objeto is set before super.enviar because prepareToSend builds the user_id and login
		// parameters from it.
		objeto = (EsqueciSenhaObj) obj;
		return super.enviar();
	}
}
