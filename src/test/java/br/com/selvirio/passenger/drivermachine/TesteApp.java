package br.com.selvirio.passenger.drivermachine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import android.widget.EditText;

import br.com.selvirio.backend.Frota;
import br.com.selvirio.backend.ServidorTaxi;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base dos testes: o Android é o Robolectric; o app sobe e anda como o host faria.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteApp {

	/** O backend da frota, stand-in nesta máquina, na porta de res/raw/url; um novo a cada teste. */
	protected static ServidorTaxi servidor;
	private static final AtomicInteger contador = new AtomicInteger();

	@Before
	public void iniciarServidor() throws Exception {
		// cada teste encontra a frota no estado inicial: motoristas livres nas posições de partida
		if (servidor != null)
			servidor.stop();
		servidor = ServidorTaxi.start(8089);
		novoProcesso();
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
				if (!Modifier.isStatic(m) || Modifier.isFinal(m) || campo.getName().equals(campo.getName().toUpperCase())
						|| campo.getType().isArray() || (campo.getType().isPrimitive() && campo.getType() != boolean.class)
						|| (campo.getType() == String.class && !nome.equals("obj.GCM.MessageController")))
					continue;
				campo.setAccessible(true);
				Object valor = campo.get(null);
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

	/** Deixa chegar as respostas ainda em curso, para que não caiam no teste seguinte. */
	@After
	public void assentar() throws Exception {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(40);
		}
	}

	/** Um passageiro já cadastrado na frota, com e-mail novo e senha "segredo1". */
	protected static Frota.Passageiro novoPassageiro() {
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
		Frota.Passageiro passageiro = novoPassageiro();
		LoginActivity login = chegarAoLogin();
		((EditText) login.findViewById(R.id.edtEmail)).setText(passageiro.email);
		((EditText) login.findViewById(R.id.edtSenha)).setText("segredo1");
		login.findViewById(R.id.btnLogin).performClick();
		return seguirPara(MainPassageiroActivity.class);
	}

	/** Processa o looper principal (com o relógio andando) até a condição valer, por no máximo 20 s. */
	protected static boolean esperar(BooleanSupplier condicao) {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condicao.getAsBoolean())
				return true;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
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

	/** Espera o app pedir a tela dada e a abre como o host faria. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T seguirPara(Class<T> tela) throws Exception {
		final Intent[] achado = new Intent[1];
		esperar(() -> {
			Intent i;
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
		// o host entrega à tela nova uma cópia dos extras, não os mesmos objetos
		Parcel parcel = Parcel.obtain();
		achado[0].writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copia = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return abrir(tela, copia);
	}
}
