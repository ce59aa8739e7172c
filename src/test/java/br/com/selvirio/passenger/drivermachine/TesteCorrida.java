package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;

import br.com.selvirio.backend.Frota;

import br.com.selvirio.passenger.drivermachine.obj.GCM.SolicitacaoPollingService;
import br.com.selvirio.passenger.drivermachine.obj.json.SolicitacaoBaseObj;
import br.com.selvirio.passenger.drivermachine.obj.json.SolicitarTaxiObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;
import br.com.selvirio.passenger.drivermachine.servico.SolicitarTaxiService;

import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Field;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Base dos testes que precisam de uma corrida do passageiro: o pedido sai pelo serviço do app
 * (como a ChamarTaxiActivity envia) e o motorista a move pelo backend stand-in.
 */
public abstract class TesteCorrida extends TesteApp {

	/** Processo novo também para o JobIntentService, que guarda o agendador (JobScheduler) do processo anterior. */
	@Before
	public void agendadorNovo() throws Exception {
		// The field is private and static, so it is reached by reflection; without clearing it,
		// enqueue would keep using the JobScheduler of the previous test.
		Field enfileiradores = Class.forName("androidx.core.app.JobIntentService").getDeclaredField("sClassWorkEnqueuer");
		enfileiradores.setAccessible(true);
		((Map<?, ?>) enfileiradores.get(null)).clear();
	}

	private static SolicitacaoPollingService servicoDePolling;

	/** Fim do processo: o polling para; o backend, de todos os testes, volta ao intervalo padrão. */
	@After
	public void pararPolling() {
		// This method also runs a second time when a subclass has already called it; by then the
		// field is null and only the interval is reset again.
		if (servicoDePolling != null)
			servicoDePolling.stopService();
		servicoDePolling = null;
		// The server is shared by all tests, so the one-second interval set by a test would
		// otherwise carry into the next.
		servidor.getFrota().tempoAtualizacao = 10;
	}

	/** Como o host: quem se ligar ao SolicitacaoPollingService recebe o binder do serviço criado. */
	protected static void servicoDePollingNoSistema() {
		Application app = RuntimeEnvironment.getApplication();
		servicoDePolling = Robolectric.setupService(SolicitacaoPollingService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SolicitacaoPollingService.class),
				servicoDePolling.onBind(null));
	}

	/**
	 * O Firebase entrega o push ao serviço de mensagens do app; o sistema roda o trabalho que ele enfileirou
	 * (o Robolectric só registra o job agendado: o trabalho é entregue ao GCMIntentService como o host faria).
	 */
	protected static void entregarPush(Map<String, String> dados) {
		Application app = RuntimeEnvironment.getApplication();
		// Each push goes to a newly created messaging service, as a new delivery would.
		Robolectric.buildService(TxmFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(dados));
		JobScheduler agendador = app.getSystemService(JobScheduler.class);
		JobInfo job = null;
		// If several jobs match, the last one listed is used.
		for (JobInfo j : agendador.getAllPendingJobs())
			if (j.getService().getClassName().equals(GCMIntentService.class.getName()))
				job = j;
		assertNotNull("o push não foi enfileirado para o GCMIntentService", job);
		Intent trabalho = new Intent(app, GCMIntentService.class);
		// The data becomes string extras, as the queued work would carry them.
		dados.forEach(trabalho::putExtra);
		Robolectric.buildService(GCMIntentService.class).create().get().onHandleWork(trabalho);
		// The job is cancelled so the next push does not find this one still pending.
		agendador.cancel(job.getId());
	}

	/** A corrida do último entrarComCorrida e o motorista que a aceitou. */
	protected static String corrida, taxista;

	/**
	 * Um passageiro novo pede uma corrida pelo app antes de entrar (da tela de login, como a ChamarTaxiActivity
	 * envia), o motorista a leva pelos status dados (A, E, F...) e o passageiro entra até a tela principal.
	 */
	@SuppressWarnings("unchecked")
	protected static MainPassageiroActivity entrarComCorrida(String tipoPagamento, String... status) throws Exception {
		Frota.Passageiro passageiro = novoPassageiro();
		LoginActivity login = chegarAoLogin();
		// The passenger is not logged in yet, so the client id comes from the backend passenger
		// and not from ClienteSetupObj.
		corrida = pedirCorrida(login, passageiro.id, tipoPagamento);
		taxista = null;
		for (String s : status) {
			Map<String, Object> resposta = servidor.moverCorrida(corrida, s, null, null);
			// taxista keeps the driver from the last status whose response names one, and stays
			// null if none does.
			if (resposta.get("taxista") != null)
				taxista = (String) ((Map<String, Object>) resposta.get("taxista")).get("id");
		}
		entrarCom(login, passageiro.email, passageiro.senha);
		return seguirParaSobre(login, MainPassageiroActivity.class);
	}

	/** O passageiro logado pede uma corrida agora pelo serviço do app; devolve o id. */
	protected static String pedirCorrida(Activity tela, String tipoPagamento) {
		return pedirCorrida(tela, ClienteSetupObj.carregar(tela).getClienteID(), tipoPagamento);
	}

	/** O motorista aceita a corrida; devolve o id do taxista. */
	@SuppressWarnings("unchecked")
	protected static String aceitar(String corridaId) {
		Map<String, Object> corrida = servidor.moverCorrida(corridaId, "A", null, null);
		return (String) ((Map<String, Object>) corrida.get("taxista")).get("id");
	}

	/** Pede uma corrida agora, saindo da Avenida Paulista, com o tipo de pagamento dado; devolve o id. */
	protected static String pedirCorrida(Activity tela, String clienteId, String tipoPagamento) {
		SolicitacaoBaseObj.SolicitacaoObj solicitacao = new SolicitacaoBaseObj().new SolicitacaoObj();
		solicitacao.setCliente_id(clienteId);
		solicitacao.setEndereco_partida("Avenida Paulista, 1000");
		solicitacao.setBairro_partida("Bela Vista");
		solicitacao.setNome_cidade_partida("São Paulo");
		solicitacao.setNome_uf_partida("SP");
		solicitacao.setLat_partida(-23.5650);
		solicitacao.setLng_partida(-46.6520);
		solicitacao.setTipo_pagamento(tipoPagamento);
		SolicitarTaxiObj pedido = new SolicitarTaxiObj();
		pedido.setUser_id(ConfiguracaoObj.carregar(tela).getRegistroServidor().getRegistrationID());
		pedido.setSolicitacao(solicitacao);
		final SolicitarTaxiObj[] resposta = new SolicitarTaxiObj[1];
		new SolicitarTaxiService(tela, (erro, obj) -> resposta[0] = (SolicitarTaxiObj) obj).enviar(pedido);
		// This fails both when no answer arrives in time and when the backend answers without
		// success.
		if (!esperar(() -> resposta[0] != null) || !resposta[0].isSuccess())
			throw new AssertionError("a corrida não foi pedida");
		return resposta[0].getResponse().getId();
	}

	/** O host pausa a tela (onPause), como quando outra tela abre sobre ela. */
	protected static void pausar(Activity tela) {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(tela);
	}

	/** Como seguirPara, mas a tela de baixo é pausada antes de a nova abrir, como o host faz. */
	protected static <T extends Activity> T seguirParaSobre(Activity deBaixo, Class<T> tela) {
		Intent intent = pedido(tela);
		// The lower screen is paused only after the request is found and before the new screen is
		// created, in the order the host uses.
		pausar(deBaixo);
		return abrir(tela, copia(intent));
	}
}
