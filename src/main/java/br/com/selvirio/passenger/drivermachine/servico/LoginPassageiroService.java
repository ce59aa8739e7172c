/*
 * Sends passenger login data to passageiro/login20 and parses the reply into a LoginObj. enviar
 * takes the caller's LoginObj and stamps it with device model, app version, OS version and network
 * operator name, then hands off to the base class. prepareToSend copies those fields into the
 * request map, together with the user id, login, password and Facebook access token. The same
 * objeto field holds the request and, once a reply is parsed, the response.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;
import android.telephony.TelephonyManager;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.LoginObj;
import br.com.selvirio.passenger.drivermachine.servico.core.BaseCallback;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.util.ManagerUtil;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LoginPassageiroService extends CoreCommJ 
{
	private static final String USER_ID = "user_id";
	private static final String LOGIN = "login";
	private static final String SENHA = "senha";
	private static final String VERSAO = "versao";
	private static final String VERSAO_SO = "versao_so";
	private static final String FBACCESSTOKEN = "fb_access_token";
	private static final String MODELO = "modelo";
	private static final String OPERADORA = "operadora";
	
	private static final String URL_LOGIN = "passageiro/login20";
	
	private LoginObj objeto;
	
	public LoginPassageiroService(Context ctx, BaseCallback callback) 
	{
		super(ctx, callback, URL_LOGIN, false);
		setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String dados) 
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(dados, LoginObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() 
	{
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, LOGIN, objeto.getLogin());
		addParam(params, SENHA, objeto.getSenha());
		addParam(params, VERSAO, objeto.getVersao());
		addParam(params, FBACCESSTOKEN, objeto.getFbAccessToken());
		addParam(params, MODELO, objeto.getModelo());
		addParam(params, VERSAO, objeto.getVersao());
		addParam(params, VERSAO_SO, objeto.getVersao_so());
		addParam(params, OPERADORA, objeto.getOperadora());
		
		return params;
	}
	
	@Override
	public boolean enviar(DefaultObj objeto)
	{
		this.objeto = (LoginObj)objeto;
		// These setters overwrite whatever modelo, versao and versao_so the caller put in the
		// object, so callers need not fill them.
		this.objeto.setModelo(ManagerUtil.getDeviceName());
		this.objeto.setVersao(ManagerUtil.getAppVersion(ctx));
		this.objeto.setVersao_so(ManagerUtil.getSOVersion());
		
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// This text is sent as the operator when the system returns no TelephonyManager; otherwise
		// the network operator name is used as returned.
		String operadora = "Erro ao obter operadora";
		if (telephonyManager!=null)
			operadora = telephonyManager.getNetworkOperatorName();
		
		this.objeto.setOperadora(operadora);
		
		return super.enviar();
	}
}
