/*
 * Fetches nearby taxis for a position from "taxi/proximos" and, from the same reply, updates the
 * forced-logout state kept in ClienteSetupObj. enviar stores the TaxiProximoObj and calls the base
 * enviar. prepareToSend sends user_id, lat and lng from it. prepareToReceive parses the reply,
 * then sets or clears the logout flag and message on the loaded setup.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.TaxiProximoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TaxiProximoService extends CoreCommJ {

	private final static String URL = "taxi/proximos";

	private final static String USER_ID = "user_id";
	private final static String LATITUDE = "lat";
	private final static String LONGITUDE = "lng";

	private TaxiProximoObj objeto;

	public TaxiProximoService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, true);
		super.setShowProgress(false);
	}

	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		this.objeto = gson.fromJson(json, TaxiProximoObj.class);
		
		ClienteSetupObj clienteSetup = ClienteSetupObj.carregar(ctx);
		
		try {
			// A null parse result or a reply with force_logout false both clear the flag; only a
			// true force_logout sets it, along with the server's message. Any exception raised
			// here is swallowed, so the parsed reply is returned regardless.
			if (objeto != null && objeto.getForce_logout()) { 
				clienteSetup.setForceLogout(true);
				clienteSetup.setMessageLogout(objeto.getMessage());
			} else {
				clienteSetup.setForceLogout(false);
			}
		} catch (Exception e) {
		}
			
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, LATITUDE, objeto.getLatitude());
		addParam(params, LONGITUDE, objeto.getLongitude());
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		this.objeto = (TaxiProximoObj) obj;
		return super.enviar();
	}

}
