/*
 * Tests the settings menu and the pages linked from it. The tests check where each row leads, an
 * ordinary logout and a logout forced by the server. They also check that the Sobre and Termos
 * WebViews request backend URLs with the App-Key header. Settings are reached through
 * imgHeaderMenu by abrirConfiguracao, and assertDeslogado checks the local state left by either
 * kind of logout.
 */
package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.passageiro.ConfiguracaoActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.DadosPessoaisActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.ListaCorridasAgendadasActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MensagensActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MeusCartoesActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MeusTaxistasFavoritosActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MinhasCorridasActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.SobrePassageiroActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.TermosActivity;
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;

public class ConfiguracaoTest extends TesteApp {

	@Test
	public void cadaLinhaAbreSuaTela() throws Exception {
		ConfiguracaoActivity config = abrirConfiguracao(entrar());

		// Each pair maps a row's view id to the activity class its tap should start.
		Object[][] linhas = { { R.id.layConfSobre, SobrePassageiroActivity.class },
				{ R.id.layMeusCartoes, MeusCartoesActivity.class }, { R.id.layConversas, MensagensActivity.class },
				{ R.id.layConfNome, DadosPessoaisActivity.class }, { R.id.layConfHist, MinhasCorridasActivity.class },
				{ R.id.layConfFavoritos, MeusTaxistasFavoritosActivity.class },
				{ R.id.layConfAgendamento, ListaCorridasAgendadasActivity.class } };
		for (Object[] linha : linhas) {
			View view = config.findViewById((Integer) linha[0]);
			assertEquals(View.VISIBLE, view.getVisibility());
			view.performClick();
			// Only the class named in the next Intent is compared, so the loop stays on the
			// settings screen and never follows the link.
			Intent intent = proximaTela();
			assertEquals(((Class<?>) linha[1]).getName(), intent.getComponent().getClassName());
		}
	}

	@Test
	public void sairLimpaOPassageiroEVoltaAoLogin() throws Exception {
		ConfiguracaoActivity config = abrirConfiguracao(entrar());

		config.findViewById(R.id.layConfSair).performClick();

		LoginActivity login = seguirPara(LoginActivity.class);
		assertDeslogado(login);
	}

	@Test
	public void logoutForcadoPeloServidorMostraAMensagemEVoltaAoLogin() throws Exception {
		// A position is set before login, ahead of the forced-logout scenario.
		posicionar(-23.5613, -46.6565);
		MainPassageiroActivity main = entrar();
		servidor.getFrota().mensagemLogoutForcado = "Sua sessão foi encerrada pela central.";
		// The server's logout message has to reach the app, marked by isForceLogout in the local
		// setup, before settings are opened.
		assertTrue(esperar(() -> ClienteSetupObj.carregar(main).isForceLogout()));

		// Opening settings is what shows the server's message and leads back to the login screen.
		abrirConfiguracao(main);

		assertTrue(esperar(() -> "Sua sessão foi encerrada pela central.".equals(aviso())));
		fecharAviso();
		LoginActivity login = seguirPara(LoginActivity.class);
		assertDeslogado(login);
	}

	@Test
	public void sobreETermosCarregamDoBackendComAppKey() throws Exception {
		LoginActivity login = chegarAoLogin();
		login.findViewById(R.id.layFaleConosco).performClick();
		SobrePassageiroActivity sobre = seguirPara(SobrePassageiroActivity.class);
		assertPaginaDoBackend(sobre, R.id.wvSobre, servidor.getUrl() + "sobre", "Fale conosco");

		// The terms screen is opened directly rather than through a tap.
		TermosActivity termos = abrir(TermosActivity.class);
		assertPaginaDoBackend(termos, R.id.wvtermos, servidor.getUrl() + "termos", "Termos de uso");
	}

	private static ConfiguracaoActivity abrirConfiguracao(MainPassageiroActivity main) throws Exception {
		main.findViewById(R.id.imgHeaderMenu).performClick();
		return seguirPara(ConfiguracaoActivity.class);
	}

	private static void assertDeslogado(Activity tela) {
		assertFalse(ClienteSetupObj.carregar(tela).getLogado());
		// The raw preference is read with a default of true, so a missing key fails as well as a
		// true value.
		assertFalse(tela.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).getBoolean("ClienteSetupObj_logado", true));
		// After logout the local setup expects account activation again.
		assertTrue(ClienteSetupObj.carregar(tela).getExigirAtivacaoCliente());
	}

	/** A WebView da tela pediu a URL do backend com o App-Key do app, e o backend serve a página nela. */
	private static void assertPaginaDoBackend(Activity tela, int webView, String url, String titulo) throws Exception {
		WebView wv = tela.findViewById(webView);
		assertEquals(url, shadowOf(wv).getLastLoadedUrl());
		Map<String, String> cabecalhos = shadowOf(wv).getLastAdditionalHttpHeaders();
		// The header must equal the trimmed app key; the next line also refuses an empty key.
		assertEquals(Util.getAppKey(tela).trim(), cabecalhos.get("App-Key"));
		assertFalse(cabecalhos.get("App-Key").isEmpty());

		// Makes a real HTTP request to the test server with the same header, expecting 200 and a
		// page whose title matches the screen.
		HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
		conexao.setRequestProperty("App-Key", cabecalhos.get("App-Key"));
		assertEquals(200, conexao.getResponseCode());
		try (InputStream in = conexao.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + titulo + "</title>"));
		}
	}
}
