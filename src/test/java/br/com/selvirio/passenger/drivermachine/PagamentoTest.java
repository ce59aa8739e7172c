package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.selvirio.backend.Frota;
import br.com.selvirio.passenger.drivermachine.obj.json.TipoPagamentoObj;
import br.com.selvirio.passenger.drivermachine.passageiro.ChamarTaxiActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.FormaPagamentoActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MeusCartoesActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PagamentoTest extends TesteApp {

	@Test
	public void voucherMostraCamposECartaoDoAppVaiParaAChamada() throws Exception {
		Frota.Passageiro passageiro = novoPassageiro();
		cadastrarCartao(passageiro.id, "4111111111111111");
		LoginActivity login = chegarAoLogin();
		((EditText) login.findViewById(R.id.edtEmail)).setText(passageiro.email);
		((EditText) login.findViewById(R.id.edtSenha)).setText("segredo1");
		login.findViewById(R.id.btnLogin).performClick();
		seguirPara(MainPassageiroActivity.class);

		ActivityController<ChamarTaxiActivity> chamar = Robolectric.buildActivity(ChamarTaxiActivity.class).setup();
		chamar.get().findViewById(R.id.layFormaPagamento).performClick();
		chamar.pause();
		ActivityController<FormaPagamentoActivity> forma = Robolectric.buildActivity(FormaPagamentoActivity.class,
				pedido(FormaPagamentoActivity.class)).setup();

		escolherTipo(forma.get(), TipoPagamentoObj.VOUCHER);
		View layNumero = forma.get().findViewById(R.id.layNumero);
		assertTrue(esperar(() -> layNumero.getVisibility() == View.VISIBLE));
		assertEquals("Empresa Parceira", ((TextView) forma.get().findViewById(R.id.txtBandeira)).getText().toString());
		escolherTipo(forma.get(), TipoPagamentoObj.CARTAO_APP);
		View layCartoesApp = forma.get().findViewById(R.id.layCartoesApp);
		assertTrue(esperar(() -> layCartoesApp.getVisibility() == View.VISIBLE));
		layCartoesApp.performClick();
		forma.pause();
		Intent pedidoCartao = pedido(MeusCartoesActivity.class);
		MeusCartoesActivity cartoes = abrir(MeusCartoesActivity.class, pedidoCartao);
		((ViewGroup) cartoes.findViewById(R.id.layCartoes)).getChildAt(0).performClick();
		assertTrue(cartoes.isFinishing());
		shadowOf(forma.get()).receiveResult(pedidoCartao, shadowOf(cartoes).getResultCode(), shadowOf(cartoes).getResultIntent());
		forma.resume();
		assertEquals("VISA **** 1111", ((TextView) forma.get().findViewById(R.id.txtCartaoAppValue)).getText().toString());

		forma.get().findViewById(R.id.btnSalvarPagamento).performClick();
		assertTrue(forma.get().isFinishing());
		chamar.resume();
		String texto = ((TextView) chamar.get().findViewById(R.id.txtFormaPagamento)).getText().toString();
		assertTrue(texto, texto.endsWith("\nVISA **** 1111"));
	}

	/** Toca a linha do tipo de pagamento dado na lista vinda da configuração. */
	private static void escolherTipo(FormaPagamentoActivity forma, String tipo) {
		ViewGroup tipos = forma.findViewById(R.id.layTiposPagamento);
		for (int i = 0; i < tipos.getChildCount(); i++) {
			Object tag = tipos.getChildAt(i).getTag();
			if (tag instanceof TipoPagamentoObj && ((TipoPagamentoObj) tag).isTipo(tipo)) {
				tipos.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("tipo de pagamento " + tipo + " não listado");
	}

	/** A tela que o app pediu ao host, com a intent do app. */
	private static Intent pedido(Class<? extends Activity> tela) {
		final Intent[] achado = new Intent[1];
		esperar(() -> {
			Intent i;
			while ((i = proximaTela()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(tela.getName())) {
					achado[0] = i;
					return true;
				}
			}
			return false;
		});
		if (achado[0] == null)
			throw new AssertionError("o app não abriu " + tela.getSimpleName());
		return achado[0];
	}

	/** Cadastra um cartão do passageiro direto no backend. */
	private static void cadastrarCartao(String clienteId, String numero) throws Exception {
		String corpo = "cliente_id=" + clienteId + "&numero_cartao=" + numero + "&nome_portador="
				+ URLEncoder.encode("Maria Teste", "UTF-8") + "&mes_expiracao=12&ano_expiracao=40&codigo_verificacao=123";
		HttpURLConnection con = (HttpURLConnection) new URL(servidor.getUrl() + "cartao/cadastrar20").openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("App-Key", "teste");
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream saida = con.getOutputStream()) {
			saida.write(corpo.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, con.getResponseCode());
		con.getInputStream().close();
	}
}
