/*
 * Reports to marcaAplicativo/notificarRecebimentoPush that a push message arrived, sending the
 * push id along with device and app details. The caller supplies a RetornarPingObj that carries
 * the push id. enviar fills in the user id, client id, app version, model, OS version and operator
 * from stored setup and the device, then calls the base send. prepareToSend maps those fields into
 * the request, and prepareToReceive parses the reply into the same object type, replacing the
 * stored one. The constructor turns setForceRetry on and setShowProgress off.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;
import android.telephony.TelephonyManager;

import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.ManagerUtil;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NotificarRecebimentoPushService extends CoreCommJ{

	private static final String URL = "marcaAplicativo/notificarRecebimentoPush";
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";
	private static final String PUSH_ID = "push_id";
	private static final String VERSAO = "versao";
	private static final String VERSAO_SO = "versao_so";
	private static final String MODELO = "modelo";
	private static final String OPERADORA = "operadora";
	
	/**
	 * Holds the outgoing request after enviar and the parsed reply after prepareToReceive; both
	 * use the nested RetornarPingObj type.
	 */
	private RetornarPingObj objeto;
	
	public NotificarRecebimentoPushService(Context ctx, ICallback callback) {
		super(ctx, callback, URL, false);
		setForceRetry(true);
		setShowProgress(false);
	}
	
	@Override
	protected Serializable prepareToReceive(String dados) 
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(dados, RetornarPingObj.class);
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() 
	{
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		// push_id is the one sent field that enviar does not set, so its value comes only from the
		// caller's earlier setPushId.
		addParam(params, PUSH_ID, objeto.getPushId());
		addParam(params, VERSAO, objeto.getVersao());
		addParam(params, VERSAO_SO, objeto.getVersao_so());
		addParam(params, MODELO, objeto.getModelo());
		addParam(params, OPERADORA, objeto.getOperadora());
		
		return params;
	}

	@Override
	public boolean enviar(DefaultObj objeto)
	{
		this.objeto = (RetornarPingObj) objeto;
		// The user id is the server registration ID from configuration, and the client id comes
		// from the client setup. Both are read on each call and override any values the caller
		// set.
		this.objeto.setUser_id(ConfiguracaoObj.carregar(ctx).getRegistroServidor().getRegistrationID());
		this.objeto.setCliente_id(ClienteSetupObj.carregar(ctx).getClienteID());
		this.objeto.setVersao(ManagerUtil.getAppVersion(ctx));
		this.objeto.setModelo(ManagerUtil.getDeviceName());
		this.objeto.setVersao_so(ManagerUtil.getSOVersion());
		
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// As in the login service, this text replaces the operator name only when no
		// TelephonyManager is available.
		String operadora = "Erro ao obter operadora";
		if (telephonyManager!=null)
			operadora = telephonyManager.getNetworkOperatorName();
		
		this.objeto.setOperadora(operadora);

		return super.enviar();
	}
	
	/*
	 * Classe interna de objeto de retorno de conexão de ping ao Servidor.
	 */
	public static class RetornarPingObj extends DefaultObj {
	
		/**
		 * Fixed serial version for Java serialization of this DefaultObj subtype.
		 */
		private static final long serialVersionUID = 6569270775961491395L;
		private String cliente_id;
		private String user_id;
		private String versao;
		private String versao_so;
		private String imei;
		private String modelo;
		private String push_id;
		private String operadora;
		
		public String getCliente_id() {
			return cliente_id;
		}
		
		public void setCliente_id(String cliente_id) {
			this.cliente_id = cliente_id;
		}
		
		public String getUser_id() {
			return user_id;
		}
		
		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}
		
		public String getVersao() {
			return versao;
		}
		
		public void setVersao(String versao) {
			this.versao = versao;
		}
		
		public String getVersao_so() {
			return versao_so;
		}
		
		public void setVersao_so(String versao_so) {
			this.versao_so = versao_so;
		}
		
		public String getImei() {
			return imei;
		}
		
		public void setImei(String imei) {
			this.imei = imei;
		}
		
		public String getModelo() {
			return modelo;
		}

		public void setModelo(String modelo) {
			this.modelo = modelo;
		}

		public void setPushId(String push_id) {
			this.push_id = push_id;
		}
		
		public String getPushId() {
			return push_id;
		}

		public String getOperadora() {
			return operadora;
		}

		public void setOperadora(String operadora) {
			this.operadora = operadora;
		}

	}
}
