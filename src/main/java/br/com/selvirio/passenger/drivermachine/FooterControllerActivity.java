/*
 * Base for screens with a footer bar and a map. onCreate calls the overridable setContentView
 * hook, looks up the map fragment and requests the map asynchronously, then wires the footer
 * buttons. The main button is debounced and delegates to doMainButtonPressed for subclasses, and
 * setMainButton restyles it from a StatusMainButtonEnum. Navigation buttons store a target intent
 * and start a thread running addressRunnable, which makes sure the origin address is loaded before
 * opening the target and finishing this screen.
 */
package br.com.selvirio.passenger.drivermachine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.selvirio.passenger.drivermachine.mapa.ICallbackAddress;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusMainButtonEnum;
import br.com.selvirio.passenger.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;
import br.com.selvirio.passenger.drivermachine.passageiro.ConfiguracaoActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MensagensActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MeusTaxistasFavoritosActivity;
import br.com.selvirio.passenger.drivermachine.passageiro.MinhasCorridasActivity;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

public class FooterControllerActivity extends BaseFragmentActivity  implements ViewTreeObserver.OnGlobalLayoutListener {

	protected ImageView imgCalculadora, imgConfig, imgMainButton, imgMensagem;

	protected StatusMainButtonEnum statusMainButton;
	private TextView txtMainButton;
	private Intent intent;
	/**
	 * Reloaded on every resume.
	 */
	SolicitacaoSetupObj solObj;

	private boolean hitted = false;
	protected ImageView imgTabbar;

	private GoogleMap mMap;

	protected SupportMapFragment mapView;

	protected RelativeLayout layNovaMensagem;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses must inflate their layout here, because inicializarView looks up footer views
		// that must exist.
		setContentView();
		// The map lookup needs the layout, so it comes after setContentView; onResume retries it
		// while the map is still null.
		setUpMapIfNeeded();

		inicializarView();


	}

	@Override protected void onResume() {
		super.onResume();
		solObj = SolicitacaoSetupObj.carregar(this);
		setUpMapIfNeeded();
	}

	@Override protected void onPause() {
		super.onPause();
	}

	protected void setContentView() {
	}

	protected void inicializarView() {
		txtMainButton = (TextView)findViewById(R.id.txtMainButton);


		imgConfig = (ImageView)findViewById(R.id.imgConfig);
		imgConfig.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				doConfigPressed();
			}
		});


		imgCalculadora = (ImageView)findViewById(R.id.imgCalculadora);
		imgCalculadora.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});


		imgMainButton = (ImageView)findViewById(R.id.imgMainBotao);
		imgMainButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onMainButtonPressed();
			}
		});


		imgMensagem = (ImageView)findViewById(R.id.imgMensagem);

		imgMensagem.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				doConversasPressed();
			}
		});



		imgTabbar = (ImageView)findViewById(R.id.imgTabbar);
		final ViewTreeObserver vto = imgTabbar.getViewTreeObserver();
		// The tab bar's layout listener only sets hitted on its first call and does nothing more.
		vto.addOnGlobalLayoutListener(this);


	}


	/**
	 * Stores the state and updates the icon, label, text color and ripple background. The enum
	 * returns a color resource id, which ContextCompat resolves, and inicializarView must have run
	 * first.
	 */
	protected void setMainButton(StatusMainButtonEnum statusEnum) {
		statusMainButton = statusEnum;
		imgMainButton.setImageResource(statusEnum.getDrawable(this));
		txtMainButton.setText(statusEnum.getText(this));
		int corText = statusEnum.getTextColor(this);
		txtMainButton.setTextColor(ContextCompat.getColor(this, corText));
		imgMainButton.setBackgroundResource(statusEnum.getRippleDrawable(this));
	}

	/**
	 * Each navigation handler sets the shared intent field just before starting the thread;
	 * addressRunnable reads the field when it navigates.
	 */
	protected void doConfigPressed(){
		intent = new Intent(this, ConfiguracaoActivity.class);
	
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		new Thread(addressRunnable).start();
	}

	protected void doCalculadoraPressed(){

	}

	protected void doHistoricoPressed(){
	
		intent = new Intent(this, MinhasCorridasActivity.class);
	
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		new Thread(addressRunnable).start();
	}

	protected void doFavoritosPressed(){
	
		intent = new Intent(this, MeusTaxistasFavoritosActivity.class);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		new Thread(addressRunnable).start();
	}


	protected void doConversasPressed(){
	
		intent = new Intent(this, MensagensActivity.class);
	
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		new Thread(addressRunnable).start();
	}


	protected void doMainButtonPressed(){

	}
	
	private boolean buttonDelay = false;
	/**
	 * Synchronized with the flag, a press within 800 ms of an accepted one is ignored: a press at
	 * t=0 runs, one at t=500 is dropped, one at t=900 runs. The reset runs on the handler's
	 * thread.
	 */
	private synchronized void onMainButtonPressed() {
		
		if(buttonDelay) return;
		buttonDelay = true;

		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				buttonDelay = false;			
			}
		}, 800);
		
		
		doMainButtonPressed();
	}

	@Override public void onGlobalLayout() {
		if(hitted) return;
		else hitted = true;

	}

	/**
	 * Works only while mMap is null and a map fragment exists. mMap is set later in the async
	 * callback, so getGoogleMapController returns null until the map is ready.
	 */
	private void setUpMapIfNeeded() {

		if (mMap == null) {
			mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));

			if (mapView != null) {
				mapView.getMapAsync(new OnMapReadyCallback() {
					@Override public void onMapReady(GoogleMap map) {
						mMap = map;
					}

				});
			}
		}
	}

	protected GoogleMap getGoogleMapController() {
		return mMap;
	}

	/**
	 * When the origin address is empty, navigation waits for the carregarFromGPS callback;
	 * otherwise it starts the target and finishes at once.
	 */
	private Runnable addressRunnable = new Runnable(){

		@Override  public void run() {

			EnderecoObj endereco = EnderecoObj.getInstanceOrigem();

			if(Util.ehVazio(endereco.getEndereco())){

				endereco.carregarFromGPS(FooterControllerActivity.this, new ICallbackAddress() {
					@Override public void callback(EnderecoObj endereco) {
						startActivity(intent);
						finish();
					}
				});

			}else{
				startActivity(intent);
				finish();
			}
		}
	};
}
