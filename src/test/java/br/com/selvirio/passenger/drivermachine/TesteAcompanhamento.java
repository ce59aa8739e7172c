package br.com.selvirio.passenger.drivermachine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.obj.GCM.SolicitacaoPollingService;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;

import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Base dos testes que seguem a corrida na tela principal: o serviço de polling do app roda como no aparelho
 * e consulta o backend a cada segundo (tempo_atualizacao), enquanto o motorista move a corrida.
 */
public abstract class TesteAcompanhamento extends TesteCorrida {

	private static SolicitacaoPollingService servicoDePolling;
	private static String corridaAberta;

	/** Fim do processo: o polling para; o backend, de todos os testes, volta ao intervalo padrão e libera o motorista. */
	@After
	public void liberarBackend() {
		if (servicoDePolling != null)
			servicoDePolling.stopService();
		servicoDePolling = null;
		servidor.getFrota().tempoAtualizacao = 10;
		if (corridaAberta != null && !List.of("F", "C", "N").contains(servidor.getFrota().getCorrida(corridaAberta).status))
			servidor.moverCorrida(corridaAberta, "C", null, null);
		corridaAberta = null;
	}

	/** Como o host: quem se ligar ao SolicitacaoPollingService recebe o binder do serviço criado. */
	private static void servicoDePollingNoSistema() {
		Application app = RuntimeEnvironment.getApplication();
		servicoDePolling = Robolectric.setupService(SolicitacaoPollingService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SolicitacaoPollingService.class),
				servicoDePolling.onBind(null));
	}

	/** Entra, pede uma corrida (id em corrida[0]) e volta à tela principal, que passa a acompanhá-la. */
	protected static MainPassageiroActivity acompanharCorrida(String[] corrida) throws Exception {
		servidor.getFrota().tempoAtualizacao = 1;
		servicoDePollingNoSistema();
		corrida[0] = pedirCorrida(entrar(), "D");
		corridaAberta = corrida[0];
		return abrir(MainPassageiroActivity.class);
	}

	protected static String texto(android.app.Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	protected static boolean mostra(android.app.Activity tela, int id, String texto) {
		return esperar(() -> texto.equals(texto(tela, id)));
	}
}
