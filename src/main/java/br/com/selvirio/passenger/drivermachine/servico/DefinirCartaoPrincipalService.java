/*
 * Sends a request to the cartao/definirPrincipal path to mark one of a user's cards as the main
 * card, and parses the JSON reply into a DefinirCartaoPrincipalObj. enviar must run first, because
 * it stores the request in objeto and both prepareToSend and prepareToReceive read that field. The
 * reply object is then given the card id that was sent.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.DefinirCartaoPrincipalObj;
import br.com.selvirio.passenger.drivermachine.servico.core.BaseCallback;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DefinirCartaoPrincipalService extends CoreCommJ {

	private static final String URL = "cartao/definirPrincipal";
	private static final String USER_ID = "user_id";
	private static final String CARTAO_CLIENTE_ID = "cartao_cliente_id";

	private DefinirCartaoPrincipalObj objeto;

	public DefinirCartaoPrincipalService(Context ctx, BaseCallback callback) {
		super(ctx, callback, URL, false);
		this.setShowProgress(false);
		this.setShowError(false);
	}

	@Override
	protected Serializable prepareToReceive(String resposta) {
		Gson gson = new Gson();
		// The card id is read before objeto is overwritten, because the parsed reply replaces the
		// request object and would otherwise lose the id that was sent.
		String cartaoId = objeto.getCartao_cliente_id();
		objeto = gson.fromJson(resposta, DefinirCartaoPrincipalObj.class);
		objeto.setCartao_cliente_id(cartaoId);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, CARTAO_CLIENTE_ID, objeto.getCartao_cliente_id());
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		objeto = (DefinirCartaoPrincipalObj) obj;
		return super.enviar();
	}
}
