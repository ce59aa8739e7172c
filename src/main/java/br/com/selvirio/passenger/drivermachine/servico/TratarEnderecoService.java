/*
 * Saves one of the user's addresses through the "endereco" endpoint and mirrors the result in the
 * locally stored address list. enviar keeps the TratarEnderecoObj and calls the base enviar.
 * prepareToSend sends user_id and the address as JSON text. prepareToReceive parses the reply and,
 * on success, copies the id from the response onto the address that was sent before passing it to
 * EnderecoUtil.atualizarListaEnderecos. The progress message comes from the salvandoEndereco
 * string resource.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.TratarEnderecoObj;
import br.com.selvirio.passenger.drivermachine.servico.core.BaseCallback;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.util.EnderecoUtil;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TratarEnderecoService extends CoreCommJ {

	private final static String URL = "endereco";

	private final static String USER_ID = "user_id";
	private final static String ENDERECO = "endereco";

	private TratarEnderecoObj objeto;

	public TratarEnderecoService(Context ctx, BaseCallback callback) {
		super(ctx, callback, URL, false);
		super.setShowProgress(true);
	}

	@Override
	protected String getProgressMessage() {
		return ctx.getResources().getString(R.string.salvandoEndereco);
	}

	@Override
	protected Serializable prepareToReceive(String json) {
		Gson gson = new Gson();
		// The address must be taken from the request object here, before objeto is replaced by the
		// parsed reply, or the address that was sent would be lost.
		TratarEnderecoObj.MeuEnderecoObj endereco = objeto.getEndereco();
		// verifica se é op 'insert' para atualizar as posições na lista
		boolean op = Util.ehVazio(endereco.getId());

		this.objeto = gson.fromJson(json, TratarEnderecoObj.class);
		// On failure the local list is left untouched and the reply is returned as is. On success,
		// an address whose id Util.ehVazio found empty is passed with op true, together with the
		// new id from the response.
		if (objeto.isSuccess()) {
			// seta o novo id
			endereco.setId(objeto.getResponse().getId());

			// salva o endereço no setup
			EnderecoUtil.atualizarListaEnderecos(ctx, endereco, op);
		}

		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Gson gson = new Gson();
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, ENDERECO, gson.toJson(objeto.getEndereco()));
		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		this.objeto = (TratarEnderecoObj) obj;
		return super.enviar();
	}

}
