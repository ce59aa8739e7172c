/*
 * Shows a ride's pickup and drop-off addresses and asks the server for a fare estimate, then shows
 * the returned breakdown (category, tariff, discount, coupon, pending items, total, km and
 * minutes). The ride is confirmed back to the calling screen through setResult. inicializarView
 * reads both addresses, binds the views, fills the address labels and sends the estimate request.
 * The request's callback stores the response in estimativaJson, which the confirm button needs
 * before it returns anything. It then draws the map markers, or defers them through
 * chamarDesenharMarcadores until onMapReady runs. The star icons beside each address toggle it as
 * a saved address through the delete and save services.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.MapControllerActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.gps.GPSDataObj;
import br.com.selvirio.passenger.drivermachine.obj.json.EstimativaCorridaObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ExcluirEnderecoObj;
import br.com.selvirio.passenger.drivermachine.obj.json.TratarEnderecoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;
import br.com.selvirio.passenger.drivermachine.servico.EstimativaCorridaService;
import br.com.selvirio.passenger.drivermachine.servico.ExcluirEnderecoService;
import br.com.selvirio.passenger.drivermachine.servico.TratarEnderecoService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.EnderecoUtil;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Confirmation screen built on the map base activity; the result is RESULT_OK with estimate extras
 * on confirm, or RESULT_CANCELED from the header back button.
 */
public class ConfirmarCorridaActivity extends MapControllerActivity {

	private TextView txtEstimativaKm, txtEstimativaMin;

	private LinearLayout layMainView;
	private LinearLayout layCalculosCorrida;
	private LinearLayout layCategoria;
	private LinearLayout layTarifa;
	private LinearLayout layDesconto;
	private LinearLayout layCupom;
	private LinearLayout layValor;
	private LinearLayout layEstimativas;
	private RelativeLayout layDetalhesValoresCorrida;
	private RelativeLayout layConfirmar;

	// Enderecos.
	private ViewGroup layOrigem;
	/**
	 * Tapping the origin or destination row opens a dialog with the fuller address text for that
	 * endpoint.
	 */
	private ViewGroup layDestino;
	private ImageView imgIconOrigem;
	private ImageView imgIconDestino;
	private EnderecoObj enderecoOrigem;
	private EnderecoObj enderecoDesejado;
	/**
	 * True only when a destination exists and has a non-empty street name. Without it no estimate
	 * is requested and only the origin marker is drawn.
	 */
	private boolean isEnderecoDestinoOK = false;
	private TextView txtEnderecoOrigem, txtEnderecoDestino;

	private ExcluirEnderecoService excluirMeuEnderecoService;
	private TratarEnderecoService tratarMeuEnderecoService;

	// Header.
	private TextView txtHeader;

	private TextView txtValorValue, txtValorTrajeto, txtValorLabel, txtCategoria,
			txtDescontoLabel, txtDescontoValue, txtDescontoNota, txtCupomLabel, txtCupomValue,
			txtTarifaNome, txtValorInicialValue, txtEstimativaNota, txtValorPendenteNota;

	/**
	 * Tracks whether the extra info panel (layInfo) is open, so each tap on layCalculosCorrida
	 * flips between showing and hiding it.
	 */
	private boolean mIsShown;

	// Indica que os marcadores devem ser desenhados assim que o mapa carregar.
	private boolean chamarDesenharMarcadores = false;

	private Button btnConfirmar;

	private ConfiguracaoObj configObj;
	private ClienteSetupObj clienteObj;

	private EstimativaCorridaService estimativaCorridaService;

	/**
	 * Last successful estimate response. It stays null until the server answers with success, and
	 * the confirm button does nothing while it is null.
	 */
	private EstimativaCorridaObj.EstimativaCorridaJson estimativaJson;

	/**
	 * Coupon code read from the launching intent in mostrarPrevisaoTarifa. It is sent with the
	 * estimate request and, when non-empty, named in the coupon label.
	 */
	String codigo_cupom;

	/**
	 * Category chosen on the previous screen. It is -1 when the intent carries none, and then it
	 * is left out of the request.
	 */
	Integer categoria_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Atributos que serao chamados no metodo super.onCreate(...).
		needGPS = false;

