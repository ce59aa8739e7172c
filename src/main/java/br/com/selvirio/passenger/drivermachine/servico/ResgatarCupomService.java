/*
 * Redeems a coupon code for a user through "solicitacao20/resgatarCupom". enviar stores the
 * ResgatarCupomObj and defers to the base enviar. prepareToSend sends user_id and codigo_cupom
 * from it, and prepareToReceive replaces it with the parsed reply. The constructor calls
 * setShowError(false) in addition to enabling progress.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ResgatarCupomObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ResgatarCupomService extends CoreCommJ {

	private final static String URL = "solicitacao20/resgatarCupom";

	private final static String USER_ID = "user_id";
	private final static String CODIGO_CUPOM = "codigo_cupom";

	private ResgatarCupomObj objeto;

	public ResgatarCupomService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, true);
		super.setShowProgress(true);
		super.setShowError(false);
	}

	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		// The code is read before objeto is overwritten, then set on the parsed reply, so the
		// result keeps the coupon code that was sent even though the reply is a new object.
		String codigoCupom = objeto.getCodigoCupom();
		this.objeto = gson.fromJson(json, ResgatarCupomObj.class);
		this.objeto.setCodigoCupom(codigoCupom);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, CODIGO_CUPOM, objeto.getCodigoCupom());
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		this.objeto = (ResgatarCupomObj) obj;
		return super.enviar();
	}

}
