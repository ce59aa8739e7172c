/*
 * Covers the passenger's saved-address screens against the test backend. Addresses are seeded
 * through the "endereco" endpoint and the list is opened with EXTRA_INTENT set to "configuracao".
 * The first test edits an address, checks the required-field message, changes UF and city, deletes
 * an address, and calls a taxi from one. The list is paused and resumed after each change to
 * reload it. The second test checks that a city name typed without picking a suggestion still
 * resolves to the same city id after a UF change. abrirItem and indice drive list rows and
 * adapters by position or label.
 */
package br.com.selvirio.passenger.drivermachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import br.com.selvirio.backend.Frota;
import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;
import br.com.selvirio.passenger.drivermachine.passageiro.ChamarTaxiActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MeusEnderecosActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MeusEnderecosDetalhesActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MeusEnderecosTest extends TesteApp {

	@Test
	public void enderecosListadosEditadosExcluidosEChamaTaxi() throws Exception {
		Frota.Passageiro passageiro = novoPassageiro();
		// Both seeded addresses get city id 3550308 and UF "SP" from salvarEndereco. The list
		// shows them in save order.
		salvarEndereco(passageiro, "Casa", "Rua Augusta, 1500", "Consolação", -23.5555, -46.658);
		salvarEndereco(passageiro, "Trabalho", "Avenida Brigadeiro Faria Lima, 3477", "Itaim Bibi", -23.5862, -46.6819);
		posicionar(MapaPrincipalTest.LAT, MapaPrincipalTest.LNG);
		entrarCom(passageiro);

		// o host abre a lista no modo de configuração (EXTRA_INTENT presente)
		ActivityController<MeusEnderecosActivity> controle = Robolectric.buildActivity(MeusEnderecosActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MeusEnderecosActivity.class).putExtra(Intent.EXTRA_INTENT, "configuracao")).setup();
		ListView lista = controle.get().findViewById(R.id.listaEnderecos);
		assertTrue(esperar(() -> lista.getAdapter() != null && lista.getChildCount() == 2));
		assertEquals("Casa", texto(lista.getChildAt(0), R.id.txtApelido));
		assertEquals("Trabalho", texto(lista.getChildAt(1), R.id.txtApelido));

		// editar: outro nome, UF e cidade escolhidas nas listas do backend
		MeusEnderecosDetalhesActivity casa = abrirItem(lista, 0);
		assertEquals("Rua Augusta, 1500", ((EditText) casa.findViewById(R.id.edtEndereco)).getText().toString());
		assertEquals("SP", texto(casa, R.id.txtCadUF));
		AutoCompleteTextView cidade = casa.findViewById(R.id.edtCidade);
		// The city adapter arrives asynchronously and must exist before the UF is changed.
		assertTrue(esperar(() -> cidade.getAdapter() != null));
		EditText endereco = casa.findViewById(R.id.edtEndereco);
		// With the address blank, saving shows the required-field message built from the
		// "endereco" label, and the screen stays open.
		endereco.setText("");
		casa.findViewById(R.id.btnSalvarEndereco).performClick();
		assertEquals(casa.getString(R.string.campoObrigatorio, casa.getString(R.string.endereco)), aviso());
		endereco.setText("Rua Augusta, 1500");
		((EditText) casa.findViewById(R.id.edtNomeLocal)).setText("Casa da praia");
		casa.findViewById(R.id.layCadUF).performClick();
		ListView ufs = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The UF is clicked by its label's index, with a null view and id 0.
		ufs.performItemClick(null, indice(ufs.getAdapter(), "RJ - Rio de Janeiro"), 0);
		// Picking RJ reloads the city adapter, which holds two cities in the test backend.
		assertTrue(esperar(() -> cidade.getAdapter().getCount() == 2));
		// digitar o nome e escolher a cidade na lista suspensa
		cidade.setText("Niterói");
		// The dropdown is never shown here, so a ListView over the same adapter stands in as the
		// parent passed to the item listener. Position and id are both the city's index.
		ListView sugestoes = new ListView(casa);
		sugestoes.setAdapter(cidade.getAdapter());
		int niteroi = indice(cidade.getAdapter(), "Niterói");
		cidade.getOnItemClickListener().onItemClick(sugestoes, null, niteroi, niteroi);
		casa.findViewById(R.id.btnSalvarEndereco).performClick();
		// A successful save finishes the detail screen.
		assertTrue(esperar(casa::isFinishing));
		JsonObject salvo = enderecosSalvos(passageiro.id).get(0).getAsJsonObject();
		assertEquals("Casa da praia", salvo.get("apelido").getAsString());
		assertEquals("3303302", salvo.getAsJsonObject("cidade").get("id").getAsString());
		assertEquals("RJ", salvo.getAsJsonObject("cidade").getAsJsonObject("uf").get("sigla").getAsString());

		// Pausing and resuming the list screen makes it reload, so the new nickname appears in row
		// 0.
		controle.pause().resume();
		assertTrue(esperar(() -> "Casa da praia".equals(texto(lista.getChildAt(0), R.id.txtApelido))));

		// excluir
		MeusEnderecosDetalhesActivity trabalho = abrirItem(lista, 1);
		trabalho.findViewById(R.id.btnExcluirEndereco).performClick();
		assertTrue(esperar(trabalho::isFinishing));
		// The backend must now hold only one address; the list is then reloaded and checked for
		// one row.
		assertEquals(1, enderecosSalvos(passageiro.id).size());
		controle.pause().resume();
		assertTrue(esperar(() -> lista.getChildCount() == 1));

		// chamar um táxi a partir do endereço
		casa = abrirItem(lista, 0);
		casa.findViewById(R.id.btnChamarTaxi).performClick();
		// The taxi request screen must be the next one started.
		Intent chamar = esperarTela();
		assertEquals(ChamarTaxiActivity.class.getName(), chamar.getComponent().getClassName());
		// The origin is handed over through the EnderecoObj singleton, now holding the edited
		// address and city.
		assertEquals("Rua Augusta, 1500", EnderecoObj.getInstanceOrigem().getEndereco());
		assertEquals("Niterói", EnderecoObj.getInstanceOrigem().getCidade());
	}

	@Test
	public void outraUfSegueComOEnderecoDaCidadeDigitada() throws Exception {
		Frota.Passageiro passageiro = novoPassageiro();
		salvarEndereco(passageiro, "Casa", "Rua Augusta, 1500", "Consolação", -23.5555, -46.658);
		posicionar(MapaPrincipalTest.LAT, MapaPrincipalTest.LNG);
		entrarCom(passageiro);
		ListView lista = Robolectric.buildActivity(MeusEnderecosActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MeusEnderecosActivity.class).putExtra(Intent.EXTRA_INTENT, "configuracao")).setup().get().findViewById(R.id.listaEnderecos);
		assertTrue(esperar(() -> lista.getAdapter() != null && lista.getChildCount() == 1));

		// outra UF e o nome da cidade digitado, sem escolher na lista
		MeusEnderecosDetalhesActivity casa = abrirItem(lista, 0);
		AutoCompleteTextView cidade = casa.findViewById(R.id.edtCidade);
		assertTrue(esperar(() -> cidade.getAdapter() != null));
		casa.findViewById(R.id.layCadUF).performClick();
		ListView ufs = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		ufs.performItemClick(null, indice(ufs.getAdapter(), "RJ - Rio de Janeiro"), 0);
		assertTrue(esperar(() -> cidade.getAdapter().getCount() == 2));
		// The name is only typed; the item listener is never called, unlike in the first test.
		cidade.setText("Niterói");
		casa.findViewById(R.id.btnSalvarEndereco).performClick();
		assertTrue(esperar(casa::isFinishing));
		JsonObject salvo = enderecosSalvos(passageiro.id).get(0).getAsJsonObject();
		assertEquals("RJ", salvo.getAsJsonObject("cidade").getAsJsonObject("uf").get("sigla").getAsString());
		// The same city id as when the city is picked from the suggestions.
		assertEquals("3303302", salvo.getAsJsonObject("cidade").get("id").getAsString());
	}

	private static MeusEnderecosDetalhesActivity abrirItem(ListView lista, int posicao) throws Exception {
		// The row's view, position and adapter id are passed so the list's item listener gets the
		// same arguments as from a real tap.
		lista.performItemClick(lista.getChildAt(posicao), posicao, lista.getAdapter().getItemId(posicao));
		return seguirPara(MeusEnderecosDetalhesActivity.class);
	}

	private static int indice(ListAdapter adapter, String texto) {
		// Compares String.valueOf of each item, so items are matched by their toString text. The
		// first match wins, and an AssertionError is thrown when none matches.
		for (int i = 0; i < adapter.getCount(); i++)
			if (texto.equals(String.valueOf(adapter.getItem(i))))
				return i;
		throw new AssertionError(texto + " não está na lista");
	}

	private static void salvarEndereco(Frota.Passageiro passageiro, String apelido, String endereco, String bairro, double lat,
			double lng) throws Exception {
		// The JSON is built by hand with a fixed city id and UF. Latitude and longitude are sent
		// as strings, so -23.5555 becomes "-23.5555".
		resposta(chamar("endereco", "endereco", "{\"cliente_id\":\"" + passageiro.id + "\",\"apelido\":\"" + apelido
				+ "\",\"endereco\":\"" + endereco + "\",\"bairro\":\"" + bairro + "\",\"lat\":\"" + lat + "\",\"lng\":\"" + lng
				+ "\",\"cidade\":{\"id\":\"3550308\"},\"nome_uf\":\"SP\"}"));
	}
}
