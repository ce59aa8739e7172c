/*
 * Delivers push payloads to the app through entregarPush and checks their effects. A
 * driver-message push must mark a new message on the main screen, count one unread message and be
 * confirmed back to the backend. A charge push is dropped when its expiration is past; otherwise
 * it posts one notification whose content intent opens AutorizacaoActivity.
 */
package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import br.com.selvirio.passenger.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.selvirio.passenger.drivermachine.passageiro.AutorizacaoActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends TesteCorrida {

	private static String daquiAUmaHora() {
		// Adds 3,600,000 ms, one hour, and formats the result in the local zone with the pattern
		// of the expiration field; a clock at 10:00:00 gives 11:00:00, and after 23:00 the next
		// day's date.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600000));
	}

	@Test
	public void pushDeMensagemDoMotoristaAvisaATelaPrincipal() throws Exception {
		MainPassageiroActivity tela = entrarComCorrida("D", "A");
		SolicitacaoSetupObj solicitacao = SolicitacaoSetupObj.carregar(tela);
		assertTrue(esperar(() -> corrida.equals(solicitacao.getSolicitacaoID())
				&& "A".equals(solicitacao.getSolicitacao().getStatusSolicitacao().getStatus())));

		// The backend builds the push payload for this ride.
		entregarPush(servidor.mensagemTaxista(corrida, "Estou chegando, carro prata."));

		assertTrue(esperar(() -> tela.findViewById(R.id.imgNovaMensagem).getVisibility() == View.VISIBLE));
		assertEquals("1", solicitacao.getNaoLidas());
		// The backend must list "211" among its confirmed pushes; the confirmation arrives later,
		// hence the wait.
		assertTrue(esperar(() -> servidor.getFrota().getPushConfirmados().contains("211")));
	}

	@Test
	public void pushDeCobrancaMostraNotificacaoQueAbreAAutorizacao() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager notificacoes = app.getSystemService(NotificationManager.class);
		Map<String, String> push = new HashMap<>();
		push.put("pid", "29");
		push.put("tp", "29");
		push.put("message", "Autorize a cobrança da sua corrida.");
		// An expiration long past, so this first delivery must be discarded.
		push.put("expiration", "2020-01-01 00:00:00");

		// vencido: descartado
		entregarPush(push);
		assertEquals(0, shadowOf(notificacoes).getAllNotifications().size());

		// The same payload with a future expiration; the count must be exactly 1, which also
		// proves the expired delivery left nothing behind.
		push.put("expiration", daquiAUmaHora());
		entregarPush(push);
		assertEquals(1, shadowOf(notificacoes).getAllNotifications().size());
		Notification notificacao = shadowOf(notificacoes).getAllNotifications().get(0);
		assertEquals("Autorize a cobrança da sua corrida.", shadowOf(notificacao).getContentText().toString());
		// The saved intent behind the notification's PendingIntent names the screen it opens.
		Intent abre = shadowOf(notificacao.contentIntent).getSavedIntent();
		assertEquals(AutorizacaoActivity.class.getName(), abre.getComponent().getClassName());
	}
}
