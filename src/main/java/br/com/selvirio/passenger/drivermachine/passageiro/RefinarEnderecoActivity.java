/*
 * Lets the user edit the address held in EnderecoObj.getInstanceSearch(), geocode it and
 * optionally save it as a favorite. The user picks a state from a dialog, which loads that state's
 * cities into an autocomplete list; picking a suggestion stores a city id. On confirm, validar
 * checks the required fields, and gravar copies the form into the shared address object, resolves
 * the city id and geocodes it. If the new point is at least 3 km from the previous one, the user
 * is asked to confirm. Service callbacks are posted through handler before they touch views.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.selvirio.passenger.drivermachine.BaseFragmentActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.json.CidadeObj;
import br.com.selvirio.passenger.drivermachine.obj.json.TratarEnderecoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;
import br.com.selvirio.passenger.drivermachine.servico.CidadeService;
import br.com.selvirio.passenger.drivermachine.servico.TratarEnderecoService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.EnderecoUtil;
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class RefinarEnderecoActivity extends BaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    private EditText edtEndr;
    private EditText edtNumero;
    private EditText edtCompl;
    private AutoCompleteTextView edtCidade;
    private EditText edtBairro;
    private EditText edtCEP;
    private TextView txtUF;
    private View layUF;
    private ClienteSetupObj clienteObj;
    private ConfiguracaoObj configObj;
    private TextView txtHeader;
    private Button btnBackHeader;
    private Button btnNextHeader;
    /**
     * Set to true when the user cancels the progress dialog in gravar. Only the near-distance
     * branch reads it.
     */
    protected boolean cancelarBuscaEndereco;
    /**
     * Threshold in kilometres. A geocoded point this far or farther from the previous one needs
     * the user's confirmation.
     */
    private final int maxDistanceEnderecoNovo = 3;
    private ImageView imgNavBar;
    /**
     * Makes onGlobalLayout adjust the header only on its first call, because the listener is never
     * removed.
     */
    private boolean hitted = false;
    private EnderecoObj endereco;
    private ImageView checkFavoritos;
    private View layCheckFavoritos;
    private TratarEnderecoService tratarMeuEnderecoService;
    private CidadeService cidadeService;
    /**
     * Created in onCreate on the main thread. Service callbacks post their view updates through
     * it.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refino_endereco);
        // Must exist before inicializarView, because carregarTela may start a city load whose
        // callback posts to handler.
        handler = new Handler();
        inicializarView();
    }

    private void inicializarView() {
        configObj = ConfiguracaoObj.carregar(this);
        clienteObj = ClienteSetupObj.carregar(this);
        layCheckFavoritos = findViewById(R.id.layCheckFav);
        layCheckFavoritos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row and the icon toggle the same image. gravar treats the favorite as
                // checked when its tag equals Boolean.TRUE.
                Util.atualizarCheckbox(RefinarEnderecoActivity.this, checkFavoritos);
            }
        });

        checkFavoritos = (ImageView) findViewById(R.id.imgCheckFav);
        checkFavoritos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.atualizarCheckbox(RefinarEnderecoActivity.this, checkFavoritos);
            }
        });

        btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
        btnBackHeader.setText(R.string.cancelar);
        btnBackHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling gravar.
                finish();

            }
        });

        txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.endereco);

        btnNextHeader = (Button) findViewById(R.id.btnContinueHeader);
        btnNextHeader.setText(R.string.confirmar);
        btnNextHeader.setVisibility(View.VISIBLE);
        btnNextHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validar shows its own message for the first empty required field.
                if (!validar()) {
                    return;
                }
                gravar();
            }
        });

        edtEndr = (EditText) findViewById(R.id.edtEndereco);
        edtNumero = (EditText) findViewById(R.id.edtNumero);
        edtCompl = (EditText) findViewById(R.id.edtComplemento);
        edtCidade = (AutoCompleteTextView) findViewById(R.id.edtCidade);
        // Suggestions appear after a single typed character.
        edtCidade.setThreshold(1);
        edtCidade.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the city text drops the stored id, so gravar resolves it again
                // from the text. This also fires when carregarTela fills the field, so an id
                // loaded with the address is cleared. It relies on endereco being assigned before
                // any setText on this field.
                endereco.setCidadeID(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // AutoCompleteTextView replaces the text before calling this listener, so the id set here
        // survives the watcher's reset.
        edtCidade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (parent != null && parent.getAdapter() != null) {
                    CidadeObj.CidadeJson cidade = (CidadeObj.CidadeJson) parent.getItemAtPosition(position);
                    try {
                        // The suggestion id is a String. A non-numeric value leaves the id null,
                        // and gravar falls back to text lookup.
                        endereco.setCidadeID(Integer.parseInt(cidade.getId()));
                    } catch (Exception e) {
                        endereco.setCidadeID(null);
                    }
                }
            }
        });

        edtBairro = (EditText) findViewById(R.id.edtBairro);
        edtCEP = (EditText) findViewById(R.id.edtCep);

        txtUF = (TextView) findViewById(R.id.txtCadUF);

        layUF = findViewById(R.id.layCadUF);
        layUF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mostrarListaUF();
            }
        });

        imgNavBar = (ImageView) findViewById(R.id.imgNavbar);
        // The header position can only be checked after layout, once view sizes and positions are
        // known.
        imgNavBar.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // Must come before carregarTela, which reads this object and whose setText calls trigger
        // the city watcher.
        endereco = EnderecoObj.getInstanceSearch();

        carregarTela();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cidadeService != null) {
            // Hides the progress of the most recent city load when leaving the screen.
            cidadeService.hideProgress();
        }
    }

    protected void mostrarListaUF() {
        final String[] arrUF = EnderecoUtil.getStringArrayUFs();
        final List<String> listaUF = Arrays.asList(arrUF);
        // indexOf gives -1 when the current text is not one of the entries, so no item is
        // preselected in the list.
        int ufAtual = listaUF.indexOf(txtUF.getText().toString());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.uf).setCancelable(true).setSingleChoiceItems(arrUF, ufAtual, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int item) {

                // Stores the whole entry. txtUF gets only its first two characters, and gravar
                // later overwrites uf from txtUF.
                endereco.setUf(listaUF.get(item));
                endereco.setCidadeID(null);
                // The first two characters are used both for display and as the key to load and
                // read the cities.
                final String ufEscolhido = (listaUF.get(item)).substring(0, 2);

                txtUF.setText(ufEscolhido);
                // Clears the city of the previous state. This fires the watcher, which clears the
                // id again.
                edtCidade.setText("");

                // Reassigned on each pick, so onPause hides the progress of the latest request.
                cidadeService = EnderecoUtil.setCidadesFromUF(RefinarEnderecoActivity.this, ufEscolhido, new ICallback() {
                    @Override
                    public void callback(String msg, Serializable resposta) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter is built only once the load has finished, reading
                                // the list under the chosen code.
                                ArrayAdapter adapter = new ArrayAdapter<>(RefinarEnderecoActivity.this, android.R.layout.simple_dropdown_item_1line, EnderecoUtil.getCidadesFromUF(ufEscolhido));
                                edtCidade.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    protected void gravar() {
        // Snapshot taken before the form overwrites the fields. It is used for the distance check
        // and to restore the address if the user declines.
        final EnderecoObj lastAddr = endereco.clone();
        Integer cidadeID = null;

        endereco.setApelido(null);
        String bairro = edtBairro.getText().toString().trim();
        endereco.setBairro(bairro);
        String cidade = edtCidade.getText().toString().trim();
        endereco.setCidade(cidade);
        String cep = edtCEP.getText().toString().trim();
        endereco.setCep(cep);
        String complemento = edtCompl.getText().toString().trim();
        endereco.setComplemento(complemento);
        String logr = edtEndr.getText().toString().trim();
        endereco.setLogradouro(logr);
        String num = edtNumero.getText().toString().trim();
        endereco.setNumero(num);
        String uf = txtUF.getText().toString().trim();
        endereco.setUf(uf);

        // Builds the full address text from the fields just set. The far-distance message and
        // incluirMeuEndereco read it through getEndereco.
        endereco.montarEnderecoCompleto();

        try {
            // A picked suggestion's id is kept. Otherwise the id is looked up from the city text
            // and UF. A missing or non-numeric result makes parseInt throw, and the id becomes
            // null.
            if (endereco.getCidadeID() == null) {
                cidadeID = Integer.parseInt(EnderecoUtil.getCidadeIDFromTextos(RefinarEnderecoActivity.this, endereco.getCidade(), endereco.getUf()));
            } else {
                cidadeID = endereco.getCidadeID();
            }
        } catch (Exception e) {
            cidadeID = null;
        }
        endereco.setCidadeID(cidadeID);

        // Reset before each search so an earlier cancel does not affect this one.
        cancelarBuscaEndereco = false;

        // The dialog is cancelable. Cancelling only sets the flag, and the geocoding callback
        // still runs.
        final ProgressDialog pd = ProgressDialog.show(this, getResources().getString(R.string.tituloEnviando), getResources().getString(R.string.verificandoEndereco), true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelarBuscaEndereco = true;
            }
        });

        endereco.carregarCoordenadasFromEndereco(this, new ICallback() {
            @Override
            public void callback(String msg, Serializable resposta) {
                // The geocoding result arrives as a Boolean and is unboxed at the ok check below.
                final Boolean ok = (Boolean) resposta;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The helper takes both longitudes, then both latitudes, and returns
                        // metres. For example, 3500 m gives 3.5 km, which triggers the
                        // confirmation, and Math.round shows it as 4.
                        final float distKmAtual = Util.calcularDistanciaMetrosByLongLat(lastAddr.getLng(), endereco.getLng(), lastAddr.getLat(), endereco.getLat()).floatValue() / 1000.0F;

                        // This branch runs whatever the value of ok or cancelarBuscaEndereco.
                        if (distKmAtual >= maxDistanceEnderecoNovo) {
                            if (pd != null)
                                pd.dismiss();

                            String mensagem = String.format(RefinarEnderecoActivity.this.getResources().getString(R.string.novoEnderecoLonge),
                                    Math.round(distKmAtual),
                                    endereco.getEndereco());

                            ICallback aceitar = new ICallback() {
                                @Override
                                public void callback(String msg, Serializable resposta) {
                                    // Accepting marks the address as new and typed rather than
                                    // from GPS, saves it if the favorite is checked, and closes.
                                    endereco.setNovo(true);
                                    endereco.setFromGPS(false);
                                    if (Boolean.TRUE.equals(checkFavoritos.getTag())) {
                                        incluirMeuEndereco();
                                    }
                                    finish();
                                }
                            };

                            ICallback recusar = new ICallback() {
                                @Override
                                public void callback(String msg, Serializable resposta) {
                                    // Declining restores the snapshot and keeps the screen open so
                                    // the user can edit again.
                                    endereco.setInstance(lastAddr);
                                    endereco.setFromGPS(lastAddr.isFromGPS());
                                }
                            };

                            Util.showMessageAviso(RefinarEnderecoActivity.this, mensagem, true, aceitar, recusar);
                        } else {
                            if (pd != null)
                                pd.dismiss();

                            // After a cancel, the dialog is closed but the edited fields stay in
                            // endereco and the screen stays open.
                            if (cancelarBuscaEndereco)
                                return;

                            if (ok) {
                                endereco.setNovo(true);
                                endereco.setFromGPS(false);
                                if (Boolean.TRUE.equals(checkFavoritos.getTag())) {
                                    incluirMeuEndereco();
                                }
                                finish();
                            } else {
                                // Geocoding failed. The screen stays open with the invalid-address
                                // message.
                                Util.showMessageAviso(RefinarEnderecoActivity.this, R.string.enderecoInvalido);
                            }
                        }
                    }
                });
            }
        });
    }


    protected boolean validar() {
        Resources res = getResources();

        // Checked in this order, stopping at the first empty field. Number, complement and CEP are
        // optional.
        if (Util.ehVazio(edtEndr.getText().toString())) {
            Util.showMessageAviso(this, String.format(res.getString(R.string.campoObrigatorio), res.getString(R.string.endereco)));
            return false;
        } else if (Util.ehVazio(txtUF.getText().toString())) {
            Util.showMessageAviso(this, String.format(res.getString(R.string.campoObrigatorio), res.getString(R.string.uf)));
            return false;
        } else if (Util.ehVazio(edtCidade.getText().toString())) {
            Util.showMessageAviso(this, String.format(res.getString(R.string.campoObrigatorio), res.getString(R.string.cidade)));
            return false;
        } else if (Util.ehVazio(edtBairro.getText().toString())) {
            Util.showMessageAviso(this, String.format(res.getString(R.string.campoObrigatorio), res.getString(R.string.bairro)));
            return false;
        }

        return true;
    }

    private void carregarTela() {
        // Cities are loaded only when the incoming address already has a UF.
        if (!Util.ehVazio(endereco.getUf())) {
            txtUF.setText(endereco.getUf());

            cidadeService = EnderecoUtil.setCidadesFromUF(RefinarEnderecoActivity.this, endereco.getUf(), new ICallback() {
                @Override
                public void callback(String msg, Serializable resposta) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reads txtUF when the load finishes, not the value it had when the
                            // request was made.
                            ArrayAdapter adapter = new ArrayAdapter<>(RefinarEnderecoActivity.this, android.R.layout.simple_dropdown_item_1line, EnderecoUtil.getCidadesFromUF(txtUF.getText().toString()));
                            edtCidade.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
        edtBairro.setText(endereco.getBairro());
        edtCEP.setText(endereco.getCep());
        // This setText fires the city watcher, which sets the id to null.
        edtCidade.setText(endereco.getCidade());
        edtCompl.setText(endereco.getComplemento());
        edtEndr.setText(endereco.getLogradouro());
        edtNumero.setText(endereco.getNumero());
    }

    @Override
    public void onGlobalLayout() {
        if (hitted) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txtHeader.getLayoutParams();
        // The 2 in leftMargin below is in pixels, as layout margins are.
        if (txtHeader.getLeft() < btnBackHeader.getLeft() + btnBackHeader.getWidth()) { // header text overlaps the back button: place it to the right of the button
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.btnBackHeader);
            layoutParams.leftMargin = 2;
            txtHeader.setLayoutParams(layoutParams);
        }
        hitted = true;
    }

    private void incluirMeuEndereco() {
        // Only failures that carry a non-empty message are shown. Success is silent.
        tratarMeuEnderecoService = new TratarEnderecoService(this, new ICallback() {
            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resposta == null || !((TratarEnderecoObj) resposta).isSuccess()) {
                            if (!Util.ehVazio(msgErro)) {
                                Util.showMessageAviso(RefinarEnderecoActivity.this, msgErro);
                            }
                        }
                    }
                });
            }
        });

        TratarEnderecoObj request = new TratarEnderecoObj();
        // The favorite is sent under the registration id stored in the configuration.
        request.setUser_id(configObj.getRegistroServidor().getRegistrationID());
        // MeuEnderecoObj is an inner class, so it needs an enclosing TratarEnderecoObj instance.
        TratarEnderecoObj.MeuEnderecoObj meuEndereco = new TratarEnderecoObj().new MeuEnderecoObj();

        meuEndereco.setApelido(null);
        meuEndereco.setId(null);
        meuEndereco.setBairro(endereco.getBairro());
        meuEndereco.setCep(endereco.getCep());
        meuEndereco.setCliente_id(clienteObj.getClienteID());
        meuEndereco.setComplemento(endereco.getComplemento());

        // The full address text goes through Util.addressCompressor with 60 before sending.
        meuEndereco.setEndereco(Util.addressCompressor(endereco.getEndereco(), 60));

        meuEndereco.setLat(endereco.getLat());
        meuEndereco.setLng(endereco.getLng());
        TratarEnderecoObj.Cidade cidadeObj = new TratarEnderecoObj().new Cidade();

        cidadeObj.setNome_cidade(endereco.getCidade());

        try {

            // Null or 0 counts as an unknown city. The id is resolved from the city text and UF,
            // and also written back to endereco.
            if (endereco.getCidadeID() == null || endereco.getCidadeID() == 0) {

                cidadeObj.setId(EnderecoUtil.getCidadeIDFromTextos(this, endereco.getCidade(), endereco.getUf()));
                endereco.setCidadeID(Integer.parseInt(cidadeObj.getId()));
            } else
                cidadeObj.setId(String.valueOf(endereco.getCidadeID()));
            // Any exception in this block is ignored, leaving cidadeObj with whatever was set
            // before the failure.
            cidadeObj.setUf_id(Integer.parseInt(EnderecoUtil.getIdFromUF(endereco.getUf())));

        } catch (Exception e) {
        }

        // Without a non-zero city id nothing is sent and no message is shown.
        if (endereco.getCidadeID() != null && endereco.getCidadeID() != 0) {
            meuEndereco.setCidade(cidadeObj);
            request.setEndereco(meuEndereco);
            tratarMeuEnderecoService.enviar(request);
        }
    }
}
