/*
 * Fetches language data from the idioma path and parses the JSON reply into an IdiomaObj. enviar
 * stores the given object in objeto, and prepareToReceive then replaces it with the parsed reply.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.IdiomaObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

public class IdiomaService extends CoreCommJ {

	private static final String URL_IDIOMA = "idioma";

	private DefaultObj objeto;

	public IdiomaService(Context ctx, ICallback callback) {
		super(ctx, callback, URL_IDIOMA, true);
		this.setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String resposta) {
		Gson gson = new Gson();
		objeto = gson.fromJson(resposta, IdiomaObj.class);
		return objeto;
	}

	@Override
	public boolean enviar(DefaultObj objeto) {
		this.objeto = objeto;
		return super.enviar();
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		// No parameter map is built, so the object passed to enviar adds nothing to the request.
		return null;
	}
}
