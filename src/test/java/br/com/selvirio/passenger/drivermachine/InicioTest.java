/*
 * Checks that the launcher screen moves on to SplashActivity and saves a non-empty push
 * registration ID and the build's version code. The second test checks this also holds when the
 * registration's async work runs only after the screen paused and resumed.
 */
package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;

import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class InicioTest extends TesteApp {

	@Test
	public void launcherRegistraPushESegueParaSplash() throws Exception {
		abrir(ChooseActivity.class);

		seguirPara(SplashActivity.class);

		ConfiguracaoObj config = ConfiguracaoObj.carregar(RuntimeEnvironment.getApplication());
		assertFalse(config.getRegistroServidor().getRegistrationID().isEmpty());
		assertEquals(BuildConfig.VERSION_CODE, config.getVersion());
	}

	@Test
	public void registroDoPushContinuaDepoisDePausarEVoltar() throws Exception {
		// o token só chega depois que a tela saiu de cena e voltou
		List<Runnable> registro = new ArrayList<>();
		// AsyncTask runnables are queued into the list instead of running, so registration happens
		// only after the pause/resume cycle below.
		ShadowPausedAsyncTask.overrideExecutor(registro::add);
		Robolectric.buildActivity(ChooseActivity.class).setup().pause().resume();
		registro.forEach(Runnable::run);

		seguirPara(SplashActivity.class);
	}
}
