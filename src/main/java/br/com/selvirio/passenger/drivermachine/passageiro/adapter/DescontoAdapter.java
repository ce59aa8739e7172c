/*
 * Shows a payment method's discounts as radio rows, using a row layout chosen by the caller. The
 * initially highlighted row comes from the constructor's index. getView labels each row either as
 * no discount or as a percentage, and highlights the row at selectedIndex.
 */
package br.com.selvirio.passenger.drivermachine.passageiro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.json.TipoPagamentoObj.DescontoObj;
import br.com.selvirio.passenger.drivermachine.util.Util;

/* Lista dos descontos da forma de pagamento; o id de cada item é a sua posição no array de descontos. */
public class DescontoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * The supplied layout must contain a RadioButton with id radioDesconto, because getView looks
	 * it up and casts it.
	 */
	private int layoutRes;
	private DescontoObj[] descontos;
	/**
	 * The starting value comes from the constructor, so a value outside 0 to count-1 leaves every
	 * row unchecked.
	 */
	private int selectedIndex;

	public DescontoAdapter(Context context, int layoutRes, DescontoObj[] descontos, int selectedIndex) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.layoutRes = layoutRes;
		this.descontos = descontos;
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return descontos.length;
	}

	@Override
	public Object getItem(int position) {
		return descontos[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DescontoObj desconto = descontos[position];
		View row = convertView;

		if (row == null)
			row = mInflater.inflate(layoutRes, parent, false);

		RadioButton radio = (RadioButton) row.findViewById(R.id.radioDesconto);

		// Mesmo texto do rótulo de desconto da tela de chamada
		if (desconto.getPerc_desconto() == 0) {
			// A zero percentage is shown as the "nenhum" label instead of a formatted percentage.
			radio.setText(R.string.nenhum);
		} else {
			// Any other value fills the porcentoDeDesconto string with the text returned by
			// getDescontoString.
			radio.setText(context.getString(R.string.porcentoDeDesconto, desconto.getDescontoString(context)));
		}

		int typefaceBold = Util.getCustomFontBold(context).getStyle();

		// The highlight uses the bold style on the medium font and the theme's accent colour.
		// Other rows revert to the plain font and the neutral colour.
		if (position == selectedIndex) {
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
	 * This does not redraw the rows. The caller must refresh the list afterwards.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
}
