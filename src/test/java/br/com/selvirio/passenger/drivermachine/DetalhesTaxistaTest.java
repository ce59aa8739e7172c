/*
 * Checks the driver details screen reached from the main screen during an accepted ride. Name,
 * message, ride number, distance, time and photo are compared with the driver record that
 * taxista/pesquisa returns. The call button must produce a tel: Intent, and the chat button must
 * open MensagensActivity.
 */
package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import br.com.selvirio.passenger.drivermachine.passageiro.DetalhesTaxistaActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MensagensActivity;

import com.google.gson.JsonObject;

import org.junit.Test;

public class DetalhesTaxistaTest extends TesteAcompanhamento {

	@Test
	public void detalhesDoMotoristaComLigarEConversar() throws Exception {
		String[] corrida = new String[1];
		MainPassageiroActivity main = acompanharCorrida(corrida);
		String taxistaId = aceitar(corrida[0]);
		// The driver record fetched from the backend supplies the expected values for the screen.
		JsonObject taxista = consultar("taxista/pesquisa", "id", taxistaId);
		assertTrue(esperar(() -> !texto(main, R.id.txtPlaca).isEmpty()));

		main.findViewById(R.id.layLocationContent).performClick();
		DetalhesTaxistaActivity detalhes = seguirPara(DetalhesTaxistaActivity.class);
		assertTrue(mostra(detalhes, R.id.txtNome, taxista.get("nome").getAsString()));
		assertEquals(taxista.get("mensagem").getAsString(), texto(detalhes, R.id.txtMensagem));
		// The ride number text ends with a space and then the ride id.
		assertTrue(texto(detalhes, R.id.txtNumOs).endsWith(" " + corrida[0]));
		assertFalse(texto(detalhes, R.id.txtDistancia).isEmpty());
		assertFalse(texto(detalhes, R.id.txtTempo).isEmpty());
		ImageView foto = detalhes.findViewById(R.id.imgFoto);
		// The photo counts as loaded only once the ImageView holds a BitmapDrawable.
		assertTrue(esperar(() -> foto.getDrawable() instanceof BitmapDrawable));

		detalhes.findViewById(R.id.btnLigar).performClick();
		// Calling is an ACTION_VIEW Intent on a tel: URI, checked through proximaTela without
		// being followed.
		Intent ligar = proximaTela();
		assertEquals(Intent.ACTION_VIEW, ligar.getAction());
		assertEquals("tel:" + taxista.get("telefone").getAsString(), ligar.getDataString());

		detalhes.findViewById(R.id.btnConversa).performClick();
		assertNotNull(seguirPara(MensagensActivity.class));
	}
}
