/*
 * Shows the inherited detail screen for one favorite driver instead of a rating. setExternalData
 * stores the passed driver, which inicializarView, mostrarHeader and getSolicitacaoId then read,
 * so it must be set before they run. inicializarView hides the message, rating, trip, map, exit
 * and payment views.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.selvirio.passenger.drivermachine.obj.json.ListaTaxistasFavoritosObj;

import java.io.Serializable;

public class MeusTaxistasFavoritosDetalhesActivity extends MinhasAvaliacoesDetalheActivity {
    private View layDadosPagamento;
    /**
     * Stays null until setExternalData runs, so reading it earlier throws a NullPointerException.
     */
    private ListaTaxistasFavoritosObj.TaxistaFavoritoJson taxista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();

        // A busy driver hides the call button with INVISIBLE, which keeps its layout space. Any
        // other status, including null, shows it.
        if (StatusTaxiEnum.OCUPADO.getData().equals(taxista.getTaxista().getStatus_taxi()))
            btnChamar.setVisibility(View.INVISIBLE);
        else
            btnChamar.setVisibility(View.VISIBLE);

        findViewById(R.id.txtLabelMensagem).setVisibility(View.GONE);
        findViewById(R.id.txtMensagem).setVisibility(View.GONE);

        findViewById(R.id.layAvaliacao).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.txtLabelPercorrido)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtLabelTempo)).setVisibility(View.GONE);

        txtTempo.setVisibility(View.GONE);
        txtPercorrido.setVisibility(View.GONE);

        mapViewFragment.getView().setVisibility(View.GONE);

        findViewById(R.id.laySaida).setVisibility(View.GONE);

        layDadosPagamento = findViewById(R.id.layDadosPagamento);
        layDadosPagamento.setVisibility(View.GONE);
    }

    @Override
    protected void setExternalData(Serializable obj) {
        // Throws ClassCastException if the passed object is of any other type.
        taxista = (ListaTaxistasFavoritosObj.TaxistaFavoritoJson) obj;
    }

    @Override
    protected void mostrarHeader(final TextView txtHeader) {
        String header = "";
        String[] nomeSeparado = taxista.getTaxista().getNome().split(" ");

        // Keeps at most the first two words, each with a leading space: "Ana Maria Souza" gives "
        // Ana Maria".
        for (int i = 0; i < nomeSeparado.length; i++) {
            header += " " + nomeSeparado[i];

            if (i == 1)
                break;
        }

        txtHeader.setText(header);
    }

    @Override
    protected String getSolicitacaoId() {
        // Returns the favorite record's id, not the driver's.
        return taxista.getId();
    }

    @Override
    protected boolean isMeusTaxistas() {
        return true;
    }
}
