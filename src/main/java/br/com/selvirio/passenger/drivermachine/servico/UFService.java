/*
 * Loads the list of states (UF) and caches the successful reply JSON in UFSavedObj. enviar first
 * tries the cache: if saved JSON parses to a successful UFObj and the callback is an ICallback, it
 * delivers that object directly and returns true without calling the base enviar. Otherwise the
 * base request runs, and prepareToReceive saves the reply JSON on success or deletes the cache on
 * failure.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.UFObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.UFSavedObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

public class UFService extends CoreCommJ {

	private final static String URL = "uf";

	private DefaultObj objeto;

	public UFService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, true);
		super.setShowProgress(false);
		super.setShowError(false); // retira erro
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		// No parameters are built for this request; the method returns null in place of a map.
		return null;
	}

	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		this.objeto = gson.fromJson(json, UFObj.class);
	
		UFSavedObj ufSaved = UFSavedObj.carregar(ctx);
		if (this.objeto.isSuccess()) {
			ufSaved.setUfJson(json);
			ufSaved.salvar(ctx);
		} else {
			ufSaved.apagar(ctx);
		}

		return objeto;
	}

	@Override
	public boolean enviar(DefaultObj objeto) {
		this.objeto = objeto;

		// tenta trazer os dados salvo localmente para não ter que fazer a
		// requisição
		UFSavedObj ufSaved = UFSavedObj.carregar(ctx);
		String json = ufSaved.getUfJson();

		if (!Util.ehVazio(json)) {
			Gson gson = new Gson();
			try {
				// A parse exception or a cached reply that is not successful falls through to the
				// fresh request through super.enviar() below.
				this.objeto = gson.fromJson(json, UFObj.class);
				if (this.objeto.isSuccess() && callback instanceof ICallback) {
					((ICallback) callback).callback(null, this.objeto);
					return true;
				}
			} catch (Exception ex) {
			}

		}

		return super.enviar();
	}

}
