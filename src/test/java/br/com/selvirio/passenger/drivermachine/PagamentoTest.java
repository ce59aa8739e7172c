/*
 * Registers an app card for a new passenger, logs in, and builds the call-taxi screen with a
 * controller. From there it opens the payment form, checks the voucher fields, switches to the
 * in-app card, picks the card, saves, and checks the payment text on the call screen. Controllers
 * are used because this test runs the pause, result delivery and resume of each screen by hand, in
 * the order Android would.
 */
package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import br.com.selvirio.backend.Frota;
import br.com.selvirio.passenger.drivermachine.obj.json.TipoPagamentoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;
import br.com.selvirio.passenger.drivermachine.passageiro.ChamarTaxiActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.FormaPagamentoActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MeusCartoesActivity;
import br.com.selvirio.passenger.drivermachine.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PagamentoTest extends TesteApp {

	@Test
	public void voucherMostraCamposECartaoDoAppVaiParaAChamada() throws Exception {
		Frota.Passageiro passageiro = novoPassageiro();
		cadastrarCartao(passageiro.id, "4111111111111111");
		posicionar(MapaPrincipalTest.LAT, MapaPrincipalTest.LNG);
		entrarCom(passageiro);
		// The call screen is built only once the origin is valid and the stored configuration no
		// longer flags config-before-login.
		assertTrue(esperar(() -> !Util.invalidPosition(EnderecoObj.getInstanceOrigem()) && !ClienteSetupObj.carregar(RuntimeEnvironment.getApplication()).isConfigBeforeLogin()));

		ActivityController<ChamarTaxiActivity> chamar = Robolectric.buildActivity(ChamarTaxiActivity.class).setup();
		chamar.get().findViewById(R.id.layFormaPagamento).performClick();
		// The caller is paused as it would be when the form opens on top; it is resumed at the end
		// to refresh its text.
		chamar.pause();
		ActivityController<FormaPagamentoActivity> forma = seguirParaControlada(FormaPagamentoActivity.class);

		escolherTipo(forma.get(), TipoPagamentoObj.VOUCHER);
		View layNumero = forma.get().findViewById(R.id.layNumero);
		assertTrue(esperar(() -> layNumero.getVisibility() == View.VISIBLE));
		// The voucher option shows "Empresa Parceira" in the brand field.
		assertEquals("Empresa Parceira", texto(forma.get(), R.id.txtBandeira));
		escolherTipo(forma.get(), TipoPagamentoObj.CARTAO_APP);
		View layCartoesApp = forma.get().findViewById(R.id.layCartoesApp);
		assertTrue(esperar(() -> layCartoesApp.getVisibility() == View.VISIBLE));
		layCartoesApp.performClick();
		forma.pause();
		MeusCartoesActivity cartoes = seguirPara(MeusCartoesActivity.class);
		((ViewGroup) cartoes.findViewById(R.id.layCartoes)).getChildAt(0).performClick();
		// Tapping a card must finish the cards screen immediately.
		assertTrue(cartoes.isFinishing());
		// The cards screen's result is delivered to the form by hand: its intent, result code and
		// result data are passed through receiveResult before the form resumes.
		shadowOf(forma.get()).receiveResult(cartoes.getIntent(), shadowOf(cartoes).getResultCode(), shadowOf(cartoes).getResultIntent());
		forma.resume();
		// The label ends with the last four digits of the registered card number.
		assertEquals("VISA **** 1111", texto(forma.get(), R.id.txtCartaoAppValue));

		forma.get().findViewById(R.id.btnSalvarPagamento).performClick();
		assertTrue(forma.get().isFinishing());
		chamar.resume();
		String texto = texto(chamar.get(), R.id.txtFormaPagamento);
		// The call screen lists the payment type and then, on a new line, the chosen card label.
		assertTrue(texto, texto.endsWith("\nVISA **** 1111"));
	}

	/** Toca a linha do tipo de pagamento dado na lista vinda da configuração. */
	private static void escolherTipo(FormaPagamentoActivity forma, String tipo) {
		// Each row carries its TipoPagamentoObj as a tag. The first row whose tag matches the
		// given type is clicked; rows without such a tag are skipped.
		ViewGroup tipos = forma.findViewById(R.id.layTiposPagamento);
		for (int i = 0; i < tipos.getChildCount(); i++) {
			Object tag = tipos.getChildAt(i).getTag();
			if (tag instanceof TipoPagamentoObj && ((TipoPagamentoObj) tag).isTipo(tipo)) {
				tipos.getChildAt(i).performClick();
				return;
			}
		}
		// Reached only if no row matches, so a missing type fails the test here.
		throw new AssertionError("tipo de pagamento " + tipo + " não listado");
	}

	/** Cadastra um cartão do passageiro direto no backend. */
	private static void cadastrarCartao(String clienteId, String numero) throws Exception {
		// Parameters are passed as name/value pairs: expiry month 12, year 40 and verification
		// code 123, with the holder named like the test passenger.
		resposta(chamar("cartao/cadastrar20", "cliente_id", clienteId, "numero_cartao", numero, "nome_portador", "Maria Teste",
				"mes_expiracao", "12", "ano_expiracao", "40", "codigo_verificacao", "123"));
	}
}
