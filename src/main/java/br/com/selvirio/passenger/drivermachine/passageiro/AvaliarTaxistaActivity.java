/*
 * Shows a finished ride's driver details and lets the passenger rate the driver, and optionally
 * favourite or block them. onCreate reads the request and driver ids and loads saved setup
 * objects. onResume then either opens AutorizacaoActivity once for e-ticket payment or loads the
 * details (from a static cached response or the details service) and fills the name, date,
 * duration, distance and photo. The rating checkboxes keep their checked state in each ImageView's
 * tag, and onClick copies the choice into the shared AvaliacaoSetupObj (nota and checked) and
 * saves it after every tap. Send posts the rating; its callback calls marcarTaxista, which sends a
 * favourite or block mark only when checked is set, and the screen closes after that step.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.selvirio.passenger.drivermachine.BaseFragmentActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.TipoRelacionamentoEnum;
import br.com.selvirio.passenger.drivermachine.obj.json.AvaliarTaxistaObj;
import br.com.selvirio.passenger.drivermachine.obj.json.AvaliarTaxistaObj.DadosAvaliacao;
import br.com.selvirio.passenger.drivermachine.obj.json.DetalhesTaxistaObj;
import br.com.selvirio.passenger.drivermachine.obj.json.DetalhesTaxistaObj.DetalhesTaxistaJson;
import br.com.selvirio.passenger.drivermachine.obj.json.MarcarTaxistaObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ObterFotoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.AvaliacaoSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.FormaPagamentoSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.FotoClienteBufferObj;
import br.com.selvirio.passenger.drivermachine.servico.AvaliarTaxistaService;
import br.com.selvirio.passenger.drivermachine.servico.DetalhesTaxistaService;
import br.com.selvirio.passenger.drivermachine.servico.MarcarTaxistaService;
import br.com.selvirio.passenger.drivermachine.servico.ObterFotoService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.io.Serializable;
import java.sql.Date;

/**
 * Serves as the OnClickListener for the rating and list checkboxes only; the send button and the
 * text labels use their own listeners.
 */
public class AvaliarTaxistaActivity extends BaseFragmentActivity implements OnClickListener {

	/**
	 * Ride request id, read from the EXTRA_INITIAL_INTENTS extra; sent as the id of the details
	 * request and of the rating.
	 */
	private String solicitacaoID;
	/**
	 * Driver id, read from the EXTRA_INTENT extra; sent with the rating and with the favourite or
	 * block mark.
	 */
	private String taxistaID;

	// Services
	private DetalhesTaxistaService detalheService;
	/**
	 * Each service is created on first use and then reused, so it keeps the one callback built for
	 * this activity.
	 */
	private MarcarTaxistaService marcarService;
	private AvaliarTaxistaService avalService;
	private ObterFotoService obterFotoService;

	// GUI
	private TextView txtDistancia;
	private TextView txtTempo;
	private TextView txtData;
	private TextView txtNome;
	private Button btnEnviar;
	private RelativeLayout layFavoritarTaxista;
	private ImageView imgCheckAdicionarLista;
	private TextView txtAdicionarLista;
	private ImageView imgCheckBloquearTaxista;
	private TextView txtBloquearTaxista;
	/**
	 * Filled either from FotoClienteBufferObj or after ObterFotoService answers.
	 */
	private ImageView imgFoto;

	// avaliação
	private ImageView imgCheckMuitoBom;
	private ImageView imgCheckRegular;
	private ImageView imgCheckRuim;
	private ImageView imgCheckNaoDesejoAvaliar;
	private TextView txtCheckMuitoBom;
	private TextView txtCheckRegular;
	private TextView txtCheckRuim;
	private TextView txtNaoDesejoAvaliar;

