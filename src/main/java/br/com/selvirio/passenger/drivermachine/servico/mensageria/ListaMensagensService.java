/*
 * Loads the messages of one conversation without showing progress. enviar stores the
 * ListaMensagensObj request and delegates to the base class. prepareToSend sends its conversa_id
 * and cliente_id together with the push registration id as user_id. prepareToReceive parses the
 * reply with Gson into the same type.
 */
package br.com.selvirio.passenger.drivermachine.servico.mensageria;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ListaMensagensObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Mensagens da conversa.
 */
public class ListaMensagensService extends CoreCommJ {

	private static final String URL = "mensageria/listaMensagens";
	private static final String USER_ID = "user_id";
	private static final String CONVERSA_ID = "conversa_id";
	private static final String CLIENTE_ID = "cliente_id";

	private ListaMensagensObj objeto;

	public ListaMensagensService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, true);
		setShowProgress(false);
	}

	@Override
	protected Serializable prepareToReceive(String resposta) {
		Gson gson = new Gson();
		// Overwrites the stored request with the response, so the field no longer holds the ids
		// that were sent.
		objeto = gson.fromJson(resposta, ListaMensagensObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, ConfiguracaoObj.carregar(ctx).getRegistroServidor().getRegistrationID());
		addParam(params, CONVERSA_ID, objeto.getConversa_id());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		// prepareToSend depends on this field, and the cast throws ClassCastException for any
		// other DefaultObj subtype.
		objeto = (ListaMensagensObj) obj;
		return super.enviar();
	}
}
