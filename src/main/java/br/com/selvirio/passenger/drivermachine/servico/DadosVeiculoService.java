/*
 * Looks up vehicle data at veiculo/pesquisa. enviar stores the request object in objeto and then
 * calls the base send. prepareToSend turns that object into parameters, and prepareToReceive
 * parses the JSON reply with Gson into a new DadosVeiculoObj, which replaces objeto and is
 * returned.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.DadosVeiculoObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DadosVeiculoService extends CoreCommJ {
	private static final String URL = "veiculo/pesquisa";
	private static final String USER_ID = "user_id";
	private static final String PLACA = "placa";
	private static final String TAXISTA_ID = "taxista_id";
	/**
	 * Holds the request object given to enviar until the reply is parsed, and after that the
	 * parsed response, because prepareToReceive overwrites it.
	 */
	private DadosVeiculoObj objeto;

	public DadosVeiculoService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, true);
		setShowProgress(false);
		setShowError(false);
	}

	@Override
	protected String getProgressMessage() {
		return ctx.getResources().getString(R.string.dadosVeiculo);
	}

	@Override
	protected Serializable prepareToReceive(String resposta) {
		Gson gson = new Gson();
		objeto = gson.fromJson(resposta, DadosVeiculoObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());

		// The plate and driver id are optional filters: each is added only when Util.ehVazio
		// reports it as not empty, so a blank plate leaves the placa key out of the request
		// instead of sending it empty.
		if (!Util.ehVazio(objeto.getPlaca())) {
			addParam(params, PLACA, objeto.getPlaca());
		}

		if (!Util.ehVazio(objeto.getTaxista_id())) {
			addParam(params, TAXISTA_ID, objeto.getTaxista_id());
		}

		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		// The cast throws ClassCastException for any DefaultObj that is not a DadosVeiculoObj;
		// objeto is set before super.enviar because prepareToSend reads it.
		objeto = (DadosVeiculoObj) obj;
		return super.enviar();
	}

}
