package br.com.selvirio.passenger.drivermachine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import br.com.selvirio.backend.Frota;

import br.com.selvirio.passenger.drivermachine.obj.json.SolicitacaoBaseObj;
import br.com.selvirio.passenger.drivermachine.obj.json.SolicitarTaxiObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;
import br.com.selvirio.passenger.drivermachine.servico.SolicitarTaxiService;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base dos testes que precisam de uma corrida do passageiro: o pedido sai pelo serviço do app
 * (como a ChamarTaxiActivity envia) e o motorista a move pelo backend stand-in.
 */
public abstract class TesteCorrida extends TesteApp {

	/** Processo novo também para o JobIntentService, que guarda o agendador (JobScheduler) do processo anterior. */
	@Before
	public void agendadorNovo() throws Exception {
		Field enfileiradores = Class.forName("androidx.core.app.JobIntentService").getDeclaredField("sClassWorkEnqueuer");
		enfileiradores.setAccessible(true);
		((Map<?, ?>) enfileiradores.get(null)).clear();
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
		corrida = pedirCorrida(login, passageiro.id, tipoPagamento);
		taxista = null;
		for (String s : status) {
			Map<String, Object> resposta = servidor.moverCorrida(corrida, s, null, null);
			if (resposta.get("taxista") != null)
				taxista = (String) ((Map<String, Object>) resposta.get("taxista")).get("id");
		}
		((EditText) login.findViewById(R.id.edtEmail)).setText(passageiro.email);
		((EditText) login.findViewById(R.id.edtSenha)).setText("segredo1");
		login.findViewById(R.id.btnLogin).performClick();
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
	private static String pedirCorrida(Activity tela, String clienteId, String tipoPagamento) {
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
		if (!esperar(() -> resposta[0] != null) || !resposta[0].isSuccess())
			throw new AssertionError("a corrida não foi pedida");
		return resposta[0].getResponse().getId();
	}

	/** A resposta ("response") de um caminho do backend, consultado como o app faz (GET com App-Key); null se vazia. */
	protected static JsonObject consultar(String caminho, String... chavesValores) throws Exception {
		StringBuilder url = new StringBuilder(servidor.getUrl() + caminho + "?");
		for (int i = 0; i < chavesValores.length; i += 2)
			url.append(chavesValores[i]).append('=').append(URLEncoder.encode(chavesValores[i + 1], StandardCharsets.UTF_8)).append('&');
		HttpURLConnection conexao = (HttpURLConnection) new URL(url.toString()).openConnection();
		conexao.setRequestProperty("App-Key", "teste");
		try (InputStream corpo = conexao.getInputStream()) {
			JsonObject resposta = JsonParser.parseString(new String(corpo.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			return resposta.has("response") && resposta.get("response").isJsonObject() ? resposta.getAsJsonObject("response") : null;
		}
	}

	/** O host pausa a tela (onPause), como quando outra tela abre sobre ela. */
	protected static void pausar(Activity tela) {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(tela);
	}

	/** Como seguirPara, mas a tela de baixo é pausada antes de a nova abrir, como o host faz. */
	protected static <T extends Activity> T seguirParaSobre(Activity deBaixo, Class<T> tela) {
		final Intent[] achado = new Intent[1];
		esperar(() -> {
			Intent i;
			while ((i = proximaTela()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(tela.getName()))
					achado[0] = i;
			}
			return achado[0] != null;
		});
		if (achado[0] == null)
			throw new AssertionError("o app não abriu " + tela.getSimpleName());
		pausar(deBaixo);
		return abrir(tela, achado[0]);
	}

	/** O aviso do app (Util.showMessageAviso) aberto agora com o texto dado, ou null. */
	protected static Dialog aviso(String texto) {
		for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
			TextView mensagem = dialogo.isShowing() ? dialogo.findViewById(R.id.message) : null;
			if (mensagem != null && texto.equals(mensagem.getText().toString()))
				return dialogo;
		}
		return null;
	}
}
