/*
 * Re-sends the passenger login (user id, login and password) with progress and error display
 * turned off, and turns the JSON reply into a LoginObj. prepareToReceive replaces the stored
 * object with the parsed reply. It first keeps the sent password and sets it back afterwards, so
 * the returned object still carries it.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.LoginObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RefreshClientService extends CoreCommJ{

	private static final String LOGIN = "login";
	private static final String SENHA = "senha";
	private static final String USER_ID = "user_id";
	
	private static final String URL_LOGIN = "passageiro/login";
	
	private LoginObj objeto;
	
	public RefreshClientService(Context ctx, ICallback callback) {
		super(ctx, callback, URL_LOGIN, false);
		setShowProgress(false);
		setShowError(false);
	}

	@Override
	protected Serializable prepareToReceive(String dados) 
	{
		Gson gson = new Gson();
		//Guarda a senha
		String pass = this.objeto.getSenha();
		//Atualiza o Objeto
		this.objeto = gson.fromJson(dados, LoginObj.class);
		//Seta a senha
		this.objeto.setSenha(pass);
		return this.objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() 
	{
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, LOGIN, objeto.getLogin());
		addParam(params, SENHA, objeto.getSenha());
		
		return params;
	}
	
	@Override
	public boolean enviar(DefaultObj objeto)
	{
		// The cast requires a LoginObj, which supplies the user id, login and password read in
		// prepareToSend.
		this.objeto = (LoginObj)objeto;
		return super.enviar();
	}
}
