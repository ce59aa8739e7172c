/*
 * Sends a rejection of a request's finalization to "solicitacao/rejeitarFinalizacao". enviar keeps
 * the RejeitarFinalizacaoObj and passes control to the base enviar. prepareToSend reads the user
 * id and the nested solicitacao from it, and prepareToReceive replaces it with the reply parsed by
 * Gson.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.RejeitarFinalizacaoObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RejeitarFinalizacaoService extends CoreCommJ {

	private final static String URL = "solicitacao/rejeitarFinalizacao";

	private final static String USER_ID = "user_id";
	private final static String SOLICITACAO = "solicitacao";

	private RejeitarFinalizacaoObj objeto;

	public RejeitarFinalizacaoService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, false);
		super.setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		this.objeto = gson.fromJson(json, RejeitarFinalizacaoObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Gson gson = new Gson();
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		// The whole solicitacao object travels as one parameter holding its JSON text rather than
		// as separate fields. A null solicitacao becomes the string "null" under Gson's toJson.
		addParam(params, SOLICITACAO, gson.toJson(objeto.getSolicitacao()));
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		this.objeto = (RejeitarFinalizacaoObj) obj;
		return super.enviar();
	}

}
