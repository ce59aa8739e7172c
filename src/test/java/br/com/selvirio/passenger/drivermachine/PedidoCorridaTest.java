/*
 * Drives the passenger's ride request through Robolectric screens: from the main map, through
 * address search, into ChamarTaxiActivity and then ConfirmarCorridaActivity, and checks what the
 * backend recorded. Every test starts with chamarTaxiPara, which enters with MapaPrincipalTest's
 * position and picks a destination. The dialog helpers act on the latest dialog shown, so each
 * must be called right after the click that opened that dialog. The stored request is read by
 * reflection in pedido and compared field by field with the on-screen choices. The refusal cases
 * check the warning text and also that no new ride id appeared.
 */
package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import br.com.selvirio.backend.Frota;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.passageiro.BuscarEnderecoActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.ChamarTaxiActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.ConfirmarCorridaActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.FiltrosActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PedidoCorridaTest extends TesteApp {

	@Test
	public void corridaPedidaComEscolhasChegaAoBackendEFicaAguardando() throws Exception {
		ChamarTaxiActivity chamar = chamarTaxiPara("Rua Augusta", "1500", "Consolação");
		// The origin is filled asynchronously after entering with MapaPrincipalTest's position, so
		// the test waits for the Paulista address before touching anything else.
		assertTrue(esperar(() -> texto(chamar, R.id.txtEnderecoOrigem).contains("Paulista, 1578")));

		chamar.findViewById(R.id.layFiltros).performClick();
		FiltrosActivity filtros = seguirPara(FiltrosActivity.class);
		ListView lista = filtros.findViewById(R.id.listFiltros);
		// The first row's view is taken straight from the adapter and clicked, which ticks the
		// first filter; the request is later expected to carry ar_condicionado true, so position 0
		// must stay that filter.
		lista.getAdapter().getView(0, null, lista).performClick();
		filtros.findViewById(R.id.btnSalvarFiltros).performClick();

		chamar.findViewById(R.id.layCategoria).performClick();
		// Position 1 of the category list shows as "Executivo" and must reach the backend as
		// categoria_id 2.
		escolherNaLista(1);
		assertTrue(esperar(() -> texto(chamar, R.id.txtCategoria).equals("Executivo")));

		chamar.findViewById(R.id.layCupom).performClick();
		informarCupom("PROMO10");
		assertTrue(esperar(() -> texto(chamar, R.id.txtCupom).equals("PROMO10")));

		chamar.findViewById(R.id.layDesconto).performClick();
		// Position 0 of the discount list; together with PROMO10, the request is expected to carry
		// perc_desconto 10.0.
		escolherNaLista(0);
		((EditText) chamar.findViewById(R.id.edtReferencia)).setText("Portão azul");

		chamar.findViewById(R.id.layAvancar).performClick();
		ConfirmarCorridaActivity confirmar = seguirPara(ConfirmarCorridaActivity.class);
		// The estimated value arrives after the screen opens, so the test waits for it; the km
		// estimate is already filled by then and is checked without waiting.
		assertTrue(esperar(() -> !texto(confirmar, R.id.txtValorValue).isEmpty()));
		assertFalse(texto(confirmar, R.id.txtEstimativaKm).isEmpty());
		assertEquals("Executivo", texto(confirmar, R.id.txtCategoria));
		confirmar.findViewById(R.id.btnConfirmarCorrida).performClick();
		// The confirmation's outcome has to be passed back to chamar through
		// EnderecoTest.devolverResultado, or the main screen is never requested.
		EnderecoTest.devolverResultado(confirmar, chamar);

		MainPassageiroActivity main = seguirPara(MainPassageiroActivity.class);
		// The backend is reset before each test, so its latest ride id is the one this flow just
		// created.
		Frota.Corrida corrida = servidor.getFrota().getCorrida(servidor.getFrota().getUltimaCorridaId());
		JsonObject pedido = pedido(corrida);
		// Status "P" right after the request; the cancel button that must appear on the main
		// screen shows that the screen is tracking the ride.
		assertEquals("P", corrida.status);
		assertTrue(pedido.get("endereco_partida").getAsString().contains("Paulista"));
		assertTrue(pedido.get("endereco_desejado").getAsString().contains("Augusta"));
		assertEquals(2, pedido.get("categoria_id").getAsInt());
		assertEquals("PROMO10", pedido.get("codigo_cupom").getAsString());
		assertEquals(10.0, pedido.get("perc_desconto").getAsDouble(), 0);
		assertEquals("Portão azul", pedido.get("observacao").getAsString());
		assertTrue(pedido.getAsJsonObject("filtros_solicitacao").get("ar_condicionado").getAsBoolean());
		assertTrue(pedido.has("estimativa_valor"));
		assertTrue(esperar(() -> main.findViewById(R.id.layCancelamentoButton).getVisibility() == View.VISIBLE));
	}

	@Test
	public void corridaAgendadaParaAmanhaEConfirmadaSemPendencias() throws Exception {
		ChamarTaxiActivity chamar = chamarTaxiPara("Rua Augusta", "1500", "Consolação");

		// Ticking the schedule box opens a date and time picker, which escolherDataHora sets to
		// tomorrow at 14:30.
		chamar.findViewById(R.id.imgCheckedAgendarCorrida).performClick();
		Calendar amanha = Calendar.getInstance();
		amanha.add(Calendar.DAY_OF_MONTH, 1);
		escolherDataHora(amanha, 14, 30);
		assertTrue(esperar(() -> !texto(chamar, R.id.txtCorridaAgendada).isEmpty()));

		chamar.findViewById(R.id.layAvancar).performClick();
		// Advancing opens a list dialog; position 2 is the same choice under which the schedule
		// check runs in agendamentoNoPassadoRecusado.
		escolherNaLista(2);
		// A fresh passenger owes nothing, so the pending-value note must be GONE.
		confirmar(chamar, View.GONE);
		// The confirmation notice must quote the scheduled text shown on ChamarTaxi.
		assertTrue(esperar(() -> aviso() != null && aviso().contains(texto(chamar, R.id.txtCorridaAgendada))));
		Frota.Corrida corrida = servidor.getFrota().getCorrida(servidor.getFrota().getUltimaCorridaId());
		JsonObject pedido = pedido(corrida);
		// The date goes as year-month-day with a zero-padded month and day, as the %1$t pattern
		// produces; the hour only needs to start with 14:30, so seconds may follow.
		assertEquals(String.format("%1$tY-%1$tm-%1$td", amanha), pedido.get("data").getAsString());
		assertTrue(pedido.get("hora").getAsString().startsWith("14:30"));
		// The key must be absent altogether, not present as an empty array.
		assertFalse(pedido.has("solicitacao_pendencias_ids"));
		// Closing the notice with OK is what lets the app request the main screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		seguirPara(MainPassageiroActivity.class);
	}

	@Test
	public void taxaDeCancelamentoNaoPagaVaiComAProximaCorrida() throws Exception {
		ChamarTaxiActivity chamar = chamarTaxiPara("Rua Augusta", "1500", "Consolação");
		// The side ride below must belong to the passenger who just entered, so the id is read
		// from the app's stored client setup.
		String cliente = ClienteSetupObj.carregar(chamar).getClienteID();
		// A ride requested straight through the backend API, outside the app, with only an origin
		// and payment type D.
		String solicitacao = "{\"cliente_id\":\"" + cliente + "\",\"endereco_partida\":\"Avenida Paulista, 1000\","
				+ "\"lat_partida\":\"-23.5650\",\"lng_partida\":\"-46.6520\",\"tipo_pagamento\":\"D\"}";
		String cancelada = resposta(chamar("solicitacao20/nova", "solicitacao", solicitacao)).getAsJsonObject().get("id").getAsString();
		// Moves the side ride to status A and then to C with a cancellation reason id, leaving it
		// as something this passenger still owes.
		servidor.getFrota().moverCorrida(Map.of("id", cancelada, "status", "A", "registro", "C"));
		servidor.getFrota().moverCorrida(Map.of("id", cancelada, "status", "C", "motivo_cancelamento_id", "101"));

		chamar.findViewById(R.id.layAvancar).performClick();
		escolherNaLista(0);
		// The pending note must now be VISIBLE on the estimate.
		confirmar(chamar, View.VISIBLE);
		seguirPara(MainPassageiroActivity.class);
		JsonObject pedido = pedido(servidor.getFrota().getCorrida(servidor.getFrota().getUltimaCorridaId()));
		// Exact JSON text: for an id 7 this is ["7"], so the field must be a one-element array of
		// strings.
		assertEquals("[\"" + cancelada + "\"]", pedido.get("solicitacao_pendencias_ids").toString());
	}

	/** Na estimativa que a ChamarTaxi abriu, confere a nota de valores pendentes (visível ou não) e confirma. */
	private static void confirmar(ChamarTaxiActivity chamar, int notaPendente) throws Exception {
		ConfirmarCorridaActivity confirmar = seguirPara(ConfirmarCorridaActivity.class);
		assertTrue(esperar(() -> !texto(confirmar, R.id.txtValorValue).isEmpty()));
		// notaPendente is a View visibility constant compared with the note's current visibility.
		assertEquals(notaPendente, confirmar.findViewById(R.id.txtValorPendenteNota).getVisibility());
		confirmar.findViewById(R.id.btnConfirmarCorrida).performClick();
		EnderecoTest.devolverResultado(confirmar, chamar);
	}

	@Test
	public void agendamentoNoPassadoRecusado() throws Exception {
		// With empty fields chamarTaxiPara also leaves the city blank, so no destination is given.
		ChamarTaxiActivity chamar = chamarTaxiPara("", "", "");
		// The latest ride id before the attempt, used to prove afterwards that no ride was
		// created.
		String ultima = servidor.getFrota().getUltimaCorridaId();

		chamar.findViewById(R.id.imgCheckedAgendarCorrida).performClick();
		// Confirms the picker exactly as it opened, without setting any date or time; the app must
		// then refuse this schedule with dataAgendamentoInvalida.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(esperar(() -> !texto(chamar, R.id.txtCorridaAgendada).isEmpty()));

		chamar.findViewById(R.id.layAvancar).performClick();
		escolherNaLista(2);
		assertTrue(esperar(() -> chamar.getString(R.string.dataAgendamentoInvalida).equals(aviso())));
		assertEquals(ultima, servidor.getFrota().getUltimaCorridaId());
		// The refused schedule must also be cleared from the screen.
		assertTrue(texto(chamar, R.id.txtCorridaAgendada).isEmpty());
	}

	@Test
	public void cupomInvalidoOuDeOutroPagamentoAvisado() throws Exception {
		ChamarTaxiActivity chamar = chamarTaxiPara("", "", "");

		chamar.findViewById(R.id.layCupom).performClick();
		informarCupom("NAOEXISTE");
		// For an unknown code the notice shows this exact text, and the coupon label keeps the
		// "nenhum" string.
		assertTrue(esperar(() -> "Cupom inválido ou expirado.".equals(aviso())));
		assertEquals(chamar.getString(R.string.nenhum), texto(chamar, R.id.txtCupom));

		// OK on the notice reopens the coupon dialog; the wait makes sure its editText is showing
		// before the next code is typed.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		assertTrue(esperar(() -> ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.editText).getVisibility() == View.VISIBLE));
		informarCupom("APP5");
		// APP5 is refused with a notice mentioning "Cartão no aplicativo", and the label still
		// reads "nenhum".
		assertTrue(esperar(() -> aviso() != null && aviso().contains("Cartão no aplicativo")));
		assertEquals(chamar.getString(R.string.nenhum), texto(chamar, R.id.txtCupom));
	}

	/** No diálogo de cupom aberto, digita o código e confirma. */
	static void informarCupom(String codigo) {
		// Uses the latest dialog, so this must run right after the click that opened the coupon
		// dialog.
		Dialog cupom = ShadowDialog.getLatestDialog();
		((EditText) cupom.findViewById(R.id.editText)).setText(codigo);
		cupom.findViewById(R.id.btnOK).performClick();
	}

	/** Da tela principal, no MASP, escolhe o destino digitado (vazio: "não informar") e chega a ChamarTaxi. */
	static ChamarTaxiActivity chamarTaxiPara(String logradouro, String numero, String bairro) throws Exception {
		MainPassageiroActivity main = MapaPrincipalTest.entrarComPosicao(MapaPrincipalTest.LAT, MapaPrincipalTest.LNG);
		main.findViewById(R.id.layEscolherDestino).performClick();
		BuscarEnderecoActivity busca = seguirPara(BuscarEnderecoActivity.class);
		((EditText) busca.findViewById(R.id.edtLogradouro)).setText(logradouro);
		((EditText) busca.findViewById(R.id.edtNumero)).setText(numero);
		((EditText) busca.findViewById(R.id.edtBairro)).setText(bairro);
		// The city is set only when a street is given, so all-empty fields leave the destination
		// unset.
		if (!logradouro.isEmpty())
			((EditText) busca.findViewById(R.id.edtCidade)).setText("São Paulo");
		busca.findViewById(R.id.btnEscolher).performClick();
		return seguirPara(ChamarTaxiActivity.class);
	}

	/** No diálogo de lista do app (txm_dialog), toca o item e confirma. */
	static void escolherNaLista(int posicao) {
		Dialog dialogo = ShadowDialog.getLatestDialog();
		ListView lista = dialogo.findViewById(R.id.list);
		// The row view, position and item id are passed as a real tap would pass them to the item
		// listener; OK then confirms the choice.
		lista.performItemClick(lista.getAdapter().getView(posicao, null, lista), posicao, lista.getAdapter().getItemId(posicao));
		dialogo.findViewById(R.id.btnOK).performClick();
		// Waiting for the dialog to close keeps the next getLatestDialog call from finding this
		// one again.
		assertTrue(esperar(() -> !dialogo.isShowing()));
	}

	/** No seletor de data e hora aberto, escolhe o dia e a hora dados e confirma. */
	static void escolherDataHora(Calendar dia, int hora, int minuto) {
		android.app.AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		View raiz = dialogo.getWindow().getDecorView();
		// Calendar.MONTH is zero-based, as updateDate expects, so it passes through unchanged;
		// March, for example, is 2 in both.
		achar(raiz, DatePicker.class).updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
		// The pickers are found by type by walking the dialog's decor view, since no id is used to
		// reach them.
		TimePicker tempo = achar(raiz, TimePicker.class);
		tempo.setHour(hora);
		tempo.setMinute(minuto);
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Depth-first search: v itself first, then its children in index order; returns the first
	 * match, or null when no view matches.
	 */
	static <T extends View> T achar(View v, Class<T> tipo) {
		if (tipo.isInstance(v))
			return tipo.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T achado = achar(((ViewGroup) v).getChildAt(i), tipo);
				if (achado != null)
					return achado;
			}
		return null;
	}

	/** O pedido (JSON "solicitacao") como chegou ao backend. */
	static JsonObject pedido(Frota.Corrida corrida) throws Exception {
		// Reads the field sol of Frota.Corrida by reflection; the cast fails if it holds anything
		// other than a JsonObject.
		Field sol = Frota.Corrida.class.getDeclaredField("sol");
		sol.setAccessible(true);
		return (JsonObject) sol.get(corrida);
	}
}
