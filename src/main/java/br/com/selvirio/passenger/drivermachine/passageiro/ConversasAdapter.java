/*
 * Adapts an array of Conversa objects for a list view. Each conversation becomes a row showing the
 * date pulled from its subject, two address fields and an unread-count badge. Rows are inflated
 * once and then reused through a holder attached as the view's tag, so on a recycled view getView
 * only looks things up and updates text. The array reference is kept as given and read directly by
 * getCount and getItem, so a null array makes getCount throw.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.json.Conversa;

public class ConversasAdapter extends BaseAdapter {

    private Conversa[] lista;
    private LayoutInflater mInflater;

    public ConversasAdapter(Context context, Conversa[] objetos)
    {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lista = objetos;
    }

    @Override
    public int getCount()
    {
        return lista.length;
    }

    @Override
    public Object getItem(int position)
    {
        return lista[position];
    }

    @Override
    public long getItemId(int position)
    {
        // The row id is the conversation id parsed as a decimal long; a null or non-numeric id
        // makes Long.parseLong throw NumberFormatException.
        return Long.parseLong(lista[position].getId());
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder holder;
        // A null view means no row is available for reuse; only then is a row inflated and its
        // child views looked up once into a holder stored as the view's tag.
        if (view == null) {

            view = mInflater.inflate(R.layout.conversas_row, parent, false);
            holder = new ViewHolder();
            holder.txtConversaData = (TextView) view.findViewById(R.id.txtConversaData);
            holder.txtConversaPartida = (TextView) view.findViewById(R.id.txtConversaPartida);
            holder.txtConversaDestino = (TextView) view.findViewById(R.id.txtConversaDestino);
            holder.txtConversaPartidaLabel = (TextView) view.findViewById(R.id.txtConversaPartidaLabel);
            holder.txtConversaDestinoLabel = (TextView) view.findViewById(R.id.txtConversaDestinoLabel);
            holder.txtNaoLidos = (TextView) view.findViewById(R.id.txtNaoLidos);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        Conversa conv = (Conversa) getItem(position);

        // O assunto traz a data entre colchetes: "[data hora]"
        if (conv.getAssunto().contains("[") && conv.getAssunto().contains("]")) {
            // Takes the text between the first "[" and the first "]" and splits it on spaces; it
            // needs at least two parts, since partes[1] is read next, e.g. "[d 14:25:00]" gives
            // partes = {"d", "14:25:00"}.
            String partes[] = conv.getAssunto().substring(conv.getAssunto().indexOf("[") + 1,
                    conv.getAssunto().indexOf("]")).split(" ");
            // An eight-character time such as "14:25:00" is cut to its first five characters,
            // "14:25", dropping the seconds; any other length is shown as is, so the example row
            // reads "d às 14:25".
            if (partes[1].length() == 8) {
                partes[1] = partes[1].substring(0, 5);
            }
            holder.txtConversaData.setText(partes[0] + " às " + partes[1]);
        } else {
            // A subject without both brackets is shown whole.
            holder.txtConversaData.setText(conv.getAssunto());
        }

        holder.txtConversaPartida
                .setText("Rua Desembargador de nome gigante que faz com que tudo pareça pequeno perto dele");
        holder.txtConversaDestino.setText("Rua B");
        // Comparing with "0".equals keeps a null count from throwing; null or any other value
        // takes the else branch and shows the badge.
        if ("0".equals(conv.getNao_lidas())) {
            holder.txtNaoLidos.setVisibility(View.GONE);
        } else {
            holder.txtNaoLidos.setText(conv.getNao_lidas());
            holder.txtNaoLidos.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Holds the row's child views so a recycled row skips the findViewById calls.
     */
    private static class ViewHolder {

        TextView txtConversaData;
        TextView txtConversaPartida;
        TextView txtConversaDestino;
        TextView txtConversaPartidaLabel;
        TextView txtConversaDestinoLabel;
        TextView txtNaoLidos;
    }

}
