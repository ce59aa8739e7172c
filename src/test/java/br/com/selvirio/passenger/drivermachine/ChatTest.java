/*
 * Tests the chat with the driver. The first test follows a ride accepted through acompanharCorrida
 * and aceitar, then opens MensagensActivity from the main screen. It checks a driver message sent
 * before the chat opened, a passenger message sent from the screen, the matching backend history,
 * and a later driver message delivered by push. The second test checks that with no active ride
 * the chat shows only a notice and no input area.
 */
package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MensagensActivity;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ChatTest extends TesteAcompanhamento {

	/** Os textos dos balões visíveis na tela da conversa, em ordem. */
	private static List<String> baloes(MensagensActivity chat) {
		// Children with no txtMensagem, or that are not visible, are skipped, so only the bubbles
		// actually shown are counted.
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
		// The driver's first message is sent before the chat opens, so it has to appear when the
		// conversation loads.
		servidor.mensagemTaxista(corrida[0], "Estou a caminho.");

		main.findViewById(R.id.layHeaderMensagem).performClick();
		MensagensActivity chat = seguirPara(MensagensActivity.class);
		assertTrue(esperar(() -> baloes(chat).contains("Estou a caminho.")));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.layMensagem).getVisibility());

		((EditText) chat.findViewById(R.id.edtMensagem)).setText("Estou na portaria.");
		chat.findViewById(R.id.imgSend).performClick();
		// The sent message is checked at once, without esperar, so it must show on screen before
		// any reply from the server.
		assertTrue(baloes(chat).contains("Estou na portaria."));
		String cliente = ClienteSetupObj.carregar(chat).getClienteID();
		// The lambda cannot throw checked exceptions, so a failed consultar call is rethrown as an
		// AssertionError.
		assertTrue(esperar(() -> {
			try {
				List<String> noBackend = new ArrayList<>();
				for (JsonElement m : consultar("mensageria/conversaSolicitacao", "solicitacao_id", corrida[0], "cliente_id", cliente)
						.getAsJsonArray("mensagens"))
					noBackend.add(m.getAsJsonObject().get("tx").getAsString());
				// Both messages have to be in the backend in exactly this order, with no others.
				return noBackend.equals(List.of("Estou a caminho.", "Estou na portaria."));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}));

		// The third message reaches the open chat through entregarPush, and the whole bubble list
		// must then match in order.
		entregarPush(servidor.mensagemTaxista(corrida[0], "Já vi você."));
		assertTrue(esperar(() -> baloes(chat).equals(List.of("Estou a caminho.", "Estou na portaria.", "Já vi você."))));
	}

	@Test
	public void semCorridaAtivaNaoHaCampoDeMensagem() throws Exception {
		MainPassageiroActivity main = entrar();

		main.findViewById(R.id.layHeaderMensagem).performClick();
		MensagensActivity chat = seguirPara(MensagensActivity.class);

		// With no ride in progress, the input area is hidden and txtMensagem shows the
		// nenhumaconversaativa text.
		assertEquals(View.GONE, chat.findViewById(R.id.layMensagem).getVisibility());
		assertEquals(chat.getString(R.string.nenhumaconversaativa), texto(chat, R.id.txtMensagem));
	}
}
