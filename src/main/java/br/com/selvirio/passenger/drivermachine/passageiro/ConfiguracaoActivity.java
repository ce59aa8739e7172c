/*
 * Builds the passenger settings menu. inicializarView loads the client setup, wires each menu row
 * to start another activity with a left-slide animation, and hides rows the setup or login mode
 * does not allow. The header back button, the map tab and the hardware Back key all return to
 * MainPassageiroActivity with FLAG_ACTIVITY_CLEAR_TOP. onResume and onPause switch CheckApp's
 * running flag on and off while the screen is in front.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.FooterControllerActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusMainButtonEnum;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.util.CheckApp;
import br.com.selvirio.passenger.drivermachine.util.Util;

public class ConfiguracaoActivity extends FooterControllerActivity {

	/**
	 * Holds the client setup. inicializarView reloads it partway through, so the card check reads
	 * the first load and the scheduling and driver-selection checks read the second.
	 */
	private ClienteSetupObj cliObj;
	private View laySobre;
	private View laySair;
	private View layMeusCartoes;
	private View layConversas;
	private View layNome;
	private Button btnBackHeader;
	private View layHistorico;
	private View layFavorito;
	private View layConfAgendamento;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.configuracao);
	}

	/**
	 * Sets the CheckApp flag to true here and back to false in onPause, so it stays true only
	 * while this screen is resumed.
	 */
	public void onResume(){
		super.onResume();
		CheckApp.setRunning(true);
	}

	public void onPause(){
		super.onPause();
		CheckApp.setRunning(false);
	}

	@Override
	protected void doMainButtonPressed() {
		Intent intent = new Intent(this, MainPassageiroActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	@Override
	protected void doConfigPressed() {
	}
	@Override
	public void inicializarView() {
		super.inicializarView();
		cliObj = ClienteSetupObj.carregar(this);


		TextView txtVersao = (TextView)findViewById(R.id.txtVersao);
		txtVersao.setText(Util.getAppVersionFormated(this));

		final Typeface fontMedium = Util.getCustomFontMedium(this);

		TextView txtLabelMeusTaxistas = (TextView)findViewById(R.id.txtLabelMeusTaxistas);
		txtLabelMeusTaxistas.setTypeface(fontMedium);
		// Changes the label only for moto-taxi or executive setups; in any other case the layout's
		// own text stays.
		if(Util.isMotoTaxi(this)){
			txtLabelMeusTaxistas.setText(R.string.moto_meusTaxistas);
		} else if(Util.isTaxiExecutivo(this)){
			txtLabelMeusTaxistas.setText(R.string.carro_meusTaxistas);
		}


		btnBackHeader = (Button)findViewById(R.id.btnBackHeader);
		btnBackHeader.setVisibility(View.VISIBLE);


		btnBackHeader.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				back();
			}
		});

		setMainButton(StatusMainButtonEnum.MAPA);
		// imgConfig is inherited from FooterControllerActivity; it gets the pressed icon so the
		// footer shows the config tab as selected.
		imgConfig.setImageResource(R.drawable.tabbarconfigpress);


		laySobre = findViewById(R.id.layConfSobre);
		laySobre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ConfiguracaoActivity.this, SobrePassageiroActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
			}
		});
		
		layMeusCartoes = findViewById(R.id.layMeusCartoes);		
		layMeusCartoes.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConfiguracaoActivity.this, MeusCartoesActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
			}
		});
		
		layConversas = findViewById(R.id.layConversas);
		layConversas.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConfiguracaoActivity.this, MensagensActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
			}
		});

		laySair = findViewById(R.id.layConfSair);
		laySair.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				logout();
			}
		});

		layNome= findViewById(R.id.layConfNome);
		layNome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ConfiguracaoActivity.this, DadosPessoaisActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
			}
		});	
		
		// Under CPF login the personal-data row and its divider are hidden together.
		boolean loginCPF = Util.getLoginCPF(this);
		if(loginCPF){
			setVisibility(false, layNome, findViewById(R.id.divider_two));
		}
		
		layHistorico = findViewById(R.id.layConfHist);
		layHistorico.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConfiguracaoActivity.this, MinhasCorridasActivity.class);
				// Passes an empty string under EXTRA_INTENT, as the favorites row does too.
				intent.putExtra(Intent.EXTRA_INTENT, "");
				startActivity(intent);
				overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
			}
		});
		
		layFavorito = findViewById(R.id.layConfFavoritos);
		layFavorito.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConfiguracaoActivity.this, MeusTaxistasFavoritosActivity.class);
				intent.putExtra(Intent.EXTRA_INTENT, "");
				startActivity(intent);
				overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
			}
		});
		
		layConfAgendamento = findViewById(R.id.layConfAgendamento);
		layConfAgendamento.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConfiguracaoActivity.this, ListaCorridasAgendadasActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
			}
		});
		
		// The cards row stays visible only when the setup returns a payment type for "A" and that
		// object also answers isTipo("A") with true. A null result, or a false answer, hides the
		// row and divider_one.
		boolean ehMostrarCartao = false;
		
		if(cliObj.getTipoPagamento("A") != null) {
			if(cliObj.getTipoPagamento("A").isTipo("A")) {
				ehMostrarCartao = true;
			}
		}
		
		if(!ehMostrarCartao) {
			setVisibility(false, layMeusCartoes, findViewById(R.id.divider_one));
		}		
		
		// Reloads the setup before the scheduling and driver-selection checks, replacing the
		// instance used for the card check.
		cliObj = ClienteSetupObj.carregar(this);
		
		// Each hidden row is paired with its divider, so the list shows no leftover separator
		// lines.
		if(!cliObj.isPermitidoAgendarCorrida()) {
			setVisibility(false, layConfAgendamento, findViewById(R.id.divider_five));
		}
		
		if(!cliObj.getPermiteSelecaoTaxista()) {
			setVisibility(false, layFavorito, findViewById(R.id.divider_six));
		}

		TextView txtHeader = (TextView)findViewById(R.id.txtHeader);
		txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
		
		TextView txtMeusCartoes = (TextView) findViewById(R.id.txtMeusCartoes);
		TextView txtDadosPessoais = (TextView) findViewById(R.id.txtDadosPessoais);
		TextView txtHistorico = (TextView) findViewById(R.id.txtHistorico);
		TextView txtMensagens = (TextView) findViewById(R.id.txtMensagens);
		TextView txtCorridasAgendadas = (TextView) findViewById(R.id.txtCorridasAgendadas);
		TextView txtFaleConosco = (TextView) findViewById(R.id.txtFaleConosco);
		TextView txtSair = (TextView) findViewById(R.id.txtSair);
		
		txtMeusCartoes.setTypeface(fontMedium);
		txtDadosPessoais.setTypeface(fontMedium);
		txtHistorico.setTypeface(fontMedium);
		txtMensagens.setTypeface(fontMedium);
		txtCorridasAgendadas.setTypeface(fontMedium);
		txtFaleConosco.setTypeface(fontMedium);		
		txtSair.setTypeface(fontMedium);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			event.startTracking();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Calls back() only for a tracked Back press that was not canceled. Either way the event
		// then goes to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			back();
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Returns to the existing main screen instead of finishing this activity. CLEAR_TOP removes
	 * any activities above it in the task.
	 */
	private void back() {
		Intent intent = new Intent(this, MainPassageiroActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_fade_out);
	}

	/**
	 * Uses GONE rather than INVISIBLE, so hidden rows take no space in the layout. Every view
	 * passed in must be non-null, because the loop calls setVisibility on each one.
	 */
	private void setVisibility(boolean visible, View... views) {
		for (View view : views) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

}
