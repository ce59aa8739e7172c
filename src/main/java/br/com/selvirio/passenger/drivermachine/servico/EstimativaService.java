/*
 * Requests a fare estimate from the solicitacao/estimativaValor path for a user, a city and a
 * distance in metres, and parses the JSON reply into an EstimativaObj. enviar stores the request
 * object in objeto before handing over to the base class, since prepareToSend reads the three
 * parameters from it. prepareToReceive then replaces objeto with the parsed reply and keeps none
 * of the sent values.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.EstimativaObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class EstimativaService extends CoreCommJ {
	private static final String URL = "solicitacao/estimativaValor";
	private static final String USER_ID = "user_id";
	private static final String CIDADE_ID = "cidade_id";
	private static final String DISTANCIA = "distancia_metros";
	
	private EstimativaObj objeto;

	public EstimativaService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, true);
		// Progress display is switched on here, and the error setting is left unchanged.
		this.setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String resposta) {
		Gson gson = new Gson();
		objeto = gson.fromJson(resposta, EstimativaObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, CIDADE_ID, objeto.getCidade_id());
		addParam(params, DISTANCIA, objeto.getDistancia_metros());
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		objeto = (EstimativaObj) obj;
		return super.enviar();
	}
}
