/*
 * Records a relationship between the client and a driver. enviar keeps the MarcarTaxistaObj.
 * prepareToSend turns its user, client, driver and relationship-type fields into request
 * parameters. prepareToReceive parses the JSON reply into a new MarcarTaxistaObj that replaces the
 * stored one. The constructor switches off both the progress and the error display.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.MarcarTaxistaObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MarcarTaxistaService extends CoreCommJ{

	private static final String URL = "passageiro/marcarTaxista";
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";
	private static final String TAXISTA_ID = "taxista_id";
	private static final String TIPO = "tipo_relacionamento";
	private MarcarTaxistaObj objeto;

	public MarcarTaxistaService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, false);
		setShowProgress(false);
		setShowError(false);
	}
	
	@Override
	protected Serializable prepareToReceive(String dados) 
	{
		Gson gson = new Gson();
		// The parsed reply replaces the request object, so a later prepareToSend on this instance
		// would read the reply's fields.
		objeto = gson.fromJson(dados, MarcarTaxistaObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() 
	{
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		addParam(params, TAXISTA_ID, objeto.getTaxista_id());
		addParam(params, TIPO, objeto.getTipo_relacionamento());
		return params;
	}
	
	@Override
	public boolean enviar(DefaultObj objeto)
	{
		// The cast requires a MarcarTaxistaObj; any other DefaultObj throws ClassCastException
		// before the base send runs.
		this.objeto = (MarcarTaxistaObj)objeto;
		return super.enviar();
	}
}
