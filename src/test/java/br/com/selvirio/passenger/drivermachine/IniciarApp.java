package br.com.selvirio.passenger.drivermachine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Inicia o app como o Android faz, contra o backend stand-in: a activity do launcher é criada e resumida,
 * os loopers processados e cada activity que o app pede é aberta, imprimindo as telas alcançadas.
 * Só faz a parte do host; fica fora da execução padrão dos testes (README: mvn test -Dtest=IniciarApp).
 */
public class IniciarApp extends TesteApp {

	/**
	 * Loops until esperarTela yields null, so a screen that always starts another keeps this test
	 * running.
	 */
	@Test
	public void iniciar() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		while (intent != null) {
			// asSubclass fails fast with a ClassCastException if the launch intent names a class
			// that is not an Activity.
			Class<? extends Activity> tela = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			System.out.println("Tela: " + tela.getSimpleName());
			Robolectric.buildActivity(tela, intent).setup();
			intent = esperarTela();
		}
	}
}
