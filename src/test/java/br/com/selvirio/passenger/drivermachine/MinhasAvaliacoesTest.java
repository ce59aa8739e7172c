/*
 * Creates two finished rides rated 5 and 2 for different drivers, then opens the ratings screen.
 * The list should hold one month header followed by the two ratings, with the later one first. The
 * older rating's row opens a detail screen showing its comment and origin.
 */
package br.com.selvirio.passenger.drivermachine;

import static br.com.selvirio.passenger.drivermachine.HistoricoTest.corridaFinalizada;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import br.com.selvirio.backend.Frota;
import br.com.selvirio.passenger.drivermachine.passageiro.MinhasAvaliacoesActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MinhasAvaliacoesDetalheActivity;
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class MinhasAvaliacoesTest extends TesteApp {

	@Test
	public void avaliacoesDadasAgrupadasPorMesEDetalhe() throws Exception {
		Frota.Passageiro passageiro = novoPassageiro();
		corridaFinalizada(passageiro, "45", 5, "Muito educado");
		corridaFinalizada(passageiro, "47", 2, "Dirigiu rápido demais");
		entrarCom(passageiro);

		MinhasAvaliacoesActivity avaliacoes = abrir(MinhasAvaliacoesActivity.class);
		ViewGroup lista = avaliacoes.findViewById(R.id.layAvaliacoes);
		// Three children are one month header plus two rating rows.
		assertTrue(esperar(() -> lista.getChildCount() == 3));
		// The header is computed from today's year and month through Util.formataMesAno, so both
		// rides are expected under the current month.
		assertEquals(Util.formataMesAno(new SimpleDateFormat("yyyy-MM").format(new Date())), texto(lista.getChildAt(0), R.id.txtLabelMesAno));
		assertEquals("Roberto Almeida", texto(lista.getChildAt(1), R.id.txtNomeTaxista));
		assertEquals("João Carlos da Silva", texto(lista.getChildAt(2), R.id.txtNomeTaxista));

		// Child 2 is the first rating created (driver "45", "Muito educado"), which the detail
		// checks confirm.
		lista.getChildAt(2).performClick();
		MinhasAvaliacoesDetalheActivity detalhe = seguirPara(MinhasAvaliacoesDetalheActivity.class);
		assertTrue(esperar(() -> "João Carlos da Silva".equals(texto(detalhe, R.id.txtNome))));
		assertEquals("Muito educado", texto(detalhe, R.id.txtNotaSobre));
		assertTrue(texto(detalhe, R.id.txtLabelSaida).startsWith("Avenida Paulista, 1578"));
	}
}
