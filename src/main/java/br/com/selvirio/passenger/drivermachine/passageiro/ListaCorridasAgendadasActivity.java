/*
 * Shows the signed-in customer's scheduled rides and lets the customer cancel one. Each onResume
 * resets the shared list field and sends a listing request. Its callback is posted to the
 * main-thread handler, fills the list and rebuilds the rows in preencherTela. Each row's cancel
 * label asks for confirmation, and eliminarAgendamento then sends a delete request. On success it
 * hides the row and shrinks the list, so the empty message can appear. A layout listener shifts
 * the header title once, on the first pass, if it overlaps the back button.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.BaseFragmentActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.json.ExcluirAgendamentoObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ListaCorridasAgendadasObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ListaCorridasAgendadasObj.CorridaAgendadaJson;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.servico.CorridasAgendadasService;
import br.com.selvirio.passenger.drivermachine.servico.ExcluirAgendamentoService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The activity registers itself as the layout listener in inicializarView, so onGlobalLayout is
 * called on every layout pass of relativeLayout; the hitted flag limits the work to the first
 * call.
 */
public class ListaCorridasAgendadasActivity extends BaseFragmentActivity
        implements OnGlobalLayoutListener {

    private TextView txtHeader;
    private Button btnBackHeader;
    private RelativeLayout relativeLayout;
    /**
     * Assigned only in preencherTela; it is the message shown when the list holds no rides.
     */
    private TextView txtMensagem;

    /**
     * Created in onCreate on the main thread, so runnables posted to it can touch views.
     */
    private Handler handler;
    private LayoutInflater mInflater;
    /**
     * Built on the first fetch and reused on later resumes; its callback reads the lista field
     * when it runs, so it fills the list assigned by the latest fetch.
     */
    private CorridasAgendadasService service;
    /**
     * Replaced with a new instance on every cancellation, so onPause hides the progress of the
     * latest one only.
     */
    private ExcluirAgendamentoService serviceExclusao;
    /**
     * Holds the rides from the last successful fetch; its size decides whether the empty message
     * shows.
     */
    private ArrayList<CorridaAgendadaJson> lista;
    private boolean hitted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_corridas_agendadas);

        handler = new Handler();
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inicializarView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Either service is still null if no request of that kind has been made yet.
        if (service != null) {
            service.hideProgress();
        }

        if (serviceExclusao != null) {
            serviceExclusao.hideProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list each time the screen returns to
        // the foreground.
        buscarCorridasAgendadas();
    }

    private void inicializarView() {
        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
        txtHeader.setText(R.string.corridasAgendadas);

        btnBackHeader = findViewById(R.id.btnBackHeader);
        btnBackHeader.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_slide_right,
                        R.anim.anim_slide_exit_right);
            }
        });

        relativeLayout = findViewById(R.id.relativeLayout);
        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void buscarCorridasAgendadas() {
        // A fresh list on every fetch; the callback also clears it before filling, so a repeated
        // response doesn't stack entries.
        lista = new ArrayList<>();

        if (service == null)
            service = new CorridasAgendadasService(this, new ICallback() {
                public void callback(final String msgErro,
                                     final Serializable resposta) {
                    handler.post(new Runnable() {
                        public void run() {
                            // Starts true, so a null response and an unsuccessful one both reach
                            // the error branch; only success turns it off.
                            boolean exibirMsgErro = true;

                            if (resposta != null) {
                                ListaCorridasAgendadasObj listaResposta = (ListaCorridasAgendadasObj) resposta;
                                lista.clear();

                                if (listaResposta.isSuccess()) {
                                    exibirMsgErro = false;
                                    for (CorridaAgendadaJson crj : listaResposta
                                            .getResponse().getProgramadas()) {
                                        lista.add(crj);
                                    }
                                    // Runs only on success, so a failed fetch leaves the rows
                                    // already drawn in place.
                                    preencherTela();
                                }
                            }

                            if (exibirMsgErro) {
                                // An empty error text shows no dialog at all.
                                if (!Util.ehVazio(msgErro)) {
                                    Util.showMessageAviso(
                                            ListaCorridasAgendadasActivity.this,
                                            msgErro);
                                }
                            }
                        }
                    });
                }
            });

        // The request identifies the caller by customer ID and by the server registration ID kept
        // in the saved configuration.
        ConfiguracaoObj config = ConfiguracaoObj.carregar(this);
        ClienteSetupObj cliente = ClienteSetupObj.carregar(this);
        ListaCorridasAgendadasObj req = new ListaCorridasAgendadasObj();
        req.setCliente_id(cliente.getClienteID());
        req.setUser_id(config.getRegistroServidor().getRegistrationID());
        service.enviar(req);
    }

    private void preencherTela() {
        txtMensagem = findViewById(R.id.txtMensagem);
        txtMensagem.setTypeface(Util.getCustomFontNextHeavy(this));

        ViewGroup parent = findViewById(R.id.layAgendamentos);
        // Clearing old rows first keeps a refetch from duplicating them.
        parent.removeAllViews();

        boolean existeItem = verificarExistenciaItens();

        // With zero rides, the message is shown and no rows are added.
        if (!existeItem) {
            txtMensagem.setVisibility(View.VISIBLE);
            return;
        } else {
            txtMensagem.setVisibility(View.GONE);
        }

        for (CorridaAgendadaJson crj : lista) {
            // Entries without a date get no row but still count in existeItem, so a list holding
            // only dateless entries shows neither rows nor the message.
            if (Util.ehVazio(crj.getData())) {
                continue;
            }

            // Passing parent with attachToRoot false gives the row layout params suited to parent
            // without attaching it; addView attaches it afterwards.
            View linha = mInflater.inflate(R.layout.corrida_agendada_row,
                    parent, false);
            View retorno = alimentarView(crj, linha);
            parent.addView(retorno);
        }
    }

    private View alimentarView(final CorridaAgendadaJson corrida, final View linha) {
        // Date and time are joined with one space before formatting, and the cancel prompt builds
        // the same string.
        String data = Util.getDataFormatada(corrida.getData() + " "
                + corrida.getHora());
        Typeface font = Util.getCustomFontMedium(this);

        TextView info = linha.findViewById(R.id.txtLabelData);
        info.setTypeface(font);

        info = linha.findViewById(R.id.txtData);
        info.setTypeface(font);
        info.setText(data);

        info = linha.findViewById(R.id.txtLabelEndr);
        info.setTypeface(font);

        info = linha.findViewById(R.id.txtEndr);
        info.setTypeface(font);
        info.setText(corrida.getEndereco_partida());

        info = linha.findViewById(R.id.txtLabelObs);
        info.setTypeface(font);

        info = linha.findViewById(R.id.txtObs);
        info.setTypeface(font);

        View divider = linha.findViewById(R.id.divider);

        // With no observation, the observation text, its label and the divider are all hidden,
        // leaving only date and address.
        if (Util.ehVazio(corrida.getObservacao())) {
            info.setVisibility(View.GONE);
            linha.findViewById(R.id.txtLabelObs).setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            info.setText(corrida.getObservacao());
        }

        info = linha.findViewById(R.id.txtCancelar);
        // Combines the medium typeface with the style flag of the bold font.
        info.setTypeface(font, Util.getCustomFontBold(this).getStyle());

        info.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The prompt text, a blank line, the pickup address and the formatted date, so the
                // customer can see which ride is meant.
                String msgConfirmacao = ListaCorridasAgendadasActivity.this
                        .getString(R.string.confirmarCancelamentoAgendamento)
                        + "\n\n"
                        + corrida.getEndereco_partida()
                        + "\n"
                        + Util.getDataFormatada(corrida.getData() + " "
                        + corrida.getHora());
                Util.showMessageAviso(
                        ListaCorridasAgendadasActivity.this, msgConfirmacao, true,
                        new ICallback() {
                            public void callback(String msgErro,
                                                 Serializable param) {
                                // Deletion starts only from the confirm dialog's callback; the
                                // captured corrida and linha tie the request to this row.
                                eliminarAgendamento(corrida, linha);
                            }
                        }, null);
            }
        });

        return linha;
    }

    private void eliminarAgendamento(final CorridaAgendadaJson crj,
                                     final View linha) {
        ICallback callback = new ICallback() {
            public void callback(String msgErro, Serializable param) {
                // A null param means no parsed response, so only msgErro is shown, and only when
                // it is non-empty.
                if (param != null) {
                    ExcluirAgendamentoObj cancel = (ExcluirAgendamentoObj) param;

                    if (cancel.isSuccess()) {
                        // The row is hidden, not removed from its parent.
                        linha.setVisibility(View.GONE);
                        // only the count matters here, so any entry is dropped
                        lista.remove(lista.size() - 1);
                        boolean existeItem = verificarExistenciaItens();

                        if (!existeItem) {
                            // txtMensagem has been set by this point, since a cancel label exists
                            // only after preencherTela has built rows.
                            txtMensagem.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (!Util.ehVazio(msgErro)) {
                            Util.showMessageAviso(
                                    ListaCorridasAgendadasActivity.this, msgErro);
                        }
                    }
                } else {
                    if (!Util.ehVazio(msgErro)) {
                        Util.showMessageAviso(
                                ListaCorridasAgendadasActivity.this, msgErro);
                    }
                }
            }
        };

        serviceExclusao = new ExcluirAgendamentoService(this, callback);

        // Uses the row's context for the same customer and registration lookup as the fetch, and
        // adds the ride's id.
        ClienteSetupObj cliente = ClienteSetupObj.carregar(linha.getContext());
        ConfiguracaoObj config = ConfiguracaoObj.carregar(linha.getContext());
        ExcluirAgendamentoObj req = new ExcluirAgendamentoObj();
        req.setId(crj.getId());
        req.setCliente_id(cliente.getClienteID());
        req.setUser_id(config.getRegistroServidor().getRegistrationID());
        serviceExclusao.enviar(req);
    }

    private boolean verificarExistenciaItens() {
        // False when the list is null or empty, true from one entry upward.
        return lista != null && lista.size() >= 1;
    }

    // On the first layout pass, moves the header title to the right of the
    // back button if the two overlap.
    @Override
    public void onGlobalLayout() {
        if (hitted)
            return;

        // pos is the back button's right edge in parent coordinates. For example, left 0 and width
        // 120 give 120, so a title whose left edge is at 100 overlaps and is moved.
        int pos = btnBackHeader.getLeft() + btnBackHeader.getWidth();
        if (txtHeader.getLeft() < pos) {
            // New params discard the title's earlier rules and place it right of the back button,
            // centered vertically, with a 10-pixel left margin.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.btnBackHeader);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.leftMargin = 10;
            txtHeader.setLayoutParams(layoutParams);
        }

        // Set even when no move was needed, so later layout passes never check again.
        hitted = true;
    }
}
