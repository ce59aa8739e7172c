/*
 * Shows the passenger's finished rides and lets a cancelled ride be contested. On every resume it
 * requests the ride history for the stored client and device registration, and the reply is posted
 * through mHandler to fill the adapter or show the empty-list message. Tapping an item branches on
 * its status: a cancelled ride opens a dialog for a contest reason, a not-attended ride shows a
 * toast, and any other ride opens the detail screen. A non-blank reason is sent by
 * contestarSolicitacao, which reads clienteObj, so it relies on onResume having loaded that field
 * first.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.selvirio.passenger.drivermachine.FooterControllerActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusMainButtonEnum;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.selvirio.passenger.drivermachine.obj.json.ContestarCobrancaObj;
import br.com.selvirio.passenger.drivermachine.obj.json.HistoricoCorridasFinalizadasObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.passageiro.adapter.HistoricoAdapter;
import br.com.selvirio.passenger.drivermachine.servico.ContestarCobrancaService;
import br.com.selvirio.passenger.drivermachine.servico.ExcluirEnderecoService;
import br.com.selvirio.passenger.drivermachine.servico.HistoricoCorridasFinalizadasService;
import br.com.selvirio.passenger.drivermachine.servico.TratarEnderecoService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.CheckApp;
import br.com.selvirio.passenger.drivermachine.util.ManagerUtil;
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Registers itself as the adapter's click listener, so every row tap arrives in onItemClick with
 * the adapter position.
 */
public class MinhasCorridasActivity extends FooterControllerActivity implements HistoricoAdapter.OnItemClickListener {
    private HistoricoAdapter mAdapter;
    /**
     * Rebuilt on each history request and filled in the reply callback before being handed to the
     * adapter.
     */
    private ArrayList<HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson> lista;
    /**
     * Kept as a field so onPause can hide the progress display of the request that is currently
     * running.
     */
    private HistoricoCorridasFinalizadasService service;
    private ConfiguracaoObj configObj;
    /**
     * Loaded in onResume and read by contestarSolicitacao for the client id of the contest
     * request.
     */
    private ClienteSetupObj clienteObj;

    private TextView txtMensagem;

