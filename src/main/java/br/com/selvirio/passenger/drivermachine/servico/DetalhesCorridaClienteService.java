/*
 * Asks the solicitacao20 path for the details of one ride request, sending user, client and
 * request ids, and parses the JSON reply into a DetalhesCorridaClienteObj. enviar stores the
 * request in objeto. prepareToSend copies its three ids into u_id, c_id and s_id, and
 * prepareToReceive writes them back onto the parsed reply, which replaces objeto.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.DetalhesCorridaClienteObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DetalhesCorridaClienteService extends CoreCommJ {
	private static final String URL_DETALHES = "solicitacao20";
	private static final String CLIENTE_ID = "cliente_id";
	private static final String SOLICITACAO_ID = "id";
	private static final String USER_ID = "user_id";
	
	private DetalhesCorridaClienteObj objeto;
	private String u_id;
	private String c_id;
	private String s_id;
	
	public DetalhesCorridaClienteService(Context ctx, ICallback callback) {
		super(ctx, callback, URL_DETALHES, true);
		this.setShowProgress(false);
		this.setShowError(false);
	}

	@Override
	protected Serializable prepareToReceive(String resposta) {
		Gson gson = new Gson();
		objeto = gson.fromJson(resposta, DetalhesCorridaClienteObj.class);
		objeto.setStaticResponse(objeto.getResponse());
		
		// The ids saved in prepareToSend are restored here, since the parsed reply does not keep
		// them. If a reply were parsed without a prior call to prepareToSend, all three would be
		// set to null.
		objeto.setCliente_id(c_id);
		objeto.setId(s_id);
		objeto.setUser_id(u_id);
		
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		addParam(params, SOLICITACAO_ID, objeto.getId());
		
		// The ids are kept in fields because objeto is replaced once the reply is parsed.
		c_id = objeto.getCliente_id();
		u_id = objeto.getUser_id();
		s_id = objeto.getId();
		
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		objeto = (DetalhesCorridaClienteObj) obj;
		return super.enviar();
	}
}
