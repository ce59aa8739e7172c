/*
 * Shows the client's request filters as a checkable list and saves the ticked states into
 * FiltrosSolicitacaoSetupObj, keyed by each filter's string identifier. The client setup is loaded
 * first, because its filter array both seeds the stored settings and feeds the adapter. Pressing
 * save copies the adapter's check array into the settings and closes the screen. The back button
 * and the back key close it without saving. When there are no filters, an empty message replaces
 * the list and the save button.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.BaseFragmentActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.json.BandeiraConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.FiltrosSolicitacaoSetupObj;
import br.com.selvirio.passenger.drivermachine.passageiro.adapter.FiltrosAdapter;
import br.com.selvirio.passenger.drivermachine.util.Util;

public class FiltrosActivity extends BaseFragmentActivity
{
	private ClienteSetupObj clienteObj;
	private FiltrosAdapter adapter;
	private FiltrosSolicitacaoSetupObj filtrosSetup;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.filtros_dialog);
	    
	    inicializarView();
	}


	private void inicializarView()
	{
		clienteObj = ClienteSetupObj.carregar(this);
		filtrosSetup = FiltrosSolicitacaoSetupObj.carregar(this, clienteObj.getFiltros_solicitacao());
		
		ListView listFiltros = (ListView) findViewById(R.id.listFiltros);
		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(getResources().getString(R.string.filtroLabel));
		
		Button btnBack = (Button) findViewById(R.id.btnBackHeader);
		btnBack.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				back();
			}
		});
		
		Button btnSalvarFiltros = (Button) findViewById(R.id.btnSalvarFiltros);
		btnSalvarFiltros.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				// Position i in checkArray matches filtros_solicitacao[i] only because the adapter
				// was built from the same getFiltros_solicitacao array. For example, with two
				// filters, checkArray[1] is saved under the second filter's identifier.
				Boolean[] checkArray = adapter.getCheckArray();
				
				BandeiraConfiguracaoObj.FiltroSolicitacao[] filtros_solicitacao = clienteObj.getFiltros_solicitacao();
				
				for (int i = 0; i < filtros_solicitacao.length; i++)
				{
					String stringIdentifier = filtros_solicitacao[i].getStringIdentifier();
					filtrosSetup.setValue(stringIdentifier, checkArray[i]);
				}
				
				// Closes only after every value is written.
				back();
			}
		});
		
		BandeiraConfiguracaoObj.FiltroSolicitacao[] filtros_solicitacao = clienteObj.getFiltros_solicitacao();
		adapter = new FiltrosAdapter(this, filtros_solicitacao);
		listFiltros.setAdapter(adapter);
		
		txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
		btnSalvarFiltros.setTypeface(Util.getCustomFontBold(this));
		
		final TextView emptyView = (TextView) findViewById(R.id.empty_view);
		emptyView.setTypeface(Util.getCustomFontNextHeavy(this));
		// With zero filters, the save button is hidden too, so nothing can be saved from an empty
		// list.
		if(adapter.getCount() == 0){
			emptyView.setVisibility(View.VISIBLE);
			listFiltros.setVisibility(View.GONE);
			btnSalvarFiltros.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first, non-repeated back press is tracked and consumed, so holding the key does
		// not act repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			event.startTracking();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Acts only on the release of a press tracked in onKeyDown and not cancelled, so a
		// cancelled gesture leaves the screen open.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled())
		{
			back();
		}

		return super.onKeyUp(keyCode, event);
	}

	public void back()
	{
		finish();
		// Replaces the default exit animation with a fade-out. It is called right after finish.
		overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_fade_out);
	}
}
