/*
 * Opens the launcher ChooseActivity, expects it to hand over to SplashActivity, then reloads the
 * saved configuration to check that a push registration id was stored and the version equals
 * BuildConfig.VERSION_CODE.
 */
package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;

import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class InicioTest extends TesteApp {

	@Test
	public void launcherRegistraPushESegueParaSplash() throws Exception {
		abrir(ChooseActivity.class);

		seguirPara(SplashActivity.class);

		ConfiguracaoObj config = ConfiguracaoObj.carregar(RuntimeEnvironment.getApplication());
		assertFalse(config.getRegistroServidor().getRegistrationID().isEmpty());
		assertEquals(BuildConfig.VERSION_CODE, config.getVersion());
	}
}
