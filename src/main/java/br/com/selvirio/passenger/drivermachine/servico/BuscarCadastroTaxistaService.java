/*
 * Looks up a driver record at taxista/pesquisa by sending the user id and the driver's id from a
 * BuscarCadastroTaxistaObj, and parses the reply into the same type. It overrides
 * getProgressMessage, so the progress text during the call comes from the carregandoDados string
 * resource.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.BuscarCadastroTaxistaObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BuscarCadastroTaxistaService extends CoreCommJ {

	private static final String URL = "taxista/pesquisa";
	private static final String USER_ID = "user_id";
	/**
	 * The driver's id is sent under the plain key id.
	 */
	private static final String TAXISTA = "id";

	/**
	 * Holds the request until the reply arrives, then the parsed reply. enviar must set it before
	 * prepareToSend runs.
	 */
	private BuscarCadastroTaxistaObj objeto;

	// construtor da classe
	public BuscarCadastroTaxistaService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, true);
		setShowProgress(true);
	}

	@Override
	protected String getProgressMessage() {
		// Resolved from ctx on each call, so the text follows the device's current locale.
		return ctx.getResources().getString(R.string.carregandoDados);
	}

	@Override
	protected Serializable prepareToReceive(String result) {
		Gson gson = new Gson();
		objeto = gson.fromJson(result, BuscarCadastroTaxistaObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, TAXISTA, objeto.getId());

		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		// Throws ClassCastException for any other DefaultObj subtype.
		this.objeto = (BuscarCadastroTaxistaObj) obj;
		return super.enviar();
	}
}
