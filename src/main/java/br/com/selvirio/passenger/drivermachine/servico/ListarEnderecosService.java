/*
 * Fetches the client's address list. enviar stores the request object and calls the base send.
 * prepareToSend reads the user and client ids from that object as parameters, and prepareToReceive
 * parses the JSON reply with Gson into a ListaEnderecosObj. A static isRunning flag, shared by
 * every instance, rejects further enviar calls until a reply has been parsed. The parsed response
 * is also copied into ListaEnderecosObj's static response.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ListaEnderecosObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ListarEnderecosService extends CoreCommJ{

	private static final String URL = "endereco/lista";
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";
	
	private static boolean isRunning = false;
	private ListaEnderecosObj objeto;

	public ListarEnderecosService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, true);
		setShowProgress(true);
	}
	
	@Override
	protected String getProgressMessage() {
		return ctx.getResources().getString(R.string.enderecosCliente);
	}

	@Override
	protected Serializable prepareToReceive(String dados) 
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(dados, ListaEnderecosObj.class);
		
		ListaEnderecosObj.setStaticResponse(objeto.getResponse());
		// The shared guard is cleared only here, after a reply string has been parsed, so the next
		// enviar on any instance can send again.
		isRunning = false;
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() 
	{
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		
		return params;
	}
	
	@Override
	synchronized public boolean enviar(DefaultObj objeto)
	{
		// Because isRunning is static, a request in flight on one instance makes enviar on every
		// other instance return false without sending.
		if(isRunning) 
			return false;
		
		isRunning = true;
		this.objeto = (ListaEnderecosObj)objeto;
		return super.enviar();
	}
}
