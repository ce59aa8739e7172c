/*
 * Base activity for screens with a bottom menu bar. Subclasses supply the layout through the
 * setContentView hook, then onCreate binds the footer buttons, and both onCreate and onResume
 * request the map from the fragment with id map. The settings and messages presses build an Intent
 * in a shared field and start a background thread. That thread fills the origin address from GPS
 * if it is empty, then opens the target and finishes this activity. The main button ignores rapid
 * repeat taps, delegates to doMainButtonPressed, and is restyled by setMainButton from a
 * StatusMainButtonEnum value.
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

/**
 * Dá suporte ao corpo da aplicação com o menu no rodapé.
 */
public class FooterControllerActivity extends BaseFragmentActivity implements
		ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * Last status passed to setMainButton; it is null until that method is first called.
	 */
	protected StatusMainButtonEnum statusMainButton;
	protected RelativeLayout layNovaMensagem;
	protected ImageView imgMensagem, imgConfig,
			imgMainButton, imgTabbar, imgCalculadora;
	private TextView txtMainButton;
	protected SupportMapFragment mapView;
	private GoogleMap mMap;
	/**
	 * Set on the first onGlobalLayout call, so later layout passes return at once.
	 */
	private boolean hitted = false;

	SolicitacaoSetupObj solObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses must set a layout here that contains the footer view ids; otherwise
		// findViewById in inicializarView returns null and the listener setup throws.
		setContentView();
		setUpMapIfNeeded();
		inicializarView();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so that values saved while another screen was open are picked
		// up.
		solObj = SolicitacaoSetupObj.carregar(this);
		setUpMapIfNeeded();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Configura o corpo da aplicação a partir das interfaces dos filhos.
	 */
	protected void setContentView() {
	}

	protected void inicializarView() {

		txtMainButton = (TextView) findViewById(R.id.txtMainButton);
		imgConfig = (ImageView) findViewById(R.id.imgConfig);
		imgConfig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doConfigPressed();
			}
		});

		imgCalculadora = (ImageView) findViewById(R.id.imgCalculadora);
		imgCalculadora.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		imgMainButton = (ImageView) findViewById(R.id.imgMainBotao);
		imgMainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMainButtonPressed();
			}
		});

		imgMensagem = (ImageView) findViewById(R.id.imgMensagem);
		imgMensagem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				doConversasPressed();
			}
		});

		imgTabbar = (ImageView) findViewById(R.id.imgTabbar);
		imgTabbar.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	/**
	 * Requires inicializarView to have run, since it writes to imgMainButton and txtMainButton.
	 * The enum value supplies the icon, the label, the text color resource and the ripple
	 * background.
	 */
	protected void setMainButton(StatusMainButtonEnum status) {

		this.statusMainButton = status;
		imgMainButton.setImageResource(status.getDrawable(this));

		txtMainButton.setText(status.getText(this));
		int colorResId = status.getTextColor(this);
		txtMainButton.setTextColor(ContextCompat.getColor(this, colorResId));

		imgMainButton.setBackgroundResource(status.getRippleDrawable(this));

	}


	protected void doCalculadoraPressed() {
	};
	
	protected void doMainButtonPressed() {
	};

	/**
	 * Reads the intent field when the thread runs, so callers assign it before starting the
	 * thread. When the origin address is empty, it navigates only from the GPS lookup callback;
	 * otherwise it navigates immediately.
	 */
	private Runnable addressRunnable = new Runnable() {
		@Override
		public void run() {
			EnderecoObj origem = EnderecoObj.getInstanceOrigem();
			if (Util.ehVazio(origem.getEndereco())) {
				origem.carregarFromGPS(FooterControllerActivity.this,
						new ICallbackAddress() {
					@Override
					public void callback(EnderecoObj endereco) {
						startActivity(intent);
						finish();
					}
				});
			} else {
				startActivity(intent);
				finish();
			}
		}
	};

	/**
	 * Shared target for addressRunnable; each do*Pressed method that navigates overwrites it.
	 */
	private Intent intent;

	protected void doConfigPressed() {
		intent = new Intent(FooterControllerActivity.this,
				ConfiguracaoActivity.class);
		// CLEAR_TOP reuses an instance of the target already in the back stack and removes the
		// activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		new Thread(addressRunnable).start();
	};

	protected void doHistoricoPressed() {
		intent = new Intent(FooterControllerActivity.this,
				MinhasCorridasActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		new Thread(addressRunnable).start();
	};

	protected void doFavoritosPressed() {
		intent = new Intent(FooterControllerActivity.this,
				MeusTaxistasFavoritosActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		new Thread(addressRunnable).start();
	};

	protected void doConversasPressed() {
		intent = new Intent(FooterControllerActivity.this,
				MensagensActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		new Thread(addressRunnable).start();
	};

	private boolean buttonDelay = false;

	/**
	 * Ignores presses within 800 ms of an accepted one. A tap at 0 ms runs, a tap at 300 ms
	 * returns early, and a tap at 900 ms runs again because the posted runnable reset the flag at
	 * 800 ms.
	 */
	private synchronized void onMainButtonPressed() {
		if (buttonDelay)
			return;
		buttonDelay = true;
		handler.postDelayed(new Runnable() {
			public void run() {
				buttonDelay = false;
			}
		}, 800);
		doMainButtonPressed();
	}

	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			mapView = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map));
			// Try to obtain the map from the SupportMapFragment.
			if (mapView != null) {
				mapView.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						mMap = googleMap;
					}
				});				
			}
		}
	}

	@Override
	public void onGlobalLayout() {
		// Only the first layout pass is handled
		if( hitted )
			return;
		
		hitted = true;
	}

	/**
	 * Returns null until the asynchronous onMapReady callback in setUpMapIfNeeded has stored the
	 * map.
	 */
	protected GoogleMap getGoogleMapController() {
		return mMap;
	}

}
