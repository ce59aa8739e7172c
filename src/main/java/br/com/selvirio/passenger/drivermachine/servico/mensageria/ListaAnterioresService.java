/*
 * Fetches a chat's older messages, those before the sequence number sent as primeira, and shows
 * progress while waiting. enviar keeps the ListaAnterioresObj request and delegates to the base
 * class. prepareToSend turns the request's conversa_id, cliente_id and primeira, plus the push
 * registration id, into parameters. prepareToReceive parses the JSON reply with Gson into the same
 * type.
 */
package br.com.selvirio.passenger.drivermachine.servico.mensageria;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ListaAnterioresObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Mensagens da conversa anteriores a "primeira" (menor sequencial exibido).
 */
public class ListaAnterioresService extends CoreCommJ {

	private static final String URL = "mensageria/listaAnteriores";
	private static final String USER_ID = "user_id";
	private static final String CONVERSA_ID = "conversa_id";
	private static final String CLIENTE_ID = "cliente_id";
	private static final String PRIMEIRA = "primeira";

	private ListaAnterioresObj objeto;

	public ListaAnterioresService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, true);
		setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String resposta) {
		Gson gson = new Gson();
		// The reply replaces the stored request, so after a round trip objeto holds the response
		// rather than the ids that were sent.
		objeto = gson.fromJson(resposta, ListaAnterioresObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, ConfiguracaoObj.carregar(ctx).getRegistroServidor().getRegistrationID());
		addParam(params, CONVERSA_ID, objeto.getConversa_id());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		addParam(params, PRIMEIRA, objeto.getPrimeira());
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		// Stored first because prepareToSend reads all three ids from it; any other DefaultObj
		// subtype fails this cast with ClassCastException.
		objeto = (ListaAnterioresObj) obj;
		return super.enviar();
	}
}