	// Dados
	private DetalhesTaxistaJson detalhes;
	private ConfiguracaoObj configObj;
	/**
	 * Stays true until the first onResume ends. This lets the e-ticket authorization screen open
	 * only once, so returning from it loads the details instead.
	 */
	private Boolean firstTime = true;
	private ClienteSetupObj clienteObj;
	/**
	 * Shared rating state: nota is -1 until a rating is picked, then 5, 3 or 1; checked follows
	 * the favourite or block box.
	 */
	private AvaliacaoSetupObj avaliacaoObj;
	private FormaPagamentoSetupObj formaPagObj;
	/**
	 * Created on the main thread in onCreate; service callbacks post through it so views are only
	 * touched on that thread.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.avaliacao);

		solicitacaoID = this.getIntent().getStringExtra(Intent.EXTRA_INITIAL_INTENTS);
		taxistaID = this.getIntent().getStringExtra(Intent.EXTRA_INTENT);

		// Both ids are required. Calling finish() inside onCreate makes Android skip onStart and
		// onResume, so no later method runs with the unset fields.
		if (Util.ehVazio(solicitacaoID) || Util.ehVazio(taxistaID)) {
			this.finish();
			return;
		}

		handler = new Handler();

		// Loaded before inicializarView, which reads clienteObj and resets avaliacaoObj.
		configObj = ConfiguracaoObj.carregar(this);
		clienteObj = ClienteSetupObj.carregar(this);
		avaliacaoObj = AvaliacaoSetupObj.carregar(this);
		formaPagObj = FormaPagamentoSetupObj.carregar(this);

		// Inicializar atributos.
		inicializarView();
	}

	public void onResume() {
		super.onResume();
		// With e-ticket payment the first resume only opens AutorizacaoActivity, and the details
		// load on the next resume, after that screen returns. Other payment types load the details
		// on every resume.
		if (formaPagObj.isETicket() && firstTime) {
			Intent intent = new Intent(this, AutorizacaoActivity.class);
			startActivity(intent);
		} else {
			carregarDetalhes();
		}
		firstTime = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The photo service exists only if preencherFoto had to download a photo, hence the null
		// check before hiding its progress.
		if (obterFotoService != null) {
			obterFotoService.hideProgress();
		}
	}

	/**
	 * Sends the chosen nota as a string, together with the client, request and driver ids and an
	 * empty note. The callback ignores msgErro and the response, so marcarTaxista runs whether or
	 * not the rating was accepted.
	 */
	private void gravarAvaliacao() {
		if (avalService == null) {
			avalService = new AvaliarTaxistaService(this, new ICallback() {
				public void callback(String msgErro, Serializable resposta) {
					handler.post(new Runnable() {
						public void run() {
							marcarTaxista();
						}

					});
				}
			});
		}

		AvaliarTaxistaObj avaliar = new AvaliarTaxistaObj();
		avaliar.setUser_id(configObj.getRegistroServidor().getRegistrationID());

		// This second AvaliarTaxistaObj only serves as the outer instance needed to create the
		// inner DadosAvaliacao; the object actually sent is avaliar.
		AvaliarTaxistaObj avaliarTaxistaObj = new AvaliarTaxistaObj();
		DadosAvaliacao avaliacao = avaliarTaxistaObj.new DadosAvaliacao();
		avaliacao.setAvaliacao(String.valueOf(avaliacaoObj.getNota()));
		avaliacao.setCliente_id(clienteObj.getClienteID());
		avaliacao.setId(solicitacaoID);
		avaliacao.setObservacao_avaliacao("");
		avaliacao.setTaxista_id(taxistaID);

		avaliar.setSolicitacao(avaliacao);

		avalService.setShowProgress(true);
		avalService.enviar(avaliar);

	}

