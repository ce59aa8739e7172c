package br.com.selvirio.passenger.drivermachine.util;

import android.content.Context;

import br.com.selvirio.passenger.drivermachine.gps.GPSDataObj;
import br.com.selvirio.passenger.drivermachine.obj.json.BandeiraConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.servico.ConfiguracaoService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;

import java.io.Serializable;

/**
 * Atualiza a configuração da bandeira (configuracao/passageiro) e a guarda no ClienteSetupObj.
 */
public class RefreshDataUtil {

	/**
	 * Distância (metros) da posição da última configuração a partir da qual uma
	 * bandeira com configuração por área precisa ser consultada de novo.
	 */
	public static final int MIN_DISTANCE_CONFIG = 5000;

	private static boolean atualizando = false;

	public static void refreshConfigData(Context ctx, boolean mostrarProgresso, ICallback callback) {
		refreshConfigData(ctx, null, mostrarProgresso, callback);
	}

	/**
	 * @param gps posição usada na consulta (pode ser nula)
	 * @param mostrarProgresso exibe progresso e erros (apenas com uma Activity)
	 * @param callback chamado com (erro, BandeiraConfiguracaoObj) ao terminar. Em caso de falha com
	 *                 mostrarProgresso o erro já foi exibido ao usuário e o callback não é chamado,
	 *                 para a tela não recomeçar em laço.
	 */
	public static void refreshConfigData(final Context ctx, GPSDataObj gps, final boolean mostrarProgresso, final ICallback callback) {
		if (atualizando)
			return;

		final ClienteSetupObj clienteObj = ClienteSetupObj.carregar(ctx);
		final boolean logado = clienteObj.getLogado() != null && clienteObj.getLogado();
		final GPSDataObj posicao = (gps != null && !Util.invalidPosition(gps)) ? gps : null;

		BandeiraConfiguracaoObj obj = new BandeiraConfiguracaoObj();
		obj.setUser_id(ConfiguracaoObj.carregar(ctx).getRegistroServidor().getRegistrationID());
		if (logado)
			obj.setCliente_id(clienteObj.getClienteID());
		if (posicao != null) {
			obj.setLat(posicao.getLatitude());
			obj.setLng(posicao.getLongitude());
		}

		ConfiguracaoService service = new ConfiguracaoService(ctx, new ICallback() {
			@Override
			public void callback(String msgErro, Serializable resposta) {
				atualizando = false;
				boolean sucesso = false;
				if (resposta instanceof BandeiraConfiguracaoObj) {
					BandeiraConfiguracaoObj config = (BandeiraConfiguracaoObj) resposta;
					if (config.isSuccess() && config.getResponse() != null) {
						if (config.getResponse().getConfiguracao_por_area() == null)
							config.getResponse().setConfiguracao_por_area(false);
						clienteObj.carregarFromBandeiraConfiguracaoObj(ctx, config);
						if (posicao != null)
							clienteObj.setConfigPosition(posicao);
						clienteObj.setConfigBeforeLogin(!logado);
						clienteObj.salvar(ctx);
						sucesso = true;
					}
				}
				if (callback != null && (sucesso || !mostrarProgresso)) {
					callback.callback(msgErro, sucesso ? resposta : null);
				}
			}
		});
		service.setShowProgress(mostrarProgresso);
		service.setShowError(mostrarProgresso);
		atualizando = true;
		service.enviar(obj);
	}
}
