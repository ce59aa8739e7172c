package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MensagensActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ChatTest extends TesteAcompanhamento {

	/** O Firebase entrega o push ao app; o sistema roda o trabalho enfileirado no GCMIntentService, como o host. */
	private static void entregarPush(Map<String, String> dados) {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(TxmFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(dados));
		JobScheduler agendador = app.getSystemService(JobScheduler.class);
		JobInfo job = null;
		for (JobInfo j : agendador.getAllPendingJobs())
			if (j.getService().getClassName().equals(GCMIntentService.class.getName()))
				job = j;
		assertNotNull("o push não foi enfileirado para o GCMIntentService", job);
		Intent trabalho = new Intent(app, GCMIntentService.class);
		dados.forEach(trabalho::putExtra);
		Robolectric.buildService(GCMIntentService.class).create().get().onHandleWork(trabalho);
		agendador.cancel(job.getId());
	}

	/** Os textos dos balões visíveis na tela da conversa, em ordem. */
	private static List<String> baloes(MensagensActivity chat) {
		List<String> textos = new ArrayList<>();
		ViewGroup conversa = chat.findViewById(R.id.layConversas);
		for (int i = 0; i < conversa.getChildCount(); i++) {
			TextView balao = conversa.getChildAt(i).findViewById(R.id.txtMensagem);
			if (balao != null && conversa.getChildAt(i).getVisibility() == View.VISIBLE)
				textos.add(balao.getText().toString());
		}
		return textos;
	}

	@Test
	public void conversaComOMotoristaDuranteACorrida() throws Exception {
		String[] corrida = new String[1];
		MainPassageiroActivity main = acompanharCorrida(corrida);
		aceitar(corrida[0]);
		assertTrue(esperar(() -> !texto(main, R.id.txtPlaca).isEmpty()));
		servidor.mensagemTaxista(corrida[0], "Estou a caminho.");

		main.findViewById(R.id.layHeaderMensagem).performClick();
		MensagensActivity chat = seguirPara(MensagensActivity.class);
		assertTrue(esperar(() -> baloes(chat).contains("Estou a caminho.")));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.layMensagem).getVisibility());

		((EditText) chat.findViewById(R.id.edtMensagem)).setText("Estou na portaria.");
		chat.findViewById(R.id.imgSend).performClick();
		assertTrue(baloes(chat).contains("Estou na portaria."));
		String cliente = ClienteSetupObj.carregar(chat).getClienteID();
		assertTrue(esperar(() -> {
			try {
				List<String> noBackend = new ArrayList<>();
				for (JsonElement m : consultar("mensageria/conversaSolicitacao", "solicitacao_id", corrida[0], "cliente_id", cliente)
						.getAsJsonArray("mensagens"))
					noBackend.add(m.getAsJsonObject().get("tx").getAsString());
				return noBackend.equals(List.of("Estou a caminho.", "Estou na portaria."));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}));

		entregarPush(servidor.mensagemTaxista(corrida[0], "Já vi você."));
		assertTrue(esperar(() -> baloes(chat).equals(List.of("Estou a caminho.", "Estou na portaria.", "Já vi você."))));
	}

	@Test
	public void semCorridaAtivaNaoHaCampoDeMensagem() throws Exception {
		MainPassageiroActivity main = entrar();

		main.findViewById(R.id.layHeaderMensagem).performClick();
		MensagensActivity chat = seguirPara(MensagensActivity.class);

		assertEquals(View.GONE, chat.findViewById(R.id.layMensagem).getVisibility());
		assertEquals(chat.getString(R.string.nenhumaconversaativa), texto(chat, R.id.txtMensagem));
	}
}
