/*
 * Shows a list of ride records as RecyclerView rows, inflating one row layout per record. For each
 * row, onBindViewHolder reads the record and the one before it, sets typefaces, status text and
 * colour, works out the amount to show and whether the contest-charge area appears, and shows a
 * month-year header only where the month changes from the previous row. The amount's currency
 * comes from client setup loaded once in the constructor. Clicks on the row or on its action area
 * go through the ViewHolder to an optional OnItemClickListener, along with the adapter position.
 */
package br.com.selvirio.passenger.drivermachine.passageiro.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusPagamentoCancelamentoEnum;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.selvirio.passenger.drivermachine.obj.json.HistoricoCorridasFinalizadasObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.util.List;

public class HistoricoAdapter extends RecyclerView.Adapter<HistoricoAdapter.ViewHolder> {

    /**
     * Loaded once at construction, so setup changes made later are not seen by this adapter.
     */
    private final ClienteSetupObj mClient;
    private Context mContext;
    /**
     * Holds the caller's list itself, so addItems clears and refills that same list.
     */
    private List<HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson> mItems;
    /**
     * Stays null until setOnItemClickListener is called; clicks before then do nothing.
     */
    private OnItemClickListener mListener;

    public HistoricoAdapter(final Context context, final List<HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson> items) {
        mContext = context;
        mItems = items;
        mClient = ClienteSetupObj.carregar(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public HistoricoAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.minhas_corridas_row, parent, false);
        HistoricoAdapter.ViewHolder viewHolder = new HistoricoAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final HistoricoAdapter.ViewHolder viewHolder, final int position) {
        HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson item = getItem(position);
        // Null for position 0, which the header logic at the end handles separately.
        HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson itemPrev = getPreviousItem(position);

        // Typefaces
        Typeface font = Util.getCustomFontMedium(mContext);
        // Only the bold font's style bits are kept; they are applied on top of the medium font
        // below.
        int boldStyle = Util.getCustomFontBold(mContext).getStyle();

        // Labels
        viewHolder.mTxtLabelMesAno.setTypeface(Util.getCustomFontNextHeavy(mContext));
        viewHolder.mTxtLabelOrigem.setTypeface(Util.getCustomFontNextCondensedHeavy(mContext));
        viewHolder.mTxtLabelDestino.setTypeface(Util.getCustomFontNextCondensedHeavy(mContext));
        viewHolder.mTxtEnderecoOrigem.setTypeface(font);
        viewHolder.mTxtEnderecoDestino.setTypeface(font);
        viewHolder.mTxtData.setTypeface(font, boldStyle);
        viewHolder.mTxtStatus.setTypeface(font, boldStyle);
        viewHolder.mTxtValor.setTypeface(font, boldStyle);
        viewHolder.mTxtValorRasurado.setTypeface(font, boldStyle);

        // Endereços
        viewHolder.mTxtEnderecoOrigem.setText(item.getEndereco_partida());
        viewHolder.mTxtAcao.setTypeface(font);
        // Rows are recycled, so the action area is made non-clickable on every bind; only the
        // cancelled branch turns it back on.
        viewHolder.mLayAcao.setClickable(false);

        // Without a destination, both the divider and the whole destination block are hidden
        // rather than left empty.
        if (item.getEndereco_destino() != null) {
            viewHolder.mTxtEnderecoDestino.setText(item.getEndereco_destino());
            setVisibility(true, viewHolder.mDivider, viewHolder.mLayDestino);
        } else {
            setVisibility(false, viewHolder.mDivider, viewHolder.mLayDestino);
        }

        // Data e Status
        String dataHoraSolicitacao = item.getData_hora_solicitacao();

        viewHolder.mTxtData.setText(Util.formataDiaMesAnoHoraMinuto(dataHoraSolicitacao));

        String status = item.getStatus_solicitacao();

        // A finished ride makes the whole row clickable and labels the action as details.
        if (StatusSolicitacaoEnum.FINALIZADO.getData().equals(status)) {
            viewHolder.mTxtStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_status_ok_historico));
            viewHolder.mTxtStatus.setText(R.string.status_corrida_finalizada);
            viewHolder.mTxtAcao.setText(R.string.detalhes);
            viewHolder.mTxtValorRasurado.setVisibility(View.GONE);
            viewHolder.itemView.setClickable(true);
            viewHolder.itemView.setFocusable(true);
        } else if (StatusSolicitacaoEnum.NAO_ATENDIDO.getData().equals(status)) {
            viewHolder.mTxtStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_status_ok_historico));
            viewHolder.mTxtStatus.setText(R.string.status_corrida_nao_atendida);
            viewHolder.mTxtValor.setVisibility(View.GONE);
            viewHolder.mTxtValorRasurado.setVisibility(View.GONE);
            viewHolder.mLayContestarCobranca.setVisibility(View.GONE);
        } else if (StatusSolicitacaoEnum.CANCELADO.getData().equals(status)) {
            viewHolder.mTxtStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_status_cancelado_historico));
            viewHolder.mTxtStatus.setText(R.string.status_corrida_cancelada);
            viewHolder.mTxtAcao.setText(R.string.contestar_cobranca_title);
            viewHolder.itemView.setClickable(false);
            viewHolder.itemView.setFocusable(false);
            viewHolder.mLayAcao.setClickable(true);
            viewHolder.mLayAcao.setFocusable(true);

            // When the cancellation payment is discarded, strike-through is OR'ed onto the
            // existing paint flags; the struck text itself is set further down.
            if (StatusPagamentoCancelamentoEnum.DESCARTADO.getData().equals(item.getStatusPagamentoCancelamento())) {
                viewHolder.mTxtValorRasurado.setVisibility(View.VISIBLE);
                viewHolder.mTxtValorRasurado.setPaintFlags(viewHolder.mTxtValorRasurado.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewHolder.mTxtValorRasurado.setVisibility(View.GONE);
            }
        } else {
            // Any status not matched above is shown as in progress.
            viewHolder.mTxtStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_status_ok_historico));
            viewHolder.mTxtStatus.setText(R.string.status_corrida_em_andamento);
            viewHolder.mLayContestarCobranca.setVisibility(View.GONE);
            viewHolder.mTxtValorRasurado.setVisibility(View.GONE);
        }

        // Valor da corrida
        String siglaMoeda = mClient.getSiglaMoeda();
        Double valorCorrida = item.getValor_corrida();
        boolean isVisibleContestarCobranca = true;
        String strValorCorrida;

        // For a cancelled ride the cancellation fee replaces the ride value, and it can be null.
        if (StatusSolicitacaoEnum.CANCELADO.getData().equals(status))
            valorCorrida = item.getValorCancelamento();

        if (valorCorrida != null) {
            // This is the default formatting; the cancelled branch below replaces it with
            // formatarMoeda.
            strValorCorrida = Util.getCurrencyValue(String.valueOf(valorCorrida), siglaMoeda, false);

            if (StatusSolicitacaoEnum.CANCELADO.getData().equals(status)) {
                strValorCorrida = Util.formatarMoeda(valorCorrida, siglaMoeda);

                // A zero fee shows the no-charge text in the regular, non-bold font and hides the
                // contest area.
                if (valorCorrida == 0.0) {
                    strValorCorrida = mContext.getString(R.string.cancelamento_sem_cobranca);
                    viewHolder.mTxtValor.setTypeface(font);
                    isVisibleContestarCobranca = false;
                } else if (!StatusPagamentoCancelamentoEnum.DESCARTADO.getData().equals(item.getStatusPagamentoCancelamento())) {
                    // A non-zero fee that was not discarded leaves the charge open to contest.
                    isVisibleContestarCobranca = true;
                } else {
                    // Discarded fee: for a fee of 5.0, the struck view shows 5.0 formatted, the
                    // main amount shows zero and the contest area is hidden.
                    viewHolder.mTxtValorRasurado.setText(strValorCorrida);
                    strValorCorrida = Util.getCurrencyValue("0", siglaMoeda, false);
                    isVisibleContestarCobranca = false;
                }
            } else if (StatusSolicitacaoEnum.NAO_ATENDIDO.getData().equals(status)) {
                // A ride that was not served always shows a zero amount and cannot be contested.
                strValorCorrida = Util.getCurrencyValue("0", siglaMoeda, false);
                isVisibleContestarCobranca = false;
            }

            setVisibility(true, viewHolder.mTxtValor);
        } else {
            // With no value at all, zero is shown as text, but mTxtValor keeps whatever visibility
            // it had, so it may stay hidden.
            strValorCorrida = Util.getCurrencyValue("0", siglaMoeda, false);
            isVisibleContestarCobranca = false;
        }

        viewHolder.mTxtValor.setText(strValorCorrida);
        // Applied after every branch, so recycled rows never keep a stale contest area.
        setVisibility(isVisibleContestarCobranca, viewHolder.mLayContestarCobranca);

        // Rótulo do ano e mês
        if (position == 0) {
            // The first row always gets a month-year header.
            setupMonth(viewHolder.mTxtLabelMesAno, dataHoraSolicitacao);
        } else if (itemPrev != null) {
            // Later rows get one only when the month differs from the previous row's; otherwise
            // the label is hidden, which recycled rows need.
            if (isNextMonth(itemPrev.getData_hora_solicitacao(), dataHoraSolicitacao)) {
                setupMonth(viewHolder.mTxtLabelMesAno, dataHoraSolicitacao);
            } else {
                viewHolder.mTxtLabelMesAno.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /* Substitui os itens da lista e atualiza o adapter. */
    public void addItems(final List<HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson> items) {
        mItems.clear();
        // Replaces all contents, then notifyDataSetChanged rebinds every visible row.
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /* Retorna o item da posição informada. */
    public HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson getItem(int position) {
        return mItems.get(position);
    }

    /* Retorna um item imediatamente anterior à posição atual. */
    private HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson getPreviousItem(int position) {
        return (position > 0) ? mItems.get(position - 1) : null;
    }

    /* Configura o ano e mês para o rótulo. */
    private void setupMonth(TextView label, final String date) {
        // Uses the first seven characters as year and month; a shorter string throws
        // StringIndexOutOfBoundsException.
        label.setText(Util.formataMesAno(date.substring(0, 7)));
        label.setVisibility(View.VISIBLE);
    }

    /* Retorna se o mês das duas datas é diferente. */
    private boolean isNextMonth(String itemPrev, String item) {
        // Reads only characters 5 and 6 as the month; non-digits there throw
        // NumberFormatException.
        int month = Integer.valueOf(itemPrev.substring(5, 7));
        int nextMonth = Integer.valueOf(item.substring(5, 7));
        return (month != nextMonth);
    }

    /* Altera o status de visibilidade da view ou views. */
    private void setVisibility(boolean visible, View... views) {
        // GONE, not INVISIBLE, so hidden views take no layout space.
        for (View v : views)
            v.setVisibility((visible) ? View.VISIBLE : View.GONE);
    }

    /**
     * The view passed in is either the row or its action area, so a listener can tell which one
     * was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Declared as an inner class so onClick can reach the adapter's current mListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View mLayDestino;
        private TextView mTxtLabelMesAno;
        private TextView mTxtLabelOrigem;
        private TextView mTxtLabelDestino;
        private TextView mTxtEnderecoOrigem;
        private TextView mTxtEnderecoDestino;
        private TextView mTxtData;
        private TextView mTxtStatus;
        private TextView mTxtValor;
        private TextView mTxtValorRasurado;
        private TextView mTxtAcao;
        private View mDivider;
        private View mLayContestarCobranca;
        private View mLayAcao;

        public ViewHolder(View v) {
            super(v);
            mTxtLabelMesAno = (TextView) v.findViewById(R.id.txtLabelMesAno);
            mTxtLabelOrigem = (TextView) v.findViewById(R.id.txtLabelOrigem);
            mTxtLabelDestino = (TextView) v.findViewById(R.id.txtLabelDestino);
            mTxtEnderecoOrigem = (TextView) v.findViewById(R.id.txtEnderecoOrigem);
            mTxtEnderecoDestino = (TextView) v.findViewById(R.id.txtEnderecoDestino);
            mTxtData = (TextView) v.findViewById(R.id.txtData);
            mTxtStatus = (TextView) v.findViewById(R.id.txtStatus);
            mTxtValor = (TextView) v.findViewById(R.id.txtValorFinal);
            mTxtValorRasurado = (TextView) v.findViewById(R.id.txtValorRasurado);
            mDivider = v.findViewById(R.id.divider_one);
            mLayDestino = v.findViewById(R.id.layDestino);
            mLayContestarCobranca = v.findViewById(R.id.layContestarCobranca);
            mLayAcao = v.findViewById(R.id.layAcao);
            mTxtAcao = (TextView) v.findViewById(R.id.txtAcao);

            v.setOnClickListener(this);
            // Both the row and the action area share this onClick, so a single listener serves
            // both.
            mLayAcao.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener == null)
                return;

            // getAdapterPosition can return RecyclerView.NO_POSITION while an update is pending
            // layout.
            mListener.onItemClick(v, getAdapterPosition());
        }
    }
}
