/*
 * Posts a user id and a JSON-encoded solicitacao, both taken from an AceitarFinalizacaoObj, to
 * solicitacao/aceitarFinalizacao, and parses the JSON reply back into an AceitarFinalizacaoObj.
 * enviar stores the request in the field that prepareToSend reads, so enviar must run first.
 * prepareToReceive later replaces that same field with the parsed reply.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.AceitarFinalizacaoObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AceitarFinalizacaoService extends CoreCommJ {

	/**
	 * No momento da confirmacao de recebimento do valor e corrida finalizada
	 * pelo taxista.
	 * 
	 */

	private AceitarFinalizacaoObj objeto;

	private static final String URL = "solicitacao/aceitarFinalizacao";
	private static final String USER_ID = "user_id";
	private static final String SOLICITACAO = "solicitacao";

	public AceitarFinalizacaoService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, false);
		setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String result) {
		Gson gson = new Gson();
		objeto = gson.fromJson(result, AceitarFinalizacaoObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Gson g = new Gson();
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		// The solicitacao is a nested object, so Gson turns it into one JSON string and it is sent
		// as a single flat parameter value.
		addParam(params, SOLICITACAO, g.toJson(objeto.getSolicitacao()));

		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		// The cast throws ClassCastException for any other DefaultObj subtype, before anything is
		// sent.
		this.objeto = (AceitarFinalizacaoObj) obj;
		return super.enviar();
	}
}
