/*
 * Shows the details of one past ride and its driver, and saves the passenger's rating and
 * favourite-or-block choice when the screen is left. onCreate reads the ride summary from the
 * launching intent and loads the stored configuration, client and rating setup. It then builds the
 * views and asks DetalhesTaxistaService for the ride details. When the reply arrives it is handled
 * through the handler: detalheTaxista is stored, and preencherTela fills the texts, both heart
 * rows, the checkbox, the map and the driver photo. The call and chat buttons and the save in
 * onPause all act only once detalheTaxista is non-null, and the Boolean tag on imgCheckbox carries
 * the checkbox state between filling the screen and saving.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.BaseFragmentActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.gps.GPSDataObj;
import br.com.selvirio.passenger.drivermachine.mapa.ICallbackAddress;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.TipoRelacionamentoEnum;
import br.com.selvirio.passenger.drivermachine.obj.json.AvaliarTaxistaObj;
import br.com.selvirio.passenger.drivermachine.obj.json.DetalhesTaxistaObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ListaAvaliacoesObj;
import br.com.selvirio.passenger.drivermachine.obj.json.MarcarTaxistaObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ObterFotoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.AvaliacaoSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;
import br.com.selvirio.passenger.drivermachine.servico.AvaliarTaxistaService;
import br.com.selvirio.passenger.drivermachine.servico.DetalhesTaxistaService;
import br.com.selvirio.passenger.drivermachine.servico.MarcarTaxistaService;
import br.com.selvirio.passenger.drivermachine.servico.ObterFotoService;
import br.com.selvirio.passenger.drivermachine.servico.TratarEnderecoService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.Util;
import br.com.util.CustomMapFragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;

public class MinhasAvaliacoesDetalheActivity extends BaseFragmentActivity {
	protected Button	btnChamar, btnConversa;
	protected ImageView	imgFoto, imgCheckbox;
	protected TextView	txtSaida, txtChegada, txtNome, txtTelefone, txtBandeira, txtPercorrido, txtTempo, txtMensagem,
			txtNotaSobre, txtCheckAvail, txtLabelNota, txtLabelMensagem, txtCodAutorizacao, txtNumOs,
			labelCodAutoricacao, txtLabelSaida;
	protected CustomMapFragment		mapViewFragment;
	protected GoogleMap			mapController;
	private LinearLayout					layCounteudoMensagem;
	private View							divider;
	/**
	 * Set by the checkbox click listener; together with gravarAvaliacao it makes onPause send the
	 * rating and relationship to the server.
	 */
	private boolean							marcacaoMudou	= false;
	/**
	 * Created in onCreate, so its Runnables run on the thread that created the activity; every
	 * service callback and retry here goes through it before touching views.
	 */
	private Handler							handler;
	/**
	 * The five hearts for the passenger's own rating, looked up in preencherMinhaAvaliacao.
	 */
	private ImageView[]						imgAvalCoracao	=
			new ImageView[5];
	private AvaliarTaxistaService			avalService;
	private MarcarTaxistaService			marcarTaxistaService;
	private AvaliacaoSetupObj				avaliacaoObj;
	private ClienteSetupObj					clienteObj;
	private ConfiguracaoObj					configObj;
	/**
	 * Null until the details request succeeds; each later step that needs the driver checks it or
	 * runs only after it is set.
	 */
	private DetalhesTaxistaObj.DetalhesTaxistaJson			detalheTaxista;
	private ObterFotoService				obterFotoService;
	private DetalhesTaxistaService			detalheTaxistaService;
	private boolean							gravarAvaliacao	= false;
	/**
	 * The ride passed in the intent; its id is the request id used for details, rating and chat.
	 */
	private ListaAvaliacoesObj.AvaliacaoJson avaliacao;
	private TratarEnderecoService	tratarEnderecoService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minhas_avaliacoes_detalhes);
		
		handler = new Handler();
		// This runs before the intent extra is checked, so the map fragment is set up even when
		// the activity is about to finish.
		setUpMapIfNeeded();
		
		// With no ride in the intent nothing else is initialised, so none of the loaded setup
		// objects or views are used after finish().
		if (getIntent().getSerializableExtra(Intent.EXTRA_INTENT) == null) {
			finish();
		} else {
			setExternalData(getIntent().getSerializableExtra(Intent.EXTRA_INTENT));
			configObj = ConfiguracaoObj.carregar(this);
			clienteObj = ClienteSetupObj.carregar(this);
			avaliacaoObj = AvaliacaoSetupObj.carregar(this);
			inicializarView();
		}
	}
	
	/**
	 * Casts without checking; any extra that is not a ListaAvaliacoesObj.AvaliacaoJson throws
	 * ClassCastException here and onCreate fails.
	 */
	protected void setExternalData(Serializable serializable) {
		ListaAvaliacoesObj.AvaliacaoJson json =
				(ListaAvaliacoesObj.AvaliacaoJson) serializable;
		this.avaliacao = json;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Both services are created lazily, so either can still be null if the activity pauses
		// before its first request.
		if (detalheTaxistaService != null) {
			detalheTaxistaService.hideProgress();
		}
		if (obterFotoService != null) {
			obterFotoService.hideProgress();
		}
		// detalheTaxista must be set because the request needs the driver id.
		if ((marcacaoMudou || gravarAvaliacao) && detalheTaxista != null) {
			gravarMarcacao();
		}
	}
	
	private void gravarMarcacao() {
		// Clearing both flags first means a second onPause with no new change sends nothing again.
		marcacaoMudou = false;
		gravarAvaliacao = false;
		
		if (avalService == null) {
			avalService = new AvaliarTaxistaService(this, null);
		}
		AvaliarTaxistaObj aval = new AvaliarTaxistaObj();
		aval.setUser_id(configObj.getRegistroServidor().getRegistrationID());
		
		AvaliarTaxistaObj.DadosAvaliacao dadosAval =
				new AvaliarTaxistaObj().new DadosAvaliacao();
		// The score and note come from the shared AvaliacaoSetupObj loaded in onCreate, not from
		// this screen's heart views.
		dadosAval.setAvaliacao(String.valueOf(avaliacaoObj.getNota()));
		dadosAval.setCliente_id(clienteObj.getClienteID());
		dadosAval.setId(getSolicitacaoId());
		String notaSobre = Util.getSafeString(avaliacaoObj.getAnotacao()).trim();
		dadosAval.setObservacao_avaliacao(notaSobre);
		dadosAval.setTaxista_id(detalheTaxista.getTaxista().getId());
		aval.setSolicitacao(dadosAval);
		
		avalService.enviar(aval);
		
		// Gravar relacionamento com taxista
		if (marcarTaxistaService == null) {
			marcarTaxistaService = new MarcarTaxistaService(this, null);
		}
		MarcarTaxistaObj taxistaObj = new MarcarTaxistaObj();
		taxistaObj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
		taxistaObj.setTaxista_id(detalheTaxista.getTaxista().getId());
		taxistaObj.setCliente_id(clienteObj.getClienteID());
		
		String tipoRelac = "";
		// Unchecked box means the existing mark is removed.
		TipoRelacionamentoEnum tipoRelacEnum = TipoRelacionamentoEnum.REMOVER_MARCACAO;
		tipoRelac = tipoRelacEnum.getData();
		// The tag is set by preencherMinhaAvaliacao while preencherTela runs, right after
		// detalheTaxista is assigned; the cast fails if the tag was never set.
		boolean possoMarcarTaxista = (Boolean) imgCheckbox.getTag();
		if (possoMarcarTaxista) {
			int nota = 0;
			// If the ride's score cannot be parsed, nota stays 0 and the driver is blocked.
			try {
				nota = Integer.parseInt(detalheTaxista.getAvaliacao());
			} catch (Exception e) {
			}
			// The threshold matches mostrarCheckbox, so the action sent is the one the label
			// showed: a score of "1" sends BLOQUEADO and "4" sends FAVORITO. Change both places
			// together.
			tipoRelac =
					nota < 2 ?
							TipoRelacionamentoEnum.BLOQUEADO.getData()
							: TipoRelacionamentoEnum.FAVORITO.getData();
		}
		
		taxistaObj.setTipo_relacionamento(tipoRelac);
		marcarTaxistaService.enviar(taxistaObj);
	}
	
	/**
	 * Protected so a subclass can show a different header title.
	 */
	protected void mostrarHeader(TextView txtHeader) {
		txtHeader.setText(R.string.historicoCorridas);
	}
	
	protected void inicializarView() {
		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
		mostrarHeader(txtHeader);
		Button btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
		// Closes the screen with a right slide; onPause still runs and may save the pending
		// changes.
		btnBackHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MinhasAvaliacoesDetalheActivity.this.finish();
				MinhasAvaliacoesDetalheActivity.this.overridePendingTransition(R.anim.anim_slide_right,
						R.anim.anim_slide_exit_right);
			}
		});
		
		btnChamar = (Button) findViewById(R.id.btnChamar);
		btnChamar.setTypeface(Util.getCustomFontBold(this));
		// Hidden until preencherTela decides whether calling this driver is offered.
		btnChamar.setVisibility(View.GONE);
		btnChamar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						final EnderecoObj origem = EnderecoObj.getInstanceOrigem();
						// With no origin address yet, it is loaded from GPS first. The callback
						// ignores the result and only uses its arrival to open the call screen,
						// re-posted to the handler.
						if (Util.ehVazio(origem.getEndereco())) {
							origem.carregarFromGPS(
									MinhasAvaliacoesDetalheActivity.this,
									new ICallbackAddress() {
										@Override
										public void callback(EnderecoObj resultado) {
											handler.post(new Runnable() {
												@Override
												public void run() {
													if (detalheTaxista != null) {
														Intent chamarTaxi =
																new Intent(
																		MinhasAvaliacoesDetalheActivity.this,
																		ChamarTaxiActivity.class);
														// ChamarTaxiActivity receives the driver id under
														// EXTRA_INITIAL_INTENTS.
														chamarTaxi.putExtra(
																Intent.EXTRA_INITIAL_INTENTS,
																detalheTaxista.getTaxista()
																		.getId());
														startActivity(chamarTaxi);
													} else {
														Util.showMessageAviso(
																MinhasAvaliacoesDetalheActivity.this,
																R.string.erroinesperado);
													}
												}
											});
											
										}
									});
						} else {
							if (detalheTaxista != null) {
								Intent chamarTaxi =
										new Intent(
												MinhasAvaliacoesDetalheActivity.this,
												ChamarTaxiActivity.class);
								chamarTaxi.putExtra(
										Intent.EXTRA_INITIAL_INTENTS, detalheTaxista
												.getTaxista().getId());
								startActivity(chamarTaxi);
								
							} else {
								Util.showMessageAviso(
										MinhasAvaliacoesDetalheActivity.this,
										R.string.erroinesperado);
							}
						}
					}
				});
				
			}
		});
		
		btnConversa = (Button) findViewById(R.id.btnConversa);
		btnConversa.setTypeface(Util.getCustomFontBold(this));
		btnConversa.setVisibility(View.GONE);
		btnConversa.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks before the details arrive do nothing; the chat screen is keyed by the
				// ride id, not by the conversation id.
				if (detalheTaxista != null) {
					Intent intentConversa = new Intent(
							MinhasAvaliacoesDetalheActivity.this,
							MensagensActivity.class);
					intentConversa.putExtra("br.com.selvirio.passenger.drivermachine",
							getSolicitacaoId());
					startActivity(intentConversa);
				}
			}
		});
		
		txtSaida = (TextView) findViewById(R.id.txtSaida);
		txtChegada = (TextView) findViewById(R.id.txtChegada);
		txtNome = (TextView) findViewById(R.id.txtNome);
		txtTelefone = (TextView) findViewById(R.id.txtTelefone);
		txtBandeira =
				(TextView) findViewById(R.id.txtBandeiraTaxista);
		txtPercorrido = (TextView) findViewById(R.id.txtPercorrido);
		txtTempo = (TextView) findViewById(R.id.txtTempo);
		txtMensagem = (TextView) findViewById(R.id.txtMensagem);
		txtNotaSobre = (TextView) findViewById(R.id.txtNotaSobre);
		txtCheckAvail = (TextView) findViewById(R.id.txtCheckAval);
		txtLabelNota = (TextView) findViewById(R.id.txtLabelNota);
		txtLabelMensagem = (TextView) findViewById(R.id.txtLabelMensagem);
		txtNumOs = (TextView) findViewById(R.id.txtOS);
		txtCodAutorizacao = (TextView) findViewById(R.id.txtcodAutorizacao);
		labelCodAutoricacao = (TextView) findViewById(R.id.txtLabelCodAutorizacao);
		divider = findViewById(R.id.divider);
		txtLabelSaida = (TextView) findViewById(R.id.txtLabelSaida);
		layCounteudoMensagem =
				(LinearLayout) findViewById(R.id.conteudoMensagem);
		imgFoto = (ImageView) findViewById(R.id.imgFoto);
		imgCheckbox = (ImageView) findViewById(R.id.imgCheckAval);
		imgCheckbox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only marks that a save is needed; the new state lives in the view's tag, which
				// Util.atualizarCheckbox maintains.
				marcacaoMudou = true;
				Util.atualizarCheckbox(MinhasAvaliacoesDetalheActivity.this, imgCheckbox);
			}
		});
		
		// The request is asynchronous, so the font setup below always finishes before the reply
		// fills the views.
		buscarDadosTaxista();
		
		// Value fields get the medium font with the bold font's style, while labels get the medium
		// font with no style.
		int style = Util.getCustomFontBold(this).getStyle();
		TextView labelOS = (TextView) findViewById(R.id.txtLabelOS);
		TextView labelAvaliacao =
				(TextView) findViewById(R.id.txtLabelAvaliacao);
		TextView labelPercorrido =
				(TextView) findViewById(R.id.txtLabelPercorrido);
		TextView labelTempo = (TextView) findViewById(R.id.txtLabelTempo);
		TextView labelAval = (TextView) findViewById(R.id.txtLabelAval);
		TextView labelDataSaida =
				(TextView) findViewById(R.id.txtLabelDataSaida);
		TextView labelEnderecoOrigem =
				(TextView) findViewById(R.id.txtLabelEnderecoOrigem);
		TextView labelEnderecoDestino =
				(TextView) findViewById(R.id.txtLabelEnderecoDestino);
		
		Typeface mont_med = Util.getCustomFontMedium(this);
		txtSaida.setTypeface(mont_med, style);
		labelOS.setTypeface(mont_med);
		txtNumOs.setTypeface(mont_med, style);
		labelCodAutoricacao.setTypeface(mont_med);
		txtCodAutorizacao.setTypeface(mont_med, style);
		txtLabelSaida.setTypeface(mont_med);
		txtChegada.setTypeface(mont_med);
		txtNome.setTypeface(mont_med, style);
		txtTelefone.setTypeface(mont_med, style);
		txtBandeira.setTypeface(mont_med);
		labelAvaliacao.setTypeface(mont_med);
		labelPercorrido.setTypeface(mont_med);
		txtPercorrido.setTypeface(mont_med, style);
		labelTempo.setTypeface(mont_med);
		txtTempo.setTypeface(mont_med, style);
		labelAval.setTypeface(mont_med);
		txtCheckAvail.setTypeface(mont_med);
		txtLabelMensagem.setTypeface(mont_med);
		txtMensagem.setTypeface(mont_med);
		txtLabelNota.setTypeface(mont_med);
		txtNotaSobre.setTypeface(mont_med);
		labelDataSaida.setTypeface(mont_med);
		
		labelEnderecoOrigem.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
		labelEnderecoDestino.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
		
	}
	
	private void buscarDadosTaxista() {
		// The service and its callback are built once and reused if this method is called again.
		if (detalheTaxistaService == null) {
			detalheTaxistaService =
					new DetalhesTaxistaService(this, new ICallback() {
						@Override
						public void callback(final String msgErro, final Serializable resposta) {
							MinhasAvaliacoesDetalheActivity.this.handler.post(new Runnable() {
								@Override
								public void run() {
									boolean erro = false;
									// Success needs an empty error message, a non-null reply and
									// isSuccess(). A failure that comes with an empty message
									// shows nothing to the user.
									if (Util.ehVazio(msgErro) && resposta != null) {
										final DetalhesTaxistaObj jsonObj = (DetalhesTaxistaObj) resposta;
										if (jsonObj.isSuccess()) {
											erro = false;
											detalheTaxista = jsonObj.getResponse();
											preencherTela();
										} else {
											erro = true;
										}
									} else {
										erro = true;
									}
									
									if (erro && !Util.ehVazio(msgErro)) {
										Util.showMessageAviso(MinhasAvaliacoesDetalheActivity.this,
												msgErro);
									}
								}
							});
						}
					});
		}
		
		// The request identifies the client, the ride and the device registration from the stored
		// configuration.
		DetalhesTaxistaObj jsonObj = new DetalhesTaxistaObj();
		jsonObj.setCliente_id(clienteObj.getClienteID());
		jsonObj.setId(getSolicitacaoId());
		jsonObj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
		
		detalheTaxistaService.enviar(jsonObj);
	}
	
	/**
	 * Protected, so a subclass can supply the ride id from another source; it fails if avaliacao
	 * is null.
	 */
	protected String getSolicitacaoId() {
		return this.avaliacao.getId();
	}
	
	/**
	 * Runs on the handler after detalheTaxista is set, and assumes getTaxista() is non-null.
	 */
	public void preencherTela() {
		String msgChamar = getResources().getString(R.string.chamar);
		String nomeTaxista = detalheTaxista.getTaxista().getNome();
		// Only the text up to the first space is used: "Ana Maria" gives "Ana" for the call button
		// label.
		String primeiroNome = nomeTaxista.split(" ")[0];
		String textBtnChamar = String.format(msgChamar, primeiroNome);
		btnChamar.setText(textBtnChamar);
		
		// OS
		txtNumOs.setText(detalheTaxista.getId());
		
		/**
		 * Endereço de saída
		 */
		String enderecoSaida = "";
		// Parts are joined with ", " and empty ones are skipped: street "Rua A", empty complement
		// and district "Centro" give "Rua A, Centro". An empty street with a complement starts the
		// text with ", ".
		enderecoSaida +=
				Util.ehVazio(detalheTaxista.getEndereco_partida()) ? ""
						: detalheTaxista.getEndereco_partida();
		enderecoSaida +=
				Util.ehVazio(detalheTaxista.getComplemento_partida()) ? ""
						: (", " + detalheTaxista.getComplemento_partida());
		enderecoSaida +=
				Util.ehVazio(detalheTaxista.getBairro_partida()) ? ""
						: (", " + detalheTaxista.getBairro_partida());
		// A null city or state throws inside the expression before anything is appended, so both
		// city and state are dropped and the rest of the address is kept.
		try {
			enderecoSaida +=
					(Util.ehVazio(detalheTaxista.getCidadePartida().getNome_cidade()) ? ""
							: (", " + detalheTaxista.getCidadePartida().getNome_cidade()))
					+ (Util.ehVazio(detalheTaxista.getCidadePartida().getUf().getSigla()) ? ""
							: (", " + detalheTaxista.getCidadePartida().getUf().getSigla()));
		} catch (Exception e) {
		}
		
		// Data stimada de saida
		if (!Util.ehVazio(detalheTaxista.getChegada_local_partida())) {
			// Without a departure time the whole date row and its divider are hidden.
			txtSaida.setText(Util.formataDiaMesAnoHoraMinuto(detalheTaxista.getChegada_local_partida()));
		} else {
			findViewById(R.id.layDataSaida).setVisibility(View.GONE);
			findViewById(R.id.divider_data_saida).setVisibility(View.GONE);
		}
		
		// The origin address is set even when it is empty, while the destination row is hidden
		// when empty.
		txtLabelSaida.setText(enderecoSaida);
		
		/**
		 * Endereço de chegada.
		 */
		String enderecoChegada = "";
		enderecoChegada +=
				Util.ehVazio(detalheTaxista.getEndereco_destino()) ? ""
						: detalheTaxista.getEndereco_destino();
		enderecoChegada +=
				Util.ehVazio(detalheTaxista.getComplemento_destino()) ? ""
						: (", " + detalheTaxista.getComplemento_destino());
		enderecoChegada +=
				Util.ehVazio(detalheTaxista.getBairro_destino()) ? ""
						: (", " + detalheTaxista.getBairro_destino());
		// Same rule as for the departure city: a null city or state drops the whole suffix.
		try {
			enderecoChegada +=
					(Util.ehVazio(detalheTaxista.getCidadeDestino().getNome_cidade()) ? ""
							: (", " + detalheTaxista.getCidadeDestino().getNome_cidade()))
					+ (Util.ehVazio(detalheTaxista.getCidadeDestino().getUf().getSigla()) ? ""
							: (", " + detalheTaxista.getCidadeDestino().getUf().getSigla()));
		} catch (Exception e) {
		}
		findViewById(R.id.layOrigem).setVisibility(View.VISIBLE);
		if (!Util.ehVazio(enderecoChegada)) {
			txtChegada.setText(enderecoChegada);
		} else {
			findViewById(R.id.layDestino).setVisibility(View.GONE);
			findViewById(R.id.divider_destino).setVisibility(View.GONE);
		}
		
		txtNome.setText(detalheTaxista.getTaxista().getNome());
		
		// A null phone leaves whatever text the layout already holds.
		if (detalheTaxista.getTaxista().getTelefone() != null) {
			txtTelefone.setText(detalheTaxista.getTaxista().getTelefone());
		}
		
		if (!Util.ehVazio(detalheTaxista.getNome_bandeira())) {
			txtBandeira.setVisibility(View.VISIBLE);
			txtBandeira.setText(
					detalheTaxista.getNome_bandeira());
		} else {
			txtBandeira.setVisibility(View.GONE);
		}
		
		// Only a null number hides the code; any non-null value, even one with empty text, shows
		// the row and its divider.
		if (detalheTaxista.getNumero_autorizacao() == null) {
			txtCodAutorizacao.setVisibility(View.GONE);
			labelCodAutoricacao.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		} else {
			txtCodAutorizacao.setVisibility(View.VISIBLE);
			labelCodAutoricacao.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			txtCodAutorizacao.setText(detalheTaxista.getNumero_autorizacao().toString());
		}
		
		try {
			// A null distance fails on unboxing or formatting, and the catch leaves the field
			// blank.
			Double km_percorrida = detalheTaxista.getDistancia_percorrida_km();
			String km = Util.formatarKilometragem(km_percorrida);
			
			// Below 1 the metre unit string is appended, otherwise the kilometre one: 0.5 gets the
			// metre unit and 3.2 the kilometre unit.
			if (km_percorrida < 1d) {
				km += " " + getResources().getString(R.string.passageiro_m);
			} else {
				km += " " + getResources().getString(R.string.passageiro_km);
			}
			txtPercorrido.setText(km);
		} catch (Exception e) {
			txtPercorrido.setText("");
		}
		
		// Tempo total
		String tempoTotal =
				Util.calcularTempoTotal(this,
						detalheTaxista.getInicio_corrida(),
						detalheTaxista.getFinal_corrida());
		if (!Util.ehVazio(tempoTotal)) {
			txtTempo.setText(tempoTotal);
		} else {
			// With no computable duration, the divider, label and value are all removed.
			setVisibility(false, findViewById(R.id.divider_tempo),
					findViewById(R.id.txtLabelTempo), txtTempo);
		}
		
		// Both the message and the note control the same container, so if either one is empty the
		// whole block is hidden, including the one that has text.
		if (!Util.ehVazio(detalheTaxista.getTaxista().getMensagem())) {
			txtMensagem.setText(detalheTaxista.getTaxista().getMensagem());
		} else {
			layCounteudoMensagem.setVisibility(View.GONE);
		}
		
		if (!Util.ehVazio(detalheTaxista.getObservacao_avaliacao())) {
			txtNotaSobre.setText(detalheTaxista.getObservacao_avaliacao());
		} else {
			layCounteudoMensagem.setVisibility(View.GONE);
		}
		
		preencherAvaliacao(detalheTaxista.getTaxista().getAvaliacao_media());
		preencherMinhaAvaliacao(detalheTaxista);
		
		// false here, so the map is drawn and the call button stays hidden; a subclass returning
		// true gets the call button and no map.
		if (!isMeusTaxistas()) {
			preencherMapa(detalheTaxista);
			btnChamar.setVisibility(View.GONE);
		} else {
			btnChamar.setVisibility(View.VISIBLE);
		}
		
		// The chat button is shown only when the ride has a conversation id.
		if (Util.ehVazio(detalheTaxista.getConversa_id())) {
			btnConversa.setVisibility(View.GONE);
		} else {
			btnConversa.setVisibility(View.VISIBLE);
		}
		buscarFoto(detalheTaxista);
	}
	
	/**
	 * Places origin and destination markers and moves the camera to show them. mapController can
	 * still be null because the map loads asynchronously, so each map call is guarded.
	 */
	private void preencherMapa(DetalhesTaxistaObj.DetalhesTaxistaJson corrida) {
		// Origem
		Bitmap infoMarkerOri =
				((BitmapDrawable)
						Util.generateMarker(this,
								R.layout.item_custom_marker_two))
						.getBitmap();
		// Destino
		Bitmap infoMarkerDes =
				((BitmapDrawable)
						Util.generateMarker(this,
								R.layout.item_custom_marker))
						.getBitmap();
		
		BitmapDescriptor bitmapMarkerOri =
				BitmapDescriptorFactory.fromBitmap(infoMarkerOri);
		BitmapDescriptor bitmapMarkerDes =
				BitmapDescriptorFactory.fromBitmap(infoMarkerDes);
		
		GPSDataObj ori = null, des = null;
		try {
			// GPSDataObj takes longitude first. A null coordinate throws on doubleValue and leaves
			// ori null, so that point is treated as missing.
			ori =
					new GPSDataObj(corrida.getLng_partida().doubleValue(),
							corrida.getLat_partida().doubleValue());
			// If adding the marker fails, such as when the map is not ready, ori stays set and is
			// still used for the camera.
			try {
				mapController.addMarker(new MarkerOptions()
				.position(ori.getLatLng())
				.icon(bitmapMarkerOri));
			} catch (Exception e) {
			}
		} catch (Exception e) {
			
		}
		try {
			des =
					new GPSDataObj(corrida.getLng_destino().doubleValue(),
							corrida.getLat_destino().doubleValue());
			try {
				mapController.addMarker(new MarkerOptions()
				.position(des.getLatLng())
				.icon(bitmapMarkerDes));
			} catch (Exception e) {
			}
		} catch (Exception e) {
			
		}
		
		// Both points fit the camera to the pair. One point centres on it at zoom 12. Neither
		// point leaves the camera unchanged.
		if (ori != null && des != null) {
			aguardarMapa(ori, des, 0);
		} else {
			LatLng latlng = null;
			if (ori == null && des != null) {
				latlng = des.getLatLng();
			}
			if (des == null && ori != null) {
				latlng = ori.getLatLng();
			}
			if (latlng != null && mapController != null) {
				mapController.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 12));
			}
		}
	}

	/**
	 * Retries the zoom until the map accepts it. Delays run 0, 300, 330, 363, 399 ms, since each
	 * is multiplied by 1.1 and truncated; the next value, 438, is over 400, so after five tries
	 * the camera is left unchanged.
	 */
	private void aguardarMapa(final GPSDataObj ori, final GPSDataObj des, final long delay) {
		if (delay > 400) {
			return;
		}
		handler.postDelayed(
				new Runnable() {
					@Override
					public void run() {
						try {
							GPSDataObj.zoomSpan(
									new LatLng[]{
											ori.getLatLng(),
											des.getLatLng()}, mapController, 70, 200, true, false);
						} catch (Exception e) {
							// Mapa ainda não pronto: tenta de novo com atraso maior
							aguardarMapa(ori, des, delay == 0 ? 300 : (int) (delay * 1.1));
						}
					}
				}, delay);
	}
	
	/**
	 * Fills the passenger's own hearts and the checkbox for this ride.
	 */
	private void preencherMinhaAvaliacao(final DetalhesTaxistaObj.DetalhesTaxistaJson corrida) {
		try {
			imgAvalCoracao[0] = (ImageView) findViewById(R.id.imgAvalCoracao1);
			imgAvalCoracao[1] = (ImageView) findViewById(R.id.imgAvalCoracao2);
			imgAvalCoracao[2] = (ImageView) findViewById(R.id.imgAvalCoracao3);
			imgAvalCoracao[3] = (ImageView) findViewById(R.id.imgAvalCoracao4);
			imgAvalCoracao[4] = (ImageView) findViewById(R.id.imgAvalCoracao5);
			
			// A score such as "3" fills hearts 0 to 2 and turns off 3 and 4. An unparsable score
			// jumps to the catch and leaves all five icons as the layout set them.
			int corJaAvaliou =
					Integer.parseInt(corrida.getAvaliacao());
			
			for (int i = 0; i < 5; i++) {
				if (i < corJaAvaliou) {
					imgAvalCoracao[i].setImageResource(Util.getAttributeDrawable(this, R.attr.icHeart));
				} else {
					imgAvalCoracao[i].setImageResource(R.drawable.ic_heart_off);
				}
			}
			
		} catch (Exception e) {
		}
		
		// The box starts checked only if the driver already has a relationship with a non-empty id
		// whose type is blocked or favourite.
		if (corrida.getTaxista().getRelacionamentoCliente() != null
				&& !Util.ehVazio(corrida.getTaxista()
						.getRelacionamentoCliente().getId())
				&&
				(TipoRelacionamentoEnum.BLOQUEADO.getData().equals(
						corrida.getTaxista().getRelacionamentoCliente()
								.getTipo_relacionamento()) ||
						TipoRelacionamentoEnum.FAVORITO.getData().equals(
								corrida.getTaxista().getRelacionamentoCliente()
										.getTipo_relacionamento()))) {
			imgCheckbox.setTag(true);
		} else {
			imgCheckbox.setTag(false);
		}
		
		// Parsed again because the try above may have failed; the default 0 selects the block
		// wording.
		int nota = 0;
		try {
			nota = Integer.parseInt(corrida.getAvaliacao());
		} catch (Exception e) {
		}
		mostrarCheckbox(nota);
	}

	/**
	 * Below 2 the label offers blocking, otherwise adding to favourites. Motorcycle and executive
	 * variants are chosen before the default text.
	 */
	private void mostrarCheckbox(int nota) {
		if (nota < 2) {
			txtCheckAvail.setText(Util.isMotoTaxi(this) ? R.string.moto_bloquearTaxista
					: Util.isTaxiExecutivo(this) ? R.string.carro_bloquearTaxista : R.string.bloquearTaxista);
		} else {
			txtCheckAvail.setText(Util.isMotoTaxi(this) ? R.string.moto_adicionarMeusTaxista
					: Util.isTaxiExecutivo(this) ? R.string.carro_adicionarMeusTaxista : R.string.adicionarMeusTaxista);
		}
		// The tag is negated before the same Util.atualizarCheckbox call that the click listener
		// makes, so the stored state and the drawn icon come from that helper.
		imgCheckbox.setTag(!(Boolean) (imgCheckbox.getTag()));
		Util.atualizarCheckbox(this, imgCheckbox);
	}
	
	/**
	 * Draws the driver's average rating with whole, half and empty hearts. An unparsable or null
	 * average counts as 0, which turns all five hearts off.
	 */
	private void preencherAvaliacao(final String avaliacao) {
		ImageView[] img =
				new ImageView[5];
		img[0] = (ImageView) findViewById(R.id.imgCoracao1);
		img[1] = (ImageView) findViewById(R.id.imgCoracao2);
		img[2] = (ImageView) findViewById(R.id.imgCoracao3);
		img[3] = (ImageView) findViewById(R.id.imgCoracao4);
		img[4] = (ImageView) findViewById(R.id.imgCoracao5);
		
		double corAtual = 0;
		try {
			corAtual = Double.parseDouble(avaliacao);
		} catch (Exception e) {
		}
		
		// For 3.5 the floor is 3, so hearts 0 to 2 are full, heart 3 is half because 3 - 3.5 < 0,
		// and heart 4 is empty. For 4.0 heart 4 is empty because 4 - 4 is not below 0. At most one
		// half heart is drawn.
		int inteiro = (int) Math.floor(corAtual);
		for (int i = 0; i < 5; i++) {
			if (i < inteiro) {
				img[i].setImageResource(Util.getAttributeDrawable(this, R.attr.icHeart));
			} else {
				if ((i - corAtual) < 0) {
					img[i].setImageResource(Util.getAttributeDrawable(this, R.attr.icHeartSemi));
				} else {
					img[i].setImageResource(R.drawable.ic_heart_off);
				}
			}
		}
		
	}
	
	/**
	 * Requests the driver's face photo by its id. The service is created once, and errors or a
	 * reply with no bytes leave the current image in place.
	 */
	private void buscarFoto(final DetalhesTaxistaObj.DetalhesTaxistaJson corrida) {
		if (obterFotoService == null) {
			obterFotoService = new ObterFotoService(this, new ICallback() {
				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					MinhasAvaliacoesDetalheActivity.this.handler.post(new Runnable() {
						@Override
						public void run() {
							if (Util.ehVazio(msgErro) && resposta != null) {
								ObterFotoObj foto = (ObterFotoObj) resposta;
								if (foto.getImageBytes() != null) {
									imgFoto.setImageBitmap(Util.getBitmapFromBlob(foto
											.getImageBytes()));
								}
							}
						}
					});
				}
			});
		}
		ObterFotoObj fotoObj = new ObterFotoObj();
		fotoObj.setId(corrida.getTaxista().getFoto_rosto_id());
		fotoObj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
		obterFotoService.enviar(fotoObj);
	}
	
	private void setUpMapIfNeeded() {
		if (mapController == null) {
			final ScrollView scrollView = (ScrollView) findViewById(R.id.scroll);
			mapViewFragment =
					(CustomMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map);
			// Stops the surrounding ScrollView from taking touch events while the map is dragged,
			// so the map can be panned inside the scrolling page.
			mapViewFragment.setOnTouchListener(new CustomMapFragment.OnTouchListener() {
				@Override
				public void onTouch() {
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
			});
			// mapController stays null until this callback runs, which can be after preencherMapa;
			// the guarded map calls and aguardarMapa's retries cope with that.
			mapViewFragment.getMapAsync(new OnMapReadyCallback() {
				
				@Override
				public void onMapReady(GoogleMap googleMap) {
					mapController = googleMap;
				}
			});
		}
	}

	/**
	 * Applies VISIBLE or GONE to every view given; a null view throws.
	 */
	private void setVisibility(boolean show, View... views) {
		for (View view : views) {
			view.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Returns false here, which makes preencherTela draw the map and hide the call button; a
	 * subclass can return true to reverse both.
	 */
	protected boolean isMeusTaxistas() {
		return false;
	}
}
