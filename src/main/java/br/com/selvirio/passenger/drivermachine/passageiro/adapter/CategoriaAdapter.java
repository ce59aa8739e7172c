/*
 * Shows the available categories as radio rows labelled by name, with one optional highlighted row
 * tracked by position. Callers set and read that position, and each call to getView restyles the
 * row it returns from it. A value of -1 means no category is highlighted.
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
import br.com.selvirio.passenger.drivermachine.obj.json.CategoriaObj;
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.util.List;

/* Lista das categorias no diálogo de escolha da categoria da corrida. */
public class CategoriaAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<CategoriaObj> categorias;
	private int selectedItemPosition = -1;

	public CategoriaAdapter(Context context, List<CategoriaObj> categorias) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.categorias = categorias;
	}

	@Override
	public int getCount() {
		return categorias.size();
	}

	/**
	 * getItem returns CategoriaObj instead of Object, so getView and callers can use the category
	 * without a cast.
	 */
	@Override
	public CategoriaObj getItem(int position) {
		return categorias.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position in the list, not any id of the category.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		// Recycled rows are reused, so both branches below must reset the checked state, font and
		// colour.
		if (row == null)
			row = mInflater.inflate(R.layout.item_categoria_row, parent, false);

		RadioButton radio = (RadioButton) row.findViewById(R.id.radioCategoria);
		radio.setText(getItem(position).getNome());

		// Destaca a categoria escolhida, como nas formas de pagamento
		int typefaceBold = Util.getCustomFontBold(context).getStyle();

		if (position == selectedItemPosition) {
			radio.setChecked(true);
			// Applies the bold font's style flags onto the medium typeface, the same highlight
			// used by the other list adapters.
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
		// Setting the position does not redraw the list. The caller must refresh it.
		this.selectedItemPosition = position;
	}
}
