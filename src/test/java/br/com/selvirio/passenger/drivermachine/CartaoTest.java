/*
 * Tests the passenger's payment cards under Meus cartões: rejecting a short number, adding two
 * cards, switching the main card and deleting one. Each result is checked on the list and in the
 * cartoes array of the login20 response. MeusCartoesActivity is held by an ActivityController, so
 * the test can pause it while CartaoActivity is in front and resume it once that screen finishes.
 * Every dialog is closed with confirmar.
 */
package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.passageiro.CartaoActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.ConfiguracaoActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MainPassageiroActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MeusCartoesActivity;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class CartaoTest extends TesteApp {

	@Test
	public void cartoesAdicionadosPrincipalTrocadoERemovido() throws Exception {
		ActivityController<MeusCartoesActivity> meus = entrarNosCartoes();
		String email = ClienteSetupObj.carregar(meus.get()).getEmail();
		// With no cards yet, the list screen shows its message view.
		assertEquals(View.VISIBLE, meus.get().findViewById(R.id.txtMensagem).getVisibility());

		meus.get().findViewById(R.id.btnAdicionarCartao).performClick();
		meus.pause();
		CartaoActivity cartao = seguirPara(CartaoActivity.class);
		// A 12-digit number is refused with a notice, and the server keeps zero cards.
		preencher(cartao, "Maria Teste", "4111 1111 11");
		cartao.findViewById(R.id.btnSalvarCartao).performClick();
		assertEquals("Número do cartão inválido.", aviso());
		confirmar();
		assertEquals(0, cartoesNoServidor(email).size());
		// The same form, still open, is saved with a full number; salvar types the number again
		// before submitting.
		salvar(cartao, meus, "4111 1111 1111 1111");
		adicionar(meus, "5555 5555 5555 4444");
		ViewGroup lista = meus.get().findViewById(R.id.layCartoes);
		assertEquals(2, lista.getChildCount());
		// The first card saved becomes the main one, and the holder name is shown in upper case
		// after "Principal / ".
		assertEquals("VISA **** **** **** 1111", texto(lista.getChildAt(0), R.id.txtBandeiraCartao));
		assertEquals("Principal / MARIA TESTE", texto(lista.getChildAt(0), R.id.txtCartaoPrincipal));

		// Tapping the second card and confirming makes it the main card; the first card then shows
		// the name without the prefix.
		lista.getChildAt(1).performClick();
		confirmar();
		assertTrue(esperar(() -> texto(lista.getChildAt(1), R.id.txtCartaoPrincipal).equals("Principal / MARIA TESTE")));
		assertEquals("MARIA TESTE", texto(lista.getChildAt(0), R.id.txtCartaoPrincipal));

		// Deleting the VISA card, the first row, leaves only the MASTERCARD, which the server
		// reports as main (principal 1).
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
		// Returns the controller instead of the activity, so callers can drive the pause and
		// resume of the list.
		return seguirParaControlada(MeusCartoesActivity.class);
	}

	/** Adiciona um cartão pela tela de cadastro e volta à lista, como o host faria. */
	private static void adicionar(ActivityController<MeusCartoesActivity> meus, String numero) throws Exception {
		meus.get().findViewById(R.id.btnAdicionarCartao).performClick();
		// The list is paused before the card screen opens; salvar resumes it so the list reloads
		// with the new card.
		meus.pause();
		CartaoActivity cartao = seguirPara(CartaoActivity.class);
		preencher(cartao, "Maria Teste", numero);
		salvar(cartao, meus, numero);
	}

	/**
	 * Sets the number field even when preencher already wrote the same value, so salvar can also
	 * be used right after a rejected attempt.
	 */
	private static void salvar(CartaoActivity cartao, ActivityController<MeusCartoesActivity> meus, String numero) {
		((EditText) cartao.findViewById(R.id.edtNumeroCartao)).setText(numero);
		cartao.findViewById(R.id.btnSalvarCartao).performClick();
		assertTrue(esperar(() -> "Cartão cadastrado com sucesso.".equals(aviso())));
		confirmar();
		// The card screen has to finish before the list is resumed.
		assertTrue(esperar(cartao::isFinishing));
		meus.resume();
	}

	private static void preencher(CartaoActivity cartao, String nome, String numero) {
		((EditText) cartao.findViewById(R.id.edtNomeCartao)).setText(nome);
		((EditText) cartao.findViewById(R.id.edtNumeroCartao)).setText(numero);
		((EditText) cartao.findViewById(R.id.edtValidadeCartao)).setText("1240");
		((EditText) cartao.findViewById(R.id.edtCvvCartao)).setText("123");
	}

	/** Toca OK no diálogo aberto. */
	private static void confirmar() {
		assertTrue(esperar(() -> dialogoAberto() != null));
		fecharAviso();
	}

	/** Os cartões ativos do passageiro segundo o backend (resposta do login). */
	private static JsonArray cartoesNoServidor(String email) throws Exception {
		// Logs in again with the password segredo1 and returns the cartoes array of that response,
		// so it depends on the account accepting that password.
		return resposta(chamar("passageiro/login20", "login", email, "senha", "segredo1")).getAsJsonObject().getAsJsonArray("cartoes");
	}
}
