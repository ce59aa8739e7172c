/*
 * Lets the passenger choose the departure address for a fare estimate, reusing the
 * current-location screen it extends. The departure is held in the shared CalcEnderecoObj from
 * getInstanceSaida. On resume, a non-empty stored departure is copied into the chosen address. The
 * continue button writes the chosen address back into it before opening the destination screen.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.telas.CalcEnderecoObj;
import br.com.selvirio.passenger.drivermachine.util.CheckApp;
import br.com.selvirio.passenger.drivermachine.util.Util;

public class EstimarTarifaSaidaActivity extends LocalizacaoAtualActivity
{
	private CalcEnderecoObj objEnderecoSaida; // endereco de saida

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Loaded once per creation; later screens that read getInstanceSaida see the address
		// written here.
		objEnderecoSaida = CalcEnderecoObj.getInstanceSaida();
	}

	@Override
	protected void inicializarView()
	{
		super.inicializarView();

		// txtHeader
		txtHeader.setText(R.string.estimarTarifa);

		// btnBack
		btnBack = (Button) findViewById(R.id.btnBackHeader);
		btnBack.setText(R.string.voltar);
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// btnContinue
		btnContinue.setText(R.string.destino);
		btnContinue.setVisibility(View.VISIBLE);
		btnContinue.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Stores the chosen address as the departure before leaving, so the destination
				// screen and a later return here both find it in the shared object.
				objEnderecoSaida.setInstance(objEnderecoEscolhido);

				Intent intent = new Intent(EstimarTarifaSaidaActivity.this, EstimarTarifaDestinoActivity.class);
				startActivity(intent);
			}
		});

		// btnRefinar
		btnRefinar = (Button) findViewById(R.id.btnRefinar);
		btnRefinar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Flags the chosen address as new before the refine screen opens.
				objEnderecoEscolhido.setNovo(true);

				Intent intent = new Intent(EstimarTarifaSaidaActivity.this, RefinarEnderecoActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume()
	{
		// An empty stored departure leaves the chosen address as it is; otherwise a departure
		// saved earlier replaces it. This runs before super.onResume, so the parent's resume
		// already sees the restored address.
		if (!Util.ehVazio(objEnderecoSaida.getEndereco()))
		{
			objEnderecoEscolhido.setInstance(objEnderecoSaida);
		}
		super.onResume();
		// Set true on every resume and false on every pause, so it is true only while this screen
		// is in the foreground.
		CheckApp.setRunning(true);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		CheckApp.setRunning(false);
	}

	@Override
	protected String getBalloonTitle()
	{
		return getString(R.string.saida);
	}
}
