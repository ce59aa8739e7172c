/*
 * Map screen where the user picks the destination for a fare estimate, built on the
 * current-location activity it extends. The destination lives in the shared CalcEnderecoObj
 * destination instance. On resume a stored destination is copied into the selected address, and
 * leaving or continuing copies the selection back. Continuing opens EstimarTarifaActivity,
 * refining opens RefinarEnderecoActivity, and the map also shows a pin at the stored origin.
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

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class EstimarTarifaDestinoActivity extends LocalizacaoAtualActivity {

	private CalcEnderecoObj objEnderecoDestino;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		objEnderecoDestino = CalcEnderecoObj.getInstanceDestino();
	}

	@Override
	protected void inicializarView()
	{
		super.inicializarView();

		txtHeader.setText(R.string.estimarTarifa);

        btnBack = (Button) findViewById(R.id.btnBackHeader);
        btnBack.setText(R.string.saida);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                // Saving before finish keeps the selection in the shared destination instance
                // after this screen closes.
                objEnderecoDestino.setInstance(objEnderecoEscolhido);
                finish();
            }
        });

        btnContinue.setText(R.string.estimar);
        btnContinue.setVisibility(View.VISIBLE);
        btnContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{

				// The destination instance is updated before the estimate screen starts; this
				// activity is not finished, so going back returns here.
				objEnderecoDestino.setInstance(objEnderecoEscolhido);

				Intent it = new Intent(EstimarTarifaDestinoActivity.this, EstimarTarifaActivity.class);
				startActivity(it);
                
			}
		});
        
        btnRefinar = (Button) findViewById(R.id.btnRefinar);
        btnRefinar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Marks the selected address as new before the refine screen opens.
				objEnderecoEscolhido.setNovo(true);
				Intent intent = new Intent(EstimarTarifaDestinoActivity.this, RefinarEnderecoActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume()
	{
		// Runs before super.onResume, so the base class resumes with the stored destination
		// already in the selected address; an empty stored address leaves the selection untouched.
		if (!Util.ehVazio(objEnderecoDestino.getEndereco())) {
			objEnderecoEscolhido.setInstance(objEnderecoDestino);
		}

		super.onResume();
		// Set true on resume and false on pause, so it stays true only while this screen is in the
		// foreground.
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
		return getString(R.string.destino);
	}

	@Override
	protected void inicializarMapa()
	{
		super.inicializarMapa();
		// Called after the base map setup, since it adds a marker through the map controller.
		posicionarOrigem();
	}

	private void posicionarOrigem()
	{
	    CalcEnderecoObj origem = CalcEnderecoObj.getInstanceSaida();
        // The origin comes from the shared exit instance, and its coordinates are used as stored,
        // with no empty check.
        LatLng posRota2 = new LatLng(origem.getLat(), origem.getLng());
        MarkerOptions marker2 = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.pinlocal)).position(posRota2);
        getGoogleMapController().addMarker(marker2);
    }
}