	/**
	 * Second step after the rating is sent. Without the checked flag the screen just closes;
	 * otherwise it sends one relationship mark and closes when the callback arrives, whatever the
	 * outcome.
	 */
	private void marcarTaxista() {

		// somente marca o cara como bloqueado e/ou favorito se a caixa
		// estiver marcada.
		if (!avaliacaoObj.getChecked()) {
			this.finish();
			return;
		}

		if (marcarService == null) {
			marcarService = new MarcarTaxistaService(this, new ICallback() {
				public void callback(String msgErro, Serializable resposta) {
					// nada de mais para ser feito aqui.
					handler.post(new Runnable() {
						public void run() {
							AvaliarTaxistaActivity.this.finish();
						}
					});
				}
			});
		}

		MarcarTaxistaObj marcar = new MarcarTaxistaObj();
		marcar.setUser_id(configObj.getRegistroServidor().getRegistrationID());
		marcar.setTaxista_id(taxistaID);
		marcar.setCliente_id(clienteObj.getClienteID());
		// A nota below 2 marks the driver blocked, otherwise favourite. For example, Ruim gives
		// nota 1 and BLOQUEADO, while Muito bom gives 5 and FAVORITO. Regular (3) never gets here,
		// because choosing it clears checked.
		marcar.setTipo_relacionamento(avaliacaoObj.getNota() < 2 ? TipoRelacionamentoEnum.BLOQUEADO.getData()
				: TipoRelacionamentoEnum.FAVORITO.getData());

		marcarService.setShowProgress(true);
		marcarService.enviar(marcar);
	}