		// Super.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.confirmar_corrida);
	}

	@Override
	public void onMapReady(GoogleMap googleMapLocal) {
		// Paddings are refreshed as soon as the map exists, so the route is framed between the top
		// estimates strip and the bottom panel.
		super.onMapReady(googleMapLocal);
		refreshMapPaddings();

		// The flag is set by desenharMarcadoresMapa when it ran before the map was available;
		// clearing it first means the markers are drawn only once.
		if (chamarDesenharMarcadores) {
			// Ja aconteceu o carregamento do mapa ... executar a acao.
			chamarDesenharMarcadores = false;
			desenharMarcadoresMapa();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Carregar as configuracoes.
		this.configObj = ConfiguracaoObj.carregar(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		// The service exists only after mostrarPrevisaoTarifa ran with a valid destination, hence
		// the null check before hiding its progress indicator.
		if (this.estimativaCorridaService != null) {
			// Ocultar o progresso.
			this.estimativaCorridaService.hideProgress();
		}
	}

	@Override
	protected void inicializarView() {
		super.inicializarView();

		// Endereco de partida.
		this.enderecoOrigem = EnderecoObj.getInstanceOrigem();

		this.layMainView = (LinearLayout) this.findViewById(R.id.layMainView);

		// Without a usable origin the screen cannot price or draw the ride. Every child of the
		// main layout is hidden, and the user is sent back to the main passenger screen with
		// CLEAR_TOP after dismissing the dialog.
		if (this.enderecoOrigem == null || this.enderecoOrigem.getLatLng() == null) {
			for (int i = 0; i < layMainView.getChildCount(); i++) {
				layMainView.getChildAt(i).setVisibility(View.GONE);
			}

			// Mostrar mensagem e voltar para a tela principal.
			Util.showMessage(this, R.string.pedido_expirado_title, 0, R.string.pedido_expirado_message, new ICallback() {
				@Override
				public void callback(String msg, Serializable json) {
					Intent intent = new Intent(ConfirmarCorridaActivity.this, MainPassageiroActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});

			// Returning here leaves the remaining views unbound and no estimate requested.
			return;
		}

		this.txtEstimativaKm = (TextView) this.findViewById(R.id.txtEstimativaKm);
		this.txtEstimativaMin = (TextView) this.findViewById(R.id.txtEstimativaMin);

		this.layDetalhesValoresCorrida = (RelativeLayout) this.findViewById(R.id.layDetalhesValoresCorrida);
		this.layConfirmar = (RelativeLayout) this.findViewById(R.id.layConfirmar);
		this.layEstimativas = (LinearLayout) this.findViewById(R.id.layEstimativas);
		this.layTarifa = (LinearLayout) this.findViewById(R.id.layTarifa);
		this.layDesconto = (LinearLayout) this.findViewById(R.id.layDesconto);
		this.layCupom = (LinearLayout) this.findViewById(R.id.layCupom);
		this.layValor = (LinearLayout) this.findViewById(R.id.layValor);
		this.layCategoria = (LinearLayout) this.findViewById(R.id.layCategoria);
		this.layCalculosCorrida = (LinearLayout) this.findViewById(R.id.layCalculosCorrida);

		this.txtValorTrajeto = (TextView) this.findViewById(R.id.txtValorTrajeto);
		this.txtTarifaNome = (TextView) this.findViewById(R.id.txtTarifaNome);
		this.txtValorInicialValue = (TextView) this.findViewById(R.id.txtValorInicialValue);
		this.txtDescontoLabel = (TextView) this.findViewById(R.id.txtDescontoLabel);
		this.txtDescontoValue = (TextView) this.findViewById(R.id.txtDescontoValue);
		this.txtCupomLabel = (TextView) this.findViewById(R.id.txtCupomLabel);
		this.txtCupomValue = (TextView) this.findViewById(R.id.txtCupomValue);
		this.txtValorLabel = (TextView) this.findViewById(R.id.txtValorLabel);
		this.txtValorValue = (TextView) this.findViewById(R.id.txtValorValue);
		this.txtEstimativaNota = (TextView) this.findViewById(R.id.txtEstimativaNota);
		this.txtCategoria = (TextView) this.findViewById(R.id.txtCategoria);
		this.txtDescontoNota = (TextView) this.findViewById(R.id.txtDescontoNota);
		this.txtValorPendenteNota = (TextView) this.findViewById(R.id.txtValorPendenteNota);

		this.imgIconOrigem = (ImageView) this.findViewById(R.id.imgIconOrigem);
		this.imgIconDestino = (ImageView) this.findViewById(R.id.imgIconDestino);

		Typeface typeFaceCustomFontMedium = Util.getCustomFontMedium(this);
		Typeface typeFaceCustomFontNextCondensedHeavy = Util.getCustomFontNextCondensedHeavy(this);

		this.txtValorTrajeto.setTypeface(typeFaceCustomFontNextCondensedHeavy);
		this.txtEstimativaKm.setTypeface(typeFaceCustomFontMedium);
		this.txtEstimativaMin.setTypeface(typeFaceCustomFontMedium);
		this.txtTarifaNome.setTypeface(typeFaceCustomFontNextCondensedHeavy);
		this.txtValorInicialValue.setTypeface(typeFaceCustomFontMedium);
		this.txtDescontoLabel.setTypeface(typeFaceCustomFontNextCondensedHeavy);
		this.txtDescontoValue.setTypeface(typeFaceCustomFontMedium);
		this.txtCupomLabel.setTypeface(typeFaceCustomFontNextCondensedHeavy);
		this.txtCupomValue.setTypeface(typeFaceCustomFontMedium);
		this.txtValorLabel.setTypeface(typeFaceCustomFontNextCondensedHeavy);
		// The value text uses the medium font family with the bold font's style, so the total
		// stands out from the other amounts.
		this.txtValorValue.setTypeface(typeFaceCustomFontMedium, Util.getCustomFontBold(this).getStyle());
		this.txtEstimativaNota.setTypeface(typeFaceCustomFontMedium, Typeface.ITALIC);
		this.txtCategoria.setTypeface(typeFaceCustomFontNextCondensedHeavy);

		// Endereco de chegada.
		this.enderecoDesejado = EnderecoObj.getInstanceDestino();
		// A destination without a street name counts as unknown, just like a missing destination.
		this.isEnderecoDestinoOK = (this.enderecoDesejado != null && !Util.ehVazio(this.enderecoDesejado.getLogradouro()));

		// Header.
		this.txtHeader = (TextView) this.findViewById(R.id.txtHeader);
		this.txtHeader.setTypeface(typeFaceCustomFontNextCondensedHeavy);
		this.txtHeader.setText(R.string.confirmacao);

		// Botao de voltar.
		Button btnBackHeader = (Button) this.findViewById(R.id.btnBackHeader);
		btnBackHeader.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Finalizar.
				setResult(RESULT_CANCELED);
				finish();
				overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_fade_out);
			}
		});

		// Botao de confirmar chamada.
		this.btnConfirmar = (Button) this.findViewById(R.id.btnConfirmarCorrida);
		this.btnConfirmar.setTypeface(Util.getCustomFontBold(this));
		this.btnConfirmar.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				Intent it = new Intent();

				// Nothing is returned until an estimate has loaded. A failed request without a
				// message also disables this button.
				if (estimativaJson == null) {
					return;
				}

				// Mostrar informacoes de estimativa apenas se o cliente tiver essa opcao habilitada.
				if (clienteObj.getExibir_estimativa_corrida()) {
					// Monetary values are passed as strings by concatenating with an empty string,
					// while minutes and km keep their own types.
					it.putExtra(ChamarTaxiActivity.ESTIMATIVA_VALOR, estimativaJson.getEstimativa_valor_trajeto() + "");

					it.putExtra(ChamarTaxiActivity.ESTIMATIVA_MINUTOS, estimativaJson.getEstimativa_minutos());

					it.putExtra(ChamarTaxiActivity.ESTIMATIVA_KM, estimativaJson.getEstimativa_km());

					// Passar os valores originais, sem descontos.
					if (estimativaJson.getDiferenca_desconto() > 0 || estimativaJson.getDiferenca_cupom() > 0) {
						it.putExtra(ChamarTaxiActivity.ESTIMATIVA_VALOR_INTEGRAL, estimativaJson.getEstimativa_valor_sem_desconto() + "");

						if (estimativaJson.getDiferenca_desconto() > 0) {
							it.putExtra(ChamarTaxiActivity.DIFERENCA_DESCONTO, estimativaJson.getDiferenca_desconto() + "");
						}
						if (estimativaJson.getDiferenca_cupom() > 0) {
							it.putExtra(ChamarTaxiActivity.DIFERENCA_CUPOM, estimativaJson.getDiferenca_cupom() + "");
						}
					}

					if (estimativaJson.getTarifa_categoria_id() != null) {
						it.putExtra(ChamarTaxiActivity.TARIFA_CATEGORIA_ID, estimativaJson.getTarifa_categoria_id());
					}

					// The ids of pending value-detail requests go back as a string list, one id
					// per detail, in the order the server returned them.
					if (estimativaJson.getSolicitacao_valor_detalhes() != null && estimativaJson.getSolicitacao_valor_detalhes().length > 0) {
						ArrayList<String> listaIds = new ArrayList<String>();

						for (EstimativaCorridaObj.SolicitacaoValorDetalhe detalheSolicitacaoAtual : estimativaJson.getSolicitacao_valor_detalhes()) {
							listaIds.add(detalheSolicitacaoAtual.getId());
						}

						it.putStringArrayListExtra(ChamarTaxiActivity.ESTIMATIVA_SOLICITACAO_VALOR_DETALHE, listaIds);
					}
				}

				// Finalizar e retornar o resultado.
				setResult(RESULT_OK, it);
				finish();
			}
		});

		// Ao clicar no endereco.
		this.layOrigem = (ViewGroup) this.findViewById(R.id.layOrigem);
		this.layOrigem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mostrar a mensagem.
				String melhorEndereco = null;

				try {
					// Any exception while building the display text is treated like an empty
					// address, and the tap is ignored.
					melhorEndereco = enderecoOrigem.recuperarMelhorEnderecoParaVisualizar();
				} catch (Exception e) {
				}

				if (Util.ehVazio(melhorEndereco)) {
					return;
				}

				// Mostrar mensagem.
				Util.showMessage(ConfirmarCorridaActivity.this, getString(R.string.enderecoPartida), 0, melhorEndereco);
			}
		});

		// Ao clicar no endereco.
		this.layDestino = (ViewGroup) this.findViewById(R.id.layDestino);
		this.layDestino.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mostrar a mensagem.
				String melhorEndereco = null;

				try {
					melhorEndereco = enderecoDesejado.recuperarMelhorEnderecoParaVisualizar();
				} catch (Exception e) {
				}

				if (Util.ehVazio(melhorEndereco)) {
					return;
				}

				// Mostrar mensagem.
				Util.showMessage(ConfirmarCorridaActivity.this, getString(R.string.enderecoChegada), 0, melhorEndereco);
			}
		});

		// Loaded here because the visibility choices below and the estimate callback both depend
		// on the client's display options.
		this.clienteObj = ClienteSetupObj.carregar(this);

		// Se o cliente nao tiver a opcao de exibir a estimativa de corrida habilitada, esconder os dados da estimativa/valores.
		if (!this.clienteObj.getExibir_estimativa_corrida()) {
			// GONE removes the value area from layout entirely when the client does not show
			// estimates. INVISIBLE in the other branch keeps its space reserved, so the layout
			// does not jump when values arrive.
			this.layDetalhesValoresCorrida.setVisibility(View.GONE);

			this.layTarifa.setVisibility(View.GONE);
			this.layDesconto.setVisibility(View.GONE);
			this.layCupom.setVisibility(View.GONE);
			this.layValor.setVisibility(View.GONE);
			this.layCategoria.setVisibility(View.GONE);
		} else {
			// Deixar a area dos valores invisivel ate que a estimativa/previsao de tarifa seja carregada.
			this.layDetalhesValoresCorrida.setVisibility(View.INVISIBLE);

			this.layTarifa.setVisibility(View.INVISIBLE);
			this.layDesconto.setVisibility(View.INVISIBLE);
			this.layCupom.setVisibility(View.INVISIBLE);
			this.layValor.setVisibility(View.INVISIBLE);
			this.layCategoria.setVisibility(View.INVISIBLE);
		}

		// Mostrar os enderecos.
		mostrarEnderecos();

		// Mostrar previsao/estimativa da tarifa.
		mostrarPrevisaoTarifa();

		// Each star icon is bound to its own address object; the destination icon is bound even
		// when the destination is unknown.
		this.imgIconOrigem.setOnClickListener(favoriteListener(this.enderecoOrigem));
		this.imgIconDestino.setOnClickListener(favoriteListener(this.enderecoDesejado));

		// The initial icon state mirrors whether each address already matches a saved address.
		verificarEnderecoFavorito(this.enderecoOrigem, this.imgIconOrigem);
		verificarEnderecoFavorito(this.enderecoDesejado, this.imgIconDestino);

		final LinearLayout layInfo = (LinearLayout) this.findViewById(R.id.layInfo);
		this.layCalculosCorrida.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel stays closed when none of category, tariff, discount or coupon is
				// visible, and any tap while it is open closes it. The discount footnote opens
				// only when the estimate says the discount was readjusted to the minimum value,
				// matching the asterisk added to the discount label.
				if (!(layCategoria.getVisibility() == View.VISIBLE || layTarifa.getVisibility() == View.VISIBLE
						|| layDesconto.getVisibility() == View.VISIBLE || layCupom.getVisibility() == View.VISIBLE) || mIsShown) {

					// Esconder informacoes.
					mIsShown = false;
					layInfo.setVisibility(View.GONE);
					txtDescontoNota.setVisibility(View.GONE);
				} else {
					// Exibir informacoes.
					mIsShown = true;
					layInfo.setVisibility(View.VISIBLE);
					if (estimativaJson != null && estimativaJson.getDesconto_reajustado_valor_minimo()) {
						txtDescontoNota.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Fills both address labels, preferring the saved nickname (apelido) and falling back to
	 * street plus number.
	 */
	private void mostrarEnderecos() {
		// Endereco de chegada.
		this.txtEnderecoDestino = (TextView) this.findViewById(R.id.txtEnderecoDestino);
		this.txtEnderecoDestino.setTypeface(Util.getCustomFontMedium(this));

		if (!this.isEnderecoDestinoOK) {
			this.txtEnderecoDestino.setText(R.string.enderecoDesconhecido);
			this.txtEnderecoDestino.setText("");
		} else {
			if (Util.ehVazio(this.enderecoDesejado.getApelido())) {
				this.txtEnderecoDestino.setText(this.enderecoDesejado.recuperarLogradouroComNumero());
			} else {
				this.txtEnderecoDestino.setText(this.enderecoDesejado.getApelido());
			}
		}

		// Endereco de partida.
		this.txtEnderecoOrigem = (TextView) this.findViewById(R.id.txtEnderecoOrigem);
		this.txtEnderecoOrigem.setTypeface(Util.getCustomFontMedium(this));

		if (Util.ehVazio(this.enderecoOrigem.getApelido())) {
			this.txtEnderecoOrigem.setText(this.enderecoOrigem.recuperarLogradouroComNumero());
		} else {
			this.txtEnderecoOrigem.setText(this.enderecoOrigem.getApelido());
		}
	}

	/**
	 * Clears the km/min labels and, when a destination exists, builds an estimate request from
	 * both coordinates and the intent extras, then sends it. All result handling happens in the
	 * callback created here.
	 */
	private void mostrarPrevisaoTarifa() {
		this.txtEstimativaKm.setText("");
		this.txtEstimativaMin.setText("");

		// With no destination there is nothing to estimate. The value views keep the visibility
		// set in inicializarView and estimativaJson stays null.
		if (!this.isEnderecoDestinoOK) {
			return;
		}

		// Indicar para recuperar os dados da tarifa do servidor.
		this.estimativaCorridaService = new EstimativaCorridaService(this, new ICallback() {
			@Override
			public void callback(String msgErro, Serializable jsonObj) {
				EstimativaCorridaObj estimativaCorridaObj;

				// A null payload and a payload without success share the same handling: show the
				// server message and close the screen when there is one, otherwise keep the screen
				// but disable confirmation.
				if (jsonObj != null) {
					estimativaCorridaObj = ((EstimativaCorridaObj) jsonObj);

					// Ok.
					if (estimativaCorridaObj.isSuccess()) {
						final EstimativaCorridaObj.EstimativaCorridaJson estimativaCorridaJson = estimativaCorridaObj.getResponse();

						estimativaJson = estimativaCorridaJson;

						// The four rows are made visible first; the checks below then hide the
						// ones that have no content.
						layTarifa.setVisibility(View.VISIBLE);
						layDesconto.setVisibility(View.VISIBLE);
						layCupom.setVisibility(View.VISIBLE);
						layValor.setVisibility(View.VISIBLE);

						// Mostrar informacoes de estimativa apenas se o cliente tiver essa opcao habilitada.
						if (clienteObj.getExibir_estimativa_corrida()) {
							layDetalhesValoresCorrida.setVisibility(View.VISIBLE);
							View divider = findViewById(R.id.divider);

							// A non-prefixed fare is labelled as an estimate and gets the estimate
							// footnote. A prefixed fare uses the plain value label and no
							// footnote.
							if (!clienteObj.getEstimativaPrefixada()) {
								txtValorLabel.setText(R.string.confirmarCorridaValorEstimado);
								txtEstimativaNota.setVisibility(View.VISIBLE);
								divider.setVisibility(View.VISIBLE);
							} else {
								txtValorLabel.setText(R.string.confirmarCorridaValor);
								txtEstimativaNota.setVisibility(View.GONE);
							}

							// Pending value details add a footnote and force the divider on,
							// whatever the fare type.
							if (estimativaCorridaJson.getSolicitacao_valor_detalhes() != null
									&& estimativaCorridaJson.getSolicitacao_valor_detalhes().length > 0) {
								txtValorPendenteNota.setVisibility(View.VISIBLE);
								divider.setVisibility(View.VISIBLE);
							} else {
								txtValorPendenteNota.setVisibility(View.GONE);
							}

							txtCategoria.setText(estimativaCorridaJson.getCategoria_nome());

							// The category row shows only with a category name and when the client
							// has more than one category to tell apart.
							if (!Util.ehVazio(estimativaCorridaJson.getCategoria_nome()) && clienteObj.temCategoriasDiferentes()) {
								layCategoria.setVisibility(View.VISIBLE);
							} else {
								layCategoria.setVisibility(View.GONE);
							}

							if (!Util.ehVazio(estimativaCorridaJson.getTarifa_categoria_nome())) {
								txtValorTrajeto.setText(R.string.confirmarCorridaValorTrajetoTarifa);
							} else {
								txtValorTrajeto.setText(R.string.confirmarCorridaValorTrajeto);
								txtTarifaNome.setVisibility(View.GONE);
							}

							boolean isTemDesconto = false;

							// A null or zero discount percentage hides the discount row. Otherwise
							// the label gets the formatted percentage, plus an asterisk when the
							// discount was readjusted to the minimum.
							if (estimativaCorridaJson.getPorcentagem_desconto() != null && estimativaCorridaJson.getPorcentagem_desconto() > 0) {
								String nota = estimativaCorridaJson.getDesconto_reajustado_valor_minimo() ? "*" : "";
								txtDescontoLabel
										.setText(getString(R.string.confirmarCorridaDesconto, estimativaCorridaJson.getPorcentagemDescontoString())
												+ nota);
								isTemDesconto = true;
							} else {
								layDesconto.setVisibility(View.GONE);
							}

							boolean isTemCupom = false;

							if (!Util.ehVazio(codigo_cupom)) {
								txtCupomLabel.setText(getString(R.string.confirmarCorridaCupom, codigo_cupom));
								isTemCupom = true;
							} else {
								layCupom.setVisibility(View.GONE);
							}

							boolean isTemDetalhes = (estimativaCorridaJson.getSolicitacao_valor_detalhes() != null && estimativaCorridaJson
									.getSolicitacao_valor_detalhes().length > 0);

							// With no coupon, discount or pending details, the initial value would
							// equal the total, so it is hidden. The whole tariff row goes too if
							// there is no tariff name.
							if (!isTemCupom && !isTemDesconto && !isTemDetalhes) {
								txtValorInicialValue.setVisibility(View.GONE);

								if (Util.ehVazio(estimativaCorridaJson.getTarifa_categoria_nome())) {
									layTarifa.setVisibility(View.GONE);
								}
							}

							txtTarifaNome.setText(estimativaCorridaJson.getTarifa_categoria_nome());

							// A zero undiscounted value means the server sent none, so the trip
							// value is shown instead. For example, 0 and a trip value of 25.5
							// shows 25.5 as the initial value.
							Float estimativa_valor_sem_desconto = estimativaCorridaJson.getEstimativa_valor_sem_desconto();

							if (estimativa_valor_sem_desconto == 0) {
								estimativa_valor_sem_desconto = estimativaCorridaJson.getEstimativa_valor_trajeto();
							}

							txtValorInicialValue.setText(Util.getCurrencyValue(estimativa_valor_sem_desconto.toString(),
									clienteObj.getSiglaMoeda(), false));
							// Discount and coupon amounts are formatted as negatives by prefixing
							// "-" to their text before currency formatting.
							txtDescontoValue.setText(Util.getCurrencyValue("-" + estimativaCorridaJson.getDiferenca_desconto().toString(),
									clienteObj.getSiglaMoeda(), false));
							txtCupomValue.setText(Util.getCurrencyValue("-" + estimativaCorridaJson.getDiferenca_cupom().toString(),
									clienteObj.getSiglaMoeda(), false));
							txtValorValue.setText(Util.getCurrencyValue(estimativaCorridaJson.getEstimativa_valor().toString(),
									clienteObj.getSiglaMoeda(), false));

							// Exibir solicitacoes de detalhes pendentes.
							exibirDetalhesSolicitacao(estimativaCorridaJson.getSolicitacao_valor_detalhes());
						} else {
							layTarifa.setVisibility(View.GONE);
							layDesconto.setVisibility(View.GONE);
							layCupom.setVisibility(View.GONE);
							layValor.setVisibility(View.GONE);
							layCategoria.setVisibility(View.GONE);

							txtEstimativaNota.setVisibility(View.GONE);
						}

						// Distance is shown with one decimal place and time with none.
						String estimativaKm = Util.getNumberFormattedValue(estimativaCorridaJson.getEstimativa_km(), 1, false) + " "
								+ getString(R.string.km);
						String estimativaMin = Util.getNumberFormattedValue(estimativaCorridaJson.getEstimativa_minutos(), 0, true) + " "
								+ getString(R.string.min);

						txtEstimativaKm.setText(estimativaKm);
						txtEstimativaMin.setText(estimativaMin);

						// The 300 ms delay lets the views just shown or hidden be laid out first,
						// so refreshMapPaddings measures their final positions before the markers
						// are framed.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Atualizar os paddings do mapa.
								refreshMapPaddings();
								desenharMarcadoresMapa();
							}
						}, 300);
					} else {
						if (!Util.ehVazio(msgErro)) {
							Util.showMessageAviso(ConfirmarCorridaActivity.this, msgErro, new ICallback() {
								@Override
								public void callback(String msg, Serializable json) {
									// Finalizar.
									finish();
								}
							});
						} else {
							// Desabilitar o botao.
							btnConfirmar.setEnabled(false);
							// The button is disabled and dimmed to a quarter opacity so the user
							// can still go back but cannot confirm without an estimate.
							btnConfirmar.setAlpha(0.25f);
						}
					}
				} else {
					if (!Util.ehVazio(msgErro)) {
						Util.showMessageAviso(ConfirmarCorridaActivity.this, msgErro, new ICallback() {
							@Override
							public void callback(String msg, Serializable json) {
								// Finalizar.
								finish();
							}
						});
					} else {
						// Desabilitar o botao.
						btnConfirmar.setEnabled(false);
						btnConfirmar.setAlpha(0.25f);
					}
				}
			}
		});

		// Scheduling date, time, payment type and discount percentage come from the calling
		// screen. A missing discount defaults to 0 and a missing category to -1.
		Intent intent = this.getIntent();

		// Dados passados da tela de chamada de taxi.
		String horaAgendamento = intent.getStringExtra(ChamarTaxiActivity.AGENDAMENTO_HORA);
		String diaAgendamento = intent.getStringExtra(ChamarTaxiActivity.AGENDAMENTO_DATA);
		String tipoPagamento = intent.getStringExtra(ChamarTaxiActivity.TIPO_PAGAMENTO);
		Float percDesconto = intent.getFloatExtra(ChamarTaxiActivity.DESCONTO_PERC, 0);

		codigo_cupom = intent.getStringExtra(ChamarTaxiActivity.CODIGO_CUPOM);

		categoria_id = intent.getIntExtra(ChamarTaxiActivity.CATEGORIA_ID, -1);

		EstimativaCorridaObj estimativaCorridaObj = new EstimativaCorridaObj();
		// Coordinates are sent as strings. The destination is dereferenced here, which is reached
		// only after isEnderecoDestinoOK passed above.
		estimativaCorridaObj.setLat_desejado(this.enderecoDesejado.getLat().toString());
		estimativaCorridaObj.setLng_desejado(this.enderecoDesejado.getLng().toString());
		estimativaCorridaObj.setLat_partida(this.enderecoOrigem.getLat().toString());
		estimativaCorridaObj.setLng_partida(this.enderecoOrigem.getLng().toString());
		estimativaCorridaObj.setData(diaAgendamento);
		estimativaCorridaObj.setHora(horaAgendamento);
		estimativaCorridaObj.setTipoPagamento(tipoPagamento);
		estimativaCorridaObj.setPercDesconto(percDesconto);
		estimativaCorridaObj.setCliente_id(this.clienteObj.getClienteID());

		estimativaCorridaObj.setCodigo_cupom(codigo_cupom);

		// Only a non-negative id is sent, so the -1 default leaves the category unset in the
		// request.
		if (categoria_id != null && categoria_id >= 0) {
			estimativaCorridaObj.setCategoria_id(categoria_id);
		}

		this.estimativaCorridaService.enviar(estimativaCorridaObj);
	}

	@Override
	protected void inicializarMapa() {
		super.inicializarMapa();

		if (this.enderecoOrigem != null) {
			if (this.enderecoOrigem.getLatLng() == null) {
				return;
			}
		}
	}

	/**
	 * Adds one marker for the origin and, with a known destination, one for the destination, then
	 * zooms to fit them. If the map is not ready yet, it only raises the flag that onMapReady
	 * checks.
	 */
	public void desenharMarcadoresMapa() {
		if (!hasGoogleMapController()) {
			// Ainda nao foi possivel carregar o mapa, executar a acao quando o
			// mapa carregar (metodo: onMapReady())
			this.chamarDesenharMarcadores = true;
			return;
		}

		// Both marker images are built from layouts: item_custom_marker_two for the origin and
		// item_custom_marker for the destination.
		Bitmap iconView = ((BitmapDrawable) Util.generateMarker(this, R.layout.item_custom_marker_two)).getBitmap();
		Bitmap iconEnd = ((BitmapDrawable) Util.generateMarker(this, R.layout.item_custom_marker)).getBitmap();

		BitmapDescriptor bmpDescriptorView = BitmapDescriptorFactory.fromBitmap(iconView);
		BitmapDescriptor bmpDescriptorEnd = BitmapDescriptorFactory.fromBitmap(iconEnd);

		GoogleMap map = getGoogleMapController();
		map.addMarker(new MarkerOptions().position(this.enderecoOrigem.getLatLng()).icon(bmpDescriptorView));

		// Fazer zoom correto.
		LatLng[] spanPoints = new LatLng[(this.isEnderecoDestinoOK) ? 2 : 1];
		spanPoints[0] = this.enderecoOrigem.getLatLng();
		// Add marker to map
		if (this.isEnderecoDestinoOK) {
			map.addMarker(new MarkerOptions().position(this.enderecoDesejado.getLatLng()).icon(bmpDescriptorEnd));

			spanPoints[1] = enderecoDesejado.getLatLng();
		}

		// Realizar o zoom.
		zoomSpan(0, spanPoints);
	}

	/**
	 * Frames the points on the map after the given delay and retries on any exception with a
	 * longer delay. The first retry waits 100 ms and each later one waits 10% more, truncated to
	 * int (100, 110, 121, 133, ... 339, 372). The next value, 409, exceeds 400, so the method
	 * stops after 16 attempts in total.
	 */
	private void zoomSpan(final int delay, final LatLng[] points) {
		if (delay > (100 * 4)) {
			return;
		}

		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					getResources();
					// Half the marker width is passed as the framing margin, so markers at the
					// edges are not cut off.
					GPSDataObj.zoomSpan(points, getGoogleMapController(), (int) (getResources().getDimension(R.dimen.custom_marker_width) / 2),
							0, true, false);
				} catch (Exception ex) {
					// Tentar novamente com um intervalo maior.
					zoomSpan((delay == 0 ? 100 : (int) (delay * 1.1)), points);
				}
			}
		}, delay);
	}

	public TextView getTxtCupomLabel() {
		return this.txtCupomLabel;
	}

	public void setTxtCupomLabel(TextView txtCupomLabel) {
		this.txtCupomLabel = txtCupomLabel;
	}

	/**
	 * Builds a star icon click handler for one address. A saved address is deleted, otherwise it
	 * is saved. The icon changes only when the service reports success, through a non-null result.
	 */
	private View.OnClickListener favoriteListener(final EnderecoObj endereco) {
		return new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (isFavorite(endereco)) {
					excluirEnderecoFavorito(endereco, new ICallback() {
						@Override
						public void callback(String msgErro, Serializable result) {
							if (result != null) {
								((ImageView) view).setImageResource(R.drawable.ic_favorite);
							}
						}
					});
				} else {
					favoritarEndereco(endereco, new ICallback() {
						@Override
						public void callback(String msgErro, Serializable result) {
							if (result != null) {
								((ImageView) view).setImageResource(Util.getAttributeDrawable(ConfirmarCorridaActivity.this, R.attr.icFavoriteFull));
							}
						}
					});
				}
			}
		};
	}

	private void excluirEnderecoFavorito(final EnderecoObj endereco, final ICallback callback) {
		// A non-empty string means the address matches a saved one. Its first "#"-separated part
		// is the id sent for deletion. An empty string means nothing to delete and no request is
		// made.
		String excluir = EnderecoUtil.isMeuEndereco(this, endereco);

		if (Util.ehVazio(excluir)) {
			return;
		}

		this.excluirMeuEnderecoService = new ExcluirEnderecoService(this, new ICallback() {
			@Override
			public void callback(final String msgErro, final Serializable resposta) {
				// The response is moved onto the handler's thread before touching views or showing
				// dialogs.
				handler.post(new Runnable() {
					@Override
					public void run() {
						boolean isSuccess = false;

						if (resposta != null) {
							isSuccess = ((ExcluirEnderecoObj) resposta).isSuccess();
						}

						if (isSuccess) {
							callback.callback(null, Boolean.TRUE);
						} else {
							// A failure without a message calls nothing back, so the icon stays as
							// it was. A failure with a message shows it and passes a null result,
							// which also leaves the icon unchanged.
							if (!Util.ehVazio(msgErro)) {
								Util.showMessageAviso(ConfirmarCorridaActivity.this, msgErro);

								callback.callback(null, null);
							}
						}
					}
				});
			}
		});

		String id = excluir.split("#")[0];

		// The registration id comes from configObj, which onResume loads.
		final ExcluirEnderecoObj obj = new ExcluirEnderecoObj(this.configObj.getRegistroServidor().getRegistrationID(),
				this.clienteObj.getClienteID(), id);

		// Sending is posted to the handler rather than run inline.
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				excluirMeuEnderecoService.enviar(obj);
			}
		});
	}

	private void favoritarEndereco(final EnderecoObj endereco, final ICallback callback) {
		// The saved-address payload is created here so the background thread can fill it and the
		// posted runnable can send it.
		final TratarEnderecoObj.MeuEnderecoObj meuEndereco = (new TratarEnderecoObj()).new MeuEnderecoObj();

		this.tratarMeuEnderecoService = new TratarEnderecoService(this, new ICallback() {
			@Override
			public void callback(final String msgErro, final Serializable resposta) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						boolean isSuccess = false;

						if (resposta != null) {
							isSuccess = ((TratarEnderecoObj) resposta).isSuccess();
						}

						if (isSuccess) {
							callback.callback(null, Boolean.TRUE);
						} else {
							if (!Util.ehVazio(msgErro)) {
								Util.showMessageAviso(ConfirmarCorridaActivity.this, msgErro);

								callback.callback(null, null);
							}
						}
					}
				});
			}
		});

		// A worker thread fills the payload and resolves the city and state ids, which may look
		// them up by city and state name. Sending happens back on the handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final TratarEnderecoObj obj = new TratarEnderecoObj();
				obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());

				// Nickname and id are cleared so the request always describes a new saved address.
				meuEndereco.setApelido(null);
				meuEndereco.setId(null);
				meuEndereco.setBairro(endereco.getBairro());
				meuEndereco.setCep(endereco.getCep());
				meuEndereco.setCliente_id(clienteObj.getClienteID());
				meuEndereco.setComplemento(endereco.getComplemento());
				// The street-and-number text is compressed to at most 60 characters before
				// sending.
				meuEndereco.setEndereco(Util.addressCompressor(endereco.recuperarLogradouroComNumero(), 60));
				meuEndereco.setLat(endereco.getLat());
				meuEndereco.setLng(endereco.getLng());

				final TratarEnderecoObj.Cidade cidade = (new TratarEnderecoObj()).new Cidade();

				cidade.setNome_cidade(endereco.getCidade());

				try {
					// A missing or zero city id is resolved from the city and state names, and the
					// result is written back to the address so the check below sees it.
					if (endereco.getCidadeID() == null || endereco.getCidadeID() == 0) {
						cidade.setId(EnderecoUtil.getCidadeIDFromTextos(ConfirmarCorridaActivity.this, endereco.getCidade(), endereco.getUf()));
						endereco.setCidadeID(Integer.parseInt(cidade.getId()));
					} else {
						cidade.setId(String.valueOf(endereco.getCidadeID()));
					}

					// Any failure in the lookups or in parsing is swallowed. The city id then
					// stays unresolved and the request is skipped below.
					cidade.setUf_id(Integer.parseInt(EnderecoUtil.getIdFromUF(endereco.getUf())));
				} catch (Exception ex) {
				}

				handler.post(new Runnable() {
					@Override
					public void run() {
						// Nao executar a acao quando a cidade nao existir.
						if (endereco.getCidadeID() == null || endereco.getCidadeID() == 0) {
							return;
						}

						meuEndereco.setCidade(cidade);
						obj.setEndereco(meuEndereco);

						tratarMeuEnderecoService.enviar(obj);
					}
				});
			}
		}).start();
	}

	private boolean isFavorite(EnderecoObj endereco) {
		return !Util.ehVazio(EnderecoUtil.isMeuEndereco(this, endereco));
	}

	/**
	 * Shows the filled star for a saved address and the outline star otherwise; the filled icon
	 * comes from a theme attribute.
	 */
	private void verificarEnderecoFavorito(EnderecoObj enderecoObj, ImageView imageView) {

		if (isFavorite(enderecoObj)) {
			imageView.setImageResource(Util.getAttributeDrawable(this, R.attr.icFavoriteFull));
		} else {
			imageView.setImageResource(R.drawable.ic_favorite);
		}
	}

	/**
	 * Left empty, so global layout changes trigger no padding or marker work here.
	 */
	@Override
	public void onGlobalLayout() {
	}

	/**
	 * layMainView.height - (layDetalhesValoresCorrida.y - layMainView.y)
	 **/
	private void refreshMapPaddings() {
		// Views are looked up again when null, because this can run from onMapReady before
		// inicializarView has bound them or after its early return.
		if (this.layMainView == null) {
			this.layMainView = (LinearLayout) this.findViewById(R.id.layMainView);
		}
		if (this.layConfirmar == null) {
			this.layConfirmar = (RelativeLayout) this.findViewById(R.id.layConfirmar);
		}
		if (this.layEstimativas == null) {
			this.layEstimativas = (LinearLayout) this.findViewById(R.id.layEstimativas);
		}
		if (this.layDetalhesValoresCorrida == null) {
			this.layDetalhesValoresCorrida = (RelativeLayout) this.findViewById(R.id.layDetalhesValoresCorrida);
		}

		// If any of the four views is missing, the padding is not changed.
		if (this.layMainView == null || this.layConfirmar == null || this.layEstimativas == null || this.layDetalhesValoresCorrida == null) {
			return;
		}

		int paddingTop = 0;
		int paddingBottom = 0;

		// Mostrar informacoes de estimativa apenas se o cliente tiver essa opcao habilitada.
		if (this.clienteObj == null || !this.clienteObj.getExibir_estimativa_corrida()) {
			// Calcular o padding bottom.
			float layHeight = this.layMainView.getHeight();
			float yPositionLayConfirmar = layConfirmar.getY();
			float yLayMainView = this.layMainView.getY();
			float resultado = layHeight - (yPositionLayConfirmar - yLayMainView);

			paddingBottom = (int) resultado;
		} else {
			// Calcular o padding bottom.
			float layHeight = this.layMainView.getHeight();
			float yPositionLayDetalhesValoresCorrida = layDetalhesValoresCorrida.getY();
			float yLayMainView = this.layMainView.getY();
			float resultado = layHeight - (yPositionLayDetalhesValoresCorrida - yLayMainView);

			paddingBottom = (int) resultado;
		}

		// Calcular o padding top.
		float yPositionLayEstimativas = this.layEstimativas.getY();
		float heightLayEstimativas = this.layEstimativas.getHeight();
		float customMarkerWidth = getResources().getDimension(R.dimen.custom_marker_width);
		float resultado = yPositionLayEstimativas + heightLayEstimativas + customMarkerWidth;
		paddingTop = (int) resultado;

		// Atualizar.
		this.updateMapPadding(paddingTop, paddingBottom);
	}

	/**
	 * Replaces the contents of layAcaoMinhasCorridas with one inflated row per pending detail,
	 * showing its name and currency-formatted value.
	 */
	private void exibirDetalhesSolicitacao(EstimativaCorridaObj.SolicitacaoValorDetalhe... solicitacoes) {
		ViewGroup viewGroupItens = (ViewGroup) this.findViewById(R.id.layAcaoMinhasCorridas);

		// Old rows are removed before the null check, so a response without details also clears
		// rows left by an earlier one.
		viewGroupItens.removeAllViews();

		String siglaMoeda = clienteObj.getSiglaMoeda();

		if (solicitacoes == null) {
			return;
		}

		for (EstimativaCorridaObj.SolicitacaoValorDetalhe solicitacaoAtual : solicitacoes) {
			LayoutInflater inflater = LayoutInflater.from(this);
			// Inflated with the container as parent but not attached, so its layout params apply;
			// it is added explicitly below.
			View itemInflado = inflater.inflate(R.layout.item_solicitacao_valor_detalhe, viewGroupItens, false);

			TextView txtNome = (TextView) itemInflado.findViewById(R.id.txtNome);
			TextView txtValor = (TextView) itemInflado.findViewById(R.id.txtValor);

			txtNome.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
			txtValor.setTypeface(Util.getCustomFontMedium(this));

			txtNome.setText(solicitacaoAtual.getNome());
			txtValor.setText(Util.getCurrencyValue(solicitacaoAtual.getValor().toString(), siglaMoeda, false));

			viewGroupItens.addView(itemInflado);
		}
	}
}
