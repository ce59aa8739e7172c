/*
 * Shows the assigned driver's details for the current ride request and lets the passenger call or
 * message the driver, rate them, mark them as favourite or blocked, and cancel the ride. onCreate
 * loads the stored setup objects and wires the views, and each onResume runs carregarDetalhes,
 * which chains a driver request into a ride request (each skipped when a static response is
 * already held) before filling fields, hearts and photo. Heart and checkbox clicks save the rating
 * locally and raise gravarAvaliacao, so onPause sends it. Cancelling fetches reasons, shows a
 * dialog, posts the cancellation and reacts to the server's validation fields.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.selvirio.passenger.drivermachine.BaseFragmentActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.ErrConnStatusEnum;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.TipoRelacionamentoEnum;
import br.com.selvirio.passenger.drivermachine.obj.json.AvaliarTaxistaObj;
import br.com.selvirio.passenger.drivermachine.obj.json.AvaliarTaxistaObj.DadosAvaliacao;
import br.com.selvirio.passenger.drivermachine.obj.json.CancelarCorridaPassageiroObj;
import br.com.selvirio.passenger.drivermachine.obj.json.DetalhesCorridaClienteObj;
import br.com.selvirio.passenger.drivermachine.obj.json.DetalhesTaxistaObj;
import br.com.selvirio.passenger.drivermachine.obj.json.DetalhesTaxistaObj.DetalhesTaxistaJson;
import br.com.selvirio.passenger.drivermachine.obj.json.MarcarTaxistaObj;
import br.com.selvirio.passenger.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.selvirio.passenger.drivermachine.obj.json.MotivoCancelamentoObj.MotivoCancelamento;
import br.com.selvirio.passenger.drivermachine.obj.json.MotivoCancelamentoObj.MotivoCancelamentoJson;
import br.com.selvirio.passenger.drivermachine.obj.json.ObterFotoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.AvaliacaoSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.FotoClienteBufferObj;
import br.com.selvirio.passenger.drivermachine.passageiro.adapter.CancelamentoAdapter;
import br.com.selvirio.passenger.drivermachine.servico.AvaliarTaxistaService;
import br.com.selvirio.passenger.drivermachine.servico.CancelarCorridaPassageiroService;
import br.com.selvirio.passenger.drivermachine.servico.DetalhesCorridaClienteService;
import br.com.selvirio.passenger.drivermachine.servico.DetalhesTaxistaService;
import br.com.selvirio.passenger.drivermachine.servico.MarcarTaxistaService;
import br.com.selvirio.passenger.drivermachine.servico.MotivoCancelamentoClienteService;
import br.com.selvirio.passenger.drivermachine.servico.ObterCorridaAtivaClienteService;
import br.com.selvirio.passenger.drivermachine.servico.ObterFotoService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.io.Serializable;

/**
 * Every screen branch keys off one check: whether the stored request status equals EM_ANDAMENTO;
 * that check runs again at click time and on every resume rather than being cached.
 */
public class DetalhesTaxistaActivity extends BaseFragmentActivity {

    /**
     * Request, configuration, client and rating setups are loaded once in onCreate; solObj is
     * changed in place and saved when a cancellation succeeds.
     */
    private SolicitacaoSetupObj solObj;
    private ConfiguracaoObj configObj;
    private ClienteSetupObj clienteObj;
    private AvaliacaoSetupObj avaliacaoObj;
    /**
     * Driver details from the last response; null until loaded, and the call and chat buttons do
     * nothing while it is null.
     */
    private DetalhesTaxistaJson detalhes;
    /**
     * Raised by heart and checkbox clicks; gravarAvaliacao() in onPause sends the rating only
     * while it is true and then clears it, so each change is sent once.
     */
    private boolean gravarAvaliacao = false;
    /**
     * Only read and cleared in onRequestPermissionsResult; when true at the moment a phone
     * permission is granted, the call button is clicked automatically.
     */
    private boolean autoLigarAposPermissao = false;

    /**
     * Created in onCreate without a looper argument, so it posts to the thread that created the
     * activity; service callbacks use it to touch views.
     */
    private Handler handler;
    private TextView txtCodAutorizacao,
            txtLabelCodAuto,
            txtNome,
            txtMensagem,
            txtDistancia,
            txtTempo,
            lblDistancia,
            lblTempo,
            txtBandeira,
            txtCheckAval;
    private Button btnLigar, btnConversa, btnAnotacoes;
    private View layAvaliacao, layBotoesDetalhe, layCodAuto;
    private ImageView imgFoto, imgCheckbox;
    private TextView txtNumOS;

    /**
     * imgCoracao shows the driver's average rating read-only; imgAvalCoracao holds the passenger's
     * own clickable 1-to-5 rating.
     */
    private ImageView[] imgCoracao, imgAvalCoracao;


    /**
     * Services are created lazily on first use and reused; onPause hides the progress of those
     * that exist.
     */
    private ObterFotoService obterFotoService;
    private DetalhesTaxistaService detalheService;
    private AvaliarTaxistaService avalService;
    private MarcarTaxistaService marcarService;
    private MotivoCancelamentoClienteService motivoCancelamentoService;
    private CancelarCorridaPassageiroService cancelarService;

