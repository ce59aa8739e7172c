/*
 * Schedules a ride directly on the backend, then reaches the scheduled-rides list through the
 * header menu and settings. Cancelling from that list must hide the row, remove the ride from the
 * fleet and show the list's message view.
 */
package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.passageiro.ConfiguracaoActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.ListaCorridasAgendadasActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AgendamentoTest extends TesteApp {

	@Test
	public void agendamentoListadoECancelado() throws Exception {
		MainPassageiroActivity main = entrar();
		String id = agendar(ClienteSetupObj.carregar(main).getClienteID(), "Rua Augusta, 1500");

		main.findViewById(R.id.imgHeaderMenu).performClick();
		ConfiguracaoActivity config = seguirPara(ConfiguracaoActivity.class);
		config.findViewById(R.id.layConfAgendamento).performClick();
		ListaCorridasAgendadasActivity lista = seguirPara(ListaCorridasAgendadasActivity.class);

		ViewGroup agendamentos = lista.findViewById(R.id.layAgendamentos);
		// The list fills asynchronously, so the test waits for exactly one row; any extra schedule
		// for this client would make it fail.
		assertTrue(esperar(() -> agendamentos.getChildCount() == 1));
		View linha = agendamentos.getChildAt(0);
		assertEquals("Rua Augusta, 1500", texto(linha, R.id.txtEndr));

		linha.findViewById(R.id.txtCancelar).performClick();
		// Cancelling opens a confirmation dialog, and clicking OK on the latest dialog confirms
		// it.
		esperar(() -> dialogoAberto() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();

		assertTrue(esperar(() -> linha.getVisibility() == View.GONE));
		assertNull(servidor.getFrota().getCorrida(id));
		assertEquals(View.VISIBLE, lista.findViewById(R.id.txtMensagem).getVisibility());
	}

	/** Agenda uma corrida para amanhã direto no backend; devolve o id dela. */
	private static String agendar(String clienteId, String endereco) throws Exception {
		// 24 * 3600 * 1000 ms is one day ahead. With the fixed 10:30 time below, the booking is
		// always in the future, whatever the current hour.
		Date amanha = new Date(System.currentTimeMillis() + 24 * 3600 * 1000L);
		// The payload carries the date as yyyy-MM-dd plus fixed start coordinates and payment
		// type; the client id and address are spliced into the JSON text.
		String solicitacao = "{\"cliente_id\":\"" + clienteId + "\",\"endereco_partida\":\"" + endereco
				+ "\",\"lat_partida\":\"-23.5560\",\"lng_partida\":\"-46.6620\",\"tipo_pagamento\":\"D\",\"data\":\""
				+ new SimpleDateFormat("yyyy-MM-dd").format(amanha) + "\",\"hora\":\"10:30\"}";
		// resposta unwraps the backend answer, and the new ride's id is read from its id field.
		return resposta(chamar("solicitacao20/nova", "solicitacao", solicitacao)).getAsJsonObject().get("id").getAsString();
	}
}
