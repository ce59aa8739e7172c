/*
 * Backs a list of request filters, one row per filter with a label and a check image. The
 * constructor reads each filter's saved state from FiltrosSolicitacaoSetupObj by its string
 * identifier into checkArray, at the same index as filtros. A row tap flips the matching entry and
 * redraws the image. getCheckArray hands that same array to the caller for saving.
 */
package br.com.selvirio.passenger.drivermachine.passageiro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.json.BandeiraConfiguracaoObj.FiltroSolicitacao;
import br.com.selvirio.passenger.drivermachine.obj.shared.FiltrosSolicitacaoSetupObj;
import br.com.selvirio.passenger.drivermachine.util.Util;

/*
 * Lista dos filtros da solicitação com uma caixa de marcação cada.
 * A linha marca e desmarca o filtro ao ser tocada; o estado fica em getCheckArray(),
 * na mesma ordem dos filtros, e a tela o grava ao salvar.
 */
public class FiltrosAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private FiltroSolicitacao[] filtros;
	/**
	 * Holds one entry per filter at the same index; after construction only row taps change it.
	 */
	private Boolean[] checkArray;

	public FiltrosAdapter(Context context, FiltroSolicitacao[] filtros) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		// A null filter list becomes an empty array, so getCount returns 0 and the loading loop
		// below is skipped.
		this.filtros = (filtros != null) ? filtros : new FiltroSolicitacao[0];
		this.checkArray = new Boolean[this.filtros.length];

		if (this.filtros.length > 0) {
			FiltrosSolicitacaoSetupObj filtrosSetup = FiltrosSolicitacaoSetupObj.carregar(context, this.filtros);
			for (int i = 0; i < this.filtros.length; i++) {
				checkArray[i] = filtrosSetup.getValue(this.filtros[i].getStringIdentifier());
			}
		}
	}

	@Override
	public int getCount() {
		return filtros.length;
	}

	@Override
	public Object getItem(int position) {
		return filtros[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;

		// The list reuses rows, so everything below is bound again on every call, including the
		// click listener.
		if (row == null)
			row = mInflater.inflate(R.layout.filtros_row, parent, false);

		TextView txtFiltro = (TextView) row.findViewById(R.id.txtFiltro);
		final ImageView imgCheck = (ImageView) row.findViewById(R.id.imgCheckFiltro);

		txtFiltro.setTypeface(Util.getCustomFontMedium(context));
		txtFiltro.setText(filtros[position].getLabel());
		Util.definirCheckbox(context, imgCheck, checkArray[position]);

		// The listener captures this call's position and image, so a reused row toggles the filter
		// it now shows and not the one it showed before.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkArray[position] = !checkArray[position];
				Util.definirCheckbox(context, imgCheck, checkArray[position]);
			}
		});

		return row;
	}

	/**
	 * Returns the live array rather than a copy, so taps made after this call still show up in it.
	 */
	public Boolean[] getCheckArray() {
		return checkArray;
	}
}