    /**
     * Every reply from the history service and the keyboard request are posted through this
     * handler, so it must exist before buscarCorridas runs.
     */
    private Handler mHandler;
    private ExcluirEnderecoService excluirMeuEnderecoService;
    private TratarEnderecoService tratarEnderecoService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        // Created here, beside the layout, so the handler is ready before onResume starts a
        // request whose callback posts to it.
        mHandler = new Handler();
        setContentView(R.layout.minhas_corridas);
    }

    @Override
    protected void doMainButtonPressed() {
        Intent n = new Intent(this, MainPassageiroActivity.class);
        // If the main screen is already in the task, the screens above it are closed, so the map
        // is reached again without stacking a second copy.
        n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(n);
    }

    @Override
    protected void doHistoricoPressed() {
        // The history button does nothing because this screen already is the history.
        return;
    }

    @Override
    public void onPause() {
        super.onPause();
        CheckApp.setRunning(false);
        if(service != null) {
            // The progress display of an unfinished request is hidden while the screen is paused;
            // the request itself keeps running.
            service.hideProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CheckApp.setRunning(true);
        // The history is fetched again on every resume, so returning from the detail screen
        // reloads the list; buscarCorridas loads its own config and client, so it does not need
        // the two fields assigned below.
        buscarCorridas();
        configObj = ConfiguracaoObj.carregar(this);
        clienteObj = ClienteSetupObj.carregar(this);
    }

    @Override
    public void inicializarView() {
        super.inicializarView();
        RecyclerView recyclerHistorico = (RecyclerView) findViewById(R.id.recyclerViewHistorico);
        recyclerHistorico.setHasFixedSize(true);

        // The adapter starts empty and only receives rows when a successful, non-empty reply
        // arrives.
        mAdapter = new HistoricoAdapter(this, new ArrayList<HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson>());
        recyclerHistorico.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter.setOnItemClickListener(this);
        recyclerHistorico.setAdapter(mAdapter);

        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.historicoCorridas);

        txtMensagem = (TextView) findViewById(R.id.txtMensagem);

        Button btnBack = (Button) findViewById(R.id.btnBackHeader);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
            }
        });

        setMainButton(StatusMainButtonEnum.MAPA);
        txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
    }

    private void buscarCorridas() {
        // A new list per request, so an older callback keeps the list it captured, while the
        // adapter is the one shared across requests.
        lista = new ArrayList<>();
        service = new HistoricoCorridasFinalizadasService(this, new ICallback() {
            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                // The callback may arrive off the UI thread, so every view change is posted to the
                // handler created with the layout.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stays true unless the reply is successful and holds at least one ride;
                        // it decides whether the server's error text is shown.
                        boolean ehErro = true;
                        if(resposta != null) {
                            final HistoricoCorridasFinalizadasObj respostaServidor = (HistoricoCorridasFinalizadasObj) resposta;
                            lista.clear();
                            if(respostaServidor.isSuccess()) {

                                final HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson[] corridahistorico = respostaServidor.getResponse();

                                String dataAtual = "";
                                for(HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson item : corridahistorico) {
                                    // Each ride is added before the timestamp check, so rides
                                    // without a request time still appear in the list.
                                    lista.add(item);

                                    // The emptiness check comes first, so substring(0,7) runs only
                                    // on a non-empty request timestamp.
                                    if(Util.ehVazio(item.getData_hora_solicitacao()))
                                        continue;
                                    if(! dataAtual.equals(item.getData_hora_solicitacao().substring(0,7) ) ) {
                                        dataAtual = item.getData_hora_solicitacao().substring(0,7);
                                    }
                                }

                                // A successful reply with zero rides shows the empty-list message
                                // and returns early, which also skips the error message below.
                                if(lista == null || lista.size() < 1) {
                                    txtMensagem.setVisibility(View.VISIBLE);
                                    return;
                                } else {
                                    mAdapter.addItems(lista);
                                    ehErro = false;
                                }
                            }
                        }
                        // Errors show only when the server sent a message; a failed reply with an
                        // empty message leaves the screen silent.
                        if(ehErro && ! Util.ehVazio(msgErro)) {
                            Util.showMessageAviso(MinhasCorridasActivity.this, msgErro);
                        }
                    }
                });
            }
        });
        final ConfiguracaoObj config = ConfiguracaoObj.carregar(this);
        final ClienteSetupObj cliente = ClienteSetupObj.carregar(this);
        HistoricoCorridasFinalizadasObj historicoObj = new HistoricoCorridasFinalizadasObj();
        historicoObj.setCliente_id(cliente.getClienteID());
        // The request is keyed by the stored client id and the registration id from the saved
        // server registration.
        historicoObj.setUser_id(config.getRegistroServidor().getRegistrationID());
        service.enviar(historicoObj);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back press event is tracked and consumed; repeated events from a
                // held key fall through to the default handling.
                if (event.getRepeatCount() == 0) {
                    event.startTracking();
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back action runs only for a tracked press that was not cancelled, that is, a
                // normal tap of the back key.
                if (event.isTracking() && !event.isCanceled()) {
                    back();
                }
            // Without a break the back case falls through, so the base class still handles the
            // key-up after back() has run.
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    private void back() {
        finish();
        // Uses the same slide-right exit as the header back button.
        overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
    }

    @Override
    public void onItemClick(View view, int position) {
        HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson item = mAdapter.getItem(position);
        // A null item from the adapter is ignored.
        if(item == null)
            return;

        // The status string is compared with the enum's data value; a cancelled ride opens the
        // contest dialog with no pre-filled reason.
        if(item.getStatus_solicitacao().equals(StatusSolicitacaoEnum.CANCELADO.getData())) {
            exibirMotivoDialog(item.getId(), "");
        } else if (item.getStatus_solicitacao().equals(StatusSolicitacaoEnum.NAO_ATENDIDO.getData())) {
            Util.showToast(this, R.string.solicitacao_nao_atendida, Toast.LENGTH_LONG);
        } else {
            Intent i = new Intent(this, MinhasCorridasDetalhesActivity.class);
            // The whole ride object is passed to the detail screen under the EXTRA_INTENT key.
            i.putExtra(Intent.EXTRA_INTENT, item);
            startActivity(i);
            overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
        }
    }

    /**
     * A non-empty motivo pre-fills the field with the cursor at its end; onItemClick always passes
     * an empty one.
     */
    private void exibirMotivoDialog(final String solicitacao_id, String motivo) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MinhasCorridasActivity.this, R.style.AppTheme_CustomDialogTxm);
        LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View dialogView = inflater.inflate(R.layout.txm_dialog, null);

        alertDialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = alertDialogBuilder.create();


        ((TextView) dialogView.findViewById(R.id.title)).setTypeface(Util.getCustomFontNextHeavy(this));
        ((TextView) dialogView.findViewById(R.id.title)).setText(R.string.contestar_dialog_title);

        ((TextView) dialogView.findViewById(R.id.message)).setText(R.string.contestar_dialog_subtitle);
        dialogView.findViewById(R.id.message).setVisibility(View.VISIBLE);

        final EditText input = (EditText) dialogView.findViewById(R.id.editText);
        input.setVisibility(View.VISIBLE);
        input.setTypeface(Util.getCustomFontMedium(this));
        // Raw input type is used so the keyboard capitalises sentences.
        input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setHint("");
        if(! Util.ehVazio(motivo)) {
            input.setText(motivo);
            input.setSelection(motivo.length());
        }

        dialogView.findViewById(R.id.viewButton).setVisibility(View.VISIBLE);
        // The system short animation time delays each button's action, letting the press feedback
        // show before the dialog closes.
        final int animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        Button btnOK = (Button) dialogView.findViewById(R.id.btnOK);
        btnOK.setTypeface(Util.getCustomFontBold(this));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The reason is trimmed, so a blank or whitespace-only entry closes the
                        // dialog without sending a contest.
                        String massage = input.getText().toString().trim();
                        if(massage.length() > 0) {
                            contestarSolicitacao(solicitacao_id, massage);
                        }
                        alertDialog.dismiss();
                    }
                }, animationDuration);
            }
        });
        Button btCancelar = (Button) dialogView.findViewById(R.id.btnCancelar);
        btCancelar.setTypeface(Util.getCustomFontBold(this));
        btCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertDialog.dismiss();
                    }
                }, animationDuration);
            }
        });

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Posted to the handler so the keyboard is requested after the dialog has finished
                // showing and the input can take focus.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ManagerUtil.showSoftKeyboard(MinhasCorridasActivity.this,input);
                    }
                });
            }
        });

        alertDialog.show();
    }

    public void contestarSolicitacao(final String solicitacao_id, final String motivo) {

        // This callback is not posted through mHandler, unlike the history callback, and shows its
        // messages directly.
        ContestarCobrancaService contestarService = new ContestarCobrancaService(this, new ICallback() {
            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                boolean ehErro = true;
                // Success needs both a reply and isSuccess on it; anything else counts as a
                // failure.
                if(resposta != null && ((DefaultObj)resposta).isSuccess()) {
                    ehErro = false;
                    Util.showMessageAviso(MinhasCorridasActivity.this, R.string.contestar_acao_sucesso);
                }

                if(ehErro) {
                    // A failure uses the server's message when there is one, otherwise the generic
                    // contest-failure text.
                    if (! Util.ehVazio(msgErro)) {
                        Util.showMessageAviso(MinhasCorridasActivity.this, msgErro);
                    } else {
                        Util.showMessageAviso(MinhasCorridasActivity.this, R.string.contestar_acao_falha);
                    }
                }
            }
        });
        final ContestarCobrancaObj formObj = new ContestarCobrancaObj();
        formObj.setSolicitacao_id(solicitacao_id);
        formObj.setCliente_id(clienteObj.getClienteID());
        formObj.setMotivo(motivo);
        // The service's showError flag is turned off, and the callback above shows the result
        // message for both success and failure.
        contestarService.setShowError(false);
        contestarService.enviar(formObj);
    }
}
