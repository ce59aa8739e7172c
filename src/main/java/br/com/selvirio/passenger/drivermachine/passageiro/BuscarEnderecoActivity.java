/*
 * Lets the passenger set the pickup or destination address in three ways: typing it into street,
 * number, neighbourhood and city fields (with optional place autocomplete), tapping a row from the
 * recent or favourite lists, or opening the current-location screen. The address being edited
 * arrives as a serialized EnderecoObj in the intent, and a clone taken at start is used to detect
 * unsaved edits when leaving. Most successful paths copy the chosen data into the shared origin or
 * destination instance and then call didSelectedAddress, which either opens ChamarTaxiActivity or
 * closes the screen. A typed address is geocoded behind a progress dialog with a 30-second
 * timeout, and all three must be cleared in onPause. The star on each row adds or removes a saved
 * address through network services whose results are posted back to the main handler.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import br.com.selvirio.passenger.drivermachine.BaseFragmentActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.gps.GPSDataObj;
import br.com.selvirio.passenger.drivermachine.mapa.ICallbackAddress;
import br.com.selvirio.passenger.drivermachine.obj.json.ExcluirEnderecoObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ListaEnderecosObj;
import br.com.selvirio.passenger.drivermachine.obj.json.TratarEnderecoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteHistoricoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.DadosEnderecoObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;
import br.com.selvirio.passenger.drivermachine.servico.ExcluirEnderecoService;
import br.com.selvirio.passenger.drivermachine.servico.TratarEnderecoService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback2;
import br.com.selvirio.passenger.drivermachine.util.EnderecoUtil;
import br.com.selvirio.passenger.drivermachine.util.LocationGooglePlayRetriever;
import br.com.selvirio.passenger.drivermachine.util.Util;
import br.com.util.google.PlaceAutocompleteAdapter;

import com.google.android.gms.maps.model.LatLngBounds;

import java.io.Serializable;
import java.util.ArrayList;

public class BuscarEnderecoActivity extends BaseFragmentActivity {

    /**
     * Snapshot cloned in onCreate before inicializarView touches enderecoObj; alterouAlgumCampo
     * compares against it to decide whether leaving needs a discard warning.
     */
    private EnderecoObj enderecoOriginalObj;
    /**
     * The address this screen edits; montarEndereco writes row data into this same object, and
     * excluirEndereco swaps it out temporarily and restores it.
     */
    private EnderecoObj enderecoObj;
    private ConfiguracaoObj configObj;
    private ClienteSetupObj clienteObj;

    private TextView txtHeader;
    private Button btnBackHeader;

    /**
     * Box around the edited address or GPS fix that limits autocomplete suggestions; set only by
     * configurarAutocomplete.
     */
    private LatLngBounds autocompleteBounds;
    /**
     * Stays null when the client setup disables autocomplete or no position can be read, so every
     * use checks for null first.
     */
    private PlaceAutocompleteAdapter placeAutocompleteAdapter;
    private ListView listAutocomplete;
    /**
     * Label of the list on show ("Recentes", "Favoritos" or "Redondezas"), sent as the event label
     * when a row is tapped.
     */
    private String tipoEndereco;

    private LayoutInflater mInflater = null;

    /**
     * Rows currently drawn in the list; buscarFavoritos clears and refills it in place, so it must
     * be non-null before that runs, which onResume ensures.
     */
    private ArrayList<DadosEnderecoObj> listaEnderecos = null;

    /**
     * Geocoding dialog; set to null whenever it is dismissed, so the timeout, the geocoding
     * callback and onPause can each test it and avoid a second dismissal or a second warning.
     */
    private ProgressDialog pd = null;

    private RelativeLayout layTabEsquerda;
    private RelativeLayout layTabDireita;

    private TextView txtTabEsquerda;
    private TextView txtTabDireita;

    private ImageView imgTabEsquerda;
    private ImageView imgTabDireita;

    private ImageView imgTabEsquerdaBottom;
    private ImageView imgTabDireitaBottom;

    private EditText edtLogradouro;
    private EditText edtNumero;
    /**
     * Both service references are kept so onPause can hide any progress they are showing.
     */
    private TratarEnderecoService tratarMeuEnderecoService;
    private ExcluirEnderecoService excluirMeuEnderecoService;

    private float iniLogradouroWeight;
    private float iniNumeroWeight;
    private float iniButtonWeight;

    /**
     * Expands the street field: its weight goes from iniLogradouroWeight to 1 while the number
     * field and location button go from their initial weights to 0. With iniLogradouroWeight 0.6
     * at interpolatedTime 0.5 the street weight is 0.6 + 0.4 * 0.5 = 0.8, and a button starting at
     * 0.2 is at 0.1.
     */
    private Animation animExpandLogradouro = new Animation() {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            LinearLayout.LayoutParams paramsLogradouro = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
                    iniLogradouroWeight + (1.0f - iniLogradouroWeight) * interpolatedTime);
            LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
                    iniButtonWeight - iniButtonWeight * interpolatedTime);
            LinearLayout.LayoutParams paramsNumero = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
                    iniNumeroWeight - iniNumeroWeight * interpolatedTime);
            edtLogradouro.setLayoutParams(paramsLogradouro);
            edtNumero.setLayoutParams(paramsNumero);
            btnLocalizacao.setLayoutParams(paramsButton);
        }
    };

    /**
     * Same weight formulas fed with 1 - interpolatedTime, so it starts where the expansion ends
     * and finishes at the initial weights.
     */
    private Animation animCompressLogradouro = new Animation() {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // At interpolatedTime 0.25 this is 0.75, meaning the layout is still three quarters of
            // the way towards the expanded state.
            float reverseTime = 1.0f - interpolatedTime;
            LinearLayout.LayoutParams paramsLogradouro = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
                    iniLogradouroWeight + (1.0f - iniLogradouroWeight) * reverseTime);
            LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
                    iniButtonWeight - iniButtonWeight * reverseTime);
            LinearLayout.LayoutParams paramsNumero = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
                    iniNumeroWeight - iniNumeroWeight * reverseTime);
            edtLogradouro.setLayoutParams(paramsLogradouro);
            edtNumero.setLayoutParams(paramsNumero);
            btnLocalizacao.setLayoutParams(paramsButton);
        }
    };

    /**
     * Posted when geocoding starts; if the dialog is still up after the delay, it closes it and
     * warns that the address could not be checked. If the geocoding callback already cleared pd,
     * it does nothing.
     */
    private class TimeoutRunnable implements Runnable {

        @Override
        public void run() {
            if (pd != null) {
                pd.dismiss();
                pd = null;
                Util.showMessageAviso(BuscarEnderecoActivity.this, R.string.erroValidacaoEndereco);
            }
        }
    }

    /**
     * A single shared instance so that handler.removeCallbacks can cancel exactly this post, both
     * in the geocoding callback and in onPause.
     */
    final Runnable timeoutRunnable = new TimeoutRunnable();
    private EditText edtBairro;
    private EditText edtCidade;
    private Button btnEscolher;
    private Button btnLocalizacao;
    private ProgressBar pbAutocomplete;
    private ProgressBar progressBar;

    /**
     * Boolean intent flag; when true, a selection opens ChamarTaxiActivity instead of just
     * closing, and an empty destination may be confirmed.
     */
    public static final String FROM_MAIN_ACTIVITY_EXTRA = "FROM_MAIN_ACTIVITY_EXTRA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.buscarendereco);

        // configObj supplies the registration id for the save and delete requests; clienteObj
        // supplies the client id and the autocomplete switch.
        this.configObj = ConfiguracaoObj.carregar(this);
        this.clienteObj = ClienteSetupObj.carregar(this);

        // A missing extra, or one that is not an EnderecoObj (ClassCastException), closes the
        // screen at once. Calling finish() in onCreate skips onResume, which would otherwise click
        // tab views that were never bound.
        try {
            this.enderecoObj = (EnderecoObj) getIntent().getSerializableExtra(Intent.EXTRA_INTENT);
            if (enderecoObj == null) {
                back();
            } else {
                // Cloned before inicializarView, which writes the country into enderecoObj, so the
                // snapshot reflects the address as received.
                this.enderecoOriginalObj = enderecoObj.clone();
                inicializarView();
            }
        } catch (Exception e) {
            back();
        }

    }


    /**
     * Stored in pd so the timeout runnable, the geocoding callback and onPause can all find and
     * dismiss it.
     */
    private void mostrarEnderecoProgressDialog() {
        String title = getResources().getString(R.string.tituloEnviando);
        String msg = getResources().getString(R.string.verificandoEndereco);

        pd = Util.getProgressDialog(this);
        pd.setTitle(title);
        pd.setMessage(msg);
        pd.setCancelable(true);
        pd.setIndeterminate(true);
        pd.show();
    }

    /**
     * Each return to the screen starts from a fresh list and simulates a tap on the left tab,
     * which runs clickRecentes and reloads recents from history.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.listaEnderecos = new ArrayList<>();
        layTabEsquerda.performClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back-key press and starts tracking it, so the decision happens on key
        // release in onKeyUp; repeats from a held key reach the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a tracked back release that was not cancelled leads to didGoBack, which may ask
        // before discarding edits.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            didGoBack();
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Callers must already have written the selection into the shared origin or destination
     * instance. From the main screen it opens ChamarTaxiActivity with CLEAR_DESEJADO_EXTRA false
     * and finishes; otherwise it just closes with the fade-out.
     */
    public void didSelectedAddress() {
        boolean fromMainActivity = getIntent().getBooleanExtra(FROM_MAIN_ACTIVITY_EXTRA, false);

        if (fromMainActivity) {
            Intent i = new Intent(this, ChamarTaxiActivity.class);
            i.putExtra("CLEAR_DESEJADO_EXTRA", false);
            startActivity(i);
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_no_slide);
            finish();
        } else {
            back();
        }
    }

    /**
     * If any field differs from the snapshot, it shows a warning whose confirm callback closes the
     * screen; with no changes it closes immediately.
     */
    public void didGoBack() {
        if (alterouAlgumCampo()) {
            Util.showMessageAviso(this, "As alterações serão descartadas", true, new ICallback() {

                @Override
                public void callback(String msgErro, Serializable objeto) {
                    back();
                }
            }, null);
        } else {
            back();
        }
    }

    private void back() {
        // finish() comes first so the following overridePendingTransition applies to this closing.
        finish();
        overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 comes from the location button. For request 1 or 2 with RESULT_OK, the picked
        // address is read from the shared search instance rather than from the result Intent,
        // marked as not new, and copied into origin or destination according to which address this
        // screen edits.
        if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK) {
            EnderecoObj instanceSearch = EnderecoObj.getInstanceSearch();
            instanceSearch.setNovo(false);

            if (enderecoObj.isEnderecoOrigem()) {
                EnderecoObj.getInstanceOrigem().copyDataFrom(instanceSearch);
            } else {
                EnderecoObj.getInstanceDestino().copyDataFrom(instanceSearch);
            }
            didSelectedAddress();

        } else if (requestCode == 2) {
            // A request 2 that did not return OK empties the four fields and moves focus to the
            // header button. A cancelled request 1 changes nothing.
            edtLogradouro.setText("");
            edtNumero.setText("");
            edtBairro.setText("");
            edtCidade.setText("");

            btnBackHeader.requestFocus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending timeout so it cannot show a warning over another screen; the
        // geocoding callback that may still arrive finds pd null and skips the dismissal.
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
            pd = null;
        }
        if (tratarMeuEnderecoService != null) {
            tratarMeuEnderecoService.hideProgress();
        }
        if (excluirMeuEnderecoService != null) {
            excluirMeuEnderecoService.hideProgress();
        }
    }

    @Override
    protected String getActivityName() {
        // Adds the address kind to the base name; for a base name "X" on a destination screen the
        // result is "X - Destino".
        String complemento = enderecoObj.isEnderecoOrigem() ? "Origem" : "Destino";
        return super.getActivityName() + " - " + complemento;
    }

    /**
     * Runs only from onCreate with a non-null enderecoObj. It binds the views, wires the
     * listeners, fills the fields, configures autocomplete and applies the fonts.
     */
    private void inicializarView() {
        txtHeader = findViewById(R.id.txtHeader);
        if (enderecoObj.isEnderecoOrigem()) {
            txtHeader.setText(R.string.enderecoPartida);
        } else {
            txtHeader.setText(R.string.enderecoChegada);
        }

        // The country is taken from the shared origin instance for both kinds of address.
        EnderecoObj enderecoOrigem = EnderecoObj.getInstanceOrigem();
        enderecoObj.setPais(enderecoOrigem.getPais());

        layTabEsquerda = findViewById(R.id.layTabEsquerda);
        layTabDireita = findViewById(R.id.layTabDireita);
        txtTabEsquerda = findViewById(R.id.txtTabEsquerda);
        txtTabDireita = findViewById(R.id.txtTabDireita);
        imgTabEsquerda = findViewById(R.id.imgTabEsquerda);
        imgTabDireita = findViewById(R.id.imgTabDireita);
        imgTabEsquerdaBottom = findViewById(R.id.imgTabEsquerdaBottom);
        imgTabDireitaBottom = findViewById(R.id.imgTabDireitaBottom);

        // Highlights the tapped tab, then rebuilds the list from the history matching this address
        // kind.
        View.OnClickListener clickRecentes = v -> {
            pressionarAba(v);
            acionarRecentes();
        };

        // Favourites for origin are searched around the edited address; for destination they are
        // searched around the shared origin (see acionarFavorito).
        View.OnClickListener clickFavoritos = v -> {
            pressionarAba(v);
            acionarFavorito(enderecoObj.isEnderecoOrigem());
        };

        View.OnClickListener click3 = v -> {
            pressionarAba(v);
        };

        // The left tab shows recents and the right tab shows favourites, for origin and
        // destination alike.
        if (this.enderecoObj.isEnderecoOrigem()) {
            layTabEsquerda.setOnClickListener(clickRecentes);
            txtTabEsquerda.setText(R.string.recentes);
            layTabDireita.setOnClickListener(clickFavoritos);
            txtTabDireita.setText(R.string.favoritos);
        } else {
            layTabEsquerda.setOnClickListener(clickRecentes);
            txtTabEsquerda.setText(R.string.recentes);
            layTabDireita.setOnClickListener(clickFavoritos);
            txtTabDireita.setText(R.string.favoritos);
        }

        layTabEsquerda.requestFocus();

        edtLogradouro = findViewById(R.id.edtLogradouro);
        edtLogradouro.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter receives 1 for pickup and 2 for destination.
                int tipoEndereco = enderecoObj.isEnderecoOrigem() ? 1 : 2;
                if (placeAutocompleteAdapter != null) {
                    // Queries start at four characters: "Rua" sends nothing, "Rua " sends a
                    // request. During the initial fill the adapter is still null, so filling the
                    // fields causes no query.
                    if (s.length() > 3) {
                        placeAutocompleteAdapter.updateAutocompleteResults(s, tipoEndereco);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the choose button as the street text switches between empty and
                // non-empty.
                updateBtnEscolher();
            }
        });
        edtLogradouro.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Suggestions are shown only while the street field has focus.
                if (placeAutocompleteAdapter != null) {
                    placeAutocompleteAdapter.showData(hasFocus);
                }
            }
        });

        listAutocomplete = findViewById(R.id.listAutocomplete);

        edtNumero = findViewById(R.id.edtNumero);
        edtBairro = findViewById(R.id.edtBairro);
        edtCidade = findViewById(R.id.edtCidade);

        // Must run after all four fields are bound. Setting the street text fires the TextWatcher,
        // so updateBtnEscolher runs here before btnEscolher is assigned.
        preencherEnderecoTela(enderecoObj);

        progressBar = findViewById(R.id.progressBar);
        pbAutocomplete = findViewById(R.id.pbAutocomplete);

        btnBackHeader = findViewById(R.id.btnBackHeader);
        btnBackHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                didGoBack();
            }
        });

        btnLocalizacao = findViewById(R.id.btnLocalizacao);
        btnLocalizacao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs the event, tells the shared search instance which kind of address is
                // wanted, and opens the current-location screen with request code 1, which
                // onActivityResult handles.
                String origemOuDestino = enderecoObj.isEnderecoOrigem() ? "origem" : "destino";
                Util.logGAEvent(mTracker, getString(R.string.ga_localizacao), "Reposicionamento de " + origemOuDestino, null, null);

                Intent i = new Intent(BuscarEnderecoActivity.this, LocalizacaoAtualActivity.class);
                EnderecoObj.getInstanceSearch().setIsEnderecoOrigem(enderecoObj.isEnderecoOrigem());
                startActivityForResult(i, 1);
            }
        });

        btnBackHeader.requestFocus();

        btnEscolher = findViewById(R.id.btnEscolher);
        // Sets the initial label and background now that the button is bound.
        updateBtnEscolher();
        btnEscolher.setOnClickListener(new View.OnClickListener() {

            // Captured once when the listener is created. finalizar copies from this shared search
            // instance rather than from enderecoObj.
            private EnderecoObj eAux = EnderecoObj.getInstanceSearch();

            @Override
            public void onClick(View v) {
                // Street and city must both be non-empty to geocode.
                if (validarDigitacaoEndereco()) {
                    String tipoEnd = enderecoObj.isEnderecoOrigem() ? "origem" : "destino";
                    Util.logGAEvent(mTracker, getString(R.string.ga_localizacao), "Escreveu o endereço de " + tipoEnd, null, null);

                    // verificar se a pessoa escreveu o mesmo endereço que estava antes
                    if (enderecoObj != null
                            && edtCidade.getText().toString().trim().equals(enderecoObj.getCidade())
                            && edtBairro.getText().toString().trim().equals(enderecoObj.getBairro())
                            && edtLogradouro.getText().toString().trim().equals(enderecoObj.getDisplayName())
                            && edtNumero.getText().toString().trim().equals(enderecoObj.getNumero())) {

                        // When all four trimmed fields match the edited address (the street
                        // compared with its display name), the stored data and coordinates are
                        // reused without geocoding.
                        if (enderecoObj.isEnderecoOrigem()) {
                            EnderecoObj.getInstanceOrigem().copyDataFrom(enderecoObj);
                        } else {
                            EnderecoObj.getInstanceDestino().copyDataFrom(enderecoObj);
                        }
                        didSelectedAddress();
                        return;
                    }

                    // A typed address carries no nickname; the trimmed field values replace those
                    // of the edited address.
                    enderecoObj.setApelido("");
                    enderecoObj.setCidade(edtCidade.getText().toString().trim());
                    enderecoObj.setBairro(edtBairro.getText().toString().trim());
                    enderecoObj.setLogradouro(edtLogradouro.getText().toString().trim());
                    String numero = edtNumero.getText().toString().trim();
                    enderecoObj.setNumero(numero);

                    // montarEnderecoCompleto is called before getEndereco, so this full text is
                    // what a later confirmation message shows.
                    enderecoObj.montarEnderecoCompleto();
                    String enderecoAConfirmar = enderecoObj.getEndereco();

                    // The 30 000 ms timeout is posted before the dialog is shown, and the callback
                    // removes it.
                    handler.postDelayed(timeoutRunnable, 1000 * 30);
                    mostrarEnderecoProgressDialog();
                    enderecoObj.carregarCoordenadasFromEndereco(BuscarEnderecoActivity.this, new ICallback() {

                        // Final step of a typed selection: marks the result as not from GPS,
                        // clears its nickname, copies it into origin or destination, and
                        // continues.
                        private void finalizar() {
                            eAux.setFromGPS(false);
                            eAux.setApelido("");

                            if (enderecoObj.isEnderecoOrigem()) {
                                EnderecoObj.getInstanceOrigem().copyDataFrom(eAux);
                            } else {
                                EnderecoObj.getInstanceDestino().copyDataFrom(eAux);
                            }

                            didSelectedAddress();
                        }

                        @Override
                        public void callback(String msgErro, Serializable objeto) {
                            // The timeout is cancelled first. If it had already fired, pd is null
                            // and only the validation below runs. isFinishing avoids dismissing a
                            // dialog on a window that is closing.
                            handler.removeCallbacks(timeoutRunnable);
                            if (pd != null && !isFinishing()) {
                                pd.dismiss();
                                pd = null;
                            }

                            // The callback reports address validity as a Boolean in objeto; an
                            // invalid address only shows a warning and the screen stays open.
                            boolean enderecoValido = (Boolean) objeto;
                            if (!enderecoValido) {
                                Util.showMessageAviso(BuscarEnderecoActivity.this, R.string.enderecoInvalido);
                                return;
                            }

                            // An empty typed number, or a geocoded number that contains the typed
                            // one as a substring, is accepted as is. For example, typed "12"
                            // against geocoded "120" passes, while typed "15" against an empty
                            // geocoded number asks for confirmation.
                            if (Util.ehVazio(numero) || Util.getSafeString(eAux.getNumero()).contains(numero)) {
                                finalizar();
                                return;
                            }

                            // The confirmation shows the full text built before geocoding;
                            // accepting it forces the typed number onto the result before
                            // finishing.
                            String message = String.format(getString(R.string.confirmarEndereco), enderecoAConfirmar);
                            Util.showMessageAviso(BuscarEnderecoActivity.this, message, false, new ICallback() {

                                @Override
                                public void callback(String msgErro, Serializable objeto) {
                                    eAux.setNumero(numero);
                                    finalizar();
                                }
                            }, null);
                        }
                    });
                } else if (getIntent().getBooleanExtra(FROM_MAIN_ACTIVITY_EXTRA, false) && !enderecoObj.isEnderecoOrigem() && Util.ehVazio(edtLogradouro.getText().toString().trim())) {
                    // From the main screen, a destination with an empty street is allowed: apagar
                    // is called on the edited address and the flow continues without a
                    // destination.
                    enderecoObj.apagar();
                    didSelectedAddress();
                } else {
                    // Any other case, such as pickup with an empty street or any address with an
                    // empty city, only shows the invalid-address warning.
                    Util.showMessageAviso(BuscarEnderecoActivity.this, R.string.enderecoInvalido);
                }
            }

            private boolean validarDigitacaoEndereco() {
                // Checks the raw field text, not trimmed, unlike the values saved above.
                return !Util.ehVazio(edtLogradouro.getText().toString()) && !Util.ehVazio(edtCidade.getText().toString());
            }
        });

        // Used by preencherTela to inflate rows. It is set before onResume triggers the first list
        // build.
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        configurarAutocomplete();


        // The style comes from the heavy font and is applied together with the medium typeface to
        // the four fields.
        int style = Util.getCustomFontNextHeavy(this).getStyle();
        Typeface fontNextMedium = Util.getCustomFontMedium(this);
        txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
        edtLogradouro.setTypeface(fontNextMedium, style);
        edtNumero.setTypeface(fontNextMedium, style);
        edtCidade.setTypeface(fontNextMedium, style);
        edtBairro.setTypeface(fontNextMedium, style);

        btnLocalizacao.setTypeface(Util.getCustomFontBold(this));
        btnEscolher.setTypeface(Util.getCustomFontBold(this));

        txtTabEsquerda.setTypeface(Util.getCustomFontNextHeavy(this));
        txtTabDireita.setTypeface(Util.getCustomFontNextHeavy(this));
    }

    private void updateBtnEscolher() {
        // Views are looked up here when not yet bound, because the TextWatcher calls this during
        // preencherEnderecoTela, before inicializarView assigns btnEscolher.
        if (btnEscolher == null) {
            btnEscolher = findViewById(R.id.btnEscolher);
        }
        if (edtLogradouro == null) {
            edtLogradouro = findViewById(R.id.edtLogradouro);
        }
        String textoEdtLogradouro = edtLogradouro.getText().toString().trim();
        // destino vazio permite seguir sem informar o endereço
        if (enderecoObj.isEnderecoOrigem() || !Util.ehVazio(textoEdtLogradouro)) {
            btnEscolher.setBackground(AppCompatResources.getDrawable(this, R.drawable.ripple_btn));
            btnEscolher.setText(R.string.btn_escolher);
        } else {
            // A destination with an empty street shows a gray "do not inform" button, matching the
            // click path that allows continuing without a destination.
            btnEscolher.setBackground(AppCompatResources.getDrawable(this, R.drawable.ripple_btn_gray));
            btnEscolher.setTextColor(AppCompatResources.getColorStateList(this, R.color.solid_white));
            btnEscolher.setText(R.string.enderecoNaoInformar);
        }
    }

    /**
     * Shared by the initial fill and by autocomplete. The street field gets the display name, and
     * a missing number or neighbourhood becomes "".
     */
    private void preencherEnderecoTela(EnderecoObj endereco) {

        String linha1 = endereco.getDisplayName();
        edtLogradouro.setText(linha1);

        String numero = Util.ehVazio(endereco.getNumero()) ? "" : endereco.getNumero();
        edtNumero.setText(numero);

        String bairro = Util.ehVazio(endereco.getBairro()) ? "" : endereco.getBairro();
        edtBairro.setText(bairro);

        // An address without a city shows the origin's city. For example, a destination with an
        // empty city shows the pickup city.
        EnderecoObj enderecoParaCidade = Util.ehVazio(endereco.getCidade()) ? EnderecoObj.getInstanceOrigem() : endereco;

        edtCidade.setText(enderecoParaCidade.getCidade());
    }

    /**
     * Compares the full address of the snapshot with the current object, and the snapshot's
     * street, number and neighbourhood with the field texts; the city is not compared. Any
     * exception, such as a null value in the snapshot, counts as no change, so the screen closes
     * without asking.
     */
    private boolean alterouAlgumCampo() {
        try {
            boolean equals1 = enderecoOriginalObj.getEndereco().equals(enderecoObj.getEndereco());
            boolean equals2 = enderecoOriginalObj.getLogradouro().equals(edtLogradouro.getText().toString());
            boolean equals3 = enderecoOriginalObj.getNumero().equals(edtNumero.getText().toString());
            boolean equals4 = enderecoOriginalObj.getBairro().equals(edtBairro.getText().toString());
            return !(equals1 && equals2 && equals3 && equals4);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Pickup uses Double.MAX_VALUE as radius around the edited address. Destination passes 0
     * around the shared origin's position.
     */
    private void acionarFavorito(boolean endrOrigem) {
        tipoEndereco = "Favoritos";
        if (endrOrigem) {
            this.listaEnderecos = buscarFavoritos(Double.MAX_VALUE, true);
        } else {
            this.listaEnderecos = buscarFavoritos(0, false);
        }
        preencherTela(listaEnderecos);
    }

    /**
     * Clears and refills the shared listaEnderecos, so the returned list is the field itself. Rows
     * without a nickname show the street, then "neighbourhood - city", using the flat city name
     * first, then the city object's name, otherwise the neighbourhood alone; for example "Centro -
     * Cidade". Rows with a nickname show the nickname over the display address.
     */
    private ArrayList<DadosEnderecoObj> buscarFavoritos(double raio, boolean endrOrigem) {
        listaEnderecos.clear();
        ListaEnderecosObj.EnderecoJson[] vEnderecos;
        if (endrOrigem) {
            vEnderecos = EnderecoUtil.getMeusEnderecosProximos(this, enderecoObj.getLatLng(), raio);
        } else {
            vEnderecos = EnderecoUtil.getMeusEnderecosDesejados(this, EnderecoObj.getInstanceOrigem().getLatLng(), raio);
        }

        for (ListaEnderecosObj.EnderecoJson enderecoJson : vEnderecos) {
            DadosEnderecoObj dadosEnderecoObj = new DadosEnderecoObj();
            dadosEnderecoObj.setFavorito(true);
            dadosEnderecoObj.setEnderecoCompleto(enderecoJson);
            if (Util.ehVazio(enderecoJson.getApelido())) {
                dadosEnderecoObj.setPrimeiraLinha(enderecoJson.getEndereco());
                if (!Util.ehVazio(enderecoJson.getNomeCidade())) {
                    dadosEnderecoObj.setSegundaLinha(enderecoJson.getBairro() + " - " + enderecoJson.getNomeCidade());
                } else if (enderecoJson.getCidade() != null) {
                    dadosEnderecoObj.setSegundaLinha(enderecoJson.getBairro() + " - " + enderecoJson.getCidade().getNome_cidade());
                } else {
                    dadosEnderecoObj.setSegundaLinha(enderecoJson.getBairro());
                }
            } else {
                dadosEnderecoObj.setPrimeiraLinha(enderecoJson.getApelido());
                dadosEnderecoObj.setSegundaLinha(enderecoJson.getEnderecoParaVisualizar());
            }
            listaEnderecos.add(dadosEnderecoObj);
        }

        return listaEnderecos;
    }

    /**
     * Reads pickup or destination history from the shared client history. It builds a new list
     * instead of clearing the old one, and a null history gives an empty list, which leaves the
     * section hidden.
     */
    private void acionarRecentes() {
        tipoEndereco = "Recentes";
        ClienteHistoricoObj clienteHistorico = ClienteHistoricoObj.getInstance();
        ClienteHistoricoObj.HistoricoEndereco[] vEnderecos;
        if (enderecoObj.isEnderecoOrigem()) {
            vEnderecos = clienteHistorico.getHistoricoPartida();
        } else {
            vEnderecos = clienteHistorico.getHistoricoDesejado();
        }
        this.listaEnderecos = new ArrayList<>();
        if (vEnderecos != null) {
            for (int i = 0; i < vEnderecos.length; i++) {
                DadosEnderecoObj endr = new DadosEnderecoObj(
                        vEnderecos[i].getEndereco(),
                        vEnderecos[i].getBairro(),
                        vEnderecos[i].getNome_cidade(),
                        vEnderecos[i].getNome_uf(),
                        vEnderecos[i].getApelido(),
                        vEnderecos[i].getLat(),
                        vEnderecos[i].getLng());
                endr.setRecente(true);
                // Recent rows get a filled star when the same full address is also saved as a
                // favourite.
                endr.setFavorito(EnderecoUtil.isFavoritado(endr.getEnderecoCompleto(), this));
                listaEnderecos.add(endr);
            }
        }
        preencherTela(listaEnderecos);
    }

    /**
     * Shows saved addresses within the configured radius first, then merges nearby points of
     * interest when they arrive.
     */
    private void acionarRedondezas() {
        tipoEndereco = "Redondezas";
        if (this.enderecoObj.isEnderecoOrigem()) {
            this.listaEnderecos = buscarFavoritos(Util.RAIO_FAVORITOS, true);
        } else {
            this.listaEnderecos = buscarFavoritos(Util.RAIO_FAVORITOS_DESTINO, false);
        }

        preencherTela(listaEnderecos);

        // Points of interest are requested only when coordinates are known. The spinner is hidden
        // by the callback, or after 15 000 ms by the delayed runnable if no answer comes.
        if (this.enderecoObj != null && this.enderecoObj.getLatLng() != null) {
            progressBar.setVisibility(View.VISIBLE);

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (!isFinishing() && !isDestroyed()) {
                            progressBar.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                    }
                }
            }, 1000 * 15);

            LocationGooglePlayRetriever googleApiRetriever = LocationGooglePlayRetriever.getInstance(this);
            googleApiRetriever.buscarPontosInteresse(enderecoObj, new ICallback() {

                @Override
                public void callback(String msgErro, Serializable objeto) {
                    if (!isFinishing() && !isDestroyed()) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            ArrayList<DadosEnderecoObj> pontosInteresse = (ArrayList<DadosEnderecoObj>) objeto;
                            // lastSize is the number of rows already drawn. Points of interest
                            // whose first line matches an existing row are skipped. For example, 3
                            // favourites plus 5 results with one duplicate give 7 entries, and
                            // preencherTela then appends only entries 4 to 7.
                            int lastSize = listaEnderecos.size();
                            if (listaEnderecos.size() == 0) {
                                listaEnderecos.addAll(pontosInteresse);
                            } else {
                                for (DadosEnderecoObj dEnderecoObjUm : pontosInteresse) {
                                    boolean inserir = true;
                                    for (DadosEnderecoObj dEnderecoObjDois : listaEnderecos) {
                                        if (dEnderecoObjDois.getPrimeiraLinha().equals(dEnderecoObjUm.getPrimeiraLinha())) {
                                            inserir = false;
                                            break;
                                        }
                                    }
                                    if (inserir) listaEnderecos.add(dEnderecoObjUm);
                                }
                            }

                            preencherTela(listaEnderecos, lastSize);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Any view other than the right tab counts as the left tab. The chosen tab gets the theme's
     * selected background, a tint and the highlight text colour; the other gets the plain
     * background, no tint and the hint colour.
     */
    private void pressionarAba(View v) {
        ColorStateList colorStateList = AppCompatResources.getColorStateList(this, R.color.yellow_theme_btn_font_color);
        if (v == this.layTabDireita) {
            this.imgTabDireitaBottom.setImageDrawable(getResources().getDrawable(Util.getAttributeDrawable(this, R.attr.tabSelectedBackground)));
            this.imgTabEsquerdaBottom.setImageDrawable(getResources().getDrawable(R.drawable.tab_background_detail));
            ImageViewCompat.setImageTintList(this.imgTabDireita, colorStateList);
            ImageViewCompat.setImageTintList(this.imgTabEsquerda, null);
            this.txtTabDireita.setTextColor(ContextCompat.getColor(this, R.color.yellow_theme_btn_font_color));
            this.txtTabEsquerda.setTextColor(ContextCompat.getColor(this, R.color.text_color_hint));
        } else {
            this.imgTabEsquerdaBottom.setImageDrawable(getResources().getDrawable(Util.getAttributeDrawable(this, R.attr.tabSelectedBackground)));
            this.imgTabDireitaBottom.setImageDrawable(getResources().getDrawable(R.drawable.tab_background_detail));
            ImageViewCompat.setImageTintList(this.imgTabEsquerda, colorStateList);
            ImageViewCompat.setImageTintList(this.imgTabDireita, null);
            this.txtTabEsquerda.setTextColor(ContextCompat.getColor(this, R.color.yellow_theme_btn_font_color));
            this.txtTabDireita.setTextColor(ContextCompat.getColor(this, R.color.text_color_hint));
        }
    }

    private void preencherTela(ArrayList<DadosEnderecoObj> listaEnderecos) {
        preencherTela(listaEnderecos, 0);
    }
    /**
     * adicionados is the number of rows already on screen; 0 means rebuild from scratch. The list
     * is hidden while it is being built and shown again at the end, so an empty list on a rebuild
     * stays hidden.
     */
    private void preencherTela(ArrayList<DadosEnderecoObj> listaEnderecos, int adicionados) {
        ViewGroup layList = findViewById(R.id.layLista);
        layList.setVisibility(View.GONE);

        if (adicionados == 0) {
            layList.removeAllViews();
        }

        if (listaEnderecos == null || (listaEnderecos.size() < 1 && adicionados == 0)) {
            return;
        }

        if (listaEnderecos.size() < adicionados) {
            return;
        }

        int indexToAdd = 0;
        for (DadosEnderecoObj dadosEndr : listaEnderecos) {

            // itens já exibidos são pulados
            if (indexToAdd < adicionados) {
                indexToAdd++;
                continue;
            }

            // Inflated with the parent for layout params but not attached, because addView
            // attaches it.
            View view = mInflater.inflate(R.layout.enderecos_row, layList, false);

            View divider = view.findViewById(R.id.divider);

            view.setTag(dadosEndr);
            view.setOnClickListener(clickEndrListener);
            layList.addView(alimentarView(dadosEndr, view));
            // indexOf finds the first equal entry, so only the top row loses its divider. In an
            // append call every new row keeps its divider.
            if (listaEnderecos.indexOf(dadosEndr) == 0) {
                divider.setVisibility(View.GONE);
            }
        }

        layList.setVisibility(View.VISIBLE);
    }

    /**
     * Fills both text lines and picks a filled or outline star. The star carries the same data
     * object in its tag, so clickFavoritoListener can flip its flag.
     */
    private View alimentarView(DadosEnderecoObj dadosEndereco, View view) {
        TextView txtEndereco = view.findViewById(R.id.txtEndereco);
        txtEndereco.setTypeface(Util.getCustomFontMedium(this));
        txtEndereco.setText(dadosEndereco.getPrimeiraLinha());
        TextView txtBairroCidade = view.findViewById(R.id.txtBairroCidade);
        txtBairroCidade.setTypeface(Util.getCustomFontMedium(this));
        txtBairroCidade.setText(dadosEndereco.getSegundaLinha());
        ImageView imgStar = view.findViewById(R.id.imgStar);
        imgStar.setImageResource(dadosEndereco.isFavorito() ? Util.getAttributeDrawable(this, R.attr.icFavoriteFull) : R.drawable.ic_favorite);
        imgStar.setOnClickListener(clickFavoritoListener);
        imgStar.setTag(dadosEndereco);
        return view;
    }

    /**
     * Toggles a row's favourite state. The icon and flag change only when the callback's objeto is
     * non-null; both services pass true on success and null on failure.
     */
    private View.OnClickListener clickFavoritoListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            final DadosEnderecoObj dadosEndr = (DadosEnderecoObj) v.getTag();

            if (dadosEndr.isFavorito()) {
                excluirEndereco(dadosEndr, new ICallback() {

                    @Override
                    public void callback(String msgErro, Serializable objeto) {
                        if (objeto != null) {
                            ((ImageView) v).setImageResource(R.drawable.ic_favorite);
                            dadosEndr.setFavorito(false);
                        }
                    }
                });
            } else {
                favoritarEndereco(dadosEndr, new ICallback() {

                    @Override
                    public void callback(String msgErro, Serializable objeto) {
                        if (objeto != null) {
                            ((ImageView) v).setImageResource(Util.getAttributeDrawable(BuscarEnderecoActivity.this, R.attr.icFavoriteFull));
                            dadosEndr.setFavorito(true);
                        }
                    }
                });
            }
        }
    };

    /**
     * Logs the tap with the active list label. If the row lacks a street, a city (neither object
     * nor name), or a state for a city object (no uf and no flat state name), the coordinates are
     * reverse-geocoded before selecting.
     */
    private View.OnClickListener clickEndrListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            String textolog = enderecoObj.isEnderecoOrigem() ? "origem" : "destino";
            Util.logGAEvent(mTracker, getString(R.string.ga_localizacao), getString(R.string.ga_buscar_endereco_click, textolog), tipoEndereco, null);

            try {
                final DadosEnderecoObj dd = (DadosEnderecoObj) v.getTag();
                if (Util.ehVazio(dd.getEnderecoCompleto().getEndereco())
                        || (dd.getEnderecoCompleto().getCidade() == null && Util.ehVazio(dd.getEnderecoCompleto().getNomeCidade()))
                        || (dd.getEnderecoCompleto().getCidade() != null
                        && ((dd.getEnderecoCompleto().getCidade().getUf() == null && Util.ehVazio(dd.getEnderecoCompleto().getNomeUf())))
                )) {
                    LocationGooglePlayRetriever.getInstance(BuscarEnderecoActivity.this).getEndereco(BuscarEnderecoActivity.this, dd.getEnderecoCompleto().getLat(), dd.getEnderecoCompleto().getLng(), false,
                            new ICallbackAddress() {

                                @Override
                                public void callback(EnderecoObj endr) {
                                    if (endr != null) {
                                        ListaEnderecosObj.EnderecoJson endrJson = dd.getEnderecoCompleto();
                                        endrJson.preencherFromEnderecoObj(endr);
                                        // Rows that are neither favourite nor recent keep their
                                        // visible first line as nickname.
                                        if (!dd.isFavorito() && !dd.isRecente()) {
                                            endrJson.setApelido(dd.getPrimeiraLinha());
                                        }
                                        dd.setEnderecoCompleto(endrJson);
                                        try {
                                            // true so the full street text replaces the display
                                            // text that montarEndereco sets.
                                            continuarEnderecando(v, true);
                                        } catch (Exception e) {
                                            Util.showMessageAviso(BuscarEnderecoActivity.this, R.string.erroinesperado);
                                        }
                                    }
                                }
                            });
                } else {
                    continuarEnderecando(v, false);
                }

            } catch (Exception e) {
                Util.showMessageAviso(BuscarEnderecoActivity.this, R.string.erroinesperado);
            }
        }

        // Writes the row's data into enderecoObj via montarEndereco, marks it as not new, copies
        // it into the shared origin or destination, and continues.
        private void continuarEnderecando(View v, boolean preencherLogradouroCompleto) throws Exception {
            ListaEnderecosObj.EnderecoJson endrJSON = ((DadosEnderecoObj) v.getTag()).getEnderecoCompleto();

            enderecoObj = montarEndereco(endrJSON);
            if (preencherLogradouroCompleto) {
                enderecoObj.setEndereco(endrJSON.getEndereco());
            }
            enderecoObj.setNovo(false);
            if (enderecoObj.isEnderecoOrigem()) {
                EnderecoObj.getInstanceOrigem().copyDataFrom(enderecoObj);
            } else {
                EnderecoObj.getInstanceDestino().copyDataFrom(enderecoObj);
            }
            didSelectedAddress();
        }
    };

    /**
     * Preenche o enderecoObj com os dados do json e o retorna.
     */
    private EnderecoObj montarEndereco(ListaEnderecosObj.EnderecoJson json) throws Exception {

        // Flat city and state names win over the city object. If neither is present, the city and
        // state already in enderecoObj stay unchanged.
        if (!Util.ehVazio(json.getNomeCidade())) {
            enderecoObj.setCidade(json.getNomeCidade());
            enderecoObj.setUf(json.getNomeUf());
        } else if (json.getCidade() != null) {
            enderecoObj.setCidade(json.getCidade().getNome_cidade());
            if (json.getCidade().getUf() != null) {
                enderecoObj.setUf(json.getCidade().getUf().getSigla());
            }
        }
        enderecoObj.setApelido(json.getApelido());
        enderecoObj.setBairro(json.getBairro());
        enderecoObj.setCep(json.getCep());
        enderecoObj.setComplemento(json.getComplemento());
        // The longest display form of the address becomes the address text.
        enderecoObj.setEndereco(json.getEnderecoMaiorParaVisualizar());
        enderecoObj.setFromGPS(false);
        enderecoObj.setLat(json.getLat());
        enderecoObj.setLng(json.getLng());
        enderecoObj.setPais(json.getPais());

        // Splits on commas: "Rua A, 123" gives street "Rua A" and number "123", and "Rua A, 123,
        // Centro" ignores the third part. String.split drops trailing empty strings, so text made
        // only of commas yields an empty array and takes the last branch. A null address throws,
        // and callers catch it.
        String split[] = json.getEndereco().split(",");
        if (split != null && split.length > 0) {
            if (split.length >= 2) {
                enderecoObj.setLogradouro(split[0].trim());
                enderecoObj.setNumero(split[1].trim());
            } else {
                enderecoObj.setLogradouro(split[0].trim());
                enderecoObj.setNumero("");
            }
        } else {
            enderecoObj.setLogradouro(json.getEndereco());
            enderecoObj.setNumero("");
        }

        return enderecoObj;
    }

    /**
     * Creates the save service, whose reply is posted to the main handler: success calls back with
     * true, while failure shows the connection or server message and calls back with null. The
     * request fields are gathered on a worker thread.
     */
    private void favoritarEndereco(DadosEnderecoObj endrObj, final ICallback callback) {
        final TratarEnderecoObj.MeuEnderecoObj meuEndr = (new TratarEnderecoObj()).new MeuEnderecoObj();

        tratarMeuEnderecoService = new TratarEnderecoService(this, new ICallback2() {

            @Override
            public void callback(String msgErroConexao, final Serializable objeto, final boolean erroConexao) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (objeto == null || !((TratarEnderecoObj) objeto).isSuccess()) {
                            if (erroConexao) {
                                Util.showMessageAviso(BuscarEnderecoActivity.this, getResources().getString(R.string.internetNOK));
                            } else if (!Util.ehVazio(msgErroConexao)) {
                                Util.showMessageAviso(BuscarEnderecoActivity.this, msgErroConexao);
                            }
                            callback.callback(null, null);
                        } else {
                            callback.callback(null, true);
                        }
                    }
                });
            }
        });

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // A null id makes this a new saved address. The nickname is shortened to 30
                // characters by addressCompressor.
                meuEndr.setId(null);
                meuEndr.setCliente_id(clienteObj.getClienteID());
                meuEndr.setLat(endrObj.getEnderecoCompleto().getLat());
                meuEndr.setLng(endrObj.getEnderecoCompleto().getLng());
                String apelido = endrObj.getEnderecoCompleto().getApelido();
                if (!Util.ehVazio(apelido)) {
                    apelido = Util.addressCompressor(apelido, 30);
                }
                meuEndr.setApelido(apelido);

                // A missing street or neighbourhood is filled by reverse geocoding first. If that
                // returns null, no request is sent and the callback is not called, so the star
                // stays as it was.
                if (Util.ehVazio(endrObj.getEnderecoCompleto().getEndereco()) || Util.ehVazio(endrObj.getEnderecoCompleto().getBairro())) {
                    LocationGooglePlayRetriever.getInstance(BuscarEnderecoActivity.this).getEndereco(BuscarEnderecoActivity.this, endrObj.getEnderecoCompleto().getLat(), endrObj.getEnderecoCompleto().getLng(), false,
                            new ICallbackAddress() {

                                @Override
                                public void callback(EnderecoObj endr) {
                                    if (endr != null) {
                                        ListaEnderecosObj.EnderecoJson endrJson = endrObj.getEnderecoCompleto();
                                        endrJson.preencherFromEnderecoObj(endr);
                                        endrObj.setEnderecoCompleto(endrJson);
                                        continuarFavoritando(meuEndr, endrObj);
                                    }
                                }
                            });
                } else {
                    continuarFavoritando(meuEndr, endrObj);
                }

            }
        });
        thread.start();

    }

    /**
     * May run on the worker thread or inside the geocoder callback. Only the enviar call is posted
     * to the handler, so the request starts from the main thread. The street is shortened to 60
     * characters.
     */
    private void continuarFavoritando(TratarEnderecoObj.MeuEnderecoObj meuEndr, DadosEnderecoObj endrObj) {
        final TratarEnderecoObj requisicao = new TratarEnderecoObj();
        requisicao.setUser_id(configObj.getRegistroServidor().getRegistrationID());

        meuEndr.setNome_cidade(endrObj.getEnderecoCompleto().getNomeCidade());
        meuEndr.setNome_uf(endrObj.getEnderecoCompleto().getNomeUf());
        meuEndr.setBairro(endrObj.getEnderecoCompleto().getBairro());
        meuEndr.setCep(endrObj.getEnderecoCompleto().getCep());
        meuEndr.setComplemento(endrObj.getEnderecoCompleto().getComplemento());
        meuEndr.setEndereco(Util.addressCompressor(endrObj.getEnderecoCompleto().getEndereco(), 60));

        requisicao.setEndereco(meuEndr);

        handler.post(new Runnable() {

            @Override
            public void run() {
                tratarMeuEnderecoService.enviar(requisicao);
            }
        });
    }

    /**
     * Deleting needs the saved address id. montarEndereco writes into enderecoObj, so a clone is
     * swapped in and the original is restored in finally. The returned endereco is that clone,
     * holding the row's data. An exception, or an address not found among the saved ones, returns
     * without calling back.
     */
    private void excluirEndereco(DadosEnderecoObj dados, final ICallback callback) {
        EnderecoObj endereco;
        EnderecoObj atual = enderecoObj;

        try {
            enderecoObj = atual.clone();
            endereco = montarEndereco(dados.getEnderecoCompleto());
        } catch (Exception e) {
            return;
        } finally {
            enderecoObj = atual;
        }

        String meuEndereco = EnderecoUtil.isMeuEndereco(this, endereco);
        if (Util.ehVazio(meuEndereco)) {
            return;
        }

        // The id is the text before the first '#' of the value that isMeuEndereco returns.
        final String id = meuEndereco.split("#")[0];

        // The reply is posted to the main handler: success calls back with true, while failure
        // shows any server message and calls back with null.
        excluirMeuEnderecoService = new ExcluirEnderecoService(this, new ICallback() {

            @Override
            public void callback(String msgErro, final Serializable objeto) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (objeto == null || !((ExcluirEnderecoObj) objeto).isSuccess()) {
                            if (!Util.ehVazio(msgErro)) {
                                Util.showMessageAviso(BuscarEnderecoActivity.this, msgErro);
                            }
                            callback.callback(null, null);
                        } else {
                            callback.callback(null, true);
                        }
                    }
                });
            }
        });

        // The request carries the device registration id, the client id and the saved address id.
        final ExcluirEnderecoObj requisicao = new ExcluirEnderecoObj(configObj.getRegistroServidor().getRegistrationID(), clienteObj.getClienteID(), id);

        handler.post(new Runnable() {

            @Override
            public void run() {
                excluirMeuEnderecoService.enviar(requisicao);
            }
        });

    }

    /**
     * Returns early, leaving the adapter null, when the client setup disables autocomplete or no
     * GPS fix can be read. The centre is the edited address's coordinates when known, otherwise
     * the current fix.
     */
    private void configurarAutocomplete() {
        if (!clienteObj.getHabilita_auto_complete_app()) {
            return;
        }

        // Two copies of the centre, so one can be shifted to the south-west corner and the other
        // to the north-east.
        final GPSDataObj gpsD1 = new GPSDataObj();
        final GPSDataObj gpsD2 = new GPSDataObj();

        if (enderecoObj != null && enderecoObj.getLatLng() != null) {
            gpsD1.setLatitude(enderecoObj.getLatLng().latitude);
            gpsD1.setLongitude(enderecoObj.getLatLng().longitude);

            gpsD2.setLatitude(enderecoObj.getLatLng().latitude);
            gpsD2.setLongitude(enderecoObj.getLatLng().longitude);
        } else {
            LocationGooglePlayRetriever localizador = LocationGooglePlayRetriever.getInstance(this);
            try {
                gpsD1.setLatitude(localizador.getGPSData().getLatitude());
                gpsD1.setLongitude(localizador.getGPSData().getLongitude());

                gpsD2.setLatitude(localizador.getGPSData().getLatitude());
                gpsD2.setLongitude(localizador.getGPSData().getLongitude());
            } catch (Exception e) {
                return;
            }
        }

        // The offsets are added to and subtracted from the coordinates directly, in degrees. A
        // centre of latitude -20.0 and longitude -51.0 gives bounds from (-21, -53) to (-19, -49);
        // subtracting from gpsD1 keeps it as the south-west corner that LatLngBounds expects
        // first.
        final double offsetPercentageLat = 1.0f;
        final double offsetPercentageLon = 2.0f;

        gpsD1.setLatitude(gpsD1.getLatitude() - offsetPercentageLat);
        gpsD2.setLatitude(gpsD2.getLatitude() + offsetPercentageLat);
        gpsD1.setLongitude(gpsD1.getLongitude() - offsetPercentageLon);
        gpsD2.setLongitude(gpsD2.getLongitude() + offsetPercentageLon);

        autocompleteBounds = new LatLngBounds(gpsD1.getLatLng(), gpsD2.getLatLng());

        placeAutocompleteAdapter = new PlaceAutocompleteAdapter(this, R.layout.endereco_autocomplete_row,
                R.id.txtAutocompleteLogradouro, autocompleteBounds, null);

        listAutocomplete.setAdapter(placeAutocompleteAdapter);
        listAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {

                enderecoAutocompleteEscolhido(parent, view, position, id);

            }
        });

    }

    /**
     * Filling in from a suggestion does not select the address; it refills the fields so the
     * passenger can add a number and then press the choose button.
     */
    private void enderecoAutocompleteEscolhido(final AdapterView<?> parent, final View view, final int position,
                                               final long id) {
        PlaceAutocompleteAdapter.PlaceAutocomplete item = placeAutocompleteAdapter.getItem(position);
        final String descricao = String.valueOf(item.description);

        pbAutocomplete.setVisibility(View.VISIBLE);

        // Fallback that hides the spinner after 15 000 ms if the geocoder never answers.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    if (!isFinishing() && !isDestroyed()) {
                        pbAutocomplete.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        }, 1000 * 15);

        String textolog = enderecoObj.isEnderecoOrigem() ? "origem" : "destino";
        Util.logGAEvent(mTracker, getString(R.string.ga_localizacao), getString(R.string.ga_buscar_endereco_click, textolog), "Autocomplete", null);

        LocationGooglePlayRetriever googlePlayRetriever = LocationGooglePlayRetriever.getInstance(this);
        // Suggestions are hidden before the text is set. The new text still fires the TextWatcher
        // and may request suggestions again.
        placeAutocompleteAdapter.showData(false);
        edtLogradouro.setText(item.getMainText());
        final String apelido = item.getApelido();
        // Forward-geocodes the suggestion's full description. On a result it keeps the
        // suggestion's nickname, refills the fields and copies the data into enderecoObj, so
        // pressing choose without edits can match the unchanged-address check. Focus moves to the
        // number field either way.
        googlePlayRetriever.getEndereco(this, descricao, false, new ICallbackAddress() {

            @Override
            public void callback(EnderecoObj endr) {
                pbAutocomplete.setVisibility(View.GONE);
                if (endr != null) {
                    endr.setApelido(apelido);
                    preencherEnderecoTela(endr);
                    enderecoObj.copyDataFrom(endr);
                }
                edtNumero.requestFocus();
            }
        });
    }


}