    /**
     * Reasons returned by the reasons request; read by mostrarDialogoCancelamento, which is only
     * called after a successful fetch.
     */
    private MotivoCancelamentoJson motivosCancelamento;
    /**
     * Reset to null each time the dialog opens; OK is ignored until a row sets it, and
     * chamarServicoCancelamento reads its id.
     */
    private MotivoCancelamento motivoEscolhido;
    /**
     * Flags sent with the last cancellation; kept so the incomplete-post retry and the
     * confirmation dialog can resend the same values.
     */
    private boolean visualizouTaxaCancelamento = false;
    private boolean confirmouMensagemCancelamento = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detalhe_taxista);
        handler = new Handler();

        // The setups must load before inicializarView, which reads solObj's status to decide which
        // buttons to show.
        solObj = SolicitacaoSetupObj.carregar(this);
        configObj = ConfiguracaoObj.carregar(this);
        clienteObj = ClienteSetupObj.carregar(this);
        avaliacaoObj = AvaliacaoSetupObj.carregar(this);

        inicializarView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rating footer is hidden on every resume, whatever the status.
        layAvaliacao.setVisibility(View.GONE);
        // In progress: the action buttons and message are hidden and the labels switch to
        // past-tense wording; otherwise the labels show current distance and predicted time.
        if (StatusSolicitacaoEnum.EM_ANDAMENTO.getData()
                .equals(solObj.getSolicitacao().getStatusSolicitacao().getStatus())) {
            layBotoesDetalhe.setVisibility(View.GONE);
            lblDistancia.setText(R.string.estava_a);
            lblTempo.setText(R.string.chegou_em);
            // The notes button ends up hidden in both branches; because onResume runs after
            // onCreate, this visibility replaces the one set in inicializarView.
            btnAnotacoes.setVisibility(View.GONE);
            findViewById(R.id.conteudoMensagem).setVisibility(View.GONE);
        } else {
            layBotoesDetalhe.setVisibility(View.VISIBLE);
            lblDistancia.setText(R.string.distancia);
            lblTempo.setText(R.string.tempo_prev);
            btnAnotacoes.setVisibility(View.GONE);
        }
        // Reloads details on every resume, so returning from the chat screen refreshes the unread
        // count.
        carregarDetalhes();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (motivoCancelamentoService != null) {
            motivoCancelamentoService.hideProgress();
        }
        if (cancelarService != null) {
            cancelarService.hideProgress();
        }
        if (obterFotoService != null) {
            obterFotoService.hideProgress();
        }
        if (detalheService != null) {
            detalheService.hideProgress();
        }

        // Pending rating changes are sent when the screen leaves the foreground, whether by back,
        // cancel or another activity opening.
        gravarAvaliacao();
    }

    /**
     * Sends two requests from the stored setups: the rating with its trimmed note, then a
     * relationship mark. Nothing happens unless a click set the flag, which is cleared first so a
     * later pause does not resend.
     */
    private void gravarAvaliacao() {
        if (gravarAvaliacao) {
            gravarAvaliacao = false;
            // Created with a null callback, so responses to the rating and relationship requests
            // are not handled here.
            if (avalService == null)
                avalService = new AvaliarTaxistaService(this, null);


            // enviamos a avaliacao
            AvaliarTaxistaObj avalObj = new AvaliarTaxistaObj();
            avalObj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
            AvaliarTaxistaObj obj0 = new AvaliarTaxistaObj();
            // DadosAvaliacao is an inner class and needs an enclosing AvaliarTaxistaObj instance,
            // which obj0 supplies.
            DadosAvaliacao t = obj0.new DadosAvaliacao(); // utilizando classe interna
            t.setAvaliacao(String.valueOf(avaliacaoObj.getNota()));
            t.setCliente_id(clienteObj.getClienteID());
            t.setId(solObj.getSolicitacaoID());
            t.setObservacao_avaliacao(Util.getSafeString(avaliacaoObj.getAnotacao()).trim());
            t.setTaxista_id(solObj.getTaxistaID());
            avalObj.setSolicitacao(t);
            avalService.enviar(avalObj);


            // enviar relacionamento
            if (marcarService == null)
                marcarService = new MarcarTaxistaService(this, null);

            MarcarTaxistaObj marcarObj = new MarcarTaxistaObj();
            marcarObj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
            marcarObj.setTaxista_id(solObj.getTaxistaID());
            marcarObj.setCliente_id(clienteObj.getClienteID());
            // Unchecked always removes any mark; checked picks blocked for a rating below 2 and
            // favourite otherwise, e.g. rating 1 checked gives BLOQUEADO, rating 4 checked gives
            // FAVORITO. mostrarCheckbox uses the same threshold for its label.
            String relacionamento = TipoRelacionamentoEnum.REMOVER_MARCACAO.getData();
            if (avaliacaoObj.getChecked()) {
                if (avaliacaoObj.getNota() < 2)
                    relacionamento = TipoRelacionamentoEnum.BLOQUEADO.getData();
                else
                    relacionamento = TipoRelacionamentoEnum.FAVORITO.getData();
            }
            marcarObj.setTipo_relacionamento(relacionamento);
            marcarService.enviar(marcarObj);
        }
    }

    /**
     * Binds views, applies fonts and installs listeners once; the data itself is filled later by
     * carregarDetalhes.
     */
    private void inicializarView() {
        Typeface fontMedium = Util.getCustomFontMedium(this);
        Typeface fontBold = Util.getCustomFontBold(this);
        // The bold face's style flag is passed alongside the medium face, so these fields render
        // the medium font with that style.
        int fontStyle = fontBold.getStyle();


        // detalhes
        txtCodAutorizacao = (TextView) findViewById(R.id.txtCodAutorizacao);
        txtLabelCodAuto = (TextView) findViewById(R.id.txtLabelAutorizacao);
        txtNumOS = (TextView) findViewById(R.id.txtNumOs);
        txtCodAutorizacao.setTypeface(fontMedium);
        txtLabelCodAuto.setTypeface(fontMedium);

        txtDistancia = (TextView) findViewById(R.id.txtDistancia);
        txtDistancia.setTypeface(fontMedium, fontStyle);
        txtTempo = (TextView) findViewById(R.id.txtTempo);
        txtTempo.setTypeface(fontMedium, fontStyle);
        imgCheckbox = (ImageView) findViewById(R.id.imgCheckAval);
        imgCheckbox.setOnClickListener(checkAvalListener);

        // avaliacao
        txtCheckAval = (TextView) findViewById(R.id.txtCheckAval);
        txtCheckAval.setTypeface(fontMedium);
        txtCheckAval.setOnClickListener(checkAvalListener);
        lblDistancia = (TextView) findViewById(R.id.txtLabelDistancia);
        lblTempo = (TextView) findViewById(R.id.txtLabelTempo);

        // layouts
        layAvaliacao = findViewById(R.id.layAvaliacao);
        layBotoesDetalhe = findViewById(R.id.layBotoesDetalhe);
        layCodAuto = findViewById(R.id.layCodAuto);

        // labels
        ((TextView) findViewById(R.id.txtLabelAvaliacao)).setTypeface(fontMedium);
        lblDistancia.setTypeface(fontMedium);
        lblTempo.setTypeface(fontMedium);


        // botao voltar
        Button btnVoltar = findViewById(R.id.btnBackHeader);
        btnVoltar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_slide_left,
                        R.anim.anim_slide_exit_left);
            }
        });

        // botao continuar header
        btnAnotacoes = findViewById(R.id.btnContinueHeader);
        btnAnotacoes.setTypeface(fontBold);
        btnAnotacoes.setText(R.string.anotacoes);

        // Notes are offered only for a ride in progress, though onResume hides the button again
        // afterwards.
        if (StatusSolicitacaoEnum.EM_ANDAMENTO.getData()
                .equals(solObj.getSolicitacao().getStatusSolicitacao().getStatus())) {
            btnAnotacoes.setVisibility(View.VISIBLE);
        } else {
            btnAnotacoes.setVisibility(View.GONE);
        }

        btnAnotacoes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DetalhesTaxistaActivity.this, AnotacoesActivity.class);
                startActivity(i);
            }
        });

        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
        txtHeader.setText(R.string.detalhes);

        Button btnCancelar = (Button) findViewById(R.id.btnCancelar);
        btnCancelar.setTypeface(fontBold);
        // A ride in progress cannot be cancelled from here, so the button is hidden and gets no
        // listener.
        if (StatusSolicitacaoEnum.EM_ANDAMENTO.getData()
                .equals(solObj.getSolicitacao().getStatusSolicitacao().getStatus())) {
            btnCancelar.setVisibility(View.GONE);
        } else {
            btnCancelar.setText(R.string.cancelar);
            btnCancelar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rechecked at click time because solObj's status can change after the button
                    // was set up.
                    if (StatusSolicitacaoEnum.EM_ANDAMENTO.getData()
                            .equals(solObj.getSolicitacao().getStatusSolicitacao().getStatus()))
                        return;
                    // A fresh cancellation starts with both flags cleared; the server's validation
                    // replies raise them later.
                    confirmouMensagemCancelamento = false;
                    visualizouTaxaCancelamento = false;
                    iniciarCancelamento();
                }
            });
        }


        btnLigar = (Button) findViewById(R.id.btnLigar);
        btnLigar.setTypeface(fontBold);
        btnLigar.setOnClickListener(new OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                // Ignored until details arrive.
                if (detalhes == null)
                    return;
                String tel = detalhes.getTaxista().getTelefone();
                // The number is reduced to alphanumerics, validated, and opened as a tel: URI with
                // ACTION_VIEW; an invalid number does nothing.
                if (Util.validarTelefone(Util.apenasAlfanumericos(tel))) {

                    String number = "tel:" + Util.apenasAlfanumericos(tel);
                    Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(number));
                    startActivity(callIntent);
                }
            }
        });
        btnConversa = (Button) findViewById(R.id.btnConversa);
        btnConversa.setTypeface(fontBold);
        btnConversa.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat also waits for loaded details.
                if (detalhes == null)
                    return;
                Intent i = new Intent(DetalhesTaxistaActivity.this, MensagensActivity.class);
                startActivity(i);
            }
        });

        txtNome = (TextView) findViewById(R.id.txtNome);
        txtBandeira = (TextView) findViewById(R.id.txtBandeiraTaxista);
        txtMensagem = (TextView) findViewById(R.id.txtMensagem);
        imgFoto = (ImageView) findViewById(R.id.imgFoto);

        txtNome.setTypeface(fontMedium, fontStyle);
        txtNumOS.setTypeface(fontMedium, fontStyle);
        txtBandeira.setTypeface(fontMedium);
        txtMensagem.setTypeface(fontMedium);

        imgCoracao = new ImageView[5];
        imgCoracao[0] = (ImageView) findViewById(R.id.imgCoracao1);
        imgCoracao[1] = (ImageView) findViewById(R.id.imgCoracao2);
        imgCoracao[2] = (ImageView) findViewById(R.id.imgCoracao3);
        imgCoracao[3] = (ImageView) findViewById(R.id.imgCoracao4);
        imgCoracao[4] = (ImageView) findViewById(R.id.imgCoracao5);

        // avaliacao
        imgAvalCoracao = new ImageView[5];
        imgAvalCoracao[0] = (ImageView) findViewById(R.id.imgAvalCoracao1);
        imgAvalCoracao[1] = (ImageView) findViewById(R.id.imgAvalCoracao2);
        imgAvalCoracao[2] = (ImageView) findViewById(R.id.imgAvalCoracao3);
        imgAvalCoracao[3] = (ImageView) findViewById(R.id.imgAvalCoracao4);
        imgAvalCoracao[4] = (ImageView) findViewById(R.id.imgAvalCoracao5);
        // Each footer heart carries its rating as its tag, 1 to 5, which clickCoracaoListener
        // passes to preencherAvaliacaoFooter.
        for (int i = 0; i < imgAvalCoracao.length; i++) {
            imgAvalCoracao[i].setTag(i + 1);
            imgAvalCoracao[i].setOnClickListener(clickCoracaoListener);
        }
    }

    /**
     * Redraws the footer from the stored rating, then fetches driver details unless a static
     * response exists; either way the result goes to prepararPreenchimento.
     */
    private void carregarDetalhes() {
        // Passing the stored rating back in keeps it unchanged, so the returned changed-flag is
        // false and ignored here; the call only redraws hearts and the checkbox.
        preencherAvaliacaoFooter(avaliacaoObj.getNota());

        if (detalheService == null) {
            // The callback is created once and kept with the service, so later resumes reuse it.
            detalheService = new DetalhesTaxistaService(this, new ICallback() {
                @Override
                public void callback(String msgErro, Serializable resposta) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            boolean ret = false;
                            // An error text, a missing response or a response without success all
                            // end in a warning whose dismissal closes the screen; msgErro is shown
                            // as is, even when empty.
                            if (!Util.ehVazio(msgErro)
                                    || resposta == null
                                    || !((DetalhesTaxistaObj) resposta).isSuccess()) {
                                ret = true;
                            } else {
                                // The success work is posted once more to the handler, so it runs
                                // after the current message finishes.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        DetalhesTaxistaJson r = ((DetalhesTaxistaObj) resposta)
                                                .getResponse();
                                        solObj.setNaoLidas(r.getConversa_nao_lidas());
                                        // The unread count is stored on solObj and appended to the
                                        // chat label only when it parses above zero, e.g. "3"
                                        // gives the conversas label followed by " (3)"; empty or
                                        // "0" leaves the plain label.
                                        if (!Util.ehVazio(r.getConversa_nao_lidas()) && Integer.parseInt(r.getConversa_nao_lidas()) > 0)
                                            btnConversa.setText(String.format("%1$s (%2$s)",
                                                    getString(R.string.conversas),
                                                    r.getConversa_nao_lidas()));
                                        else
                                            btnConversa.setText(R.string.conversas);
                                        prepararPreenchimento(r);
                                    }
                                });
                            }

                            if (ret) {
                                Util.showMessageAviso(DetalhesTaxistaActivity.this, msgErro,
                                        new ICallback() {

                                            @Override
                                            public void callback(String msgErro,
                                                                 Serializable resposta) {
                                                finish();
                                            }
                                        });
                            }
                        }
                    });
                }
            });
        }

        // A static driver response, when present, is used directly and no request is sent.
        if (DetalhesTaxistaObj.getStaticResponse() == null) {
            DetalhesTaxistaObj obj = new DetalhesTaxistaObj();
            obj.setCliente_id(clienteObj.getClienteID());
            obj.setId(solObj.getSolicitacaoID());
            obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
            detalheService.enviar(obj);
        } else
            prepararPreenchimento(DetalhesTaxistaObj.getStaticResponse());
    }

    /**
     * Stores the driver details, then ensures ride details exist before filling fields, ratings
     * and photo; the fill order matters because preencherCampos reads the ride response for
     * estimates.
     */
    private void prepararPreenchimento(DetalhesTaxistaJson r) {
        detalhes = r;

        if (DetalhesCorridaClienteObj.getStaticResponse() == null) {
            // This callback calls the fill methods directly, without posting to the handler.
            DetalhesCorridaClienteService aService = new DetalhesCorridaClienteService(this,
                    new ICallback() {

                        @Override
                        public void callback(String msgErro, Serializable resposta) {

                            boolean ret = false;
                            // Same failure rule as the driver request: any error shows a warning
                            // and finishes the activity on dismissal.
                            if (!Util.ehVazio(msgErro)
                                    || resposta == null
                                    || !((DetalhesCorridaClienteObj) resposta).isSuccess()) {
                                ret = true;
                            } else {
                                preencherCampos();
                                preencherAvaliacao();
                                preencherFoto();
                            }

                            if (ret) {
                                Util.showMessageAviso(DetalhesTaxistaActivity.this, msgErro,
                                        new ICallback() {

                                            @Override
                                            public void callback(String msgErro,
                                                                 Serializable resposta) {
                                                finish();
                                            }
                                        });
                            }

                        }
                    });

            DetalhesCorridaClienteObj dObj = new DetalhesCorridaClienteObj();
            dObj.setCliente_id(clienteObj.getClienteID());
            dObj.setId(solObj.getSolicitacaoID());
            dObj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
            aService.enviar(dObj);
        } else {
            preencherCampos();
            preencherAvaliacao();
            preencherFoto();
        }
    }

    private void preencherCampos() {
        // The brand label is shown only for a non-empty brand name.
        if (!Util.ehVazio(detalhes.getNome_bandeira())) {
            txtBandeira.setVisibility(View.VISIBLE);
            txtBandeira.setText(detalhes.getNome_bandeira());
        } else {
            txtBandeira.setVisibility(View.GONE);
        }
        txtNome.setText(detalhes.getTaxista().getNome());
        txtMensagem.setText(detalhes.getTaxista().getMensagem());
        // The order number is the os_number label, a space and the driver response id.
        String numOS = getString(R.string.os_number) + " " + detalhes.getId();
        txtNumOS.setText(numOS);
        // The authorization block appears only when an authorization number is present.
        if (detalhes.getNumero_autorizacao() == null) {
            layCodAuto.setVisibility(View.GONE);
        } else {
            layCodAuto.setVisibility(View.VISIBLE);
            txtCodAutorizacao.setText(detalhes.getNumero_autorizacao().toString());
        }

        atualizarEstimativas();
    }

    /**
     * Picks distance and time: before the ride starts, the passenger estimates from the ride
     * response are preferred; during the ride, or when they are empty, the estimates stored at
     * acceptance are used.
     */
    private void atualizarEstimativas() {
        String estDist = "", estTempo = "";

        if (!StatusSolicitacaoEnum.EM_ANDAMENTO.getData()
                .equals(solObj.getSolicitacao().getStatusSolicitacao().getStatus())) {
            // Any exception here, such as a null static ride response, leaves the value empty so
            // the acceptance estimate is used.
            try {
                estDist = DetalhesCorridaClienteObj.getStaticResponse()
                        .getEstimativa_km_passageiro();
            } catch (Exception e) {
            }
            try {
                estTempo = DetalhesCorridaClienteObj.getStaticResponse()
                        .getEstimativa_segundos_passageiro();
            } catch (Exception e) {
            }
        }

        // A distance that fails to parse leaves the distance field unchanged. Below 1.0 the metre
        // suffix is appended, otherwise the km suffix, e.g. 0.4 gets the m suffix and 2.5 the km
        // suffix, each after formatarKilometragem.
        try {
            if (Util.ehVazio(estDist))
                estDist = detalhes.getEstimativa_km_aceite();
            Double dist = Double.parseDouble(estDist);
            estDist = Util.formatarKilometragem(dist);
            if (dist < 1.0)
                estDist += getResources().getString(R.string.passageiro_m);
            else
                estDist += getResources().getString(R.string.passageiro_km);
            txtDistancia.setText(estDist);
        } catch (Exception e) {
        }

        // Time has no try block; whichever value is chosen goes straight to Util.formataTempo.
        if (Util.ehVazio(estTempo))
            estTempo = detalhes.getEstimativa_segundos_aceite();
        estTempo = Util.formataTempo(this, estTempo);
        txtTempo.setText(estTempo);
    }

    /**
     * Draws the average rating as full, half or empty hearts; an unparsable or missing average
     * counts as 0, giving five empty hearts.
     */
    private void preencherAvaliacao() {
        Double nota = 0.0;
        try {
            nota = Double.valueOf(detalhes.getTaxista().getAvaliacao_media());
        } catch (Exception e) {
        }
        int notaInt = (int) Math.floor(nota);

        // Hearts below the integer part are full; the next heart is half when the fraction is
        // above zero. For 3.5: hearts 0 to 2 are full, heart 3 gives 3 - 3.5 < 0 and is half,
        // heart 4 gives 0.5 and is empty. For 3.0 heart 3 gives 0 and is empty.
        for (int i = 0; i < 5; i++) {
            if (i < notaInt) {
                imgCoracao[i].setImageResource(Util.getAttributeDrawable(this, R.attr.icHeart));
            } else {
                if (i - nota < 0.0) {
                    imgCoracao[i].setImageResource(Util.getAttributeDrawable(this, R.attr.icHeartSemi));
                } else {
                    imgCoracao[i].setImageResource(R.drawable.ic_heart_off);
                }
            }
        }
    }

    // retorna true se a nota foi alterada
    private boolean preencherAvaliacaoFooter(int nota) {
        boolean igual = false;

        for (int i = 0; i < 5; i++) {
            if (i < nota)
                imgAvalCoracao[i].setImageResource(Util.getAttributeDrawable(this, R.attr.icHeart));
            else
                imgAvalCoracao[i].setImageResource(R.drawable.ic_heart_off);
        }

        if (nota == avaliacaoObj.getNota())
            igual = true;
        avaliacaoObj.setNota(nota);
        avaliacaoObj.salvar(this);

        mostrarCheckbox();
        return !igual;
    }

    /**
     * The label offers blocking for a rating below 2; otherwise the favourite wording is chosen by
     * vehicle type, motorbike first, then executive, then the default.
     */
    private void mostrarCheckbox() {
        if (avaliacaoObj.getNota() < 2)
            txtCheckAval.setText(R.string.bloquearTaxista);
        else
            txtCheckAval.setText(
                    (Util.isMotoTaxi(this) ?
                            R.string.moto_adicionarMeusTaxista :
                            (Util.isTaxiExecutivo(this) ?
                                    R.string.carro_adicionarMeusTaxista
                                    : R.string.adicionarMeusTaxista
                            )
                    )
            );
        // The tag is set to the inverse of the stored flag before Util.atualizarCheckbox runs;
        // checkAvalListener reads the tag after the same call as the new checked value, so both
        // depend on that call's effect on the tag.
        imgCheckbox.setTag(!avaliacaoObj.getChecked());
        Util.atualizarCheckbox(this, imgCheckbox);

    }

    /**
     * Loads the driver photo from the shared buffer keyed by the driver id, or requests it; a
     * driver without a photo id keeps the layout's default image.
     */
    private void preencherFoto() {
        if (Util.ehVazio(detalhes.getTaxista().getFoto_rosto_id()))
            return;

        // verificar se a foto esta no buff.
        byte[] foto = FotoClienteBufferObj.getInstance()
                .getFoto(Integer.parseInt(detalhes.getTaxista().getId()));
        if (foto != null) {
            imgFoto.setImageBitmap(Util.getBitmapFromBlob(foto));
            return;
        }

        // chamar webservice
        if (obterFotoService == null) {
            obterFotoService = new ObterFotoService(this, new ICallback() {

                @Override
                public void callback(String msgErro, Serializable resposta) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // apagar is called on every photo response, success or not, before any
                            // new bytes are stored.
                            FotoClienteBufferObj.getInstance().apagar();

                            if (Util.ehVazio(msgErro)
                                    && resposta != null) {
                                ObterFotoObj fotoResp = (ObterFotoObj) resposta;
                                // Only a response with bytes is buffered and shown; an error
                                // leaves the image as it was.
                                if (fotoResp.getImageBytes() != null) {
                                    FotoClienteBufferObj.getInstance().setFoto(
                                            fotoResp.getImageBytes(),
                                            Integer.parseInt(detalhes.getTaxista().getId()));
                                    imgFoto.setImageBitmap(
                                            Util.getBitmapFromBlob(fotoResp.getImageBytes()));
                                }
                            }
                        }
                    });
                }
            });
        }

        ObterFotoObj fotoReq = new ObterFotoObj();
        fotoReq.setId(detalhes.getTaxista().getFoto_rosto_id());
        fotoReq.setUser_id(configObj.getRegistroServidor().getRegistrationID());
        obterFotoService.enviar(fotoReq);
    }

    /**
     * Sends the cancellation with the chosen reason and both flags, after storing the flags so
     * retries resend the same values. motivoEscolhido and cancelarService must already be set,
     * which the dialog and iniciarCancelamento ensure.
     */
    private void chamarServicoCancelamento(boolean visualizouTaxaCancelamento, boolean confirmouMensagemCancelamento) {
        this.visualizouTaxaCancelamento = visualizouTaxaCancelamento;
        this.confirmouMensagemCancelamento = confirmouMensagemCancelamento;

        CancelarCorridaPassageiroObj obj = new CancelarCorridaPassageiroObj();
        obj.setId(solObj.getSolicitacaoID());
        obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
        obj.setCliente_id(clienteObj.getClienteID());
        obj.setMotivo_cancelamento_id(motivoEscolhido.getId());
        obj.setVisualizouTaxaCancelamento(visualizouTaxaCancelamento);
        obj.setConfirmouMensagem(confirmouMensagemCancelamento);

        cancelarService.enviar(obj);
    }

    /**
     * Entry of the cancel flow: ensures the cancel service exists, then requests the reasons,
     * whose success opens the dialog. It is also re-entered when the server reports the fee was
     * not viewed, so the dialog can show it.
     */
    private void iniciarCancelamento() {
        if (cancelarService == null) {
            cancelarService = new CancelarCorridaPassageiroService(this,
                    new ICallbackIncompletePost() {
                        @Override
                        public void onIncompletePost(Throwable obj) {
                            // When a post does not complete, the request status is checked first:
                            // if it changed, the main screen is opened with the activity stack
                            // cleared above it and this screen closes; otherwise the cancellation
                            // is resent with the stored flags.
                            ObterCorridaAtivaClienteService.checkStatusSolicitacao(DetalhesTaxistaActivity.this,
                                    new ICallback() {

                                        @Override
                                        public void callback(String msgErro, Serializable resposta) {
                                            try {
                                                if (resposta == ErrConnStatusEnum.DIFF_STATUS) {
                                                    Intent itt = new Intent(DetalhesTaxistaActivity.this,
                                                            MainPassageiroActivity.class);
                                                    itt.putExtra(Intent.EXTRA_INTENT, Boolean.TRUE);
                                                    itt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(itt);
                                                    finish();
                                                } else
                                                    chamarServicoCancelamento(visualizouTaxaCancelamento,
                                                            confirmouMensagemCancelamento);
                                            } catch (Exception e2) {
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void callback(String msgErro, Serializable resposta) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Success marks the stored request cancelled and clears the
                                    // client messages in all three languages, saves it, and closes
                                    // the screen.
                                    if (resposta != null) {
                                        DefaultObj resObj = (DefaultObj) resposta;
                                        if (resObj.isSuccess()) {
                                            // desfazer a solicitação ao como se fosse finalizada
                                            solObj.getSolicitacao().getStatusSolicitacao()
                                                    .setStatus(StatusSolicitacaoEnum.CANCELADO.getData());
                                            solObj.getSolicitacao().getStatusSolicitacao()
                                                    .setMensagem_cliente(null);
                                            solObj.getSolicitacao().getStatusSolicitacao()
                                                    .setMensagem_cliente_en(null);
                                            solObj.getSolicitacao().getStatusSolicitacao()
                                                    .setMensagem_cliente_es(null);
                                            solObj.salvar(DetalhesTaxistaActivity.this);

                                            // fechar e voltar
                                            finish();
                                            return;
                                        }
                                        // Only the first validation error is inspected; its field
                                        // name picks the next step.
                                        if (resObj.getValidationErrors() != null
                                                && resObj.getValidationErrors().length > 0) {
                                            if ("visualizou_taxa_cancelamento".equals(
                                                    resObj.getValidationErrors()[0].getField())) {
                                                // The fee was not viewed: restart from the reasons
                                                // request so the dialog shows the fee and sets the
                                                // flag. The confirmation flag keeps its value.
                                                iniciarCancelamento();
                                                return;
                                            } else if ("confirmou_mensagem_cancelamento".equals(
                                                    resObj.getValidationErrors()[0].getField())) {
                                                // The server asks for confirmation of its message:
                                                // confirming resends with the confirmation set true,
                                                // going back clears both flags and nothing is sent.
                                                Util.showMessage(
                                                        DetalhesTaxistaActivity.this,
                                                        resObj.getValidationErrors()[0].getMessage(),
                                                        0, "Atenção",
                                                        false,
                                                        getString(R.string.confirmar),
                                                        new ICallback() {

                                                            @Override
                                                            public void callback(
                                                                    String msgErro,
                                                                    Serializable resposta) {

                                                                chamarServicoCancelamento(
                                                                        visualizouTaxaCancelamento,
                                                                        true);
                                                            }
                                                        }, getString(R.string.voltar),
                                                        new ICallback() {
                                                            @Override
                                                            public void callback(
                                                                    String msgErro,
                                                                    Serializable resposta) {
                                                                confirmouMensagemCancelamento = false;
                                                                visualizouTaxaCancelamento = false;
                                                            }
                                                        }
                                                );
                                                return;
                                            }
                                        }
                                    }

                                    // Any other outcome only shows the error text, when there is
                                    // one.
                                    if (!Util.ehVazio(msgErro)) {
                                        Util.showMessageAviso(DetalhesTaxistaActivity.this, msgErro);
                                    }
                                }
                            });
                        }
                    });
        }

        // Set on every start, before the reasons are requested.
        cancelarService.setShowError(false);

        if (motivoCancelamentoService == null) {
            motivoCancelamentoService = new MotivoCancelamentoClienteService(this, new ICallback() {

                @Override
                public void callback(String msgErro, Serializable resposta) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A non-null error shows a warning; an unsuccessful response without
                            // error text does nothing and no dialog opens.
                            if (msgErro != null) {
                                Util.showMessageAviso(DetalhesTaxistaActivity.this, msgErro);
                            } else if (resposta != null) {
                                MotivoCancelamentoObj mObj = (MotivoCancelamentoObj) resposta;
                                boolean sucesso = mObj.isSuccess();
                                if (sucesso) {
                                    motivosCancelamento = mObj.getResponse();
                                    mostrarDialogoCancelamento();
                                }
                            }
                        }
                    });
                }
            });
        }

        MotivoCancelamentoObj mObj = new MotivoCancelamentoObj();
        mObj.setCliente_id(clienteObj.getClienteID());
        mObj.setSolicitacao_id(solObj.getSolicitacaoID());

        motivoCancelamentoService.enviar(mObj);
    }

    /**
     * Checkbox clicks, on the image or its label, update the image, save the new checked value and
     * mark the rating for sending on pause.
     */
    private OnClickListener checkAvalListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            Util.atualizarCheckbox(DetalhesTaxistaActivity.this, imgCheckbox);
            avaliacaoObj.setChecked((Boolean) imgCheckbox.getTag());
            avaliacaoObj.salvar(DetalhesTaxistaActivity.this);

            gravarAvaliacao = true;
        }
    };

    /**
     * The returned changed-flag replaces gravarAvaliacao, so clicking the heart that matches the
     * stored rating sets it to false.
     */
    private OnClickListener clickCoracaoListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            gravarAvaliacao = preencherAvaliacaoFooter((int) v.getTag());
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the phone request code is handled; every path clears autoLigarAposPermissao so one
        // grant triggers at most one automatic call.
        switch (requestCode) {
            // permissao de ligacao
            case Util.PERMISSION_REQUEST_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && autoLigarAposPermissao
                ) {
                    // Reuses the call button's listener, so the same number check and null guard
                    // apply.
                    btnLigar.performClick();
                    autoLigarAposPermissao = false;
                } else {
                    autoLigarAposPermissao = false;
                }
                return;
            }
        }
        autoLigarAposPermissao = false;
    }

    /**
     * Builds the reasons dialog: shows a fee notice when a fee applies, lists the reasons for
     * single choice, and sends the cancellation on OK.
     */
    private void mostrarDialogoCancelamento() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this, R.style.AppTheme_CustomDialogTxm);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.cancelamento_dialog, null);

        TextView txtTitle = v.findViewById(R.id.title);
        txtTitle.setTypeface(Util.getCustomFontNextHeavy(this));

        final TextView txtSubtitle = v.findViewById(R.id.subtitle);
        txtSubtitle.setTypeface(Util.getCustomFontMedium(this));

        // The fee flag starts false and becomes true only when the notice is shown.
        boolean visualizouTaxaCancelamentoMotivo = false;
        try {
            // Fees at or below 0.001 count as none, e.g. 0.0 or 0.0005 show no notice; 5.0 shows
            // the notice with the amount formatted in the client's currency.
            if (motivosCancelamento.getTaxa_cancelamento() != null
                    && motivosCancelamento.getTaxa_cancelamento() > 0.001) {
                txtSubtitle.setText("Como já passou do tempo limite para cancelamento, será cobrada uma taxa de "
                        + Util.formatarMoeda(
                                motivosCancelamento.getTaxa_cancelamento(), clienteObj.getSiglaMoeda())
                        + " para compensar o deslocamento do motorista");
                visualizouTaxaCancelamentoMotivo = true;
            }
        } catch (Throwable e) {
        }

        builder.setView(v);
        final AlertDialog alertDialog = builder.create();

        // The adapter receives the reasons array; motivosCancelamento must be non-null here.
        final CancelamentoAdapter lsAdapter = new CancelamentoAdapter(this, motivosCancelamento.getMotivos());
        ListView lMotivos = v.findViewById(R.id.list);
        lMotivos.setAdapter(lsAdapter);
        lMotivos.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Clearing the choice makes OK do nothing until a row is tapped.
        motivoEscolhido = null;
        lMotivos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
                // The reason is indexed by the row id, so the adapter's item ids must match array
                // positions; the position is handed to the adapter to highlight the row.
                motivoEscolhido = motivosCancelamento.getMotivos()[(int) id];
                lsAdapter.setSelectedItemPosition(position);
                lsAdapter.notifyDataSetChanged();
            }
        });

        Button btnOK = v.findViewById(R.id.btnOK);
        btnOK.setTypeface(Util.getCustomFontBold(this));

        Button btnCancelar = (Button) v.findViewById(R.id.btnCancelar);
        btnCancelar.setTypeface(Util.getCustomFontBold(this));

        // A final copy lets the OK listener capture the fee flag computed for this dialog.
        final boolean visualizouTaxaCancelamento = visualizouTaxaCancelamentoMotivo;

        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (motivoEscolhido == null)
                    return;

                // The confirmation flag passed is the current field, which may already be true
                // from an earlier confirmation.
                chamarServicoCancelamento(visualizouTaxaCancelamento, confirmouMensagemCancelamento);
                alertDialog.dismiss();
            }
        });

        btnCancelar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Shown only while Util.isRunning reports the activity running; otherwise the dialog is
        // built but not displayed.
        if (Util.isRunning(this))
            alertDialog.show();
    }
}
