package br.com.selvirio.passenger.drivermachine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base dos testes: o Android é o Robolectric; o app sobe e anda como o host faria.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteApp {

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
		return abrir(tela, achado[0]);
	}
}
