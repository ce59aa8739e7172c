/*
 * Downloads a photo by id, with prepareToReceive handling two kinds of data. A JSON string
 * containing "success" is parsed into a new ObterFotoObj, and a byte array is attached to the
 * stored object as its image bytes. enviar stores the request object, and its user id and photo id
 * become the request parameters. A string without "success" leaves the stored object unchanged but
 * still returns it. Null or any other type returns null.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ObterFotoObj;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.servico.core.ImageCoreCommJ;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ObterFotoService extends ImageCoreCommJ{

	private static final String URL = "foto";
	private static final String USER_ID = "user_id";
	private static final String FOTO_ID = "id";
	private ObterFotoObj objeto;

	public ObterFotoService(Context ctx, ICallback callback) {
		super(ctx, callback, URL);
		setShowProgress(true);
	}
	
	@Override
	protected String getProgressMessage() {
		return ctx.getResources().getString(R.string.obterFoto);
	}

	@Override
	protected Serializable prepareToReceive(Object data) 
	{
		if(data == null)
			return null;
		
		if(data instanceof String)
		{
			String dados = (String) data;
			// Only a string containing "success" is parsed; otherwise the previous objeto is
			// returned as is.
			if(dados.contains("success"))
			{
				Gson gson = new Gson();
				objeto = gson.fromJson(dados, ObterFotoObj.class);
			}
		}
		else if(data instanceof byte[])
		{
			byte[] image = (byte[]) data;
			// The bytes go onto whatever objeto holds: the parsed reply if a JSON string arrived
			// first, otherwise the request object from enviar.
			objeto.setImageBytes(image);
		}
		else
			return null;
		
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() 
	{
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, FOTO_ID, objeto.getId());
		return params;
	}
	
	public boolean enviar(DefaultObj objeto)
	{
		this.objeto = (ObterFotoObj)objeto;
		return super.enviar();
	}
}
