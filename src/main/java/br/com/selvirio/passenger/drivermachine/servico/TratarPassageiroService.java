/*
 * Sends a passenger registration operation to "passageiro/cadastro". enviar stores the
 * TratarPassageiroObj, stamps it with the app version from ManagerUtil, then calls the base
 * enviar. prepareToSend sends op, user_id, the client as JSON text, the SMS code, the Facebook
 * access token and the version. prepareToReceive replaces the stored object with the parsed reply.
 * The constructor also turns error display off.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.TratarPassageiroObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.ManagerUtil;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TratarPassageiroService extends CoreCommJ {

	private final static String URL_TRATAR_PASSAGEIRO = "passageiro/cadastro";

	private final static String USER_ID = "user_id";
	private final static String OP = "op";
	private final static String CLIENTE = "cliente";
	private final static String SMSCODE = "sms_code";
	private final static String FBACCESSTOKEN = "fb_access_token";
	private final static String VERSAO = "versao";

	private TratarPassageiroObj objeto;

	public TratarPassageiroService(Context ctx, ICallback callback) {
		super(ctx, callback, URL_TRATAR_PASSAGEIRO, false);
		super.setShowProgress(true);
		super.setShowError(false);
	}

	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		this.objeto = gson.fromJson(json, TratarPassageiroObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Gson gson = new Gson();
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, OP, objeto.getOp());
		addParam(params, USER_ID, objeto.getUser_id());
		// The cliente object goes as a single JSON string parameter, so all its fields travel
		// together under "cliente" instead of as separate keys.
		addParam(params, CLIENTE, gson.toJson(objeto.getCliente()));
		addParam(params, SMSCODE, objeto.getSmsCode());
		addParam(params, FBACCESSTOKEN, objeto.getFb_access_token());
		addParam(params, VERSAO, objeto.getVersao());
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		this.objeto = (TratarPassageiroObj) obj;
		// The version is set here rather than by callers, so any versao the caller put on the
		// object is overwritten before prepareToSend reads it.
		objeto.setVersao(ManagerUtil.getAppVersion(ctx));
		return super.enviar();
	}

}
