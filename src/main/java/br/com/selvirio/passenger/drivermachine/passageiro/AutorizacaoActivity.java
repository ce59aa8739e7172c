/*
 * Shows a passenger the ride that is waiting for their authorization and lets them accept or
 * reject it. Each time the screen resumes, it asks the server for the pending authorization. The
 * reply is kept in the obj field, which fills the labels and later supplies the ride id for the
 * accept and reject requests. Every service callback is posted to a Handler created on the main
 * thread, so the view updates happen there. Accepting sends at once, while rejecting first asks
 * for a written justification; a successful reply to either closes the screen.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.selvirio.passenger.drivermachine.BaseFragmentActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.json.AceitarFinalizacaoObj;
import br.com.selvirio.passenger.drivermachine.obj.json.AutorizacaoPendenteObj;
import br.com.selvirio.passenger.drivermachine.obj.json.DetalhesCorridaClienteObj;
import br.com.selvirio.passenger.drivermachine.obj.json.RejeitarFinalizacaoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.servico.AceitarFinalizacaoService;
import br.com.selvirio.passenger.drivermachine.servico.AutorizacaoPendenteService;
import br.com.selvirio.passenger.drivermachine.servico.RejeitarFinalizacaoService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.ManagerUtil;
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.io.Serializable;
import java.util.List;

public class AutorizacaoActivity extends BaseFragmentActivity {

    private TextView txtLocal;
    private TextView txtValor;
    private TextView txtnomeTaxista;
    private TextView txtcodautorizacao;
    private TextView txtnumos;
    private TextView txtDataCorrida;
    private AutorizacaoPendenteService autorizacaoPendenteService;
    private Button autorizar;
    private Button rejeitar;
    /**
     * Created in onCreate, which runs on the main thread, so every Runnable posted here runs on
     * that thread.
     */
    private Handler handler;
    /**
     * Holds the latest pending-authorization reply and stays null until one arrives;
     * prepararPreenchimento, autorizarFinalizacao and rejeitarFinalizacao all read its response
     * from this field.
     */
    private DetalhesCorridaClienteObj obj = null;
    private ConfiguracaoObj configObj;
    private ClienteSetupObj clienteObj;
    private AceitarFinalizacaoService aceitarFinalizacaoService;
    private RejeitarFinalizacaoService rejeitarFinalizacaoService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.autorizacao);
        handler = new Handler();
        // Both objects are loaded once; every request takes the registration ID and client id from
        // them, and the price label takes its currency code from them.
        configObj = ConfiguracaoObj.carregar(this);
        clienteObj = ClienteSetupObj.carregar(this);
        inicializarView();
    }

    /**
     * The service and its callback are built only on the first call and reused on later resumes.
     * Each call still builds and sends a new request.
     */
    protected void chamarServicoAutorizacaoPendente() {
        if (autorizacaoPendenteService == null) {
            autorizacaoPendenteService = new AutorizacaoPendenteService(this, new ICallback() {
                @Override
                public void callback(final String msgErro, final Serializable resposta) {
                    // Posting to the handler runs the UI work on the main thread, whatever thread
                    // invokes the callback.
                    handler.post(new Runnable() {
                        public void run() {

                            boolean error = false;

                            if (resposta != null) {

                                // Stored in the field rather than a local, so the accept and
                                // reject actions can later read the ride id from it.
                                obj = (DetalhesCorridaClienteObj) resposta;

                                if (obj.isSuccess()) {

                                    // A successful reply with no response means nothing is
                                    // pending: a notice is shown and the activity finishes when
                                    // that notice calls back.
                                    if (obj.getResponse() == null) {
                                        Util.showMessageAviso(AutorizacaoActivity.this, R.string.nenhumpendente, new ICallback() {
                                            @Override
                                            public void callback(String msgErro, Serializable resposta) {
                                                finish();
                                            }
                                        });
                                    } else {
                                        prepararPreenchimento(obj);
                                    }

                                } else {
                                    error = true;
                                }
                            } else {
                                error = true;
                            }

                            // A null reply or an unsuccessful one shows a message only when the
                            // service supplied a non-empty one; otherwise the screen stays as it
                            // is.
                            if (error && !Util.ehVazio(msgErro)) {
                                Util.showMessageAviso(AutorizacaoActivity.this, msgErro);
                            }
                        }
                    });
                }
            });
        }

        // This local obj shadows the field of the same name; it is only the request body.
        AutorizacaoPendenteObj obj = new AutorizacaoPendenteObj();
        obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
        obj.setCliente_id(clienteObj.getClienteID());
        autorizacaoPendenteService.enviar(obj);
    }

    /**
     * The parameter is not read; every value comes from this.obj, which is the same object when
     * this is called from the pending-authorization callback.
     */
    private void prepararPreenchimento(final DetalhesCorridaClienteObj obj) {
        txtLocal.setText(this.obj.getResponse().getEndereco_partida().toString());
        txtnomeTaxista.setText(this.obj.getResponse().getTaxista().getNome());
        txtnumos.setText(this.obj.getResponse().getId().toString());

        String valortotal_resp=this.obj.getResponse().getValor_corrida();
        String _codigomoeda = clienteObj.getSiglaMoeda();
        // Only dots are replaced, so a currency code "BRL" and a value "25.50" give "BRL 25,50".
        String totalfinal = _codigomoeda + " " + valortotal_resp.replace(".",",");
        txtValor.setText(totalfinal);

        // The authorization number is optional; when it is null, the label keeps whatever text it
        // already had.
        if (this.obj.getResponse().getNumero_autorizacao() != null)	{
            txtcodautorizacao.setText(this.obj.getResponse().getNumero_autorizacao().trim());
        }

        DetalhesCorridaClienteObj.EventoSolicitacao[] data = this.obj.getResponse().getEventoSolicitacaos();
        // Each pass overwrites the label, so it ends up showing the date of the last event; an
        // empty array leaves the label untouched.
        for (DetalhesCorridaClienteObj.EventoSolicitacao dr : data){
            txtDataCorrida.setText(Util.getDataFormatada(dr.getData_hora()).toString());
        }

        // The details block is made visible only after every label has been filled.
        findViewById(R.id.layAutorizacao).setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume reloads the pending ride whenever the user comes back to this
        // screen.
        chamarServicoAutorizacaoPendente();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each service is checked for null because the accept and reject services exist only after
        // their buttons have been used.
        if(autorizacaoPendenteService != null)
            autorizacaoPendenteService.hideProgress();

        if(aceitarFinalizacaoService != null)
            aceitarFinalizacaoService.hideProgress();

        if(rejeitarFinalizacaoService != null)
            rejeitarFinalizacaoService.hideProgress();
    }


    private void autorizarFinalizacao() {

        // A new service replaces the field on every tap, so onPause hides only the progress of the
        // most recent one.
        aceitarFinalizacaoService = new AceitarFinalizacaoService(this, new ICallback() {
            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity finishes only on success. The error message is checked
                        // separately, so a successful reply that also carries a message shows that
                        // message too.
                        if (resposta != null && ((AceitarFinalizacaoObj) resposta).isSuccess()) {
                            finish();
                        }
                        if (!Util.ehVazio(msgErro)) {
                            Util.showMessageAviso(AutorizacaoActivity.this, msgErro);
                        }
                    }
                });
            }
        });

        AceitarFinalizacaoObj obj = new AceitarFinalizacaoObj();
        obj.getSolicitacao().setCliente_id(clienteObj.getClienteID());
        // The ride id comes from the last pending-authorization reply stored in the field.
        obj.getSolicitacao().setId(this.obj.getResponse().getId().toString());
        obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());

        aceitarFinalizacaoService.enviar(obj);
    }

    private void rejeitarFinalizacao() {
        // A custom layout is inflated into the dialog so its title, text field and buttons can be
        // styled and wired here.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_CustomDialogTxm);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View seletor = inflater.inflate(R.layout.justificativa_dialog, null);

        builder.setView(seletor);
        final AlertDialog alert = builder.create();

        TextView title = (TextView) seletor.findViewById(R.id.title);
        title.setTypeface(Util.getCustomFontNextHeavy(this));

        final EditText edtJustificativa = (EditText) seletor.findViewById(R.id.edtJustificativa);
        edtJustificativa.setTypeface(Util.getCustomFontMedium(this));

        // The delayed post runs after this method returns, so alert.show() at the end has already
        // displayed the dialog when the keyboard is requested for the text field.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ManagerUtil.showSoftKeyboard(AutorizacaoActivity.this, edtJustificativa);
            }
        }, 400);

        Button btnOK = (Button) seletor.findViewById(R.id.btnOK);
        btnOK.setTypeface(Util.getCustomFontBold(this));
        btnOK.setText(getResources().getString(R.string.enviar));
        Button btnCancelar = (Button) seletor.findViewById(R.id.btnCancelar);
        btnCancelar.setTypeface(Util.getCustomFontBold(this));

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        // The OK button does not dismiss the dialog on its own; it is closed only once a
        // justification has been entered.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty justification shows the required-fields notice and leaves the dialog
                // open for another try.
                if (Util.ehVazio(edtJustificativa.getText().toString())) {
                    Util.showMessageAviso(AutorizacaoActivity.this, R.string.camposObrigatorios);
                } else {
                    alert.dismiss();

                    // A fresh service is built for each submission, replacing any earlier one held
                    // in the field.
                    rejeitarFinalizacaoService = new RejeitarFinalizacaoService(AutorizacaoActivity.this, new ICallback() {
                        @Override
                        public void callback(final String msgErro, final Serializable resposta) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (resposta != null && ((RejeitarFinalizacaoObj) resposta).isSuccess()) {
                                        finish();
                                    }
                                    if (!Util.ehVazio(msgErro)) {
                                        Util.showMessageAviso(AutorizacaoActivity.this, msgErro);
                                    }
                                }
                            });
                        }
                    });

                    RejeitarFinalizacaoObj objRejeitar = new RejeitarFinalizacaoObj();

                    objRejeitar.getSolicitacao().setCliente_id(clienteObj.getClienteID());
                    // Inside this listener, obj refers to the activity's field, because no local
                    // of that name is in scope here.
                    objRejeitar.getSolicitacao().setId(obj.getResponse().getId().toString());
                    objRejeitar.setUser_id(configObj.getRegistroServidor().getRegistrationID());
                    // The typed justification is sent exactly as entered, read again from the
                    // field at the moment of submission.
                    objRejeitar.getSolicitacao().setJustificativa_passageiro(edtJustificativa.getText().toString());

                    rejeitarFinalizacaoService.enviar(objRejeitar);
                }
            }
        });
        alert.show();
    }


    private void inicializarView() {
        // The driver label is changed only for the moto and executive variants; otherwise it keeps
        // the text from the layout.
        if(Util.isMotoTaxi(this)) {
            TextView txtLabelNomeTaxista = (TextView) findViewById(R.id.txtLabelNomeTaxista);
            txtLabelNomeTaxista.setText(R.string.moto_nome_do_taxistaCAP);
        } else if(Util.isTaxiExecutivo(this)) {
            TextView txtLabelNomeTaxista = (TextView) findViewById(R.id.txtLabelNomeTaxista);
            txtLabelNomeTaxista.setText(R.string.carro_nome_do_taxistaCAP);
        }
        txtDataCorrida = (TextView) findViewById(R.id.txtdatahora);
        txtnumos = (TextView) findViewById(R.id.txtnumos);
        txtLocal = (TextView) findViewById(R.id.txtenderecopartida);
        txtnomeTaxista = (TextView) findViewById(R.id.txtnometaxista);
        txtValor = (TextView) findViewById(R.id.txtvalor);
        txtcodautorizacao = (TextView) findViewById(R.id.txtcodautorizacao);

        TextView textView1 = (TextView) findViewById(R.id.textView1);
        TextView textView2 = (TextView) findViewById(R.id.textView2);
        TextView textView3 = (TextView) findViewById(R.id.textView3);
        TextView textView4 = (TextView) findViewById(R.id.txtLabelNomeTaxista);
        TextView textView5 = (TextView) findViewById(R.id.textView5);
        TextView textView6 = (TextView) findViewById(R.id.txtLabelValor);

        Typeface face = Util.getCustomFontMedium(this);
        // Only the style flags of the bold font are kept; setTypeface(face, style) then applies
        // that style to the medium face.
        int faceStyleBold = Util.getCustomFontBold(this).getStyle();
        textView1.setTypeface(face);
        textView2.setTypeface(face);
        textView3.setTypeface(face);
        textView4.setTypeface(face);
        textView5.setTypeface(face);
        // The value label is the only caption drawn with the bold style; the other captions use
        // the plain medium face.
        textView6.setTypeface(face, faceStyleBold);

        txtDataCorrida.setTypeface(face, faceStyleBold);
        txtnumos.setTypeface(face, faceStyleBold);
        txtLocal.setTypeface(face, faceStyleBold);
        txtnomeTaxista.setTypeface(face, faceStyleBold);
        txtValor.setTypeface(face, faceStyleBold);
        txtcodautorizacao.setTypeface(face, faceStyleBold);

        autorizar = (Button) findViewById(R.id.btnAutorizar);
        rejeitar = (Button) findViewById(R.id.btnRejeitar);

        Typeface faceBold = Util.getCustomFontBold(this);
        autorizar.setTypeface(faceBold);
        rejeitar.setTypeface(faceBold);

        autorizar.setOnClickListener(new OnClickListener() {
            public void onClick (View v) {
                autorizarFinalizacao();
            }
        });

        rejeitar.setOnClickListener(new OnClickListener() {
            public void onClick (View v) {
                rejeitarFinalizacao();
            }
        });

        Button btnVoltarHeader = (Button) findViewById(R.id.btnBackHeader);
        btnVoltarHeader.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
                // The transition is overridden right after finish() so that leaving through the
                // header button plays the slide-exit animation.
                overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_slide_exit_left);
            }
        });

        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
        txtHeader.setText(R.string.autorizacaopend);
        // The single-argument setTextSize is measured in scaled pixels, so the header follows the
        // user's font-size setting.
        txtHeader.setTextSize(15);
    }

}
