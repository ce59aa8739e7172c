/*
 * Fetches the passenger's favorite drivers from ListarTaxistasFavoritosService and lists them, one
 * row per entry with the driver's name and a five-heart rating. setContentView creates the handler
 * and inflater. The first onResume starts the request, sending the stored client id and
 * registration id. The service callback is posted through the handler, copies the response into
 * lista and calls preencherTela to rebuild the rows. Tapping a row opens
 * MeusTaxistasFavoritosDetalhesActivity with that entry. The back key opens ConfiguracaoActivity,
 * and the footer's main button opens MainPassageiroActivity.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.FooterControllerActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusMainButtonEnum;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.selvirio.passenger.drivermachine.obj.json.ListaTaxistasFavoritosObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.servico.ListarTaxistasFavoritosService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.CheckApp;
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class MeusTaxistasFavoritosActivity extends FooterControllerActivity {
    private LayoutInflater mInflater;
    private TextView txtHeader;
    /**
     * Entries from the last response, in server order; each row's tag is an index into it. It
     * stays null until the first fetch starts, and onResume relies on that to fetch only once.
     */
    private ArrayList<ListaTaxistasFavoritosObj.TaxistaFavoritoJson> lista;
    /**
     * Bound to the thread that ran setContentView; service callbacks go through it before touching
     * lista or any view.
     */
    private Handler handler;
    /**
     * The latest request, kept so onPause can hide its progress display.
     */
    private ListarTaxistasFavoritosService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        // Created here because buscarTaxistas posts through the handler and preencherTela inflates
        // rows with mInflater.
        handler = new Handler();
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setContentView(R.layout.meus_taxistas);
    }

    @Override
    public void onPause() {
        super.onPause();
        CheckApp.setRunning(false);
        // Hides the request's progress display so it does not stay up while the screen is paused.
        if (service != null)
            service.hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        CheckApp.setRunning(true);

        // lista is assigned before the request is sent, so later resumes never fetch again, even
        // if that first request failed.
        if (lista == null)
            buscarTaxistas();
    }

    @Override
    public void inicializarView() {
        super.inicializarView();

        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
        // Picks the moto-taxi header string, else the executive-car one, else the default one.
        txtHeader.setText(Util.isMotoTaxi(this) ? R.string.moto_meusTaxistas : (Util.isTaxiExecutivo(this) ? R.string.carro_meusTaxistas : R.string.meusTaxistas));

        final Button btnBackHeader = findViewById(R.id.btnBackHeader);
        btnBackHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
            }
        });

        setMainButton(StatusMainButtonEnum.MAPA);
    }

    @Override
    protected void doFavoritosPressed() {

    }

    @Override
    protected void doMainButtonPressed() {
        Intent intent = new Intent(this, MainPassageiroActivity.class);
        // CLEAR_TOP closes the activities above an existing MainPassageiroActivity in the task
        // instead of piling a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /*
    ---------------------  Services ----------------------
    */
    private void buscarTaxistas() {
        // Set before the request goes out, which is what stops onResume from starting a second
        // fetch.
        lista = new ArrayList<>();

        service = new ListarTaxistasFavoritosService(this, new ICallback() {
            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                // The callback may arrive off the view thread, so the work is posted to the
                // handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean erro = false;

                        if (resposta != null) {
                            final ListaTaxistasFavoritosObj listaObj = (ListaTaxistasFavoritosObj) resposta;
                            // Cleared before success is checked, so a failed response empties
                            // lista without redrawing the rows already on screen.
                            lista.clear();

                            if (listaObj.isSuccess()) {
                                for (ListaTaxistasFavoritosObj.TaxistaFavoritoJson json : listaObj.getResponse()) {
                                    lista.add(json);
                                }

                                preencherTela();
                            } else {
                                erro = true;
                            }
                        } else {
                            erro = true;
                        }

                        // A failure with a null or empty msgErro is silent; the user sees nothing.
                        if (erro)
                            if (!Util.ehVazio(msgErro))
                                Util.showMessageAviso(MeusTaxistasFavoritosActivity.this, msgErro);
                    }
                });
            }
        });

        final ConfiguracaoObj configuracao = ConfiguracaoObj.carregar(this);
        final ClienteSetupObj clienteSetup = ClienteSetupObj.carregar(this);

        ListaTaxistasFavoritosObj request = new ListaTaxistasFavoritosObj();
        request.setCliente_id(clienteSetup.getClienteID());
        // The request carries the client id from ClienteSetupObj and the registration id from the
        // stored configuration.
        request.setUser_id(configuracao.getRegistroServidor().getRegistrationID());
        service.enviar(request);
    }

    private void preencherTela() {
        final TextView txtMensagem = findViewById(R.id.txtMensagem);
        txtMensagem.setTypeface(Util.getCustomFontNextHeavy(this));

        final ViewGroup layTaxistas = findViewById(R.id.layTaxistas);
        TextView txtLabelMesAno = findViewById(R.id.txtLabelMesAno);

        // Old rows are removed first so that a second response does not duplicate them.
        layTaxistas.removeAllViews();

        // With no entries, only the message is shown and the list and section label are hidden.
        if (lista == null || lista.size() < 1) {
            txtMensagem.setVisibility(View.VISIBLE);

            layTaxistas.setVisibility(View.GONE);
            txtLabelMesAno.setVisibility(View.GONE);
        } else {
            txtMensagem.setVisibility(View.GONE);

            String controleTipoStatus = "";
            int contador = 0;

            for (ListaTaxistasFavoritosObj.TaxistaFavoritoJson aux : lista) {
                // When an entry's taxi status differs from the previous entry's, the
                // txtLabelMesAno text is set to that status's text from StatusTaxiEnum.
                if (!controleTipoStatus.equals(aux.getTaxista().getStatus_taxi())) {
                    controleTipoStatus = aux.getTaxista().getStatus_taxi();

                    txtLabelMesAno = findViewById(R.id.txtLabelMesAno);
                    txtLabelMesAno.setTypeface(Util.getCustomFontNextHeavy(MeusTaxistasFavoritosActivity.this));
                    txtLabelMesAno.setText(StatusTaxiEnum.getText(controleTipoStatus, MeusTaxistasFavoritosActivity.this));
                }

                View view = mInflater.inflate(R.layout.meus_taxistas_row, layTaxistas, false);
                // Every entry gets a row, so contador matches the entry's index in lista, and the
                // click listener reads it back from the tag.
                view.setTag(contador++);
                view.setOnClickListener(clickListenerAvaliacao);

                view = alimentarView(aux, view);

                final View divider = view.findViewById(R.id.divider);

                // Hides the divider under the last row only.
                if (lista.indexOf(aux) == lista.size() - 1)
                    divider.setVisibility(View.GONE);
                else
                    divider.setVisibility(View.VISIBLE);

                layTaxistas.addView(view);
            }
        }
    }

    private View.OnClickListener clickListenerAvaliacao = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An out-of-range tag or a null list shows the generic error instead of opening
            // details.
            if (lista == null || (lista.size() <= (int) v.getTag())) {
                Util.showMessageAviso(MeusTaxistasFavoritosActivity.this, R.string.erroinesperado);
            } else {
                final Intent i = new Intent(MeusTaxistasFavoritosActivity.this,
                        MeusTaxistasFavoritosDetalhesActivity.class);
                // The whole entry object is passed as the EXTRA_INTENT extra for the detail
                // screen.
                i.putExtra(Intent.EXTRA_INTENT, lista.get((int) (v.getTag())));
                startActivity(i);
            }
        }
    };

    private View alimentarView(final ListaTaxistasFavoritosObj.TaxistaFavoritoJson aux, View view) {
        TextView txtNomeTaxista = view.findViewById(R.id.txtNomeTaxista);
        txtNomeTaxista.setTypeface(Util.getCustomFontMedium(this));
        txtNomeTaxista.setText(aux.getTaxista().getNome());

        final ImageView imgHeartOff[] = new ImageView[5];
        imgHeartOff[0] = view.findViewById(R.id.imgCoracao1);
        imgHeartOff[1] = view.findViewById(R.id.imgCoracao2);
        imgHeartOff[2] = view.findViewById(R.id.imgCoracao3);
        imgHeartOff[3] = view.findViewById(R.id.imgCoracao4);
        imgHeartOff[4] = view.findViewById(R.id.imgCoracao5);

        // A null or non-numeric rating throws inside parseDouble, the exception is ignored, and
        // the rating stays 0, so all five hearts are off.
        Double amount = 0.0;

        try {
            amount = Double.parseDouble(aux.getAvaliacao());
        } catch (Exception e) {
        }

        int multipleOfAmount = (int) Math.floor(amount);

        // Example: a rating of 3.5 floors to 3, so hearts 0 to 2 are full. Heart 3 is half because
        // 3 - 3.5 < 0, and heart 4 is off because 4 - 3.5 = 0.5. A rating of 5 or more fills all
        // five.
        for (int i = 0; i < 5; i++) {
            if (i < multipleOfAmount) {
                imgHeartOff[i].setImageResource(Util.getAttributeDrawable(this, R.attr.icHeart));
            } else if (i - amount < 0) {
                imgHeartOff[i].setImageResource(Util.getAttributeDrawable(this, R.attr.icHeartSemi));
            } else {
                imgHeartOff[i].setImageResource(R.drawable.ic_heart_off);
            }
        }

        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Starting tracking on the first press is what makes isTracking true in onKeyUp;
            // returning true consumes the press.
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts only when the release ends a back press tracked here that was not canceled, such as
        // a long press handed elsewhere.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
                && !event.isCanceled()) {
            back();
        }

        return super.onKeyUp(keyCode, event);
    }

    private void back() {
        // Leaves for ConfiguracaoActivity, clearing the activities above it if it is already in
        // the task.
        final Intent i = new Intent(this, ConfiguracaoActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
