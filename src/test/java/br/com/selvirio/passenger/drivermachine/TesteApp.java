package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.selvirio.backend.Frota;
import br.com.selvirio.backend.ServidorTaxi;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;
import br.com.selvirio.passenger.drivermachine.servico.core.CoreCommJ;

import com.facebook.AccessToken;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base dos testes: o Android é o Robolectric; o app sobe e anda como o host faria.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteApp {

	/** O backend da frota, stand-in nesta máquina, na porta de res/raw/url; um novo a cada teste. */
	protected static ServidorTaxi servidor;
	/**
	 * Added to nanoTime in the e-mail, so two passengers created in the same nanosecond still
	 * differ.
	 */
	private static final AtomicInteger contador = new AtomicInteger();

	@Before
	public void iniciarServidor() throws Exception {
		// The server is started once on port 8089 and shared by all tests in the JVM; only its
		// state is reset per test.
		if (servidor == null)
			servidor = ServidorTaxi.start(8089);
		// cada teste encontra a frota no estado inicial: motoristas livres nas posições de partida
		servidor.reiniciar();
		novoProcesso();
		// uma instalação nova: ninguém entrou pelo Facebook neste aparelho
		AccessToken.setCurrentAccessToken(null);
	}

	/**
	 * O Robolectric limpa as preferências a cada teste mas reaproveita as classes do app: o estado estático em memória
	 * (passageiro, configuração, corrida, endereços, localizador, listas carregadas) é esquecido, como num processo novo.
	 */
	private static void novoProcesso() throws Exception {
		String[] classes = { "obj.shared.BandeiraConfiguracaoSetupObj", "obj.shared.EnderecoSolicitacaoSetupObj",
				"obj.shared.ConfiguracaoObj", "obj.shared.ClienteHistoricoObj", "obj.shared.ClienteSolicitacaoSetupObj",
				"obj.shared.ClienteSetupObj", "obj.shared.ClienteCartoesObj", "obj.shared.TaxiSetupObj",
				"obj.shared.FormaPagamentoSetupObj", "obj.shared.FiltrosSolicitacaoSetupObj", "obj.shared.CidadeSavedObj",
				"obj.shared.SolicitacaoSetupObj", "obj.shared.UFSavedObj", "obj.shared.AvaliacaoSetupObj",
				"obj.shared.MessageVoiceSetupObj", "obj.shared.ConnectivityObj", "obj.telas.EnderecoObj",
				"obj.telas.CalcEnderecoObj", "obj.telas.FotoClienteBufferObj", "obj.GCM.MessageController",
				"obj.GCM.Polling.SE_DetalhesCorridaPassageiro", "util.LocationGooglePlayRetriever", "util.IdiomaUtil",
				"util.EnderecoUtil", "util.RefreshDataUtil", "util.CheckApp", "obj.json.ListaEnderecosObj",
				"obj.json.DetalhesCorridaClienteObj", "obj.json.DetalhesTaxistaObj", "servico.ListarEnderecosService",
				"passageiro.MainPassageiroActivity" };
		for (String nome : classes) {
			for (Field campo : Class.forName("br.com.selvirio.passenger.drivermachine." + nome).getDeclaredFields()) {
				int m = campo.getModifiers();
				// Skipped fields: instance, final, all-caps names, arrays, primitives other than
				// boolean, and String except in MessageController.
				if (!Modifier.isStatic(m) || Modifier.isFinal(m) || campo.getName().equals(campo.getName().toUpperCase())
						|| campo.getType().isArray() || (campo.getType().isPrimitive() && campo.getType() != boolean.class)
						|| (campo.getType() == String.class && !nome.equals("obj.GCM.MessageController")))
					continue;
				campo.setAccessible(true);
				Object valor = campo.get(null);
				// Maps and collections are emptied in place rather than nulled, so code that holds
				// the same instance sees it empty.
				if (campo.getType() == boolean.class)
					campo.set(null, false);
				else if (valor instanceof Map)
					((Map<?, ?>) valor).clear();
				else if (valor instanceof Collection)
					((Collection<?>) valor).clear();
				else
					campo.set(null, null);
			}
		}
	}

	/** Deixa chegar as respostas ainda em curso (até 10 s), para que não caiam no teste seguinte. */
	@After
	public void assentar() throws Exception {
		Field cliente = CoreCommJ.class.getDeclaredField("client");
		cliente.setAccessible(true);
		Field fila = AsyncHttpClient.class.getDeclaredField("threadPool");
		fila.setAccessible(true);
		// Runs at least six rounds (i >= 5) before it may stop, then stops once the HTTP pool has
		// no active task and an empty queue, or once no client exists.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(40);
			Object http = cliente.get(null);
			ThreadPoolExecutor threads = http == null ? null : (ThreadPoolExecutor) fila.get(http);
			if (i >= 5 && (threads == null || threads.getActiveCount() == 0 && threads.getQueue().isEmpty()))
				break;
		}
		// One last idle delivers, on the main looper, the callbacks of responses that arrived in
		// the final round.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Um passageiro já cadastrado na frota, com e-mail novo e senha "segredo1". */
	protected static Frota.Passageiro novoPassageiro() {
		// The e-mail combines nanoTime and the counter, as in "passageiro" + 123456789 + 7, so
		// each test gets a login no other test used.
		String email = "passageiro" + System.nanoTime() + contador.incrementAndGet() + "@exemplo.com.br";
		return servidor.getFrota().cadastrarPassageiro("Maria Teste", email, null, "67999998888", "segredo1");
	}

	/** Do launcher até a tela de login, numa instalação nova. */
	protected static LoginActivity chegarAoLogin() throws Exception {
		abrir(ChooseActivity.class);
		seguirPara(SplashActivity.class);
		return seguirPara(LoginActivity.class);
	}

	/** Do launcher, entra com um passageiro novo e chega à tela principal. */
	protected static MainPassageiroActivity entrar() throws Exception {
		return entrarCom(novoPassageiro());
	}

	/** Entra no app com o passageiro dado, do launcher até a tela principal. */
	protected static MainPassageiroActivity entrarCom(Frota.Passageiro passageiro) throws Exception {
		LoginActivity login = chegarAoLogin();
		entrarCom(login, passageiro.email, passageiro.senha);
		return seguirPara(MainPassageiroActivity.class);
	}

	/** Na tela de login, digita e-mail e senha e toca Entrar. */
	protected static void entrarCom(LoginActivity login, String email, String senha) {
		((EditText) login.findViewById(R.id.edtEmail)).setText(email);
		((EditText) login.findViewById(R.id.edtSenha)).setText(senha);
		login.findViewById(R.id.btnLogin).performClick();
	}

	/** Processa o looper principal (com o relógio andando) até a condição valer, por no máximo 20 s. */
	protected static boolean esperar(BooleanSupplier condicao) {
		// The condition is checked only after each 100 ms step of the looper clock, never before
		// the first one.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condicao.getAsBoolean())
				return true;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a failure.
				return false;
			}
		}
		return false;
	}

	protected static <T extends Activity> T abrir(Class<T> tela, Intent intent) {
		return Robolectric.buildActivity(tela, intent).setup().get();
	}

	protected static <T extends Activity> T abrir(Class<T> tela) {
		return abrir(tela, new Intent(RuntimeEnvironment.getApplication(), tela));
	}

	/** A próxima activity que o app pediu ao host, ou null. */
	protected static Intent proximaTela() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A próxima tela pedida pelo app, esperando por ela. */
	protected static Intent esperarTela() {
		final Intent[] proxima = new Intent[1];
		// Returns null if no screen is requested within the wait.
		esperar(() -> (proxima[0] = proximaTela()) != null);
		return proxima[0];
	}

	/** Espera o app pedir a tela dada; devolve a intent do app. */
	protected static Intent pedido(Class<? extends Activity> tela) {
		final Intent[] achado = new Intent[1];
		esperar(() -> {
			Intent i;
			// Intents for other screens are taken from the queue and dropped, so a later
			// proximaTela will not see them.
			while ((i = proximaTela()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(tela.getName())) {
					achado[0] = i;
					return true;
				}
			}
			return false;
		});
		if (achado[0] == null)
			throw new AssertionError("o app não abriu " + tela.getSimpleName());
		return achado[0];
	}

	/** A intent como a tela nova a recebe do host: uma cópia, com cópias dos extras, não os mesmos objetos. */
	protected static Intent copia(Intent intent) {
		Parcel parcel = Parcel.obtain();
		// Writing the intent to a Parcel and reading it back gives the new screen separate extras,
		// so changes made by either screen do not reach the other.
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copia = Intent.CREATOR.createFromParcel(parcel);
		// The parcel is recycled only after the copy is built, because createFromParcel reads from
		// it.
		parcel.recycle();
		return copia;
	}

	/** Como seguirPara, mas devolve o controlador, para o teste fazer a parte do host no ciclo de vida (pausar a tela). */
	protected static <T extends Activity> ActivityController<T> seguirParaControlada(Class<T> tela) {
		return Robolectric.buildActivity(tela, copia(pedido(tela))).setup();
	}

	/** Espera o app pedir a tela dada e a abre como o host faria. */
	protected static <T extends Activity> T seguirPara(Class<T> tela) throws Exception {
		return seguirParaControlada(tela).get();
	}

	/** O aparelho com permissão de localização, na posição dada (GPS). */
	protected static void posicionar(double lat, double lng) {
		// Permissions are granted before the provider is enabled and the fix is sent, so the app
		// can receive the location.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location local = new Location(LocationManager.GPS_PROVIDER);
		local.setLatitude(lat);
		local.setLongitude(lng);
		local.setAccuracy(5);
		// Both the wall time and the elapsed time are set to now, so the fix is seen as current
		// rather than old.
		local.setTime(System.currentTimeMillis());
		local.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(local);
	}

	protected static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	protected static String texto(View raiz, int id) {
		return ((TextView) raiz.findViewById(id)).getText().toString();
	}

	/** O diálogo mais recente, se está aberto; ou null. */
	protected static Dialog dialogoAberto() {
		Dialog dialogo = ShadowDialog.getLatestDialog();
		return dialogo != null && dialogo.isShowing() ? dialogo : null;
	}

	/** O diálogo aberto que tem a vista dada, entre todos os mostrados, ou null. */
	protected static Dialog dialogoCom(int id) {
		// All shown dialogs are searched, not only the latest, because another dialog may be on
		// top.
		for (Dialog dialogo : ShadowDialog.getShownDialogs())
			if (dialogo.isShowing() && dialogo.findViewById(id) != null)
				return dialogo;
		return null;
	}

	/** O texto do aviso do app (Util.showMessageAviso) aberto agora, ou null. */
	protected static String aviso() {
		Dialog dialogo = dialogoAberto();
		TextView mensagem = dialogo == null ? null : dialogo.findViewById(R.id.message);
		return mensagem == null ? null : mensagem.getText().toString();
	}

	/** O aviso do app aberto agora com o texto dado, entre todos os diálogos mostrados, ou null. */
	protected static Dialog aviso(String texto) {
		for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
			TextView mensagem = dialogo.isShowing() ? dialogo.findViewById(R.id.message) : null;
			if (mensagem != null && texto.equals(mensagem.getText().toString()))
				return dialogo;
		}
		return null;
	}

	/** Toca o OK do aviso aberto e espera ele fechar. */
	protected static void fecharAviso() {
		// Takes the latest dialog even if it is closed; it must have an R.id.btnOK.
		Dialog dialogo = ShadowDialog.getLatestDialog();
		dialogo.findViewById(R.id.btnOK).performClick();
		esperar(() -> !dialogo.isShowing());
	}

	/** POST no backend stand-in, como um cliente HTTP qualquer (formulário urlencoded); devolve o corpo da resposta. */
	protected static String chamar(String caminho, String... campos) throws Exception {
		StringBuilder corpo = new StringBuilder();
		// Fields come as name/value pairs; for example ("a", "1", "b", "x y") becomes "a=1&b=x+y".
		// An odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < campos.length; i += 2)
			corpo.append(i == 0 ? "" : "&").append(campos[i]).append('=').append(URLEncoder.encode(campos[i + 1], "UTF-8"));
		HttpURLConnection http = (HttpURLConnection) new URL(servidor.getUrl() + caminho).openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		http.setRequestProperty("App-Key", "teste");
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = http.getOutputStream()) {
			out.write(corpo.toString().getBytes(StandardCharsets.UTF_8));
		}
		// For status 400 and above the error stream is read, so the caller gets the error body
		// instead of an IOException.
		try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** O "response" de um corpo de resposta do backend, que deve ser de sucesso. */
	protected static JsonElement resposta(String corpo) {
		JsonObject json = JsonParser.parseString(corpo).getAsJsonObject();
		// The whole body is the assertion message, so a failed call shows what the backend
		// answered.
		assertTrue(corpo, json.get("success").getAsBoolean());
		return json.get("response");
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
			// Returns null when "response" is missing or is not an object, for example when it is
			// an array.
			return resposta.has("response") && resposta.get("response").isJsonObject() ? resposta.getAsJsonObject("response") : null;
		}
	}

	/** Os endereços salvos do passageiro no backend. */
	protected static JsonArray enderecosSalvos(String clienteId) {
		try {
			return resposta(chamar("endereco/lista", "cliente_id", clienteId)).getAsJsonArray();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
