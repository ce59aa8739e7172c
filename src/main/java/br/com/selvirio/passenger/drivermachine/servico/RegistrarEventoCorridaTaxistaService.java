/*
 * Records a ride event from the driver side on the same "solicitacao/registroCorrida" endpoint as
 * the passenger variant, sending taxista_id where that one sends cliente_id. enviar casts and
 * keeps the RegistrarEventoCorridaTaxistaObj, then defers to the base enviar. prepareToSend builds
 * the four parameters from it, and prepareToReceive swaps it for the parsed reply. Both hooks
 * dereference objeto, so they depend on enviar having run first.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.RegistrarEventoCorridaTaxistaObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RegistrarEventoCorridaTaxistaService extends CoreCommJ {

	private final static String URL = "solicitacao/registroCorrida";

	private final static String USER_ID = "user_id";
	private final static String TAXI_ID = "taxista_id";
	private final static String SOLICITACAO_ID = "id";
	private final static String REGISTRO = "registro";

	private RegistrarEventoCorridaTaxistaObj objeto;

	private String registro_aux;

	public RegistrarEventoCorridaTaxistaService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, false);
		super.setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		// registro is saved before Gson replaces objeto and written back afterwards, so the
		// returned reply holds the registro that was sent rather than whatever the server returned
		// for it.
		registro_aux = objeto.getRegistro();
		this.objeto = gson.fromJson(json, RegistrarEventoCorridaTaxistaObj.class);
		this.objeto.setRegistro(registro_aux);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, TAXI_ID, objeto.getTaxista_id());
		addParam(params, SOLICITACAO_ID, objeto.getId());
		addParam(params, REGISTRO, objeto.getRegistro());
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		this.objeto = (RegistrarEventoCorridaTaxistaObj) obj;
		return super.enviar();
	}

}
