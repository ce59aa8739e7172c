/*
 * Reports a driver's position to "taxi/posicao". enviar keeps the TaxiPosicaoObj and calls the
 * base enviar. prepareToSend puts user_id, taxista_id, lat and lng from it into a map, and
 * prepareToReceive parses the reply with Gson and keeps it as the new objeto. The constructor
 * turns the progress display off, unlike most of these services.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.TaxiPosicaoObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TaxiPosicaoService extends CoreCommJ {

	private final static String URL = "taxi/posicao";

	private final static String USER_ID = "user_id";
	private final static String TAXI_ID = "taxista_id";
	private final static String LATITUDE = "lat";
	private final static String LONGITUDE = "lng";

	private TaxiPosicaoObj objeto;

	public TaxiPosicaoService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, false);
		super.setShowProgress(false);
	}

	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		this.objeto = gson.fromJson(json, TaxiPosicaoObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, TAXI_ID, objeto.getTaxista_id());
		addParam(params, LATITUDE, objeto.getLatitude());
		addParam(params, LONGITUDE, objeto.getLongitude());
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		// Both hooks read objeto, so this assignment must come before super.enviar(); without it
		// prepareToSend would dereference null on the first call.
		this.objeto = (TaxiPosicaoObj) obj;
		return super.enviar();
	}

}
