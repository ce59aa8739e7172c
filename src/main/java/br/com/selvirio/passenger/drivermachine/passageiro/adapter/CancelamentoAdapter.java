/*
 * Shows the cancellation reasons as radio rows, each with an optional fee formatted in the
 * client's currency. The chosen row is tracked by position and is only set from outside. getView
 * redraws each row's text, fee and highlight from that position and the reason's data.
 */
package br.com.selvirio.passenger.drivermachine.passageiro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.json.MotivoCancelamentoObj.MotivoCancelamento;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.util.Util;

/* Lista dos motivos de cancelamento; o id de cada item é a sua posição no array de motivos. */
public class CancelamentoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private MotivoCancelamento[] motivos;
	private String siglaMoeda;
	private int selectedItemPosition = -1;

	public CancelamentoAdapter(Context context, MotivoCancelamento[] motivos) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.motivos = motivos;
		// The currency code is read once at construction. A later change in ClienteSetupObj is not
		// reflected in this adapter.
		this.siglaMoeda = ClienteSetupObj.carregar(context).getSiglaMoeda();
	}

	@Override
	public int getCount() {
		return motivos.length;
	}

	@Override
	public Object getItem(int position) {
		return motivos[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MotivoCancelamento motivo = motivos[position];
		View row = convertView;

		if (row == null)
			row = mInflater.inflate(R.layout.item_cancelamento_row, parent, false);

		RadioButton radio = (RadioButton) row.findViewById(R.id.radioMotivo);
		TextView txtValor = (TextView) row.findViewById(R.id.txtValorCancelamento);

		radio.setText(motivo.getMotivoCorreto());

		// Taxa cobrada por este motivo
		if (motivo.hasValorCancelamento()) {
			// The fee is converted to double before formatting with the stored currency code.
			txtValor.setText(Util.formatarMoeda(motivo.getValor_cancelamento().doubleValue(), siglaMoeda));
			txtValor.setVisibility(View.VISIBLE);
		} else {
			// A recycled row may still hold an earlier fee, so the fee view is explicitly hidden
			// for reasons without one.
			txtValor.setVisibility(View.GONE);
		}

		int typefaceBold = Util.getCustomFontBold(context).getStyle();
		txtValor.setTypeface(Util.getCustomFontMedium(context), typefaceBold);

		// When no row is chosen (-1), every row is drawn unchecked in the neutral colour.
		if (position == selectedItemPosition) {
			radio.setChecked(true);
			radio.setTypeface(Util.getCustomFontMedium(context), typefaceBold);
			radio.setTextColor(ContextCompat.getColor(context, Util.getAttributeColor(context, R.attr.themeColorAccent)));
		} else {
			radio.setChecked(false);
			radio.setTypeface(Util.getCustomFontMedium(context));
			radio.setTextColor(ContextCompat.getColor(context, R.color.font_color_three));
		}

		return row;
	}

	/**
	 * This does not trigger a redraw. There is also no getter, so the caller must keep its own
	 * record of the choice.
	 */
	public void setSelectedItemPosition(int position) {
		this.selectedItemPosition = position;
	}
}
