package br.com.selvirio.passenger.drivermachine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.obj.json.SolicitacaoBaseObj;
import br.com.selvirio.passenger.drivermachine.obj.json.SolicitarTaxiObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.servico.SolicitarTaxiService;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base dos testes que precisam de uma corrida do passageiro logado: o pedido sai pelo serviço do app
 * (como a ChamarTaxiActivity envia) e o motorista a move pelo backend stand-in.
 */
public abstract class TesteCorrida extends TesteApp {

	/**
	 * Cada teste é uma instalação nova: o Robolectric limpa as preferências, mas reaproveita as classes do app,
	 * então as singletons em memória (passageiro, corrida, pagamento, mensageria, localizador) são esquecidas.
	 */
	@Before
	public void processoNovo() throws Exception {
		String[] classes = { "obj.shared.BandeiraConfiguracaoSetupObj", "obj.shared.EnderecoSolicitacaoSetupObj",
				"obj.shared.ConfiguracaoObj", "obj.shared.ClienteHistoricoObj", "obj.shared.ClienteSolicitacaoSetupObj",
				"obj.shared.ClienteSetupObj", "obj.shared.ClienteCartoesObj", "obj.shared.TaxiSetupObj",
				"obj.shared.FormaPagamentoSetupObj", "obj.shared.FiltrosSolicitacaoSetupObj", "obj.shared.CidadeSavedObj",
				"obj.shared.SolicitacaoSetupObj", "obj.shared.UFSavedObj", "obj.shared.AvaliacaoSetupObj",
				"obj.shared.ConnectivityObj", "obj.telas.EnderecoObj", "obj.telas.FotoClienteBufferObj",
				"obj.GCM.MessageController", "obj.GCM.Polling.SE_DetalhesCorridaPassageiro", "util.LocationGooglePlayRetriever",
				"obj.json.ListaEnderecosObj", "obj.json.DetalhesCorridaClienteObj" };
		for (String nome : classes) {
			for (Field campo : Class.forName("br.com.selvirio.passenger.drivermachine." + nome).getDeclaredFields()) {
				int m = campo.getModifiers();
				if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !campo.getType().isPrimitive() && campo.getType() != String.class) {
					campo.setAccessible(true);
					campo.set(null, null);
				}
			}
		}
		// o JobIntentService guarda o agendador do processo anterior
		Field enfileiradores = Class.forName("androidx.core.app.JobIntentService").getDeclaredField("sClassWorkEnqueuer");
		enfileiradores.setAccessible(true);
		((Map<?, ?>) enfileiradores.get(null)).clear();
		Field atualizando = Class.forName("br.com.selvirio.passenger.drivermachine.util.RefreshDataUtil").getDeclaredField("atualizando");
		atualizando.setAccessible(true);
		atualizando.set(null, false);
	}

	/** Pede uma corrida agora, saindo da Avenida Paulista, com o tipo de pagamento dado; devolve o id. */
	protected static String pedirCorrida(Activity tela, String tipoPagamento) {
		SolicitacaoBaseObj.SolicitacaoObj solicitacao = new SolicitacaoBaseObj().new SolicitacaoObj();
		solicitacao.setCliente_id(ClienteSetupObj.carregar(tela).getClienteID());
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

	/** O motorista aceita a corrida; devolve o id do taxista. */
	@SuppressWarnings("unchecked")
	protected static String aceitar(String corridaId) {
		Map<String, Object> corrida = servidor.moverCorrida(corridaId, "A", null, null);
		return (String) ((Map<String, Object>) corrida.get("taxista")).get("id");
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

	/** O host tira a tela de cima (onPause), como quando outra tela abre sobre ela. */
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
