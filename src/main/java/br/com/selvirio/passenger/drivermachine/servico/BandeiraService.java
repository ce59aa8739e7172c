/*
 * Fetches bandeira/bandeirasVoucher and parses the reply as a BandeiraObj. It adds no request
 * parameters of its own: prepareToSend returns null, and the object given to enviar is stored
 * without a cast and never read.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.BandeiraObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

public class BandeiraService extends CoreCommJ {

	/**
	 * Typed as DefaultObj so enviar can accept any subtype. prepareToReceive then replaces it with
	 * the BandeiraObj reply.
	 */
	private DefaultObj objeto;
	private static final String URL = "bandeira/bandeirasVoucher";

	public BandeiraService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, true);
		setShowProgress(false);
		setShowError(false);
	}

	@Override
	protected Serializable prepareToReceive(String result) {
		Gson gson = new Gson();
		objeto = gson.fromJson(result, BandeiraObj.class);
		return objeto;
	}

	@Override
	public boolean enviar(DefaultObj objeto) {
		this.objeto = objeto;

		return super.enviar();
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		return null;
	}
}
