/*
 * Shows the details of one finished ride from the passenger's history, reusing the rating-detail
 * screen it extends and hiding that screen's message, rating-check and call controls. The ride
 * object arrives through setExternalData and is stored in corrida, which preencherTela then reads
 * to fill status, final value, payment type, discount, coupon and any extra price lines. Star
 * icons next to the origin and destination let the user save either place as a favorite address.
 * Saving builds the address on a background thread, then sends it from the main thread through
 * TratarEnderecoService, whose reply is also handed back to the main thread before the star is
 * updated.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.selvirio.passenger.drivermachine.obj.json.HistoricoCorridasFinalizadasObj;
import br.com.selvirio.passenger.drivermachine.obj.json.TipoPagamentoObj;
import br.com.selvirio.passenger.drivermachine.obj.json.TratarEnderecoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.servico.TratarEnderecoService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.EnderecoUtil;
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.io.Serializable;

public class MinhasCorridasDetalhesActivity extends MinhasAvaliacoesDetalheActivity {

    /**
     * The ride being shown, set only by setExternalData; getSolicitacaoId, preencherTela and the
     * click handlers all read it.
     */
    private HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson corrida;

    private TextView txtLabelStatus, txtStatus, txtLabelValorFinal, txtValorFinal, txtLabelTipoPagamento, txtTipoPagamento;
    private TextView txtLabelDesconto, txtDesconto, txtLabelCupom, txtCupom;
    private View dividerOne, dividerTwo;
    private ImageView imgEstrelaOrigem, imgEstrelaDestino;

    private ClienteSetupObj clienteObj;
    private ConfiguracaoObj configObj;
    /**
     * Replaced by a new service on every favoritarEndereco call, so a reply always goes to the
     * callback built for that call.
     */
    private TratarEnderecoService tratarEnderecoService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // preencherTela and favoritarEndereco read clienteObj, and favoritarEndereco reads
        // configObj, so both must be loaded before either runs.
        configObj = ConfiguracaoObj.carregar(this);
        clienteObj = ClienteSetupObj.carregar(this);
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();

        // These views come from the parent layout and have no use on a ride-history screen, so
        // they are hidden.
        findViewById(R.id.txtLabelMensagem).setVisibility(View.GONE);
        findViewById(R.id.txtMensagem).setVisibility(View.GONE);
        findViewById(R.id.imgCheckAval).setVisibility(View.GONE);
        findViewById(R.id.txtCheckAval).setVisibility(View.GONE);
        findViewById(R.id.txtCheckAval).setVisibility(View.GONE);
        findViewById(R.id.btnChamar).setVisibility(View.GONE);

        txtLabelStatus = (TextView) findViewById(R.id.txtLabelStatus);
        txtLabelValorFinal = (TextView) findViewById(R.id.txtLabelValorFinal);
        txtLabelTipoPagamento = (TextView) findViewById(R.id.txtLabelTipoPagamento);
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        txtValorFinal = (TextView) findViewById(R.id.txtValorFinal);
        txtTipoPagamento = (TextView) findViewById(R.id.txtTipoPagamento);
        txtLabelDesconto = (TextView) findViewById(R.id.txtLabelDesconto);
        txtDesconto = (TextView) findViewById(R.id.txtDesconto);
        txtLabelCupom = (TextView) findViewById(R.id.txtLabelCupom);
        txtCupom = (TextView) findViewById(R.id.txtCupom);
        dividerOne = findViewById(R.id.divider_tipo_pagamento);
        dividerTwo = findViewById(R.id.divider_desconto);
        imgEstrelaOrigem = (ImageView) findViewById(R.id.imgEstrelaOrigem);
        imgEstrelaDestino = (ImageView) findViewById(R.id.imgEstrelaDestino);

        // Setar fontes
        final Typeface fontePadraoBold = Util.getCustomFontBold(this);
        // Only the style flag of the bold font is kept; values are drawn in the medium font with
        // that style, while labels use the medium font alone.
        final int estiloBold = fontePadraoBold.getStyle();
        final Typeface fontePadraoMedium = Util.getCustomFontMedium(this);
        txtLabelStatus.setTypeface(fontePadraoMedium);
        txtStatus.setTypeface(fontePadraoMedium, estiloBold);
        txtLabelValorFinal.setTypeface(fontePadraoMedium);
        txtValorFinal.setTypeface(fontePadraoMedium, estiloBold);
        txtLabelTipoPagamento.setTypeface(fontePadraoMedium);
        txtTipoPagamento.setTypeface(fontePadraoMedium, estiloBold);
        txtLabelDesconto.setTypeface(fontePadraoMedium);
        txtDesconto.setTypeface(fontePadraoMedium, estiloBold);
        txtLabelCupom.setTypeface(fontePadraoMedium);
        txtCupom.setTypeface(fontePadraoMedium, estiloBold);

        imgEstrelaOrigem.setOnClickListener(onClickListener);
        imgEstrelaDestino.setOnClickListener(onClickListener);
    }

    @Override
    protected void setExternalData(Serializable data) {
        // The cast throws ClassCastException if the screen is opened with any other Serializable
        // type.
        corrida = (HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson) data;
    }

    @Override
    protected String getSolicitacaoId() {
        // Requires setExternalData to have run first, because corrida is null until then.
        return corrida.getId();
    }

    @Override
    public void preencherTela() {
        super.preencherTela();

        if (corrida != null) {

            // Status
            String statusSolicitacao = corrida.getStatus_solicitacao();
            // Three known status codes map to their own text; any other code, including a new one,
            // is shown as in progress.
            if (statusSolicitacao.equals(StatusSolicitacaoEnum.FINALIZADO.getData())) {
                txtStatus.setText(R.string.status_corrida_finalizada);
            } else if (statusSolicitacao.equals(StatusSolicitacaoEnum.NAO_ATENDIDO.getData())) {
                txtStatus.setText(R.string.status_corrida_nao_atendida);
            } else if (statusSolicitacao.equals(StatusSolicitacaoEnum.CANCELADO.getData())) {
                txtStatus.setText(R.string.status_corrida_cancelada);
            } else {
                txtStatus.setText(R.string.status_corrida_em_andamento);
            }

            // Valor final
            if (corrida.getValor_corrida() != null) {
                final String valor = Util.getCurrencyValue(String.valueOf(corrida.getValor_corrida()), clienteObj.getSiglaMoeda(), false);
                txtValorFinal.setText(valor);
            } else {
                findViewById(R.id.layValorFinal).setVisibility(View.GONE);
                findViewById(R.id.divider_valor_final).setVisibility(View.GONE);
            }

            // Tipo de pagamento
            final TipoPagamentoObj tipoPagamentoObj = clienteObj.getTipoPagamento(corrida.getTipo_pagamento());
            if (tipoPagamentoObj != null) {
                txtTipoPagamento.setText(tipoPagamentoObj.getNome());
            } else {
                txtTipoPagamento.setText(corrida.getTipo_pagamento());
            }

            // Desconto
            if (corrida.getValor_desconto() != null) {
                final String valor = Util.getCurrencyValue(String.valueOf(corrida.getValor_desconto()), clienteObj.getSiglaMoeda(), false);
                txtDesconto.setText(valor);
            } else {
                // With no discount, the divider, label and value of that row are hidden together.
                setVisibility(false, dividerOne, txtLabelDesconto, txtDesconto);
            }

            // Cupom
            if (corrida.getValor_cupom() != null) {
                // The coupon amount and its code share one line, separated by a space, for example
                // the formatted amount followed by " " and the coupon code.
                final String infoCupom = Util.getCurrencyValue(String.valueOf(corrida.getValor_cupom()), clienteObj.getSiglaMoeda(), false) + " " + corrida.getCodigo_cupom();
                txtCupom.setText(infoCupom);
            } else {
                setVisibility(false, dividerTwo, txtLabelCupom, txtCupom);
            }

            // Exibir opção de favoritar endereço caso seja um local novo
            setAddressView(imgEstrelaOrigem, isFavorite(corrida.getLat_partida(), corrida.getLng_partida()));
            // The destination star is set only when both coordinates exist; otherwise it keeps its
            // layout state.
            if (corrida.getLat_destino() != null && corrida.getLng_destino() != null) {
                setAddressView(imgEstrelaDestino, isFavorite(corrida.getLat_destino(), corrida.getLng_destino()));
            }

            // Detalhe(s) da solicitação/corrida
            if (corrida.getSolicitacaoValorDetalhes() != null && corrida.getSolicitacaoValorDetalhes().length > 0) {
                exibirDetalhesSolicitacao(corrida.getSolicitacaoValorDetalhes());
            }
        }
    }

    /**
     * One listener serves several views and dispatches on the clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnAcaoMinhasCorridas:
                    contestarCobranca();
                    break;
                case R.id.imgEstrelaOrigem:
                    favoritarEndereco(corrida, true, new ICallback() {
                        @Override
                        public void callback(String msgErro, Serializable resposta) {
                            // The reply callback passes a non-null answer only when saving
                            // succeeded, so the star turns full only then.
                            if (resposta != null) {
                                setAddressView(imgEstrelaOrigem, true);
                            }
                        }
                    });
                    break;
                case R.id.imgEstrelaDestino:
                    // Without destination coordinates a click on the destination star does
                    // nothing.
                    if (corrida.getLat_destino() != null && corrida.getLng_destino() != null) {
                        favoritarEndereco(corrida, false, new ICallback() {
                            @Override
                            public void callback(String msgErro, Serializable resposta) {
                                if (resposta != null) {
                                    setAddressView(imgEstrelaDestino, true);
                                }
                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * Applies the same visibility to each view given; GONE also frees the space the view took in
     * the layout.
     */
    private void setVisibility(boolean visible, View... elements) {
        for (View view : elements) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isFavorite(double lat, double lng) {
        // An address counts as a favorite when a saved one is found for the exact latitude and
        // longitude.
        return EnderecoUtil.getFavoritoPeloLatLng(this, lat, lng) != null;
    }

    private void setAddressView(ImageView imgIcon, boolean isFavorite) {
        // Disabling a favorite icon stops the user from saving the same place twice; a
        // non-favorite icon stays enabled.
        imgIcon.setImageResource(isFavorite ? Util.getAttributeDrawable(this, R.attr.icFavoriteFull) : R.drawable.ic_favorite);
        imgIcon.setEnabled(!isFavorite);
    }

    private void contestarCobranca() {
    }

    /**
     * The callback receives true after a successful save and null after a failure that carries an
     * error message.
     */
    private void favoritarEndereco(final HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson endereco, final boolean ehEnderecoOrigem, final ICallback callback) {
        final TratarEnderecoObj.MeuEnderecoObj meuEndereco = ((new TratarEnderecoObj()).new MeuEnderecoObj());
        // The handler is bound to the looper of the calling thread, which is the main thread when
        // called from a click, so both posted blocks below run there.
        final Handler handler = new Handler();

        tratarEnderecoService = new TratarEnderecoService(this, new ICallback() {
            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs a non-null reply whose own success flag is set; a null
                        // reply counts as failure.
                        boolean sucesso = resposta != null ? ((TratarEnderecoObj) resposta).isSuccess() : false;

                        if (sucesso) {
                            callback.callback(null, true);
                        } else if (!Util.ehVazio(msgErro)) {
                            Util.showMessageAviso(MinhasCorridasDetalhesActivity.this, msgErro);
                            callback.callback(null, null);
                        }
                    }
                });
            }
        });

        // Building the address, including the city lookup, runs off the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                final TratarEnderecoObj obj = ((new TratarEnderecoObj()));
                obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());

                meuEndereco.setApelido(null);
                meuEndereco.setId(null);
                meuEndereco.setBairro(ehEnderecoOrigem ? endereco.getBairro_partida() : endereco.getBairro_destino());
                // The postal code and complement are sent only for the origin; for the destination
                // they are null.
                meuEndereco.setCep(ehEnderecoOrigem ? endereco.getCep_partida() : null);
                meuEndereco.setCliente_id(clienteObj.getClienteID());
                meuEndereco.setComplemento(ehEnderecoOrigem ? endereco.getComplemento_partida() : null);
                meuEndereco.setEndereco(ehEnderecoOrigem ? endereco.getEndereco_partida() : endereco.getEndereco_destino());
                meuEndereco.setLat(ehEnderecoOrigem ? endereco.getLat_partida() : endereco.getLat_destino());
                meuEndereco.setLng(ehEnderecoOrigem ? endereco.getLng_partida() : endereco.getLng_destino());

                // The city is always taken from the ride's departure city, for origin and
                // destination alike.
                final TratarEnderecoObj.Cidade cidade = (new TratarEnderecoObj()).new Cidade();
                try {
                    // A missing id, or one that parses to 0, is resolved from the city name and
                    // state code and written back into the ride, so later saves reuse the resolved
                    // id.
                    if (endereco.getCidadePartida().getId() == null || Integer.valueOf(endereco.getCidadePartida().getId()) == 0) {
                        cidade.setId(EnderecoUtil.getCidadeIDFromTextos(MinhasCorridasDetalhesActivity.this, endereco.getCidadePartida().getNome_cidade(), endereco.getCidadePartida().getUf().getSigla()));
                        endereco.getCidadePartida().setId(cidade.getId());
                    } else {
                        cidade.setId(endereco.getCidadePartida().getId());
                    }

                    cidade.setUf_id(Integer.valueOf(EnderecoUtil.getIdFromUF(endereco.getCidadePartida().getUf().getSigla())));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // The request is sent only when the city id is set and not 0;
                            // otherwise nothing is sent and the callback is never called.
                            if (endereco.getCidadePartida() != null && endereco.getCidadePartida().getId() != null && Integer.valueOf(endereco.getCidadePartida().getId()) != 0) {
                                meuEndereco.setCidade(cidade);
                                obj.setEndereco(meuEndereco);
                                tratarEnderecoService.enviar(obj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    private void exibirDetalhesSolicitacao(HistoricoCorridasFinalizadasObj.SolicitacaoValorDetalhe... solicitacaoValorDetalhe) {
        // Rows are added to the payment block after the views it already holds; each call adds
        // more rows and removes none.
        final ViewGroup viewGroup = (ViewGroup) findViewById(R.id.layDadosPagamento);

        final Typeface fontePadraoMedium = Util.getCustomFontMedium(this);
        final Typeface fontePadraoBold = Util.getCustomFontBold(this);
        final int estiloBold = fontePadraoBold.getStyle();

        final String siglaMoeda = clienteObj.getSiglaMoeda();

        LayoutInflater inflater = LayoutInflater.from(this);

        View viewItem;
        TextView txtNome, txtValor;
        // Each detail item becomes one inflated row showing its name and its value formatted in
        // the client's currency.
        for (HistoricoCorridasFinalizadasObj.SolicitacaoValorDetalhe item : solicitacaoValorDetalhe) {
            // Passing the parent without attaching keeps its layout parameters until addView adds
            // the row.
            viewItem = inflater.inflate(R.layout.item_solicitacao_valor_detalhe_historico, viewGroup, false);
            txtNome = (TextView) viewItem.findViewById(R.id.txtNome);
            txtValor = (TextView) viewItem.findViewById(R.id.txtValor);

            txtNome.setTypeface(fontePadraoMedium);
            txtValor.setTypeface(fontePadraoMedium, estiloBold);

            txtNome.setText(item.getNome());
            txtValor.setText(Util.formatarMoeda(Double.valueOf(item.getValor().doubleValue()), siglaMoeda));

            viewGroup.addView(viewItem);
        }
    }
}
