/*
 * Fetches cancellation reasons for a ride request from motivoCancelamento/cliente20 and parses the
 * reply into a MotivoCancelamentoObj. Only the request id and client id come from the caller's
 * object. prepareToSend takes the user id from stored configuration and the app version from
 * ManagerUtil at the moment of sending.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.ManagerUtil;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MotivoCancelamentoClienteService extends CoreCommJ {

	private static final String USER_ID = "user_id";
	private static final String VERSAO = "versao";
	private static final String SOLICITACAO_ID = "solicitacao_id";
	private static final String CLIENTE_ID = "cliente_id";
	
	private static final String URL_MOT_CANC_CLIENTE = "motivoCancelamento/cliente20";
	private MotivoCancelamentoObj objeto;

	public MotivoCancelamentoClienteService(Context ctx, ICallback callback) {
		super(ctx, callback, URL_MOT_CANC_CLIENTE, true);
		setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String dados) 
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(dados, MotivoCancelamentoObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() 
	{
		// Configuration is read on every send, so a registration ID changed after construction is
		// picked up. getRegistroServidor must return non-null here, or the next line throws.
		ConfiguracaoObj cfg = ConfiguracaoObj.carregar(ctx);
		
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, cfg.getRegistroServidor().getRegistrationID());
		addParam(params, VERSAO, ManagerUtil.getAppVersion(ctx));
		addParam(params, SOLICITACAO_ID, objeto.getSolicitacao_id());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		
		return params;
	}

	@Override
	public boolean enviar(DefaultObj objeto) {
		// Stored before super.enviar() because prepareToSend reads solicitacao_id and cliente_id
		// from this object.
		this.objeto = (MotivoCancelamentoObj) objeto;
		return super.enviar();
	}
}