	/**
	 * Binds the views, sets fonts and listeners, and clears the rating state. Every checkbox
	 * ImageView starts with tag false, and onClick reads the tag as the box's checked state.
	 */
	private void inicializarView() {
		Typeface font = Util.getCustomFontMedium(this);

		txtAdicionarLista = (TextView) this.findViewById(R.id.txtAdicionarLista);
		txtBloquearTaxista = (TextView) this.findViewById(R.id.txtBloquearTaxista);

		txtAdicionarLista.setTypeface(font);
		txtBloquearTaxista.setTypeface(font);

		// Only the style bits of the bold font are used; they are applied on top of the medium
		// typeface.
		int style = Util.getCustomFontBold(this).getStyle();

		// For these vehicle types the block label text is replaced; other types keep the layout's
		// text.
		if (Util.isMotoTaxi(this)) {
			txtBloquearTaxista.setText(R.string.moto_bloquearTaxista);
		} else if (Util.isTaxiExecutivo(this)) {
			txtBloquearTaxista.setText(R.string.carro_bloquearTaxista);
		}

		txtDistancia = (TextView) this.findViewById(R.id.txtDistancia);
		txtTempo = (TextView) this.findViewById(R.id.txtTempo);
		txtData = (TextView) this.findViewById(R.id.txtData);
		txtNome = (TextView) this.findViewById(R.id.txtNome);

		txtDistancia.setTypeface(font, style);
		txtTempo.setTypeface(font, style);
		txtData.setTypeface(font, style);
		txtNome.setTypeface(font, style);

		layFavoritarTaxista = (RelativeLayout) this.findViewById(R.id.layFavoritarTaxista);
		// Clients who may not select drivers get no favourite or block options; the
		// layFavoritarTaxista section is removed from the layout.
		if (!clienteObj.getPermiteSelecaoTaxista()) {
			layFavoritarTaxista.setVisibility(View.GONE);
		}

		imgCheckAdicionarLista = (ImageView) this.findViewById(R.id.imgCheckAdicionarLista);
		imgCheckAdicionarLista.setOnClickListener(this);
		imgCheckAdicionarLista.setTag(false);
		txtAdicionarLista = (TextView) this.findViewById(R.id.txtAdicionarLista);
		txtAdicionarLista.setTypeface(font);
		txtAdicionarLista.setOnClickListener(labelClick);

		imgCheckBloquearTaxista = (ImageView) this.findViewById(R.id.imgCheckBloquearTaxista);
		imgCheckBloquearTaxista.setOnClickListener(this);
		imgCheckBloquearTaxista.setTag(false);
		txtBloquearTaxista.setOnClickListener(labelClick);

		// avaliação
		imgCheckNaoDesejoAvaliar = (ImageView) this.findViewById(R.id.imgCheckNaoDesejoAvaliar);
		imgCheckNaoDesejoAvaliar.setOnClickListener(this);
		imgCheckNaoDesejoAvaliar.setTag(false);

		imgCheckRuim = (ImageView) this.findViewById(R.id.imgCheckRuim);
		imgCheckRuim.setOnClickListener(this);
		imgCheckRuim.setTag(false);

		imgCheckRegular = (ImageView) this.findViewById(R.id.imgCheckRegular);
		imgCheckRegular.setOnClickListener(this);
		imgCheckRegular.setTag(false);

		imgCheckMuitoBom = (ImageView) this.findViewById(R.id.imgCheckMuitoBom);
		imgCheckMuitoBom.setOnClickListener(this);
		imgCheckMuitoBom.setTag(false);

		// Resets the loaded rating so that send refuses to proceed until a rating is picked on
		// this screen.
		avaliacaoObj.setNota(-1);
		avaliacaoObj.setChecked(false);

		txtCheckMuitoBom = (TextView) this.findViewById(R.id.txtCheckMuitoBom);
		txtCheckMuitoBom.setOnClickListener(labelClick);

		txtCheckRegular = (TextView) this.findViewById(R.id.txtCheckRegular);
		txtCheckRegular.setOnClickListener(labelClick);

		txtCheckRuim = (TextView) this.findViewById(R.id.txtCheckRuim);
		txtCheckRuim.setOnClickListener(labelClick);

		txtNaoDesejoAvaliar = (TextView) this.findViewById(R.id.txtNaoDesejoAvaliar);
		txtNaoDesejoAvaliar.setOnClickListener(labelClick);

		txtCheckMuitoBom.setTypeface(font);
		txtCheckRegular.setTypeface(font);
		txtCheckMuitoBom.setTypeface(font);
		txtCheckRuim.setTypeface(font);
		txtNaoDesejoAvaliar.setTypeface(font);

		// avaliação

		Button btnBack = (Button) this.findViewById(R.id.btnBackHeader);
		btnBack.setVisibility(View.GONE);

		TextView txtHeader = (TextView) this.findViewById(R.id.txtHeader);
		txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
		txtHeader.setText(R.string.avaliacao);

		btnEnviar = (Button) this.findViewById(R.id.btnEnviar);
		btnEnviar.setTypeface(Util.getCustomFontBold(this));
		btnEnviar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// When 'não desejo avaliar' is checked (tag TRUE), the screen closes without
				// sending anything. Otherwise a nota of -1 means no rating was picked, so a
				// warning is shown and nothing is sent.
				if (Boolean.FALSE.equals(imgCheckNaoDesejoAvaliar.getTag())) {
					// efetuar validacao
					if (avaliacaoObj.getNota() < 0) {
						Util.showMessageAviso(AvaliarTaxistaActivity.this, R.string.escolhaumaopcao);
						return;
					} else {
						gravarAvaliacao();
					}
				} else {
					AvaliarTaxistaActivity.this.finish();
				}
			}

		});

		imgFoto = (ImageView) this.findViewById(R.id.imgFoto);

	}

	/**
	 * Uses DetalhesTaxistaObj's static response when one is present, skipping the request;
	 * otherwise it requests the details for this request id.
	 */
	private void carregarDetalhes() {
		if (detalheService == null) {
			detalheService = new DetalhesTaxistaService(this, new ICallback() {
				public void callback(final String msgErro, final Serializable resposta) {
					handler.post(new Runnable() {

						public void run() {
							// cod stays 1 unless msgErro is empty, a response exists and it
							// reports success. In any other case msgErro is shown, and the
							// message's callback closes the screen.
							int cod = 1;
							if (Util.ehVazio(msgErro) && resposta != null && ((DetalhesTaxistaObj) resposta).isSuccess()) {
								cod = 0;
								// Filling the views is posted once more, so it runs after this
								// runnable returns.
								handler.post(new Runnable() {
									public void run() {
										prepararPreenchimento(((DetalhesTaxistaObj) resposta).getResponse());
									}
								});
							}
							if (cod != 0) {
								Util.showMessageAviso(AvaliarTaxistaActivity.this, msgErro, new ICallback() {

									public void callback(String mensagem, Serializable resposta) {
										AvaliarTaxistaActivity.this.finish();
									}

								});
							}
						}
					});
				}

			});
		}
		if (DetalhesTaxistaObj.getStaticResponse() == null) {
			DetalhesTaxistaObj obj = new DetalhesTaxistaObj();
			obj.setCliente_id(clienteObj.getClienteID());
			obj.setId(solicitacaoID);
			obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
			detalheService.enviar(obj);
		} else {
			prepararPreenchimento(DetalhesTaxistaObj.getStaticResponse());
		}
	}

	/**
	 * Prepara Preenchimento.
	 */
	private void prepararPreenchimento(DetalhesTaxistaJson detalhes) {
		// Stored first because preencherCampos, preencherFoto and the photo callback all read the
		// details from this field.
		this.detalhes = detalhes;
		this.preencherCampos();
		this.preencherFoto();
	}

	/**
	 * Preenche os campos exibidos.
	 */
	private void preencherCampos() {
		txtNome.setText(detalhes.getTaxista().getNome());

		// A non-empty formatted start date must be at least 10 characters long, or substring
		// throws.
		String data = Util.getDataFormatada(detalhes.getInicio_corrida());
		if (!Util.ehVazio(data)) {
			data = data.substring(0, 10);
			txtData.setText(data);
		} else {
			txtData.setText(" - ");
		}

		// Duration runs from the ride start to now; now is first converted to the SQL datetime
		// text that Util.calcularTempoTotal takes next to the start value.
		Date hoje = new Date(System.currentTimeMillis());
		String sqlDate = Util.getSQLDateTime(hoje);

		String tempoTotal = getString(R.string.tempo_total_de) + " "
				+ Util.calcularTempoTotal(this, detalhes.getInicio_corrida(), sqlDate);
		txtTempo.setText(tempoTotal);

		// The unit label depends on the raw distance: 0.8 gets the metre label and 2.5 gets the
		// kilometre label, both after Util.formatarKilometragem. Any exception while reading or
		// formatting leaves the field empty.
		try {
			Double dist = 0D;

			dist = detalhes.getDistancia_percorrida_km();

			String distFmt = Util.formatarKilometragem(dist);

			String distStr = "";
			if (dist < 1D) {
				distStr = distFmt + " " + this.getResources().getString(R.string.passageiro_m) + " "
						+ getString(R.string.percorridos);
			} else {
				distStr = distFmt + " " + this.getResources().getString(R.string.passageiro_km) + " "
						+ getString(R.string.percorridos);
			}
			txtDistancia.setText(distStr);
		} catch (Exception ex) {
			txtDistancia.setText("");
		}

	}

	private void preencherFoto() {
		// Without a face photo id nothing is shown or fetched. The driver id must parse as an int,
		// because it keys both the buffer lookup and the store.
		if (Util.ehVazio(detalhes.getTaxista().getFoto_rosto_id())) {
			return;
		}
		byte[] fotoByte = FotoClienteBufferObj.getInstance().getFoto(Integer.parseInt(detalhes.getTaxista().getId()));
		if (fotoByte != null) {
			imgFoto.setImageBitmap(Util.getBitmapFromBlob(fotoByte));
		} else {
			// On a buffer miss the photo is requested by its face photo id. The callback clears
			// the buffer with apagar, even on error, then stores and shows the bytes only when the
			// call returned some.
			if (obterFotoService == null) {
				obterFotoService = new ObterFotoService(AvaliarTaxistaActivity.this, new ICallback() {
					public void callback(final String msgErro, final Serializable resposta) {
						handler.post(new Runnable() {

							public void run() {
								FotoClienteBufferObj.getInstance().apagar();
								if (Util.ehVazio(msgErro) && resposta != null) {
									ObterFotoObj obj = (ObterFotoObj) resposta;
									if (obj.getImageBytes() != null) {
										FotoClienteBufferObj.getInstance().setFoto(obj.getImageBytes(),
												Integer.parseInt(detalhes.getTaxista().getId()));
										imgFoto.setImageBitmap(Util.getBitmapFromBlob(obj.getImageBytes()));
									}
								}
							}
						});
					}

				});
			}

			ObterFotoObj obj = new ObterFotoObj();
			obj.setId(detalhes.getTaxista().getFoto_rosto_id());
			obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());

			obterFotoService.enviar(obj);
		}
	}

	/**
	 * Util.atualizarCheckbox runs first, so every getTag() below reads the state after this tap.
	 * Checking favourite clicks Muito bom if it is off, checking block clicks Ruim, and unchecking
	 * a rating also unchecks its linked list box. Example: tapping favourite with nothing set
	 * gives tag TRUE and checked true; performClick then re-enters onClick for Muito bom, which
	 * sets nota 5 and keeps checked true.
	 */
	public void onClick(View view) {
		Util.atualizarCheckbox(AvaliarTaxistaActivity.this, (ImageView) view);
		switch (view.getId()) {
		case R.id.imgCheckAdicionarLista:
			avaliacaoObj.setChecked((Boolean) view.getTag());

			this.updateTextStyle(txtAdicionarLista, (Boolean) view.getTag());
			// The == comparisons rely on the tags holding the Boolean.TRUE and Boolean.FALSE
			// constants, as the autoboxed setTag(false) calls provide.
			if (view.getTag() == Boolean.TRUE && imgCheckMuitoBom.getTag() == Boolean.FALSE) {
				imgCheckMuitoBom.performClick();
			}
			break;
		case R.id.imgCheckBloquearTaxista:
			avaliacaoObj.setChecked((Boolean) view.getTag());

			updateTextStyle(txtBloquearTaxista, (Boolean) view.getTag());
			if (view.getTag() == Boolean.TRUE && imgCheckRuim.getTag() == Boolean.FALSE) {
				imgCheckRuim.performClick();
			}
			break;

		case R.id.imgCheckMuitoBom:

			updateTextStyle(txtCheckMuitoBom, (Boolean) view.getTag());

			clearCheckedViews(imgCheckRegular, imgCheckRuim, imgCheckBloquearTaxista, imgCheckNaoDesejoAvaliar);
			avaliacaoObj.setChecked((Boolean) imgCheckAdicionarLista.getTag());

			avaliacaoObj.setNota(5);

			if (view.getTag() == Boolean.FALSE && imgCheckAdicionarLista.getTag() == Boolean.TRUE) {
				this.imgCheckAdicionarLista.performClick();
			}

			setNormalTextStyle(txtCheckRegular, txtCheckRuim, txtBloquearTaxista, txtNaoDesejoAvaliar);
			break;
		// Regular has no list option, so both favourite and block are cleared and checked is
		// false.
		case R.id.imgCheckRegular:
			updateTextStyle(txtCheckRegular, (Boolean) view.getTag());

			clearCheckedViews(imgCheckMuitoBom, imgCheckAdicionarLista, imgCheckRuim, imgCheckBloquearTaxista,
					imgCheckNaoDesejoAvaliar);
			avaliacaoObj.setChecked(false);

			avaliacaoObj.setNota(3);

			setNormalTextStyle(txtCheckMuitoBom, txtAdicionarLista, txtCheckRuim, txtBloquearTaxista, txtNaoDesejoAvaliar);
			break;

		case R.id.imgCheckRuim:

			updateTextStyle(txtCheckRuim, (Boolean) view.getTag());

			clearCheckedViews(imgCheckMuitoBom, imgCheckAdicionarLista, imgCheckRegular, imgCheckNaoDesejoAvaliar);
			avaliacaoObj.setChecked((Boolean) imgCheckBloquearTaxista.getTag());

			avaliacaoObj.setNota(1);

			if (view.getTag() == Boolean.FALSE && imgCheckBloquearTaxista.getTag() == Boolean.TRUE) {
				this.imgCheckBloquearTaxista.performClick();
			}

			setNormalTextStyle(txtCheckMuitoBom, txtAdicionarLista, txtCheckRegular, txtNaoDesejoAvaliar);
			break;
		// The default case is the 'não desejo avaliar' box. It clears every other box and checked
		// but leaves nota as it was; send checks this box's tag before looking at nota.
		default:

			updateTextStyle(txtNaoDesejoAvaliar, (Boolean) view.getTag());

			clearCheckedViews(imgCheckMuitoBom, imgCheckAdicionarLista, imgCheckRegular, imgCheckRuim,
					imgCheckBloquearTaxista);
			avaliacaoObj.setChecked(false);

			setNormalTextStyle(txtCheckMuitoBom, txtAdicionarLista, txtCheckRegular, txtCheckRuim, txtBloquearTaxista);

			break;
		}

		// Saved after every tap, including the nested taps made through performClick.
		avaliacaoObj.salvar(AvaliarTaxistaActivity.this);
	}

	/**
	 * Unchecks each given box; callers update avaliacaoObj and the label styles themselves.
	 */
	private void clearCheckedViews(ImageView... views) {
		for (ImageView v : views) {
			Util.definirCheckbox(AvaliarTaxistaActivity.this, v, false);
		}
	}

	private void setNormalTextStyle(TextView... views) {
		for (TextView v : views) {
			v.setTextColor(getResources().getColor(R.color.font_color_three));
			v.setTypeface(Util.getCustomFontMedium(this));
		}
	}

	/**
	 * Checked labels take the theme accent color and the bold style; unchecked ones return to
	 * font_color_three and the medium font, as in setNormalTextStyle.
	 */
	private void updateTextStyle(TextView view, boolean checked) {
		if (checked) {
            view.setTextColor(ContextCompat.getColor(this, Util.getAttributeColor(this, R.attr.themeColorAccent)));
			view.setTypeface(Util.getCustomFontMedium(this), Util.getCustomFontBold(this).getStyle());
		} else {
			view.setTextColor(getResources().getColor(R.color.font_color_three));
			view.setTypeface(Util.getCustomFontMedium(this));
		}
	}

	/**
	 * Tapping a label forwards to its checkbox with performClick, so onClick handles the state
	 * change. The favourite and block labels forward only when their box is enabled.
	 */
	private OnClickListener labelClick = new View.OnClickListener() {
		public void onClick(View view) {
			if (view.getId() == R.id.txtCheckMuitoBom) {
				imgCheckMuitoBom.performClick();
			}
			if (view.getId() == R.id.txtCheckRegular) {
				imgCheckRegular.performClick();
			}
			if (view.getId() == R.id.txtCheckRuim) {
				imgCheckRuim.performClick();
			}
			if (view.getId() == R.id.txtNaoDesejoAvaliar) {
				imgCheckNaoDesejoAvaliar.performClick();
			}
			if (view.getId() == R.id.txtAdicionarLista) {
				if (imgCheckAdicionarLista.isEnabled()) {
					imgCheckAdicionarLista.performClick();
				}
			}
			if (view.getId() == R.id.txtBloquearTaxista) {
				if (imgCheckBloquearTaxista.isEnabled()) {
					imgCheckBloquearTaxista.performClick();
				}
			}
		}
	};
}
