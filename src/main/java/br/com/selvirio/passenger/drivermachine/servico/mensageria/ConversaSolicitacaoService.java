/*
 * Asks the messaging endpoint for the chat of one ride request, without showing progress. enviar
 * stores the given ConversaSolicitacaoObj and hands off to the base class. prepareToSend builds
 * user_id from the push registration id, and solicitacao_id and cliente_id from the stored object.
 * prepareToReceive parses the reply with Gson and replaces the stored object with the response.
 */
package br.com.selvirio.passenger.drivermachine.servico.mensageria;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ConversaSolicitacaoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Conversa (chat) da solicitação, com as suas mensagens.
 */
public class ConversaSolicitacaoService extends CoreCommJ {

	private static final String URL = "mensageria/conversaSolicitacao";
	private static final String USER_ID = "user_id";
	private static final String SOLICITACAO_ID = "solicitacao_id";
	private static final String CLIENTE_ID = "cliente_id";

	private ConversaSolicitacaoObj objeto;

	public ConversaSolicitacaoService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, true);
		// CHAMADO A CADA RETORNO A TELA E A CADA PUSH DE MENSAGEM
		setShowProgress(false);
	}

	@Override
	protected Serializable prepareToReceive(String resposta) {
		Gson gson = new Gson();
		// The parsed reply overwrites the request object, so a later prepareToSend without a new
		// enviar would read its ids from the response.
		objeto = gson.fromJson(resposta, ConversaSolicitacaoObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, ConfiguracaoObj.carregar(ctx).getRegistroServidor().getRegistrationID());
		addParam(params, SOLICITACAO_ID, objeto.getSolicitacao_id());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		// prepareToSend reads objeto, so it is stored before the base send starts; passing any
		// other DefaultObj subtype makes this cast throw ClassCastException.
		objeto = (ConversaSolicitacaoObj) obj;
		return super.enviar();
	}
}
