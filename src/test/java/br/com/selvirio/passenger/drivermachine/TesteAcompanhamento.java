package br.com.selvirio.passenger.drivermachine;

import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;

import java.util.List;

import org.junit.After;

/**
 * Base dos testes que seguem a corrida na tela principal: o serviço de polling do app roda como no aparelho
 * e consulta o backend a cada segundo (tempo_atualizacao), enquanto o motorista move a corrida.
 */
public abstract class TesteAcompanhamento extends TesteCorrida {

	/**
	 * This is static because the helpers that set it are static; only one ride is tracked per
	 * test.
	 */
	private static String corridaAberta;

	/** Fim do processo: o polling para antes; a corrida ainda aberta é cancelada, liberando o motorista. */
	@After
	public void liberarBackend() {
		pararPolling();
		// Rides already in F, C or N are left alone; any other ride is moved to C so the next test
		// starts from a free driver.
		if (corridaAberta != null && !List.of("F", "C", "N").contains(servidor.getFrota().getCorrida(corridaAberta).status))
			servidor.moverCorrida(corridaAberta, "C", null, null);
		// Cleared in every case, so a later test that never calls acompanharCorrida does not
		// cancel an old id.
		corridaAberta = null;
	}

	/** Entra, pede uma corrida (id em corrida[0]) e volta à tela principal, que passa a acompanhá-la. */
	protected static MainPassageiroActivity acompanharCorrida(String[] corrida) throws Exception {
		servidor.getFrota().tempoAtualizacao = 1;
		servicoDePollingNoSistema();
		// corrida is an out parameter, and the caller reads the id from corrida[0].
		corrida[0] = pedirCorrida(entrar(), "D");
		corridaAberta = corrida[0];
		// The main screen is opened directly, so it reads the stored ride and follows it through
		// the polling service.
		return abrir(MainPassageiroActivity.class);
	}

	protected static boolean mostra(android.app.Activity tela, int id, String texto) {
		return esperar(() -> texto.equals(texto(tela, id)));
	}
}
