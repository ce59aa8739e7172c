/*
 * Asks the server for the client's active ride and compares it with the locally saved request.
 * enviar stores the request, and prepareToSend sends its user and client ids while keeping copies
 * in c_id and u_id. prepareToReceive parses the reply and puts those ids back on it. The static
 * checkStatus entry points build the request from saved configuration and client setup and send
 * it. They report on the main thread whether the server's request status or ride record still
 * matches the saved SolicitacaoSetupObj.
 */
package br.com.selvirio.passenger.drivermachine.servico;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.ErrConnStatusEnum;
import br.com.selvirio.passenger.drivermachine.obj.json.DetalhesCorridaClienteObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ObterCorridaAtivaClienteService extends CoreCommJ {

	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";
	
	private static final String URL_DETALHES = "solicitacao20/ativa";
	private DetalhesCorridaClienteObj objeto;
	private String c_id;
	private String u_id;
	/**
	 * One-shot flag: when set, the next getProgressMessage call returns the poor-connection text
	 * and clears the flag.
	 */
	private boolean retry = false;
	
	public ObterCorridaAtivaClienteService(Context ctx, ICallback callback) {
		super(ctx, callback, URL_DETALHES, true);
		setShowProgress(false);
		setShowError(false);
	}
	
	@Override
	protected String getProgressMessage() {
		// For example, checkStatus sets retry to true and calls this once, so that call returns
		// R.string.internetRuim and later calls fall back to the base message.
		if (retry)
		{
			retry = false;
			return ctx.getResources().getString(R.string.internetRuim);
		}
		else
		{
			return super.getProgressMessage();
		}
	}

	@Override
	protected Serializable prepareToReceive(String dados) 
	{
		Util.log("ObtendoCorrida --- PREPARETORECEIVE");
		Gson gson = new Gson();
		objeto = gson.fromJson(dados, DetalhesCorridaClienteObj.class);
		// The ids saved in prepareToSend are copied onto the parsed object, so the returned object
		// carries the ids that were sent.
		objeto.setCliente_id(c_id);
		objeto.setUser_id(u_id);
		Util.log("ObtendoCorrida --- RECEIVED");
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() 
	{
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		// Kept in fields because prepareToReceive replaces objeto with the parsed reply.
		c_id = objeto.getCliente_id();
		u_id = objeto.getUser_id();
		Util.log("ObtendoCorrida --- PREPARETOSEND");
		return params;
	}

	@Override
	public boolean enviar(DefaultObj objeto)
	{
		this.objeto = (DetalhesCorridaClienteObj)objeto;
		return super.enviar();
	}
	
	public static void checkStatusRegistroCorrida(final Context ctx, final ICallback callback)
	{
		checkStatus(ctx, true, callback);
	}
	
	public static void checkStatusSolicitacao(final Context ctx, final ICallback callback)
	{
		checkStatus(ctx, false, callback);
	}
	
	private static void checkStatus(final Context ctx, final boolean registroCorrida, final ICallback callback) {

		//CONFERE SOLICITAÇÃO ONLINE COM A ATUAL
		if(callback == null)
			return;
		
		final SolicitacaoSetupObj solObj = SolicitacaoSetupObj.carregar(ctx);
		
		// All three outcomes are posted through this main-Looper Handler, so the caller's callback
		// runs on the main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		final ObterCorridaAtivaClienteService service = new ObterCorridaAtivaClienteService(ctx, new ICallback()
		{
			@Override
			public void callback(String erro, Serializable dados) {
				
				// Any exception while reading the saved or received objects, such as a null status
				// or record, is swallowed and ends in DIFF_STATUS.
				try
				{
					String solicitacaoID = solObj.getSolicitacaoID();
					String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
					String registro = solObj.getRegistroCorrida().getRegistro();
		
					// SAME_STATUS is possible only when the reply succeeded, has a response, and
					// its id equals the saved request id. Any other reply, including a different
					// active request, counts as changed.
					if ((dados != null) && (((DetalhesCorridaClienteObj)dados).isSuccess()) && (((DetalhesCorridaClienteObj)dados).getResponse() != null) && (solicitacaoID.equals(((DetalhesCorridaClienteObj)dados).getResponse().getId()))) 
					{
						// registroCorrida picks the comparison: false compares request status
						// strings, true compares ride record strings.
						if (!registroCorrida)
						{
							if(((DetalhesCorridaClienteObj)dados).getResponse().getStatusSolicitacao().getStatus().equals(status))
							{
								handler.post(new Runnable() {
									@Override
									public void run() {
										Util.log("----- checkStatusSolicitação: NÃO HOUVE ALTERAÇÃO DE STATUS");
										callback.callback(null, ErrConnStatusEnum.SAME_STATUS);
									}
								});
								// Returning here keeps the DIFF_STATUS post below from also
								// firing.
								return;
							}
						}
						else
						{
							if(((DetalhesCorridaClienteObj)dados).getResponse().getRegistroCorrida().getRegistro().equals(registro))
							{
								handler.post(new Runnable() {
									@Override
									public void run() {
										Util.log("----- checkStatusRegistro: NÃO HOUVE ALTERAÇÃO DO REGISTRO DA CORRIDA");
										callback.callback(null, ErrConnStatusEnum.SAME_STATUS);
									}
								});
								return;
							}
						}
					}
				}
				catch(Exception e){}
				
				// Reached when the reply is missing or unsuccessful, the ids differ, the compared
				// values differ, or an exception was caught.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!registroCorrida)
							Util.log("----- checkStatusSolicitação: STATUS ALTERADO");
						else
							Util.log("----- checkStatusRegistro: STATUS ALTERADO");
	
						callback.callback(null, ErrConnStatusEnum.DIFF_STATUS);
					}
				});
			}
		});
		ConfiguracaoObj cfg = ConfiguracaoObj.carregar(ctx);
		ClienteSetupObj clienteObj = ClienteSetupObj.carregar(ctx);
		DetalhesCorridaClienteObj objeto = new DetalhesCorridaClienteObj();
		// The user id comes from the server registration id in ConfiguracaoObj, and the client id
		// from ClienteSetupObj.
		objeto.setUser_id(cfg.getRegistroServidor().getRegistrationID());
		objeto.setCliente_id(clienteObj.getClienteID());
		
		// The direct getProgressMessage call consumes the one-shot retry flag, so any later call
		// during the send returns the base message.
		service.retry = true;
		service.getProgressMessage();
		service.enviar(objeto);
	}
}
