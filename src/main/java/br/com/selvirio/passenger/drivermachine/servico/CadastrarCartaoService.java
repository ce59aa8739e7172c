/*
 * Registers a payment card through cartao/cadastrar20. enviar keeps a CadastroCartaoObj, and
 * prepareToSend copies seven of its fields into one flat map, one entry each: user id, card
 * number, holder name, expiry month and year, verification code and client id. prepareToReceive
 * parses the JSON reply into a CadastroCartaoObj. The constructor takes a BaseCallback rather than
 * an ICallback.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.CadastroCartaoObj;
import br.com.selvirio.passenger.drivermachine.servico.core.BaseCallback;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CadastrarCartaoService extends CoreCommJ {
	/**
	 * The keys below are the exact parameter names posted, so renaming one changes what the
	 * request carries.
	 */
	private static final String URL_CADASTRAR_CARTAO = "cartao/cadastrar20";
	private static final String USER_ID = "user_id";
	private static final String NUMERO_CARTAO = "numero_cartao";
	private static final String NOME_PORTADOR = "nome_portador";
	private static final String MES_EXPIRACAO = "mes_expiracao";
	private static final String ANO_EXPIRACAO = "ano_expiracao";
	private static final String CODIGO_VERIFICACAO = "codigo_verificacao";
	private static final String CLIENTE_ID = "cliente_id";

	/**
	 * Holds the card data from enviar and, once the reply is parsed, the reply instead. The card
	 * fields sent are those present when prepareToSend runs.
	 */
	private CadastroCartaoObj objeto;

	// construtor da classe
	public CadastrarCartaoService(Context ctx, BaseCallback callback) {
		super(ctx, callback, URL_CADASTRAR_CARTAO, false);
		setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String result) {
		Gson gson = new Gson();
		objeto = gson.fromJson(result, CadastroCartaoObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Gson gson = new Gson();
		Map<String, Object> params = new HashMap<String, Object>();
		// Values go out exactly as the getters return them, with no formatting or checks here; for
		// example, the expiry month is sent in whatever form the object holds.
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, NUMERO_CARTAO, objeto.getNumero_cartao());
		addParam(params, NOME_PORTADOR, objeto.getNome_portador());
		addParam(params, MES_EXPIRACAO, objeto.getMes_expiracao());
		addParam(params, ANO_EXPIRACAO, objeto.getAno_expiracao());
		addParam(params, CODIGO_VERIFICACAO, objeto.getCodigo_verificacao());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());

		return params;
	}

	@Override
	public boolean enviar(DefaultObj obj) {
		// Casts to CadastroCartaoObj; any other DefaultObj type throws here.
		this.objeto = (CadastroCartaoObj) obj;
		return super.enviar();
	}

}
