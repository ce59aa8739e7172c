/*
 * Shows a fare estimate for the trip between a departure and a destination address, both held in
 * shared CalcEnderecoObj instances. inicializarView wires the header, restart and map buttons,
 * then starts calcularRota. calcularRota runs a BuscarRotaThread behind a cancelable progress
 * dialog. Its result is posted to the main handler, and when routes exist calcularValorEstimado
 * shows the average duration and sends the average distance and city id to EstimativaService,
 * whose reply fills the value text. Separately, onResume draws the pins through
 * esperarMapa/preencherMapa, retrying until the map accepts them, and onGlobalLayout sizes the map
 * once.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.FooterControllerActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.gps.GPSDataObj;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusMainButtonEnum;
import br.com.selvirio.passenger.drivermachine.obj.json.EstimativaObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.CalcEnderecoObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;
import br.com.selvirio.passenger.drivermachine.servico.EstimativaService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.servico.rota.BuscarRotaThread;
import br.com.selvirio.passenger.drivermachine.servico.rota.RotasObj;
import br.com.selvirio.passenger.drivermachine.util.CheckApp;
import br.com.selvirio.passenger.drivermachine.util.EnderecoUtil;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;

public class EstimarTarifaActivity extends FooterControllerActivity {

	/**
	 * Created in setContentView and bound to that thread's looper; every background callback posts
	 * through it, so it must exist before calcularRota or esperarMapa run.
	 */
	private Handler handler;

	private CalcEnderecoObj objEndrDestino;
	/**
	 * Departure address; calcularValorEstimado may write a resolved city id into it.
	 */
	private CalcEnderecoObj objEndrSaida;
	private TextView txtTempo;
	private TextView txtValor;
	private BuscarRotaThread rotaThread;
	private ProgressDialog dialogRotas;
	/**
	 * Set only by the route dialog's cancel listener; the route callback returns early when it is
	 * true, so a late result never touches a finishing activity.
	 */
	protected boolean cancelado;
	/**
	 * Rebuilt on each calcularValorEstimado call; onPause hides whatever progress it is showing.
	 */
	private EstimativaService estimativaService;
	private Button btnBackHeader;
	private Button btnReiniciar;
	private View layEstimativa;
	private View imgNavBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView()
	{
		setContentView(R.layout.estimativa);
		handler = new Handler();
		objEndrDestino = CalcEnderecoObj.getInstanceDestino();
		objEndrSaida = CalcEnderecoObj.getInstanceSaida();
	}

	/**
	 * Copies the departure into the origin EnderecoObj and marks it new, then returns to
	 * MainPassageiroActivity, clearing activities above it in the task, and finishes this one.
	 */
	@Override
	protected void doMainButtonPressed()
	{
        EnderecoObj objEnederecoOrigem = EnderecoObj.getInstanceOrigem();
        objEnederecoOrigem.setInstance(objEndrSaida);
        objEnederecoOrigem.setNovo(true);
        Intent it = new Intent(this, MainPassageiroActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
	    finish();
	}

	// Tenta de novo a cada 300 ms enquanto o mapa não está pronto
	private void esperarMapa(long miliseg)
	{
		// The first call from onResume uses delay 0; each failed attempt schedules another after
		// 300 ms, with no retry limit.
		handler.postDelayed(new Runnable() {

			@Override
			public void run()
			{
				try {
					preencherMapa();
				}
				catch (Exception e) {
					esperarMapa(300);
				}
			}
		}, miliseg);
	}

	private void preencherMapa()
			throws Exception
	{
		// Clearing first keeps repeated resumes from stacking duplicate pins.
		getGoogleMapController().clear();

		LatLng posRota1 = new LatLng(objEndrSaida.getLat(), objEndrSaida.getLng());
		LatLng posRota2 = new LatLng(objEndrDestino.getLat(), objEndrDestino.getLng());

		MarkerOptions marker1 = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.pinlocal)).position(posRota1);
		getGoogleMapController().addMarker(marker1);
		MarkerOptions marker2 = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.pindestino)).position(posRota2);
		getGoogleMapController().addMarker(marker2);

		LatLngBounds.Builder b = new LatLngBounds.Builder();
		b.include(posRota1).include(posRota2);

		// newLatLngBounds with padding fails while the map has no layout size yet; that exception
		// reaches esperarMapa and triggers the retry.
		getGoogleMapController().moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 5));
	}

	@Override
	public void onResume()
	{
		super.onResume();
		CheckApp.setRunning(true);
		// Redraws the pins on every resume, not only the first.
		esperarMapa(0);

	}

	@Override
	public void onPause()
	{
		super.onPause();
		CheckApp.setRunning(false);

		if (estimativaService != null) {
			// Closing these dialogs here keeps them from outliving the paused window; dismissing
			// dialogRotas does not run its cancel listener, so cancelado stays false.
			estimativaService.hideProgress();
		}

		if (dialogRotas != null) {
			dialogRotas.dismiss();
		}

	}

	@Override
	protected void inicializarView()
	{
		super.inicializarView();

		layEstimativa = findViewById(R.id.layEstimativa);
		imgNavBar = findViewById(R.id.imgNavbar);

		btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
		btnBackHeader.setText(R.string.voltar);
		btnBackHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				// The transition override must follow finish to apply to this closing animation.
				finish();
				overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_fade_out);
			}
		});

		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(R.string.estimativa);
		
		setMainButton(StatusMainButtonEnum.MAPA);
		// Shows the calculator tab as selected while this screen is open.
		imgCalculadora.setImageResource(R.drawable.tabbarcalculadorapress);

		btnReiniciar = (Button) findViewById(R.id.btnReiniciar);
		btnReiniciar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				Intent it = new Intent(EstimarTarifaActivity.this, CalculadoraActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				finish();
			}
		});

		txtTempo = (TextView) findViewById(R.id.txtTempo);
		txtValor = (TextView) findViewById(R.id.txtValor);

		// Reset before each route request so an earlier cancellation cannot suppress the new
		// result.
		cancelado = false;
		calcularRota();
	}

	private void calcularRota()
	{
		// GPSDataObj takes longitude first, the reverse of LatLng's order.
		GPSDataObj o1 = new GPSDataObj(objEndrSaida.getLng(), objEndrSaida.getLat());
		GPSDataObj o2 = new GPSDataObj(objEndrDestino.getLng(), objEndrDestino.getLat());
		rotaThread = new BuscarRotaThread(o1, o2, this, new ICallback() {

			@Override
			public void callback(String erro, final Serializable resposta)
			{
				// The thread's callback may arrive off the main thread, so all UI work is posted
				// to the handler.
				handler.post(new Runnable() {

					@Override
					public void run()
					{
						if (cancelado) {
							return;
						}

						dialogRotas.dismiss();

						// A null response means the request failed (internet message); an empty
						// route list means no route was found (route message). Both dialogs finish
						// the activity when dismissed.
						boolean ok = true;
						boolean semOpcoes = false;
						if (resposta != null) {
							RotasObj objRota = (RotasObj) resposta;
							if (objRota.getRotas().size() > 0) {
								calcularValorEstimado((RotasObj) resposta);
							}
							else {
								ok = false;
								semOpcoes = true;
							}
						}
						else {
						    ok = false;
						}

						if (semOpcoes) {
							Util.showMessageAviso(EstimarTarifaActivity.this, R.string.rotaNaoCalculada, new ICallback() {

								@Override
								public void callback(String arg0, Serializable arg1)
								{
									finish();
								}
							});
						}

						if (!ok && !semOpcoes) {
							Util.showMessageAviso(EstimarTarifaActivity.this, R.string.internetNOK, new ICallback() {

								@Override
								public void callback(String arg0, Serializable arg1)
								{
									finish();
								}
							});
						}

					}
				});
			}
		});

		// Shown after the thread is built but before it starts, so dialogRotas is already assigned
		// when the posted callback dismisses it.
		dialogRotas = ProgressDialog.show(this, getString(R.string.aviso), getString(R.string.calculandoRota), true, true, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog)
			{
				cancelado = true;
				finish();
			}
		});

		rotaThread.start();
	}

	protected void calcularValorEstimado(final RotasObj objRota)
	{
		// The average distance across all returned routes is what gets priced.
		String distanciaMetros = String.valueOf(objRota.getMediaDistancias());

		estimativaService = new EstimativaService(this, new ICallback() {

			@Override
			public void callback(final String erro, final Serializable resposta)
			{
				handler.post(new Runnable() {

					@Override
					public void run()
					{
						boolean ok = true;
						if (resposta != null) {
							EstimativaObj objEstimativa = (EstimativaObj) resposta;
							if (!Util.ehVazio(objEstimativa.getEstimativa_valor())) {

								// The currency prefix comes from the client setup and the decimal
								// dot becomes a comma, so "12.50" shows as the prefix followed by
								// "12,50".
								txtValor.setText(ClienteSetupObj.carregar(getBaseContext()).getSiglaMoeda() + objEstimativa.getEstimativa_valor().replace(".", ","));

								// Valores longos: reduz o padding direito 5 px por caractere excedente
								if (objEstimativa.getEstimativa_valor().length() > 5) {
									// Example: "123.45" has 6 characters, so qtdPx = (6 - 5) * 5 =
									// 5 px removed from the right padding.
									int qtdPx = (objEstimativa.getEstimativa_valor().length() - 5) * 5;
									txtValor.setPadding(txtValor.getPaddingLeft(), txtValor.getPaddingTop(), txtValor.getPaddingRight() - qtdPx, txtValor.getPaddingBottom());
								}
							}
							else {
								ok = false;
							}
						}
						else {
							ok = false;
						}

						if (!ok) {
							// Falls back to a generic message when the service gave no error text.
							if (Util.ehVazio(erro)) {
								Util.showMessageAviso(EstimarTarifaActivity.this, R.string.valorNaoCalculado);
							}
							else {
							    Util.showMessageAviso(EstimarTarifaActivity.this, erro);
							}
						}
					}
				});
			}
		});

		// The duration is shown from the route alone, before the fare request is sent.
		txtTempo.setText(Util.formataTempo(this, String.valueOf(objRota.getMediaDuracao())));

		// Cidades da UF ainda não carregadas: busca e volta aqui pelo callback (esperar por elas prenderia a thread principal)
		if (objEndrSaida.getCidadeID() == 0 && EnderecoUtil.getCidadesFromUF(objEndrSaida.getUf()) == null
				&& EnderecoUtil.setCidadesFromUF(this, objEndrSaida.getUf(), new ICallback() {

					@Override
					public void callback(String erro, Serializable resposta)
					{
						// On success the whole method runs again with the same route, building a
						// new service and resending; if the cities are still missing, only a
						// message is shown.
						if (EnderecoUtil.getCidadesFromUF(objEndrSaida.getUf()) != null) {
							calcularValorEstimado(objRota);
						}
						else {
							Util.showMessageAviso(EstimarTarifaActivity.this, R.string.valorNaoCalculado);
						}
					}
				}) != null) {
			// A non-null return from setCidadesFromUF means a fetch is under way; a null return
			// falls through and the city id is resolved below.
			return;
		}

		if (objEndrSaida.getCidadeID() == 0) {
			try {
				// Matches the city name and UF against the loaded cities; any failure, including a
				// non-numeric id from parseInt, stops here without sending a request.
				String cidadeId = EnderecoUtil.getCidadeIDFromTextos(this, objEndrSaida.getCidade(), objEndrSaida.getUf());
				objEndrSaida.setCidadeID(Integer.parseInt(cidadeId));
			}
			catch (Exception e) {
			    Util.showMessageAviso(EstimarTarifaActivity.this, R.string.valorNaoCalculado);
			    return;
			}
		}

		// The request carries only the city id, the distance in meters and this device's server
		// registration id.
		ConfiguracaoObj conf = ConfiguracaoObj.carregar(this);
		EstimativaObj requestEstimativa = new EstimativaObj();
		requestEstimativa.setCidade_id(String.valueOf(objEndrSaida.getCidadeID()));
		requestEstimativa.setDistancia_metros(distanciaMetros);
		requestEstimativa.setUser_id(conf.getRegistroServidor().getRegistrationID());
		estimativaService.enviar(requestEstimativa);
	}
	
	/**
	 * onGlobalLayout fires on every layout pass; this flag limits the map resize to the first one.
	 */
	private boolean hitted = false;

	@Override
	public void onGlobalLayout()
	{
		super.onGlobalLayout();

		if (hitted) {
			return;
		}

		// Map height is what remains of the display after the tab bar, restart button, estimate
		// panel, nav bar and a 10 px margin; e.g. 1280 - 100 - 80 - 200 - 60 - 10 = 830.
		int top = getWindowManager().getDefaultDisplay().getHeight() - imgTabbar.getHeight() - btnReiniciar.getHeight() - layEstimativa.getHeight() - 
		        imgNavBar.getHeight() - 10;
		ViewGroup.LayoutParams params = mapView.getView().getLayoutParams();
		params.height = top;
		// Setting the params triggers another layout pass, which the flag set just below turns
		// away.
		mapView.getView().setLayoutParams(params);
		
		hitted = true;
	}

}
