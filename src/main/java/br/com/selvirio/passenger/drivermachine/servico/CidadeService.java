/*
 * Gets the city list for a state id from the cidade endpoint, using a per-state cache in
 * CidadeSavedObj. enviar first looks up the cached JSON for that state. If the cache parses to a
 * successful CidadeObj and the callback is an ICallback, enviar answers at once with no network
 * call; otherwise it falls through to the normal request. prepareToReceive saves a successful
 * reply as the new cache for that state and deletes the cache entry on failure.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.CidadeObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.CidadeSavedObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CidadeService extends CoreCommJ {

	private static final String UF_ID = "uf_id";
	private static final String URL_CIDADE = "cidade";
	private CidadeObj objeto;
	/**
	 * A copy of the state id taken in enviar. objeto gets overwritten by the parsed reply, and
	 * prepareToReceive still needs to know which cache entry to update.
	 */
	private String ufID;

	// construtor da classe
	public CidadeService(Context ctx, ICallback callback) {
		super(ctx, callback, URL_CIDADE, true);
		setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String result) {
		Gson gson = new Gson();
		objeto = gson.fromJson(result, CidadeObj.class);
		// ufID, not objeto, picks the cache entry here, because objeto already holds the reply at
		// this point.
		CidadeSavedObj cso = CidadeSavedObj.carregar(ctx, ufID);

		if (objeto.isSuccess()) {
			// The raw reply string is cached, so a later enviar for the same state can parse it
			// directly.
			cso.setCidadeJson(result);
			cso.salvar(ctx);
		} else {
			// A failed reply clears any cached list for the state, so the next call for it goes to
			// the network.
			cso.apagar(ctx);
		}

		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, UF_ID, objeto.getUf_id());

		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		this.objeto = (CidadeObj) obj;
		this.ufID = objeto.getUf_id();

		CidadeSavedObj cso = CidadeSavedObj.carregar(ctx, objeto.getUf_id());
		String cidades = cso.getCidadeJson();

		// For example, a second call for the same state after a successful reply finds the saved
		// JSON here and skips the request.
		if (!Util.ehVazio(cidades)) {
			Gson gson = new Gson();
			try {

				objeto = gson.fromJson(cidades, CidadeObj.class);
				// Both conditions must hold; a cached failure, or a callback that is not an
				// ICallback, falls through to a real request.
				if (objeto.isSuccess()
						&& (callback instanceof ICallback)) {
					((ICallback) callback).callback(null, objeto);
					return true;
				}
			} catch (Exception e) {
			}
		}

		// Reached when there is no cached JSON, parsing threw (the exception is ignored), or the
		// cached reply was not a success.
		return super.enviar();
	}
}
