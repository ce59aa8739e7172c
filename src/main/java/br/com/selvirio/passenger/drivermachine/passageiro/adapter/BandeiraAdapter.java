/*
 * Feeds a list of bandeira names to a list view as radio-button rows, with at most one row
 * highlighted. The highlighted row is tracked by position: -1 means none. Callers set it and read
 * it back, and getView restyles every row from it.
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
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.util.List;

/* Lista das bandeiras de voucher no diálogo de escolha da forma de pagamento. */
public class BandeiraAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<String> bandeiras;
	/**
	 * Changing this does not refresh the list. The caller must redraw the rows for the new
	 * highlight to appear.
	 */
	private int selectedItemPosition = -1;

	public BandeiraAdapter(Context context, List<String> bandeiras) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.bandeiras = bandeiras;
	}

	@Override
	public int getCount() {
		return bandeiras.size();
	}

	@Override
	public Object getItem(int position) {
		return bandeiras.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		// Rows are recycled. Every branch below therefore resets the checked state, font and
		// colour, or a reused row would keep its old highlight.
		if (row == null)
			row = mInflater.inflate(R.layout.item_bandeira_row, parent, false);

		RadioButton radio = (RadioButton) row.findViewById(R.id.radioBandeira);
		radio.setText(bandeiras.get(position));

		// Destaca a bandeira escolhida, como nas formas de pagamento
		int typefaceBold = Util.getCustomFontBold(context).getStyle();

		if (position == selectedItemPosition) {
			radio.setChecked(true);
			// Applies the bold font's style flags on top of the medium typeface, not the bold
			// typeface itself.
			radio.setTypeface(Util.getCustomFontMedium(context), typefaceBold);
			radio.setTextColor(ContextCompat.getColor(context, Util.getAttributeColor(context, R.attr.themeColorAccent)));
		} else {
			radio.setChecked(false);
			radio.setTypeface(Util.getCustomFontMedium(context));
			radio.setTextColor(ContextCompat.getColor(context, R.color.font_color_three));
		}

		return row;
	}

	public int getSelectedItemPosition() {
		return selectedItemPosition;
	}

	public void setSelectedItemPosition(int position) {
		this.selectedItemPosition = position;
	}
}
