package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.passageiro.CartaoActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.ConfiguracaoActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MeusCartoesActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class CartaoTest extends TesteApp {

	@Test
	public void cartoesAdicionadosPrincipalTrocadoERemovido() throws Exception {
		ActivityController<MeusCartoesActivity> meus = entrarNosCartoes();
		String email = ClienteSetupObj.carregar(meus.get()).getEmail();
		assertEquals(View.VISIBLE, meus.get().findViewById(R.id.txtMensagem).getVisibility());

		meus.get().findViewById(R.id.btnAdicionarCartao).performClick();
		meus.pause();
		CartaoActivity cartao = seguirPara(CartaoActivity.class);
		preencher(cartao, "Maria Teste", "4111 1111 11");
		cartao.findViewById(R.id.btnSalvarCartao).performClick();
		assertEquals("Número do cartão inválido.", mensagem());
		confirmar();
		assertEquals(0, cartoesNoServidor(email).size());
		salvar(cartao, meus, "4111 1111 1111 1111");
		adicionar(meus, "5555 5555 5555 4444");
		ViewGroup lista = meus.get().findViewById(R.id.layCartoes);
		assertEquals(2, lista.getChildCount());
		assertEquals("VISA **** **** **** 1111", texto(lista.getChildAt(0), R.id.txtBandeiraCartao));
		assertEquals("Principal / MARIA TESTE", texto(lista.getChildAt(0), R.id.txtCartaoPrincipal));

		lista.getChildAt(1).performClick();
		confirmar();
		assertTrue(esperar(() -> texto(lista.getChildAt(1), R.id.txtCartaoPrincipal).equals("Principal / MARIA TESTE")));
		assertEquals("MARIA TESTE", texto(lista.getChildAt(0), R.id.txtCartaoPrincipal));

		lista.getChildAt(0).findViewById(R.id.layLixeiraCartao).performClick();
		confirmar();
		assertTrue(esperar(() -> lista.getChildCount() == 1));
		assertEquals("MASTERCARD **** **** **** 4444", texto(lista.getChildAt(0), R.id.txtBandeiraCartao));

		JsonArray noServidor = cartoesNoServidor(email);
		assertEquals(1, noServidor.size());
		assertEquals("4444", noServidor.get(0).getAsJsonObject().get("ultimos_digitos").getAsString());
		assertEquals(1, noServidor.get(0).getAsJsonObject().get("principal").getAsInt());
	}

	/** Do launcher até Meus cartões, pelo menu de configurações. */
	private static ActivityController<MeusCartoesActivity> entrarNosCartoes() throws Exception {
		MainPassageiroActivity main = entrar();
		main.findViewById(R.id.imgHeaderMenu).performClick();
		ConfiguracaoActivity config = seguirPara(ConfiguracaoActivity.class);
		config.findViewById(R.id.layMeusCartoes).performClick();
		return Robolectric.buildActivity(MeusCartoesActivity.class, pedido(MeusCartoesActivity.class)).setup();
	}

	/** Adiciona um cartão pela tela de cadastro e volta à lista, como o host faria. */
	private static void adicionar(ActivityController<MeusCartoesActivity> meus, String numero) throws Exception {
		meus.get().findViewById(R.id.btnAdicionarCartao).performClick();
		meus.pause();
		CartaoActivity cartao = seguirPara(CartaoActivity.class);
		preencher(cartao, "Maria Teste", numero);
		salvar(cartao, meus, numero);
	}

	private static void salvar(CartaoActivity cartao, ActivityController<MeusCartoesActivity> meus, String numero) {
		((EditText) cartao.findViewById(R.id.edtNumeroCartao)).setText(numero);
		cartao.findViewById(R.id.btnSalvarCartao).performClick();
		assertTrue(esperar(() -> "Cartão cadastrado com sucesso.".equals(mensagem())));
		confirmar();
		assertTrue(esperar(cartao::isFinishing));
		meus.resume();
	}

	private static void preencher(CartaoActivity cartao, String nome, String numero) {
		((EditText) cartao.findViewById(R.id.edtNomeCartao)).setText(nome);
		((EditText) cartao.findViewById(R.id.edtNumeroCartao)).setText(numero);
		((EditText) cartao.findViewById(R.id.edtValidadeCartao)).setText("1240");
		((EditText) cartao.findViewById(R.id.edtCvvCartao)).setText("123");
	}

	private static String texto(View linha, int id) {
		return ((TextView) linha.findViewById(id)).getText().toString();
	}

	/** A mensagem do diálogo aberto (txm_dialog), ou null. */
	private static String mensagem() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.message)).getText().toString() : null;
	}

	/** Toca OK no diálogo aberto. */
	private static void confirmar() {
		assertTrue(esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btnOK).performClick();
		esperar(() -> !d.isShowing());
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

	/** Os cartões ativos do passageiro segundo o backend (resposta do login). */
	private static JsonArray cartoesNoServidor(String email) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(servidor.getUrl() + "passageiro/login20").openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("App-Key", "teste");
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream saida = con.getOutputStream()) {
			saida.write(("login=" + URLEncoder.encode(email, "UTF-8") + "&senha=segredo1").getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream entrada = con.getInputStream()) {
			return JsonParser.parseString(new String(entrada.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
					.getAsJsonObject("response").getAsJsonArray("cartoes");
		}
	}
}
