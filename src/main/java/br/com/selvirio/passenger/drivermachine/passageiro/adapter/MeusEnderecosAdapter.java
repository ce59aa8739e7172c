/*
 * Supplies an array of saved addresses to a list view, reusing a recycled row when one is given.
 * Each row shows the address nickname and the street address, with the complement appended after a
 * comma when there is one.
 */
package br.com.selvirio.passenger.drivermachine.passageiro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.json.ListaEnderecosObj.EnderecoJson;
import br.com.selvirio.passenger.drivermachine.util.Util;

public class MeusEnderecosAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private EnderecoJson[] enderecos;

    public MeusEnderecosAdapter(final Context context, final EnderecoJson[] enderecos) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.enderecos = enderecos;
    }

    @Override
    public int getCount() {
        return enderecos.length;
    }

    @Override
    public Object getItem(int position) {
        return enderecos[position];
    }

    @Override
    public long getItemId(int position) {
        // The string id is parsed as a long, so a non-numeric id throws NumberFormatException.
        return Long.parseLong(enderecos[position].getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EnderecoJson json = enderecos[position];
        View row = convertView;

        // A row is inflated only when there is no recycled row to reuse.
        if (row == null)
            row = mInflater.inflate(R.layout.meusenderecos_row, parent, false);

        // Referencia views
        TextView mTxtEndereco = (TextView) row.findViewById(R.id.txtEndereco);
        TextView mTxtApelido = (TextView) row.findViewById(R.id.txtApelido);

        mTxtApelido.setText(Util.getSafeString(json.getApelido()));

        // Endereço completo
        String complemento = json.getComplemento();
        // For address "Rua A" and complement "10", this gives "Rua A, 10"; an empty complement
        // gives "Rua A".
        String enderecoCompleto = json.getEndereco() + ((!Util.ehVazio(complemento)) ? ", " + complemento : "");

        mTxtEndereco.setText(enderecoCompleto);

        return row;
    }
}
