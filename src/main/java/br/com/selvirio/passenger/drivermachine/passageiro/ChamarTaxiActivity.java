/*
 * Drives the passenger's ride-request form: it shows origin and destination, payment type,
 * discount, coupon, category, filters, passenger count, language and an optional schedule, then
 * sends the request to the server. inicializarView binds the views and loads the persisted setup
 * objects, and onResume refreshes addresses, labels and client configuration each time the screen
 * comes back. The main button runs validar; on success the callback either opens
 * ConfirmarCorridaActivity when a destination is set, feeding its estimates back through
 * onActivityResult, or calls chamarTaxi directly. chamarTaxi builds a SolicitacaoObj and sends it
 * through AgendarTaxiService when scheduled or SolicitarTaxiService otherwise. Several methods
 * share the imgAgendarCorrida tag (scheduled flag), the txtCorridaAgendada tag (chosen Date) and
 * pagamentoObj (payment, discount, coupon, category).
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import br.com.selvirio.passenger.drivermachine.FooterControllerActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.gps.GPSDataObj;
import br.com.selvirio.passenger.drivermachine.mapa.ICallbackAddress;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.ErrConnStatusEnum;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusMainButtonEnum;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.selvirio.passenger.drivermachine.obj.json.AgendarTaxiObj;
import br.com.selvirio.passenger.drivermachine.obj.json.BandeiraConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.obj.json.CategoriaObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ExcluirEnderecoObj;
import br.com.selvirio.passenger.drivermachine.obj.json.IdiomaObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ResgatarCupomObj;
import br.com.selvirio.passenger.drivermachine.obj.json.SolicitacaoBaseObj;
import br.com.selvirio.passenger.drivermachine.obj.json.SolicitarTaxiObj;
import br.com.selvirio.passenger.drivermachine.obj.json.TipoPagamentoObj;
import br.com.selvirio.passenger.drivermachine.obj.json.TratarEnderecoObj;
import br.com.selvirio.passenger.drivermachine.obj.rota.json.LatLongObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteCartoesObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteHistoricoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.EnderecoSolicitacaoSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.FiltrosSolicitacaoSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.FormaPagamentoSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;
import br.com.selvirio.passenger.drivermachine.passageiro.adapter.CategoriaAdapter;
import br.com.selvirio.passenger.drivermachine.passageiro.adapter.DescontoAdapter;
import br.com.selvirio.passenger.drivermachine.servico.AgendarTaxiService;
import br.com.selvirio.passenger.drivermachine.servico.CidadeService;
import br.com.selvirio.passenger.drivermachine.servico.ExcluirEnderecoService;
import br.com.selvirio.passenger.drivermachine.servico.IdiomaService;
import br.com.selvirio.passenger.drivermachine.servico.ObterCorridaAtivaClienteService;
import br.com.selvirio.passenger.drivermachine.servico.ResgatarCupomService;
import br.com.selvirio.passenger.drivermachine.servico.SolicitarTaxiService;
import br.com.selvirio.passenger.drivermachine.servico.TratarEnderecoService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallbackIncompletePost;
import br.com.selvirio.passenger.drivermachine.util.DateTimePicker.DateTimePickerFragment;
import br.com.selvirio.passenger.drivermachine.util.EnderecoUtil;
import br.com.selvirio.passenger.drivermachine.util.IdiomaUtil;
import br.com.selvirio.passenger.drivermachine.util.LocationGooglePlayRetriever;
import br.com.selvirio.passenger.drivermachine.util.ManagerUtil;
import br.com.selvirio.passenger.drivermachine.util.RefreshDataUtil;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.crashlytics.android.Crashlytics;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * The class overrides setContentView, inicializarView and doMainButtonPressed from
 * FooterControllerActivity, and nothing here calls the first two. The order in which views and
 * setup objects get filled therefore depends on when the base class invokes those hooks.
 */
public class ChamarTaxiActivity extends FooterControllerActivity {
    /**
     * Boolean extra read in onCreate. It defaults to true, so the destination singleton is erased
     * on creation unless the caller passes false or the refresh extra is present.
     */
    public static final String CLEAR_DESEJADO_EXTRA = "CLEAR_DESEJADO_EXTRA";

    /**
     * Keys for Intent extras exchanged with ConfirmarCorridaActivity. doMainButtonPressed writes
     * the request-side keys (category, schedule date and time, coupon, payment type, discount).
     * onActivityResult reads back the estimate, difference, detail and tariff-category keys.
     */
    public static String CATEGORIA_ID = "CATEGORIA_ID";
    public static String AGENDAMENTO_DATA = "DATA_AGENDAMENTO";
    public static String CODIGO_CUPOM = "CODIGO_CUPOM";
    public static String AGENDAMENTO_HORA = "HORA_AGENDAMENTO";
    public static String TIPO_PAGAMENTO = "TIPO_PAGAMENTO";
    public static String DESCONTO_PERC = "DESCONTO_PERC";
    public static String DESCONTO_ID = "DESCONTO_ID";
    public static String ESTIMATIVA_VALOR = "ESTIMATIVA_VALOR";
    public static String ESTIMATIVA_KM = "ESTIMATIVA_KM";
    public static String ESTIMATIVA_MINUTOS = "ESTIMATIVA_MINUTOS";
    public static String ESTIMATIVA_VALOR_INTEGRAL = "ESTIMATIVA_VALOR_INTEGRAL";
    public static String DIFERENCA_CUPOM = "DIFERENCA_CUPOM";
    public static String DIFERENCA_DESCONTO = "DIFERENCA_DESCONTO";
    public static String ESTIMATIVA_SOLICITACAO_VALOR_DETALHE = "ESTIMATIVA_SOLICITACAO_VALOR_DETALHE";
    public static String TARIFA_CATEGORIA_ID = "TARIFA_CATEGORIA_ID";
    /**
     * Set on the relaunch intent after a configuration refresh when the client shows a destination
     * field. onCreate sees it and keeps the destination instead of erasing it.
     */
    public static String EXTRA_REFRESH_ACTIVITY = "EXTRA_REFRESH_ACTIVITY";
    private TextView txtHeader, txtFiltroEscolhido, txtAgendarCorridaLabel, txtCorridaAgendada;
    private TextView txtDesconto, txtNumPass, txtIdioma, txtCategoria;
    private TextView txtBairroCidadeOrigem, txtEnderecoOrigem;
    private TextView txtEnderecoDestino, txtBairroCidadeDestino;
    private TextView txtFormaPagamento, txtCupom;
    private View layCategoria;
    private View layNumPass, layIdioma, layOrigem, layDestino, layDesconto, layCupom;
    private View layFormaPagamento, layFicarMinhaDisposicao, layAgendarCorrida;
    private View layTranspCadeirante, layCorridaAgendada;
    private RelativeLayout layFiltros;
    private EditText edtObs;
    private RelativeLayout layAvancar;
    private Button btnBackHeader;
    private ImageView imgTransCadeirante, imgMinhaDisposicao, imgAgendarCorrida,
            imgCalendar, imgEstrelaOrigem, imgEstrelaDestino;
    /**
     * Persisted on/off state of the request filters. changeTxtFiltro reads it to build the label,
     * and chamarTaxi saves it before every request.
     */
    private FiltrosSolicitacaoSetupObj filtrosSetup;
    private Handler handler;
    private ConfiguracaoObj configObj;
    private ClienteSetupObj clienteObj;
    private FormaPagamentoSetupObj pagamentoObj;
    private SolicitacaoSetupObj solObj;
    private CidadeService cidadeService;
    /**
     * Besides showing progress, a non-null value acts as a busy flag: validar returns false
     * immediately while it is set. Only onPause and timeoutRunnable set it back to null.
     */
    private ProgressDialog pd = null;
    /**
     * When run while the dialog still exists, it dismisses it, clears pd so validar can run again,
     * and reports an address-validation error.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (ChamarTaxiActivity.this.pd != null) {
                ChamarTaxiActivity.this.pd.dismiss();
                ChamarTaxiActivity.this.pd = null;
                Util.showMessageAviso(ChamarTaxiActivity.this, R.string.erroValidacaoEndereco);
            }
        }
    };
    /**
     * Filled only from ConfirmarCorridaActivity's result. chamarTaxi copies them into the request
     * only when estimates are enabled for the client and the km, minutes and value strings are all
     * non-null.
     */
    private String estimativa_valor;
    private String estimativa_km, estimativa_minutos, estimativa_valor_integral, diferenca_cupom, diferenca_desconto;
    /**
     * Null unless the confirmation result carries ESTIMATIVA_SOLICITACAO_VALOR_DETALHE. It is sent
     * only when it holds at least one id.
     */
    private String[] solicitacao_pendencias_ids;
    /**
     * tarifa_categoria_id comes from the confirmation result. categoria_id is set by
     * updateCategoria and is null when no selectable category applies, in which case neither the
     * confirmation intent nor the request carries a category.
     */
    private Integer tarifa_categoria_id, categoria_id;
    private SolicitarTaxiService service;
    private AgendarTaxiService serviceAgendamento;
    private ScrollView scrollChamarTaxi;
    /**
     * Shared address instances from EnderecoObj.getInstanceOrigem and getInstanceDestino. They are
     * re-read in inicializarView and on every onResume, because the address search screens opened
     * from this one receive them.
     */
    private EnderecoObj enderecoOrigem, enderecoDesejado;

    /**
     * Original layout params of the scheduling row, captured in inicializarView before any change.
     * removeScheduling restores them on that row, and changeTxtFiltro also applies them to the
     * filter row when no filter is active.
     */
    private LinearLayout.LayoutParams mLayoutParams;
    /**
     * Built once in setupTimePickerDialog. Every open, close and default-date change goes through
     * this single instance.
     */
    private SingleDateAndTimePickerDialog mTimePickerDialog;

    /**
     * Set when a discount row is tapped. The discount dialog's OK only re-triggers the main button
     * when it is set, and then resets it.
     */
    private boolean isItemClicked;
    private ResgatarCupomService resgatarCupomService;
    private Date mDateSelected;
    /**
     * Guard read by timePickerListener so one selection is applied only once. It is cleared again
     * by removeScheduling or by tapping the scheduled-ride row to pick a new time.
     */
    private boolean mIsDateSelected;
    /**
     * Optional driver id taken from the launching intent; chamarTaxi sends it as taxista_id, which
     * is null when the extra is absent.
     */
    private String taxistaEspecificado;
    private ExcluirEnderecoService excluirMeuEnderecoService;
    private TratarEnderecoService tratarMeuEnderecoService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // After super.onCreate, enderecoDesejado holds whatever the base class hooks assigned. The
        // clearing below applies only if it is already set.
        super.onCreate(savedInstanceState);
        handler = new Handler();
        configObj = ConfiguracaoObj.carregar(this);
        // Refresh relaunches keep the destination. Other launches erase it unless
        // CLEAR_DESEJADO_EXTRA is explicitly false.
        boolean refresh = getIntent().getBooleanExtra(EXTRA_REFRESH_ACTIVITY, false);
        if (enderecoDesejado != null && !refresh) {
            boolean delete = getIntent().getBooleanExtra(CLEAR_DESEJADO_EXTRA, true);
            if (delete) {
                enderecoDesejado.apagar();
            }
        }
        // Removing the flag from the current intent makes it suppress the clearing only once for
        // this intent object.
        getIntent().removeExtra(EXTRA_REFRESH_ACTIVITY);
        // The window pans instead of resizing when the soft keyboard opens, for example over the
        // observation field or the coupon dialog.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void setContentView() {
        // A driver id under EXTRA_INITIAL_INTENTS targets the request at that driver; otherwise
        // the field is reset to null so a request never targets one.
        if (getIntent().getStringExtra(Intent.EXTRA_INITIAL_INTENTS) != null) {
            taxistaEspecificado = getIntent().getStringExtra(Intent.EXTRA_INITIAL_INTENTS);
        } else {
            taxistaEspecificado = null;
        }
        // Inflates the form; the views are then looked up in inicializarView.
        setContentView(R.layout.chamartaxi);
    }

    @Override
    public void onPause() {
        // Leaving the screen drops any open progress UI. Nulling pd here matters because a
        // leftover pd would make validar refuse every later press.
        super.onPause();
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
            pd = null;
        }
        // cidadeService is overwritten by each city lookup in onResume, so only the most recently
        // started lookup has its progress hidden here.
        if (cidadeService != null) {
            cidadeService.hideProgress();
        }
        if (service != null) {
            service.hideProgress();
        }
        if (serviceAgendamento != null) {
            serviceAgendamento.hideProgress();
        }
    }

    @Override
    public void onBackPressed() {
        if (mTimePickerDialog != null && mTimePickerDialog.isDisplaying()) {
            // The listener is detached while closing so the close cannot report a date to
            // timePickerListener. It is reattached so later selections still work.
            mTimePickerDialog.setListener(null);
            mTimePickerDialog.close();
            mTimePickerDialog.setListener(timePickerListener);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read here because the search screens opened from layOrigem and layDestino work on
        // these same singletons.
        enderecoOrigem = EnderecoObj.getInstanceOrigem();
        enderecoDesejado = EnderecoObj.getInstanceDestino();
        // Runs before the favorite-star checks below, which query EnderecoUtil.isMeuEndereco.
        EnderecoUtil.setMeusEnderecos(this);
        // Attaches the current addresses as custom keys for crash reports. The catch of Throwable
        // keeps onResume going if any value is missing, such as a null coordinate failing to unbox
        // into setDouble, and logs that failure instead.
        try {
            Crashlytics.setString("endereço_origem", enderecoOrigem.getEndereco());
            Crashlytics.setString("bairro_origem", enderecoOrigem.getBairro());
            Crashlytics.setString("cidade_origem", enderecoOrigem.getCidade());
            Crashlytics.setString("apelido_origem", enderecoOrigem.getApelido());
            Crashlytics.setBool("fromGPS_origem", enderecoOrigem.isFromGPS());
            Crashlytics.setDouble("lat_origem", enderecoOrigem.getLat());
            Crashlytics.setDouble("lng_origem", enderecoOrigem.getLng());
            // Destination keys are recorded only when the destination has a valid position.
            if (!Util.invalidPosition(enderecoDesejado)) {
                Crashlytics.setString("endereço_desejado", enderecoDesejado.getEndereco());
                Crashlytics.setString("bairro_desejado", enderecoDesejado.getBairro());
                Crashlytics.setString("cidade_desejado", enderecoDesejado.getCidade());
                Crashlytics.setString("apelido_desejado", enderecoDesejado.getApelido());
                Crashlytics.setDouble("lat_desejado", enderecoDesejado.getLat());
                Crashlytics.setDouble("lng_desejado", enderecoDesejado.getLng());
                Crashlytics.setBool("fromGPS_desejado", enderecoDesejado.isFromGPS());
            }
        } catch (Throwable e) {
            String msg = "Erro ao registrar dados de endereço";
            Crashlytics.log(msg);
            Crashlytics.logException(e);
        }

        // The destination star is hidden and unclickable when isAddressEmpty is true, so an empty
        // destination cannot be favorited.
        if (isAddressEmpty(enderecoDesejado)) {
            imgEstrelaDestino.setVisibility(View.INVISIBLE);
            imgEstrelaDestino.setClickable(false);

        } else {
            imgEstrelaDestino.setVisibility(View.VISIBLE);
            imgEstrelaDestino.setClickable(true);
        }
        verificarEnderecoFavorito(enderecoOrigem, imgEstrelaOrigem);
        verificarEnderecoFavorito(enderecoDesejado, imgEstrelaDestino);

        // With a request already active the screen shows a notice and finishes when it is
        // dismissed. All the form refresh below is skipped in that case.
        if (StatusSolicitacaoEnum.isSolicitacaoAtiva(this)) {
            Util.showMessageAviso(ChamarTaxiActivity.this, R.string.solicitacaoAtiva, new ICallback() {

                @Override
                public void callback(final String msgErro, final Serializable resposta) {
                    ChamarTaxiActivity.this.finish();
                }
            });

        } else {
            changeTxtPayment();
            changeTxtFiltro();
            // Clears the "new" mark on both addresses each time the form shows. A successful
            // immediate request sets it back to true on the origin.
            enderecoOrigem.setNovo(false);
            enderecoDesejado.setNovo(false);
            // Because && binds tighter than ||, this reloads configuration when any of these
            // holds: no stored config position while per-area config is TRUE; config loaded before
            // login; per-area flag null; or per-area true and the origin is farther than
            // MIN_DISTANCE_CONFIG from the stored position. The null test on the per-area flag
            // precedes the last clause, so that clause never unboxes a null Boolean.
            if (clienteObj.getConfigPosition() == null && Boolean.TRUE.equals(clienteObj.getConfiguracao_por_area()) || clienteObj.isConfigBeforeLogin() ||
                    clienteObj.getConfiguracao_por_area() == null || clienteObj.getConfiguracao_por_area() &&
                    Util.calcularDistanciaMetrosByLongLat(clienteObj.getConfigPosition(), new GPSDataObj(enderecoOrigem.getLng(),
                            enderecoOrigem.getLat())) > RefreshDataUtil.MIN_DISTANCE_CONFIG)
                RefreshDataUtil.refreshConfigData(this, new GPSDataObj(enderecoOrigem.getLng(),
                        enderecoOrigem.getLat()), true, new ICallback() {

                    @Override
                    public void callback(final String msgErro, final Serializable _data) {
                        ChamarTaxiActivity.this.finish();
                        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                        Intent refreshIntent = getIntent();
                        refreshIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        if (clienteObj.getExibir_endereco_desejado()) {
                            refreshIntent.putExtra(EXTRA_REFRESH_ACTIVITY, true);
                        }
                        ChamarTaxiActivity.this.startActivity(refreshIntent);
                    }
                });

            // The destination label falls back to "not informed" with no street text, prefers the
            // nickname when one exists, and otherwise shows street and number.
            if (Util.ehVazio(enderecoDesejado.getEndereco())) {
                txtEnderecoDestino.setText(getString(R.string.enderecoNaoInformado));
            } else {
                if (Util.ehVazio(enderecoDesejado.getApelido())) {
                    txtEnderecoDestino.setText(enderecoDesejado.getEnderecoNumero());
                } else {
                    txtEnderecoDestino.setText(enderecoDesejado.getApelido());
                }
                if (clienteObj.getExibir_estimativa_corrida())
                    setMainButton(StatusMainButtonEnum.AVANCAR);
                else
                    setMainButton(StatusMainButtonEnum.AVANCAR);
                // A destination with a UF but city id 0 triggers loading that UF's cities, then
                // resolving the id from the city name. The result is applied on the main thread.
                // Any lookup or parse failure is swallowed and leaves the id at 0.
                if (enderecoDesejado.getCidadeID() == 0 && !Util.ehVazio(enderecoDesejado.getUf())) {
                    cidadeService = EnderecoUtil.setCidadesFromUF(this, enderecoDesejado.getUf(), new ICallback() {


                        @Override
                        public void callback(final String msgErro, final Serializable _data) {
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        Integer respCidadeID = Integer.parseInt(EnderecoUtil.getCidadeIDFromTextos(ChamarTaxiActivity.this,
                                                enderecoDesejado.getCidade(), enderecoDesejado.getUf()));
                                        enderecoDesejado.setCidadeID(respCidadeID);
                                    } catch (Exception e) {
                                    }
                                }
                            });

                        }
                    });
                }
            }
            // Same city-id resolution for the origin. Starting it reassigns cidadeService,
            // replacing any destination lookup started just above.
            if (enderecoOrigem.getCidadeID() == 0 && !Util.ehVazio(enderecoOrigem.getUf())) {
                cidadeService = EnderecoUtil.setCidadesFromUF(this, enderecoOrigem.getUf(), new ICallback() {


                    @Override
                    public void callback(final String msgErro, final Serializable _data) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    Integer respCidadeID = Integer.parseInt(EnderecoUtil.getCidadeIDFromTextos(ChamarTaxiActivity.this,
                                            enderecoOrigem.getCidade(), enderecoOrigem.getUf()));
                                    enderecoOrigem.setCidadeID(respCidadeID);
                                } catch (Exception e) {
                                }
                            }
                        });

                    }
                });
            }
            // Origin text, coupon and category labels are rebuilt from enderecoOrigem and
            // pagamentoObj each time the screen resumes.
            updateEnderecoOrigem();
            updateCupom(pagamentoObj.getCupom());
            updateCategoria(pagamentoObj.getCategoria());
        }
    }

    /**
     * Fills the origin label. When the origin has a valid position but no street text, it first
     * looks for a history entry at the same coordinates and copies it, then re-runs itself with
     * the copied data. Without a history match it reverse-geocodes the coordinates. An invalid
     * position or existing text goes straight to the label.
     */
    private void updateEnderecoOrigem() {
        if (!Util.invalidPosition(enderecoOrigem) && Util.ehVazio(enderecoOrigem.getEndereco())) {
            ClienteHistoricoObj.HistoricoEndereco end = ClienteHistoricoObj.getInstance()
                    .getEnderecoFromLatLngObj(new LatLongObj(enderecoOrigem.getLat(), enderecoOrigem.getLng()));
            if (end != null) {
                enderecoOrigem.copyDataFrom(this, end);
                updateEnderecoOrigem();
            } else {
                // The main button is disabled and dimmed to 60% opacity until the geocoding
                // callback copies the address and re-enables it, so a request cannot be sent with
                // an empty origin.
                layAvancar.setEnabled(false);
                layAvancar.setAlpha(0.6f);
                LocationGooglePlayRetriever.getInstance(this).getEndereco(this, enderecoOrigem.getLat(), enderecoOrigem.getLng(), false, new ICallbackAddress() {

                    @Override
                    public void callback(EnderecoObj endereco) {
                        enderecoOrigem.copyDataFrom(endereco);
                        updateEnderecoOrigem();
                        layAvancar.setEnabled(true);
                        layAvancar.setAlpha(1f);
                    }
                });
                txtEnderecoOrigem.setText("Carregando endereço...");
            }
        } else {
            // The label shows the nickname when one exists, otherwise the street with number.
            if (Util.ehVazio(enderecoOrigem.getApelido())) {
                txtEnderecoOrigem.setText(enderecoOrigem.getEnderecoNumero());
            } else {
                txtEnderecoOrigem.setText(enderecoOrigem.getApelido());
            }
        }
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();
        enderecoOrigem = EnderecoObj.getInstanceOrigem();
        enderecoDesejado = EnderecoObj.getInstanceDestino();
        clienteObj = ClienteSetupObj.carregar(this);
        pagamentoObj = FormaPagamentoSetupObj.carregar(this);
        // Payment choices from earlier uses of the form are erased on each initialization, so
        // payment type, discount, coupon and category start over.
        pagamentoObj.apagar(this);
        filtrosSetup = FiltrosSolicitacaoSetupObj.carregar(this, clienteObj.getFiltros_solicitacao());
        // For e-ticket-only clients the payment type is forced here, and the payment row below
        // gets no click listener, so it cannot be changed.
        if (clienteObj.getApenasEticket())
            pagamentoObj.setTipoPagamento(clienteObj.getTipoPagamento(TipoPagamentoObj.E_TICKET));
        solObj = SolicitacaoSetupObj.carregar(this);

        btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
        Drawable back = getResources().getDrawable(R.drawable.ic_close);
        // The close icon is set both as relative (start) and absolute (left) drawable so it shows
        // at the leading edge either way.
        btnBackHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(back, null, null, null);
        btnBackHeader.setCompoundDrawablesWithIntrinsicBounds(back, null, null, null);
        btnBackHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                ChamarTaxiActivity.this.finish();
                overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_slide_close_left);
            }
        });
        txtHeader = (TextView) findViewById(R.id.txtHeader);
        // The header wording depends on whether the app runs as a moto-taxi, an executive car or a
        // regular taxi service.
        if (Util.isMotoTaxi(this)) {
            txtHeader.setText(R.string.moto_chamartaxi);
        } else if (Util.isTaxiExecutivo(this)) {
            txtHeader.setText(R.string.carro_chamartaxi);
        } else {
            txtHeader.setText(R.string.chamartaxi);
        }

        layAvancar = (RelativeLayout) findViewById(R.id.layAvancar);
        // The bottom button funnels into doMainButtonPressed, which validates before any request
        // or confirmation screen.
        layAvancar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                doMainButtonPressed();
            }
        });

        txtEnderecoOrigem = (TextView) findViewById(R.id.txtEnderecoOrigem);
        txtEnderecoDestino = (TextView) findViewById(R.id.txtEnderecoDestino);
        txtNumPass = (TextView) findViewById(R.id.txtNumPassageiros);
        // The passenger count starts at 1. mostrarNumPassageiros and chamarTaxi parse this text as
        // an integer, so it must always hold a plain number.
        txtNumPass.setText("1");
        txtIdioma = (TextView) findViewById(R.id.txtIdiomaExtra);

        ClienteSetupObj clienteSetup = ClienteSetupObj.carregar(this);
        edtObs = (EditText) findViewById(R.id.edtReferencia);
        // The observation field's hint comes from client configuration rather than a fixed string.
        edtObs.setHint(clienteSetup.getLegendaObservacao());

        layFormaPagamento = findViewById(R.id.layFormaPagamento);
        if (!clienteSetup.getApenasEticket()) {
            layFormaPagamento.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    chamarFormaPagamentoActivity();
                }
            });
        }

        txtDesconto = (TextView) findViewById(R.id.txtDesconto);
        layDesconto = findViewById(R.id.layDesconto);
        layDesconto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                exibirDescontoDialog(false);
            }
        });

        txtCupom = findViewById(R.id.txtCupom);
        layCupom = findViewById(R.id.layCupom);
        layCupom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                exibirCupomDialog();
            }
        });

        txtCategoria = findViewById(R.id.txtCategoria);
        layCategoria = findViewById(R.id.layCategoria);
        layCategoria.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                exibirCategoriaDialog();
            }
        });

        // Both address rows open the search screen with the corresponding singleton. When this
        // screen returns, onResume re-reads the singletons and redraws the labels.
        layOrigem = findViewById(R.id.layOrigem);
        layOrigem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent buscar = new Intent(ChamarTaxiActivity.this, BuscarEnderecoActivity.class);
                buscar.putExtra(Intent.EXTRA_INTENT, enderecoOrigem);
                startActivity(buscar);
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_no_slide);
            }
        });

        layDestino = findViewById(R.id.layDestino);
        layDestino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent buscar = new Intent(ChamarTaxiActivity.this, BuscarEnderecoActivity.class);
                buscar.putExtra(Intent.EXTRA_INTENT, enderecoDesejado);
                startActivity(buscar);
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_no_slide);
            }
        });

        layNumPass = findViewById(R.id.layNumPassageiros);
        layNumPass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                mostrarNumPassageiros();
            }
        });

        layIdioma = findViewById(R.id.layIdiomaExtra);
        // The language list is fetched once and cached in IdiomaUtil. Later taps show the cached
        // list immediately. A failed fetch (no IdiomaObj in the response) just shows nothing.
        layIdioma.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (IdiomaUtil.getInstance().getData() != null) {
                    mostrarIdioma();
                } else {
                    IdiomaService idiomaService = new IdiomaService(ChamarTaxiActivity.this, new ICallback() {


                        @Override
                        public void callback(final String msgErro, final Serializable _data) {
                            if (_data != null && _data instanceof IdiomaObj) {
                                IdiomaObj idiomaObj = (IdiomaObj) _data;
                                IdiomaUtil.getInstance().setData(idiomaObj);
                                // The dialog is posted to the main handler because the service
                                // callback is not assumed to run on the UI thread.
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        mostrarIdioma();
                                    }
                                });
                            }
                        }
                    });
                    idiomaService.enviar(new IdiomaObj());
                }
            }
        });

        imgTransCadeirante = (ImageView) findViewById(R.id.imgCheckedTranspCadeirante);
        imgMinhaDisposicao = (ImageView) findViewById(R.id.imgCheckedFicarMinhaDisposicao);
        imgAgendarCorrida = (ImageView) findViewById(R.id.imgCheckedAgendarCorrida);
        // A null tag on the schedule checkbox means no ride is scheduled: the tap opens the picker
        // when it exists and is not already showing. Any non-null tag means a schedule was
        // applied, and the tap removes it.
        imgAgendarCorrida.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (v.getTag() == null) {
                    if (!(mTimePickerDialog == null || mTimePickerDialog.isDisplaying())) {
                        mTimePickerDialog.display();
                    }
                } else {
                    removeScheduling();
                }
            }
        });

        layFiltros = (RelativeLayout) findViewById(R.id.layFiltros);
        layFiltros.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(ChamarTaxiActivity.this, FiltrosActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_no_slide);
            }
        });

        // The scheduled-time row starts hidden; timePickerListener shows it after a date is
        // chosen.
        layCorridaAgendada = findViewById(R.id.layCorridaAgendada);
        layCorridaAgendada.setVisibility(View.GONE);
        // Tapping the shown scheduled time reopens the picker so the user can change it.
        layCorridaAgendada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTimePickerDialog != null) {
                    mTimePickerDialog.display();
                    if (mIsDateSelected) {
                        // set boolean false para não postar mais o
                        // dialog antes de limpar um horario selecionado
                        mIsDateSelected = false;
                    }
                }
            }
        });

        txtAgendarCorridaLabel = findViewById(R.id.txtAgendarCorridaLabel);
        txtCorridaAgendada = findViewById(R.id.txtCorridaAgendada);
        txtCorridaAgendada.setText("");

        txtFiltroEscolhido = (TextView) findViewById(R.id.txtFiltroEscolhido);

        imgCalendar = findViewById(R.id.imgCalendar);
        // The picker must exist before the scheduling listeners below can open it.
        setupTimePickerDialog();

        layAgendarCorrida = findViewById(R.id.layAgendamento);
        // Captured before onDateSelected replaces the row's params, so removeScheduling can
        // restore the original layout.
        mLayoutParams = (LinearLayout.LayoutParams) layAgendarCorrida.getLayoutParams();

        imgEstrelaOrigem = (ImageView) findViewById(R.id.imgEstrela1);
        imgEstrelaDestino = (ImageView) findViewById(R.id.imgEstrela2);

        // When the client may not schedule, the row and its divider are hidden and get no
        // listener.
        if (clienteSetup.isPermitidoAgendarCorrida()) {
            layAgendarCorrida.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imgAgendarCorrida.getTag() == null) {
                        if (mTimePickerDialog != null) {
                            if (!mTimePickerDialog.isDisplaying()) {
                                mTimePickerDialog.display();
                            }
                        }

                    } else {
                        removeScheduling();
                    }
                }
            });
        } else {
            layAgendarCorrida.setVisibility(View.GONE);
            findViewById(R.id.divider_agendamento).setVisibility(View.GONE);
        }

        layFicarMinhaDisposicao = findViewById(R.id.layMinhaDisposicao);
        layFicarMinhaDisposicao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // atualizarCheckbox updates the image's tag, and chamarTaxi sends the option only
                // when that tag is Boolean.TRUE; the wheelchair row below works the same way.
                Util.atualizarCheckbox(ChamarTaxiActivity.this, imgMinhaDisposicao);
            }
        });
        layTranspCadeirante = findViewById(R.id.layTranspCadeirante);
        layTranspCadeirante.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.atualizarCheckbox(ChamarTaxiActivity.this, imgTransCadeirante);
            }
        });
        txtFormaPagamento = (TextView) findViewById(R.id.txtFormaPagamento);

        TextView txtEnderecoOrigemLabel = (TextView) findViewById(R.id.txtLabelEnderecoOrigem);
        TextView txtEnderecoDestinoLabel = (TextView) findViewById(R.id.txtLabelEnderecoDestino);
        TextView txtCupomLabel = (TextView) findViewById(R.id.txtCupomLabel);
        TextView txtCodigoPromoLabel = (TextView) findViewById(R.id.txtCodigoPromoLabel);
        TextView txtFormaPagamentoLabel = (TextView) findViewById(R.id.txtLabelFormaPag);
        TextView txtDescontoLabel = (TextView) findViewById(R.id.txtDescontoLabel);
        TextView txtFiltroLabel = (TextView) findViewById(R.id.txtFiltroLabel);
        TextView txtQuandoLabel = (TextView) findViewById(R.id.txtQuando);
        TextView txtMainButton = (TextView) findViewById(R.id.txtMainButton);

        Typeface fontMedium = Util.getCustomFontMedium(this);
        // The style int of the heavy font is applied as the style of the medium font, giving the
        // value texts a bold look in the same family as the labels.
        int typefaceStyleBold = Util.getCustomFontNextHeavy(this).getStyle();
        txtEnderecoOrigemLabel.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
        txtEnderecoDestinoLabel.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
        txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
        txtEnderecoOrigem.setTypeface(fontMedium);
        txtEnderecoDestino.setTypeface(fontMedium);
        txtCupomLabel.setTypeface(fontMedium);
        txtCodigoPromoLabel.setTypeface(fontMedium);
        txtFormaPagamentoLabel.setTypeface(fontMedium);
        txtDescontoLabel.setTypeface(fontMedium);
        txtFiltroLabel.setTypeface(fontMedium);
        txtQuandoLabel.setTypeface(fontMedium);
        txtAgendarCorridaLabel.setTypeface(fontMedium);
        txtCorridaAgendada.setTypeface(fontMedium, typefaceStyleBold);
        txtCategoria.setTypeface(fontMedium, typefaceStyleBold);
        txtCupom.setTypeface(fontMedium, typefaceStyleBold);
        txtFormaPagamento.setTypeface(fontMedium, typefaceStyleBold);
        txtDesconto.setTypeface(fontMedium, typefaceStyleBold);
        txtFiltroEscolhido.setTypeface(fontMedium, typefaceStyleBold);
        edtObs.setTypeface(fontMedium);

        txtMainButton.setTypeface(Util.getCustomFontNextCondensedHeavy(this));

        // Each star listener captures the address object assigned at this point and acts on that
        // object when clicked.
        imgEstrelaOrigem.setOnClickListener(favoriteListener(enderecoOrigem));
        imgEstrelaDestino.setOnClickListener(favoriteListener(enderecoDesejado));
    }

    private void chamarFormaPagamentoActivity() {
        // Opens the payment-type screen; onResume redraws the payment label with changeTxtPayment
        // when the user returns.
        Intent intentFormaPagamento = new Intent(ChamarTaxiActivity.this,
                FormaPagamentoActivity.class);
        startActivity(intentFormaPagamento);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_no_slide);
    }

    /**
     * Shows the discounts offered for the current payment type. Labels read "none" for a 0% entry
     * and a formatted percentage otherwise. solicitarCorrida is true when validar opened the
     * dialog because a discount is required; then OK after a selection re-runs the main button.
     */
    private void exibirDescontoDialog(final boolean solicitarCorrida) {
        TipoPagamentoObj.DescontoObj[] descontos = clienteObj.getDescontos(pagamentoObj.getTipoPagamento().getTipo());
        // -1 means no row is preselected when the current discount matches no offered percentage.
        int index = -1;
        final CharSequence[] itens = new CharSequence[descontos.length];
        for (int i = 0; i < descontos.length; i++) {
            itens[i] = (descontos[i].getPerc_desconto() == 0)
                    ? (getString(R.string.nenhum))
                    : (getString(R.string.porcentoDeDesconto, descontos[i].getDescontoString(this)));
        }
        AlertDialog.Builder build = new AlertDialog.Builder(this, R.style.AppTheme_CustomDialogTxm);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.txm_dialog, null);
        build.setView(alertLayout);
        final AlertDialog alertDialog = build.create();

        TextView title = alertLayout.findViewById(R.id.title);
        title.setTypeface(Util.getCustomFontNextHeavy(this));
        title.setText(R.string.desconto_dialog_title);

        TextView message = alertLayout.findViewById(R.id.message);
        message.setVisibility(View.VISIBLE);
        message.setTypeface(Util.getCustomFontMedium(this));
        message.setText(R.string.desconto_dialog_subtitle);

        Button btnOK = alertLayout.findViewById(R.id.btnOK);
        btnOK.setTypeface(Util.getCustomFontBold(this));

        Button btnCancelar = alertLayout.findViewById(R.id.btnCancelar);
        btnCancelar.setTypeface(Util.getCustomFontBold(this));

        View btnSeparator = alertLayout.findViewById(R.id.viewButton);
        btnSeparator.setVisibility(View.VISIBLE);

        // Preselects the first offered discount whose percentage equals the current one exactly.
        // For example, a current 10% selects the first 10% entry even if another entry also has
        // 10%.
        if (pagamentoObj.getDesconto() != null) {
            for (int i = 0; i < descontos.length; i++) {
                if (pagamentoObj.getDesconto().getPerc_desconto() == descontos[i].getPerc_desconto()) {
                    index = i;
                    break;
                }
            }
        }
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.dimen_12dp);
        layoutParams.bottomMargin = 0;

        final DescontoAdapter listAdapter = new DescontoAdapter(this, R.layout.item_desconto_row, descontos, index);
        final ListView lvDialog = alertLayout.findViewById(R.id.list);
        lvDialog.setLayoutParams(layoutParams);
        lvDialog.setAdapter(listAdapter);
        lvDialog.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvDialog.setVisibility(View.VISIBLE);
        // A tap applies the discount to pagamentoObj and the label immediately, before OK, so
        // Cancel closes the dialog but keeps the tapped choice.
        lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long row) {
                isItemClicked = true;
                txtDesconto.setText(itens[(int) row]);
                if (descontos[(int) row].getPerc_desconto() == 0) {
                    txtDesconto.setTextColor(ContextCompat.getColor(ChamarTaxiActivity.this, R.color.font_color_two));
                } else {
                    txtDesconto.setTextColor(
                            ContextCompat.getColor(ChamarTaxiActivity.this, Util.getAttributeColor(ChamarTaxiActivity.this, R.attr.themeColorAccent)));
                }
                pagamentoObj.setDesconto(descontos[(int) row]);
                listAdapter.setSelectedIndex((int) row);
                listAdapter.notifyDataSetChanged();
            }
        });

        // Both buttons act after the platform's short animation duration.
        final int shortWaitTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK re-runs the main button only if a row was tapped during this dialog and it
                // came from validation. The flag is reset so a later dialog starts clean.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isItemClicked) {
                            isItemClicked = false;
                            if (solicitarCorrida) {
                                doMainButtonPressed();
                            }
                        }
                        alertDialog.dismiss();
                    }
                }, shortWaitTime);
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                }, shortWaitTime);
            }
        });
        alertDialog.show();
    }

    /**
     * Offers category selection only when the client has distinct categories. Unlike the discount
     * dialog, taps only move the highlight; the category is applied by OK through updateCategoria.
     */
    private void exibirCategoriaDialog() {
        if (!clienteObj.temCategoriasDiferentes())
            return;

        // The preselected row is the last category that is the same object (reference equality) as
        // pagamentoObj's. If none is, row 0 is highlighted.
        int index = 0;
        for (int i = 0, length = clienteObj.getCategorias().length; i < length; i++) {
            if (clienteObj.getCategorias()[i] == pagamentoObj.getCategoria()) {
                index = i;
            }
        }
        AlertDialog.Builder build = new AlertDialog.Builder(this, R.style.AppTheme_CustomDialogTxm);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.txm_dialog, null);
        build.setView(alertLayout);
        final AlertDialog alertDialog = build.create();

        TextView title = (TextView) alertLayout.findViewById(R.id.title);
        title.setTypeface(Util.getCustomFontNextHeavy(this));
        title.setText(R.string.categorias);

        TextView message = (TextView) alertLayout.findViewById(R.id.message);
        message.setVisibility(View.GONE);

        Button btnOK = (Button) alertLayout.findViewById(R.id.btnOK);
        btnOK.setTypeface(Util.getCustomFontBold(this));

        Button btnCancelar = (Button) alertLayout.findViewById(R.id.btnCancelar);
        btnCancelar.setTypeface(Util.getCustomFontBold(this));

        View btnSeparator = alertLayout.findViewById(R.id.viewButton);
        btnSeparator.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.dimen_12dp);
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dimen_20dp);
        layoutParams.bottomMargin = 0;

        final ListView lvDialog = (ListView) alertLayout.findViewById(R.id.list);
        final CategoriaAdapter listAdapter = new CategoriaAdapter(ChamarTaxiActivity.this, Arrays.asList(clienteObj.getCategorias()));
        listAdapter.setSelectedItemPosition(index);

        lvDialog.setLayoutParams(layoutParams);
        lvDialog.setAdapter(listAdapter);
        lvDialog.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvDialog.setVisibility(View.VISIBLE);
        lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long l) {
                listAdapter.setSelectedItemPosition(position);
                listAdapter.notifyDataSetChanged();
            }
        });

        final int shortWaitTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the highlighted category is read from the
                // adapter and applied, which also updates categoria_id.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        int selectedIndex = listAdapter.getSelectedItemPosition();
                        CategoriaObj categoria = listAdapter.getItem(selectedIndex);
                        updateCategoria(categoria);
                    }
                }, shortWaitTime);
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                }, shortWaitTime);
            }
        });
        alertDialog.show();
    }

    /**
     * The coupon row toggles: with no coupon it asks for a code; with one it asks to remove it.
     */
    private void exibirCupomDialog() {
        if (pagamentoObj.getCupom() == null) {
            exibirCupomDialog(null);
        } else {
            removerCupomDialog(pagamentoObj.getCupom().getCodigo());
        }
    }

    /**
     * Confirms removal of the given coupon code; confirming clears it through updateCupom(null),
     * which also resets the label.
     */
    private void removerCupomDialog(String codigo) {
        AlertDialog.Builder build = new AlertDialog.Builder(this, R.style.AppTheme_CustomDialogTxm);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.txm_dialog, null);
        build.setView(alertLayout);
        final AlertDialog alertDialog = build.create();

        TextView title = alertLayout.findViewById(R.id.title);
        title.setTypeface(Util.getCustomFontNextHeavy(this));
        title.setText(R.string.remover_cupom_dialog_title);

        TextView message = alertLayout.findViewById(R.id.message);
        message.setTypeface(Util.getCustomFontMedium(this));
        message.setText(String.format(getString(R.string.remover_cupom_dialog_subtitle), codigo));

        View btnSeparator = alertLayout.findViewById(R.id.viewButton);
        btnSeparator.setVisibility(View.VISIBLE);

        Button btnOK = alertLayout.findViewById(R.id.btnOK);
        btnOK.setTypeface(Util.getCustomFontBold(this));
        btnOK.setText(R.string.botaoRemover);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCupom(null);
                alertDialog.dismiss();
            }
        });

        Button btnCancelar = alertLayout.findViewById(R.id.btnCancelar);
        btnCancelar.setTypeface(Util.getCustomFontBold(this));
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Asks for a coupon code. codigo pre-fills the field and moves the cursor to its end;
     * resgatarCupom uses this to reopen the dialog with the rejected code for editing. Null or
     * empty leaves the field blank.
     */
    private void exibirCupomDialog(String codigo) {
        AlertDialog.Builder build = new AlertDialog.Builder(this, R.style.AppTheme_CustomDialogTxm);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.txm_dialog, null);
        build.setView(alertLayout);
        final AlertDialog alertDialog = build.create();

        TextView title = alertLayout.findViewById(R.id.title);
        title.setTypeface(Util.getCustomFontNextHeavy(this));
        title.setText(R.string.cupom_dialog_title);

        TextView message = alertLayout.findViewById(R.id.message);
        message.setVisibility(View.GONE);
        final EditText input = alertLayout.findViewById(R.id.editText);
        input.setVisibility(View.VISIBLE);
        input.setTypeface(Util.getCustomFontMedium(this));
        input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        input.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        // The AllCaps filter upper-cases every typed or pasted character, so codes reach the
        // server in capitals.
        input.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        if (!Util.ehVazio(codigo)) {
            input.setText(codigo);
            input.setSelection(codigo.length());
        }

        View btnSeparator = alertLayout.findViewById(R.id.viewButton);
        btnSeparator.setVisibility(View.VISIBLE);

        final int shortWaitTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        Button btnOK = (Button) alertLayout.findViewById(R.id.btnOK);
        btnOK.setTypeface(Util.getCustomFontBold(this));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The code is trimmed and only a non-empty one is redeemed. The dialog
                        // closes either way, so an empty OK just cancels.
                        String codigo = input.getText().toString().trim();
                        if (codigo.length() > 0) {
                            resgatarCupom(codigo);
                        }
                        alertDialog.dismiss();
                    }
                }, shortWaitTime);
            }
        });

        Button btnCancelar = (Button) alertLayout.findViewById(R.id.btnCancelar);
        btnCancelar.setTypeface(Util.getCustomFontBold(this));
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertDialog.dismiss();
                    }
                }, shortWaitTime);
            }
        });

        // The keyboard request is posted so it runs after the dialog has been shown and the input
        // is on screen.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ManagerUtil.showSoftKeyboard(ChamarTaxiActivity.this, input);
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Redeems a coupon code. The service and its callback are created once and reused, so every
     * call shares the same result handling. On success the coupon is applied directly when it
     * covers every payment type the client has; otherwise the user is warned first. On failure the
     * error is shown and the entry dialog reopens with the same code. A null response shows the
     * connectivity message.
     */
    private void resgatarCupom(String codigo) {
        if (resgatarCupomService == null) {
            resgatarCupomService = new ResgatarCupomService(this, new ICallback() {


                @Override
                public void callback(final String msgErro, final Serializable _data) {
                    if (_data != null) {
                        final ResgatarCupomObj resgateObj = (ResgatarCupomObj) _data;
                        if (resgateObj.isSuccess()) {
                            final ResgatarCupomObj.ResgatarCupomJson resgatarCupom = resgateObj.getResponse();
                            TipoPagamentoObj[] jsonTiposPagamento = clienteObj.getTiposPagamento();
                            TipoPagamentoObj[] cupomTiposPagamento = resgatarCupom.getTipos_pagamento();
                            boolean valido = true;
                            // Validity requires each client payment type to appear in the coupon's
                            // list. For example, a client with cash and credit and a coupon
                            // listing only credit makes cash unmatched, so valido becomes false
                            // and the loop stops.
                            for (TipoPagamentoObj tipoJson : jsonTiposPagamento) {
                                boolean hasCurrentTipo = false;
                                for (TipoPagamentoObj cupomTipoPagamento : cupomTiposPagamento) {
                                    if (tipoJson.isTipo(cupomTipoPagamento.getTipo())) {
                                        hasCurrentTipo = true;
                                        break;
                                    }
                                }
                                if (!hasCurrentTipo) {
                                    valido = false;
                                    break;
                                }
                            }
                            if (!valido) {
                                TipoPagamentoObj[] tiposPagamentoCupom = resgatarCupom.getTipos_pagamento();
                                String tipos = "";
                                // Builds one "- name" line per payment type the coupon accepts,
                                // separated by newlines, for the limitation message.
                                for (TipoPagamentoObj currentTipoPagamento : tiposPagamentoCupom) {
                                    if (tipos.length() > 0) {
                                        tipos += "\n";
                                    }
                                    tipos += "- " + currentTipoPagamento.getNome();
                                }
                                AlertDialog.Builder dialog = new AlertDialog.Builder(ChamarTaxiActivity.this,
                                        R.style.AppTheme_CustomDialogTxm);
                                LayoutInflater inflater = (LayoutInflater) ChamarTaxiActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View dialogLayout = inflater.inflate(R.layout.txm_dialog, null);
                                dialog.setView(dialogLayout);
                                final AlertDialog alertDialog = dialog.create();

                                TextView txtTitle = dialogLayout.findViewById(R.id.title);
                                TextView txtMessage = dialogLayout.findViewById(R.id.message);
                                txtTitle.setText(R.string.cupom_limitado_dialog_title);
                                txtMessage.setText(String.format(getString(R.string.cupom_limitado_dialog_subtitle), tipos));

                                View btnSeparator = dialogLayout.findViewById(R.id.viewButton);
                                btnSeparator.setVisibility(View.VISIBLE);

                                Button btnOK = (Button) dialogLayout.findViewById(R.id.btnOK);
                                btnOK.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Accepting applies the coupon. If the current payment
                                        // type is not one the coupon allows, it switches to the
                                        // coupon's first listed type and opens the payment screen.
                                        updateCupom(resgateObj.getResponse());
                                        if (!resgatarCupom.possuiTipoPagamento(pagamentoObj.getTipoPagamento())) {
                                            pagamentoObj.setTipoPagamento(clienteObj.getTipoPagamento(resgatarCupom.getTipos_pagamento()[0].getTipo()));
                                            chamarFormaPagamentoActivity();
                                        }
                                        alertDialog.dismiss();
                                    }
                                });
                                Button btnCancelar = (Button) dialogLayout.findViewById(R.id.btnCancelar);
                                btnCancelar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            } else {
                                updateCupom(resgateObj.getResponse());
                            }
                        } else {
                            if (!Util.ehVazio(msgErro)) {
                                Util.showMessageAviso(ChamarTaxiActivity.this, msgErro, new ICallback() {
                                    @Override
                                    public void callback(String msgAviso, Serializable respostaAviso) {
                                        exibirCupomDialog(resgateObj.getCodigoCupom());
                                    }
                                });
                            } else {
                                Util.showMessageAviso(ChamarTaxiActivity.this, "Erro ao resgatar cupom", new ICallback() {
                                    @Override
                                    public void callback(String msgAviso, Serializable respostaAviso) {
                                        exibirCupomDialog(resgateObj.getCodigoCupom());
                                    }
                                });
                            }
                        }
                    } else {
                        Util.showMessageAviso(ChamarTaxiActivity.this, R.string.internetNOK);
                    }
                }
            });
        }

        ResgatarCupomObj json = new ResgatarCupomObj();
        // The request carries the device's server registration id and the typed code.
        json.setUser_id(configObj.getRegistroServidor().getRegistrationID());
        json.setCodigoCupom(codigo);
        resgatarCupomService.enviar(json);
    }

    /**
     * Stores the category in pagamentoObj. A category with a non-empty id, when the client has
     * distinct categories, sets categoria_id by parsing that id and highlights the label.
     * Otherwise categoria_id becomes null and the row and its divider are hidden.
     */
    private void updateCategoria(CategoriaObj categoria) {
        pagamentoObj.setCategoria(categoria);
        if (categoria != null && !Util.ehVazio(categoria.getId()) && clienteObj.temCategoriasDiferentes()) {
            categoria_id = Integer.parseInt(categoria.getId());
            txtCategoria.setTextColor(getResources().getColor(Util.getAttributeColor(this, R.attr.themeColorAccent)));
            txtCategoria.setText(categoria.getNome().trim());
        } else {
            categoria_id = null;
            layCategoria.setVisibility(View.GONE);
            findViewById(R.id.divider_categoria).setVisibility(View.GONE);
        }
    }

    /**
     * Stores or clears the coupon in pagamentoObj and redraws the label: "none" in the secondary
     * color when null, the code in the accent color otherwise.
     */
    private void updateCupom(ResgatarCupomObj.ResgatarCupomJson usarCupom) {
        if (usarCupom == null) {
            pagamentoObj.setCupom(null);
            txtCupom.setText(R.string.nenhum);
            txtCupom.setTextColor(ContextCompat.getColor(this, R.color.font_color_two));
        } else {
            pagamentoObj.setCupom(usarCupom);
            txtCupom.setText(usarCupom.getCodigo());
            txtCupom.setTextColor(ContextCompat.getColor(this, Util.getAttributeColor(this, R.attr.themeColorAccent)));
        }
    }

    /**
     * Shows the fragment date-time picker. A null result calls back with (null, null), otherwise
     * with the selected Date. The fragment is dismissed after either.
     */
    private void buscarDataHoraAgendamento(final ICallback iCallback) {
        final DateTimePickerFragment dateTimePicker = new DateTimePickerFragment();
        dateTimePicker.setCallback(new ICallback() {

            @Override
            public void callback(final String msgErro, final Serializable _data) {
                if (_data == null) {
                    iCallback.callback(null, null);
                } else {
                    Calendar dataSelecionada = dateTimePicker.getCalendar();
                    iCallback.callback(null, dataSelecionada.getTime());
                }
                dateTimePicker.dismiss();
            }
        });
        dateTimePicker.show(getSupportFragmentManager(), "dateTimePicker");

    }

    /**
     * Lists the cached languages with none preselected. A choice shows its text and stores its id
     * in the label's tag, which chamarTaxi sends as idioma_id (null if nothing was chosen).
     */
    protected void mostrarIdioma() {
        final String[] idiomas = IdiomaUtil.getInstance().getTextoIdiomas();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.idiomaExtra).setCancelable(true)
                .setSingleChoiceItems(idiomas, -1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        ChamarTaxiActivity.this.txtIdioma.setText(idiomas[which]);
                        ChamarTaxiActivity.this.txtIdioma
                                .setTag(IdiomaUtil.getInstance().getIdFromIndex(which));
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Preselects the row for the current count minus one, so "3" highlights index 2. Choosing
     * index 3 writes "4". The array resource must therefore list counts in order starting at 1.
     */
    protected void mostrarNumPassageiros() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.numpassageiros)
                .setCancelable(true)
                .setSingleChoiceItems(R.array.numero_passageiro,
                        Integer.parseInt(txtNumPass.getText().toString()) - 1,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                ChamarTaxiActivity.this.txtNumPass.setText(String.valueOf(which + 1));
                                dialog.dismiss();
                            }
                        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void doMainButtonPressed() {
        ICallback callback = new ICallback() {


            @Override
            public void callback(final String msgErro, final Serializable _data) {
                if (Util.ehVazio(msgErro)) {
                    if (enderecoDesejado != null && !Util.ehVazio(enderecoDesejado.getLogradouro())) {
                        Intent intent = new Intent(ChamarTaxiActivity.this, ConfirmarCorridaActivity.class);
                        // The date is read from the label's tag but passed on only when the
                        // schedule flag is Boolean.TRUE.
                        Date dataAgendamento = (Date) txtCorridaAgendada.getTag();
                        if (Boolean.TRUE.equals(imgAgendarCorrida.getTag())) {
                            intent.putExtra(AGENDAMENTO_DATA, Util.getSQLDate(dataAgendamento));
                            intent.putExtra(AGENDAMENTO_HORA, Util.getStrTime(dataAgendamento));
                        }
                        intent.putExtra(ChamarTaxiActivity.TIPO_PAGAMENTO, pagamentoObj.getTipoPagamento().getTipo());
                        if (pagamentoObj.getDesconto() != null) {
                            intent.putExtra(ChamarTaxiActivity.DESCONTO_PERC, pagamentoObj.getDesconto().getPerc_desconto());
                        }
                        if (ChamarTaxiActivity.this.pagamentoObj.getCupom() != null) {
                            intent.putExtra(CODIGO_CUPOM, ChamarTaxiActivity.this.pagamentoObj.getCupom().getCodigo());
                        }
                        if (categoria_id != null) {
                            intent.putExtra(CATEGORIA_ID, categoria_id);
                        }
                        startActivityForResult(intent, 1);
                    } else {
                        chamarTaxi();
                    }
                }
            }
        };
        validar(callback);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data.getExtras() != null) {
                    this.estimativa_valor_integral = data.getExtras().getString(ChamarTaxiActivity.ESTIMATIVA_VALOR_INTEGRAL);
                    this.diferenca_desconto = data.getExtras().getString(ChamarTaxiActivity.DIFERENCA_DESCONTO);
                    this.estimativa_minutos = data.getExtras().getString(ChamarTaxiActivity.ESTIMATIVA_MINUTOS);
                    this.estimativa_valor = data.getExtras().getString(ChamarTaxiActivity.ESTIMATIVA_VALOR);
                    this.diferenca_cupom = data.getExtras().getString(ChamarTaxiActivity.DIFERENCA_CUPOM);
                    this.estimativa_km = data.getExtras().getString(ChamarTaxiActivity.ESTIMATIVA_KM);
                    if (data.hasExtra(ChamarTaxiActivity.ESTIMATIVA_SOLICITACAO_VALOR_DETALHE)) {
                        // The detail list arrives as an ArrayList and is stored as an array.
                        // Without the extra, any earlier list is cleared so stale ids are never
                        // sent.
                        this.solicitacao_pendencias_ids = data.getExtras()
                                .getStringArrayList(ChamarTaxiActivity.ESTIMATIVA_SOLICITACAO_VALOR_DETALHE)
                                .toArray(new String[]{});
                    } else {
                        this.solicitacao_pendencias_ids = null;
                    }
                    // The tariff category is overwritten only when the extra is present, so a
                    // value from an earlier confirmation stays otherwise.
                    if (data.hasExtra(ChamarTaxiActivity.TARIFA_CATEGORIA_ID))
                        this.tarifa_categoria_id = data.getExtras().getInt(ChamarTaxiActivity.TARIFA_CATEGORIA_ID);
                    if (data.hasExtra(ChamarTaxiActivity.DESCONTO_ID)) {
                        data.getExtras().getString(ChamarTaxiActivity.DESCONTO_ID);
                    }
                }
                chamarTaxi();
            }
        }
    }

    /**
     * Builds the request from the form and the shared objects and sends it. It may stop early
     * without sending when the scheduled time is not in the future or an app card is missing.
     */
    private void chamarTaxi() {
        SolicitacaoBaseObj.SolicitacaoObj _solicitacao = new SolicitacaoBaseObj().new SolicitacaoObj();
        // Filter choices are persisted before the request is built, so they are kept even if
        // sending fails.
        filtrosSetup.salvar(this);

        if (Boolean.TRUE.equals(imgAgendarCorrida.getTag())) {
            Date dataAgendamento = (Date) txtCorridaAgendada.getTag();

            _solicitacao.setData(Util.getSQLDate(dataAgendamento));
            _solicitacao.setHora(Util.getStrTime(dataAgendamento));

            // A scheduled time that is now or already past is rejected. For example, 10:00 picked
            // and sent at 10:05 gives getTime <= currentTimeMillis, so the user is warned, the
            // schedule is removed and nothing is sent.
            if (dataAgendamento.getTime() <= System.currentTimeMillis()) {
                Util.showMessageAviso(this, R.string.dataAgendamentoInvalida);
                removeScheduling();
                return;
            }
        } else {
            _solicitacao.setData(null);
            _solicitacao.setHora(null);
        }
        _solicitacao.setCliente_id(clienteObj.getClienteID());
        _solicitacao.setNome_passageiro(clienteObj.getNome());
        _solicitacao.setTelefone_passageiro(clienteObj.getTelefone());

        // Parses the passenger label, which only ever holds values written by
        // mostrarNumPassageiros or the initial "1".
        _solicitacao.setPassageiros(Integer.parseInt(txtNumPass.getText().toString()));
        _solicitacao.setObservacao(edtObs.getText().toString().trim());
        _solicitacao.setMotorista_mulher(false);
        _solicitacao.setAceita_animais(false);
        _solicitacao.setAceita_encomendas(false);
        _solicitacao.setFiltros_solicitacao(filtrosSetup.getFiltrosAtivos());
        _solicitacao.setVeiculo_a_disposicao(Boolean.TRUE.equals(imgMinhaDisposicao.getTag()));

        _solicitacao.setAceita_cartao_credito(pagamentoObj.isCredito());
        _solicitacao.setAceita_cartao_debito(pagamentoObj.isDebito());
        _solicitacao.setAdaptado_cadeirante(Boolean.TRUE.equals(imgTransCadeirante.getTag()));
        _solicitacao.setIdioma_id(txtIdioma.getTag() == null ? null : txtIdioma.getTag().toString());
        _solicitacao.setEndereco_partida(enderecoOrigem.recuperarLogradouroComNumero());
        if (!Util.ehVazio(enderecoOrigem.getApelido())) {
            _solicitacao.setApelido_endereco_partida(enderecoOrigem.getApelido());
        }
        _solicitacao.setComplemento_partida(enderecoOrigem.getComplemento());
        // An origin without a neighbourhood sends its city name in the neighbourhood field.
        _solicitacao.setBairro_partida(Util.ehVazio(enderecoOrigem.getBairro()) ? enderecoOrigem.getCidade() :
                enderecoOrigem.getBairro());
        _solicitacao.setCidade_partida_id(enderecoOrigem.getCidadeID());
        _solicitacao.setNome_cidade_partida(enderecoOrigem.getCidade());
        _solicitacao.setNome_uf_partida(enderecoOrigem.getUf());
        _solicitacao.setLat_partida(enderecoOrigem.getLat());
        _solicitacao.setLng_partida(enderecoOrigem.getLng());

        _solicitacao.setCep_partida(enderecoOrigem.getCep());
        _solicitacao.setTaxista_id(taxistaEspecificado);

        // Destination fields are sent only when the destination has a street; otherwise the
        // request has no destination.
        if (enderecoDesejado != null && !Util.ehVazio(enderecoDesejado.getLogradouro())) {
            _solicitacao.setLat_desejado(enderecoDesejado.getLat());
            _solicitacao.setLng_desejado(enderecoDesejado.getLng());
            _solicitacao.setEndereco_desejado(enderecoDesejado.recuperarLogradouroComNumero());
            if (!Util.ehVazio(enderecoDesejado.getApelido())) {
                _solicitacao.setApelido_endereco_desejado(enderecoDesejado.getApelido());
            }
            _solicitacao.setBairro_desejado(enderecoDesejado.getBairro());
            _solicitacao.setNome_cidade_desejado(enderecoDesejado.getCidade());
            _solicitacao.setNome_uf_desejado(enderecoDesejado.getUf());
        }
        _solicitacao.setTipo_pagamento(pagamentoObj.getTipoPagamento().getTipo());
        _solicitacao.setPedido_via_ticket(pagamentoObj.isETicket());
        _solicitacao.setPedido_via_voucher(pagamentoObj.isVoucher());
        _solicitacao.setBandeira_voucher_pedido_id(pagamentoObj.getBandeira_voucher_id());
        _solicitacao.setSerie_voucher_pedido(pagamentoObj.getSerie());
        _solicitacao.setNumero_voucher_pedido(pagamentoObj.getNumero());

        // Paying with an in-app card requires a selected card. Without one the user is warned and
        // the request is not sent.
        if (pagamentoObj.isCartaoApp()) {
            ClienteCartoesObj.CartaoObj cartao = pagamentoObj.getCartao();
            if (cartao == null) {
                Util.showMessageAviso(this, R.string.cartaoAppInvalido);
                return;
            } else {
                _solicitacao.setCc_id(cartao.getId());
            }
        }

        if (clienteObj.getExibir_estimativa_corrida()) {
            // All three of km, minutes and value must be present. The integral value and both
            // differences are then copied even if they are null.
            if (estimativa_km != null && estimativa_minutos != null && estimativa_valor != null) {
                _solicitacao.setEstimativa_valor(estimativa_valor);
                _solicitacao.setEstimativa_valor_integral(estimativa_valor_integral);
                _solicitacao.setDiferenca_desconto(diferenca_desconto);
                _solicitacao.setDiferenca_cupom(diferenca_cupom);
                _solicitacao.setEstimativa_minutos(estimativa_minutos);
                _solicitacao.setEstimativa_km(estimativa_km);
            }
        }

        if (solicitacao_pendencias_ids != null && solicitacao_pendencias_ids.length > 0) {
            _solicitacao.setSolicitacao_pendencias_ids(solicitacao_pendencias_ids);
        }

        if (categoria_id != null) {
            _solicitacao.setCategoria_id(categoria_id);
        }

        if (tarifa_categoria_id != null) {
            _solicitacao.setTarifa_categoria_id(tarifa_categoria_id);
        }
        // Without a chosen discount the request carries 0% explicitly.
        if (pagamentoObj.getDesconto() != null) {
            _solicitacao.setPercDesconto(pagamentoObj.getDesconto().getPerc_desconto());
        } else {
            _solicitacao.setPercDesconto(0f);
        }

        if (pagamentoObj.getCupom() != null) {
            _solicitacao.setCodigo_cupom(pagamentoObj.getCupom().getCodigo());
        }

        // An analytics event records requests where the origin was kept as the GPS position.
        if (enderecoOrigem.isFromGPS()) {
            Util.logGAEvent(mTracker, getString(R.string.ga_solicitacao), "Não alterou endereço de origem", null, null);
        }

        // Scheduled requests go through the scheduling service, others through the
        // immediate-request service. Each is created lazily and reused, and both get the
        // registration id and app version.
        if (Boolean.TRUE.equals(imgAgendarCorrida.getTag())) {
            criarServicoAgendamentoTaxi();
            AgendarTaxiObj requisicao = new AgendarTaxiObj();
            requisicao.setUser_id(configObj.getRegistroServidor().getRegistrationID());
            requisicao.setVersao(ManagerUtil.getAppVersion(this));
            requisicao.setSolicitacao(_solicitacao);
            serviceAgendamento.enviar(requisicao);
        } else {
            criarServicoChamadaTaxi();
            SolicitarTaxiObj requisicao = new SolicitarTaxiObj();
            requisicao.setUser_id(configObj.getRegistroServidor().getRegistrationID());
            requisicao.setVersao(ManagerUtil.getAppVersion(this));
            requisicao.setSolicitacao(_solicitacao);
            service.enviar(requisicao);
        }
    }

    /**
     * Shows a cancelable, indeterminate "verifying address" dialog and stores it in pd, which
     * makes validar return false until pd is cleared.
     */
    private void mostrarProgressDialog() {
        String titulo = getResources().getString(R.string.tituloEnviando);
        String mensagem = getResources().getString(R.string.verificandoEndereco);
        pd = new ProgressDialog(this);
        pd.setTitle(titulo);
        pd.setMessage(mensagem);
        pd.setCancelable(true);
        pd.setIndeterminate(true);
        pd.show();
    }

    /**
     * Checks the form before a request. It returns false after showing a message (or the discount
     * dialog) when something is missing. It returns true once all checks passed; the callback then
     * gets null to proceed or "erro" if the user declines. The result can also be true without the
     * callback being called, when the origin has no LatLng and the search screen is opened
     * instead.
     */
    private boolean validar(final ICallback callback) {

        if (pd != null) {
            return false;
        }

        // The origin needs a city and non-empty label text before its position is checked.
        if (!Util.ehVazio(enderecoOrigem.getCidade())
                && !Util.ehVazio(txtEnderecoOrigem.getText().toString())) {
            if (Util.invalidPosition(enderecoOrigem)) {
                try {
                    Crashlytics.logException(new Exception("Endereço inválido"));
                } catch (Throwable t) {
                    Crashlytics.logException(new Exception("Erro ao gerar log de endereço inválido"));
                }
                Util.showMessageAviso(this, R.string.enderecoPartidaInvalido);
                return false;
            } else {

                if (clienteObj.getExibir_endereco_desejado()) {
                    // Read as "required, or (present and with a street)". A destination the client
                    // must give, or one the user started, needs a city, a street and a valid
                    // position.
                    if (clienteObj.getExigir_endereco_desejado() ||
                            enderecoDesejado != null && !Util.ehVazio(enderecoDesejado.getLogradouro())) {
                        if (enderecoDesejado == null || Util.ehVazio(enderecoDesejado.getCidade())
                                || Util.ehVazio(enderecoDesejado.getLogradouro()) || Util.invalidPosition
                                (enderecoDesejado)) {
                            if (Util.invalidPosition(enderecoDesejado)) {
                                try {
                                    Crashlytics.logException(new Exception("Endereço inválido"));
                                } catch (Throwable t) {
                                    Crashlytics.logException(new Exception("Erro ao gerar log de endereço " +
                                            "inválido"));
                                }
                            }
                            Util.showMessageAviso(this, R.string.enderecoDestinoInvalido);
                            return false;
                        }
                    }
                    // An origin and destination that are equal under EnderecoObj.equals are
                    // rejected.
                    if (enderecoDesejado != null && !Util.ehVazio(enderecoDesejado.getLogradouro()) &&
                            enderecoDesejado.equals(enderecoOrigem)) {
                        Util.showMessageAviso(this, R.string.enderecosIguais);
                        return false;
                    }
                }

                // When the payment type offers discounts, one must be chosen. The discount dialog
                // opens with solicitarCorrida true so OK resumes the request.
                if (pagamentoObj.getTipoPagamento().hasDesconto() && pagamentoObj.getDesconto() == null) {
                    exibirDescontoDialog(true);
                    return false;
                }

                // Distance from the origin to the device's current location, used only when a
                // valid location is known.
                float meters = 0;
                boolean validDistance = false;
                Location lastKnownLocation = null;
                LocationGooglePlayRetriever locationGooglePlayRetriever = LocationGooglePlayRetriever.getInstance(this);
                lastKnownLocation = locationGooglePlayRetriever.getCurrentLocation();

                if (lastKnownLocation != null && !Util.invalidPosition(lastKnownLocation.getLongitude(),
                        lastKnownLocation.getLatitude())) {
                    meters = Util.calcularDistanciaMetrosByLongLat(enderecoOrigem.getLng(),
                            lastKnownLocation.getLongitude(),
                            enderecoOrigem.getLat(), lastKnownLocation.getLatitude()).floatValue();
                    validDistance = true;
                }
                // An origin without a LatLng is logged with its coordinates and text. The user is
                // sent back to the search screen, and the callback is never called.
                if (enderecoOrigem.getLatLng() == null) {
                    Crashlytics.setDouble("Lat", enderecoOrigem.getLat());
                    Crashlytics.setDouble("Lng", enderecoOrigem.getLng());
                    Crashlytics.setString("Endereço", enderecoOrigem.getEnderecoNumero());
                    Crashlytics.logException(new Exception("Endereço de partida inválido"));
                    Util.showMessageAviso(ChamarTaxiActivity.this, getString(R.string.enderecoPartidaInvalido),
                            new ICallback() {

                                @Override
                                public void callback(String msgErro, Serializable resposta) {
                                    Intent buscar = new Intent(ChamarTaxiActivity.this,
                                            BuscarEnderecoActivity.class);
                                    buscar.putExtra(Intent.EXTRA_INTENT, enderecoOrigem);
                                    startActivity(buscar);
                                    overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_no_slide);
                                }
                            });
                } else if (!validDistance || meters / 1000 < Util.DISTANCIA_MAXIMA_NOVO_ENDERECO) {

                    callback.callback(null, null);

                } else {
                    // A distant origin asks for confirmation. The message shows the rounded km,
                    // for example 12,400 m gives 12. Confirming calls back with null (proceed),
                    // the other choice with "erro".
                    Util.showMessageAviso(ChamarTaxiActivity.this, String.format(
                            this.getResources().getString(R.string.novoEnderecoLonge), Math.round(meters /
                                    1000), enderecoOrigem.getEndereco()), true,
                            new ICallback() {

                                @Override
                                public void callback(String msgErro, Serializable _data) {
                                    callback.callback(null, null);
                                }
                            }, new ICallback() {

                                @Override
                                public void callback(String msgErro, Serializable _data) {
                                    callback.callback("erro", null);
                                }
                            });
                }
                return true;
            }
        } else {
            // Reaching here means the origin lacked a city or label text. An invalid position is
            // also logged before the warning.
            if (Util.invalidPosition(enderecoOrigem)) {
                try {
                    Crashlytics.logException(new Exception("Endereço inválido"));
                } catch (Throwable t) {
                    Crashlytics.logException(new Exception("Erro ao gerar log de endereço inválido"));
                }
            }
            Util.showMessageAviso(this, R.string.enderecoPartidaInvalido);
            return false;
        }
    }

    /**
     * Redraws the payment label and discount row from pagamentoObj. The "stay at my disposal" row
     * is shown only for e-ticket or voucher. For other types the option's tag is set to true and
     * handed to atualizarCheckbox, and chamarTaxi sends the option only for Boolean.TRUE.
     */
    private void changeTxtPayment() {
        layFicarMinhaDisposicao.setVisibility(View.GONE);
        TipoPagamentoObj tipo = pagamentoObj.getTipoPagamento();
        StringBuilder msg = new StringBuilder();
        String cartaoDetalhes = null;
        if (pagamentoObj.isETicket() || pagamentoObj.isVoucher()) {
            layFicarMinhaDisposicao.setVisibility(View.VISIBLE);
            msg.append(pagamentoObj.isETicket() ? getResources().getString(R.string.ticket) :
                    pagamentoObj.isVoucher() ? getResources().getString(R.string.voucher) :
                            "");
        } else {
            imgMinhaDisposicao.setTag(true);
            Util.atualizarCheckbox(ChamarTaxiActivity.this, imgMinhaDisposicao);
            if (pagamentoObj.isCredito()) {
                msg.append(getResources().getString(R.string.aceitaCartaoCredito));
            } else if (pagamentoObj.isDebito()) {
                msg.append(getResources().getString(R.string.aceitaCartaoDebito));
            } else if (pagamentoObj.isCartaoApp()) {
                msg.append(getResources().getString(R.string.cartao_app));
                ClienteCartoesObj.CartaoObj cartao = pagamentoObj.getCartao();
                // An in-app card payment without a card warns and returns before the label and
                // discount row are updated.
                if (cartao == null) {
                    Util.showMessageAviso(this, R.string.cartaoAppInvalido);
                    return;
                } else {
                    // The card line reads operator, a masked middle and the last digits, shown as
                    // a second line under the payment type.
                    cartaoDetalhes = cartao.getOperadora() + " **** " + cartao.getUltimos_digitos();
                }
            } else if (pagamentoObj.isDinheiro()) {
                msg.append(getResources().getString(R.string.aceitaDinheiro));
            } else {
                msg.append(tipo.getNome());
            }
        }
        String txtPagamento = msg.toString();
        if (cartaoDetalhes != null) {
            txtPagamento += "\n" + cartaoDetalhes;
        }
        txtFormaPagamento.setText(txtPagamento);

        View divider_desconto = findViewById(R.id.divider_desconto);
        // An already chosen discount is shown (0% as "none"). With none chosen but discounts
        // offered, the row prompts for a choice. Otherwise the row and its divider are hidden.
        if (pagamentoObj.getDesconto() != null) {
            layDesconto.setVisibility(View.VISIBLE);
            if (pagamentoObj.getDesconto().getPerc_desconto() == 0) {
                txtDesconto.setText(getString(R.string.nenhum));
                txtDesconto.setTextColor(ContextCompat.getColor(this, R.color.font_color_two));
            } else {
                txtDesconto.setText(getString(R.string.porcentoDeDesconto, pagamentoObj.getDesconto().getDescontoString(this)));
                txtDesconto.setTextColor(
                        ContextCompat.getColor(this, Util.getAttributeColor(this, R.attr.themeColorAccent)));
            }
        } else if (tipo.hasDesconto()) {
            layDesconto.setVisibility(View.VISIBLE);
            divider_desconto.setVisibility(View.VISIBLE);
            txtDesconto.setText(getString(R.string.escolhaUmDesconto));
            txtDesconto.setTextColor(ContextCompat.getColor(this, R.color.font_color_two));
        } else {
            layDesconto.setVisibility(View.GONE);
            divider_desconto.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the labels of the active filters with ", " into the filter row, or shows "no filter"
     * in the secondary color. For example, active labels A and B give "A, B"; splitting on commas
     * yields 2 parts, so the row switches to full width with wrapped height. With none active it
     * goes back to the captured params.
     */
    private void changeTxtFiltro() {
        StringBuilder msg = new StringBuilder();
        for (int i = 0; i < clienteObj.getFiltros_solicitacao().length; i++) {
            BandeiraConfiguracaoObj.FiltroSolicitacao _current = clienteObj.getFiltros_solicitacao()[i];
            String _key = _current.getStringIdentifier();
            if (filtrosSetup.getValue(_key)) {
                if (msg.length() > 0) {
                    msg.append(", ");
                }
                msg.append(_current.getLabel());
            }
        }
        String result = msg.toString();
        if (!Util.ehVazio(result)) {
            txtFiltroEscolhido.setText(result.trim());
            txtFiltroEscolhido.setTextColor(
                    ContextCompat.getColor(this, Util.getAttributeColor(this, R.attr.themeColorAccent)));
            if (result.trim().split(",").length > 1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layFiltros.setLayoutParams(params);
            }
        } else {
            txtFiltroEscolhido.setText(R.string.nenhumFiltro);
            txtFiltroEscolhido.setTextColor(ContextCompat.getColor(this, R.color.font_color_two));
            layFiltros.setLayoutParams(mLayoutParams);
        }
    }

    /**
     * Creates the scheduling service once. Its callback runs on the main thread. Any non-null
     * response erases the saved request and its address. Success shows a confirmation naming the
     * scheduled time and then returns to MainPassageiroActivity with CLEAR_TOP. Failure shows the
     * server message if any and removes the schedule.
     */
    private void criarServicoAgendamentoTaxi() {
        if (serviceAgendamento == null) {
            serviceAgendamento = new AgendarTaxiService(this, new ICallback() {


                @Override
                public void callback(final String msgErro, final Serializable _data) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (_data != null) {
                                final AgendarTaxiObj receivedObj = (AgendarTaxiObj) _data;
                                solObj.apagar(ChamarTaxiActivity.this);
                                solObj.getEndereco().apagar(ChamarTaxiActivity.this);
                                if (receivedObj.isSuccess()) {
                                    String mensagem = String.format(
                                            getResources().getString(
                                                    R.string.agendamentoConfirmado),
                                            txtCorridaAgendada.getText().toString());
                                    Util.showMessage(ChamarTaxiActivity.this, getResources().getString(R.string.aviso),
                                            0, mensagem, new ICallback() {

                                                @Override
                                                public void callback(String msgAviso, Serializable respostaAviso) {
                                                    Intent it = new Intent(ChamarTaxiActivity.this,
                                                            MainPassageiroActivity.class);
                                                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(it);
                                                }
                                            });

                                } else {
                                    if (!Util.ehVazio(msgErro)) {
                                        Util.showMessageAviso(ChamarTaxiActivity.this, msgErro);
                                    }
                                    removeScheduling();
                                }
                            } else {
                                if (!Util.ehVazio(msgErro)) {
                                    Util.showMessageAviso(ChamarTaxiActivity.this, msgErro);
                                }
                                removeScheduling();
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Creates the immediate-request service once. Success records history, saves the request and
     * opens the main screen. An incomplete post asks the server for the ride status: DIFF_STATUS
     * goes to the main screen with a TRUE flag and finishes; any other answer resends by calling
     * chamarTaxi again. Exceptions there are swallowed.
     */
    private void criarServicoChamadaTaxi() {
        if (service == null) {
            service = new SolicitarTaxiService(this, new ICallbackIncompletePost() {


                @Override
                public void onIncompletePost(final Throwable error) {
                    ObterCorridaAtivaClienteService.checkStatusSolicitacao(ChamarTaxiActivity.this, new ICallback() {


                        @Override
                        public void callback(final String msgErro, final Serializable _data) {
                            try {
                                if (_data == ErrConnStatusEnum.DIFF_STATUS) {
                                    Intent intent = new Intent(ChamarTaxiActivity.this,
                                            MainPassageiroActivity.class);
                                    intent.putExtra(Intent.EXTRA_INTENT, Boolean.TRUE);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_fade_out);
                                } else {
                                    chamarTaxi();
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }

                @Override
                public void callback(final String msgErro, final Serializable _data) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (_data != null) {
                                final SolicitarTaxiObj receivedObj = (SolicitarTaxiObj) _data;

                                // Any non-null response erases the previously saved request and
                                // its address before success is checked.
                                solObj.apagar(ChamarTaxiActivity.this);
                                solObj.getEndereco().apagar(ChamarTaxiActivity.this);

                                if (receivedObj.isSuccess()) {
                                    ClienteHistoricoObj historicoObj = ClienteHistoricoObj.getInstance();
                                    // Origin, and destination when it has a street, are added to
                                    // the address history, which updateEnderecoOrigem later uses
                                    // to fill in text from coordinates.
                                    historicoObj.addHistoricoPartida(enderecoOrigem.getLat(), enderecoOrigem.getLng(),
                                            enderecoOrigem.recuperarLogradouroComNumero(), enderecoOrigem.getBairro(),
                                            enderecoOrigem.getCidade(), enderecoOrigem.getUf(),
                                            enderecoOrigem.getApelido());
                                    if (enderecoDesejado != null && !Util.ehVazio(enderecoDesejado.getLogradouro())) {
                                        historicoObj.addHistoricoDesejado(enderecoDesejado.getLat(),
                                                enderecoDesejado.getLng(),
                                                enderecoDesejado.recuperarLogradouroComNumero(),
                                                enderecoDesejado.getBairro(), enderecoDesejado.getCidade(),
                                                enderecoDesejado.getUf(), enderecoDesejado.getApelido());
                                    }

                                    // When the schedule flag is set, this path shows the
                                    // confirmation and returns to the main screen without saving
                                    // the request locally.
                                    if (Boolean.TRUE.equals(imgAgendarCorrida.getTag())) {
                                        String mensagem = String.format(
                                                getResources().getString(R.string.agendamentoConfirmado),
                                                txtCorridaAgendada.getText().toString());
                                        Util.showMessage(ChamarTaxiActivity.this,
                                                getResources().getString(R.string.aviso), 0, mensagem,
                                                new ICallback() {

                                                    @Override
                                                    public void callback(String msgAviso, Serializable respostaAviso) {
                                                        Intent it = new Intent(ChamarTaxiActivity.this,
                                                                MainPassageiroActivity.class);
                                                        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        startActivity(it);
                                                    }
                                                });
                                    } else {
                                        // The returned request is saved with the client id, the
                                        // current time and an origin snapshot, and payment choices
                                        // are persisted too, before notifications are cleared and
                                        // the main screen is opened.
                                        solObj.setSolicitacao(receivedObj.getResponse());
                                        Util.log("STATUS CORRIDA CHAMADA = " + receivedObj.getResponse().getStatusSolicitacao().getStatus());
                                        solObj.setClienteID(clienteObj.getClienteID());
                                        solObj.setTimestampSolicitacao(System.currentTimeMillis());
                                        solObj.setEndereco(preencherEndereco());
                                        solObj.salvar(ChamarTaxiActivity.this);
                                        pagamentoObj.salvar(ChamarTaxiActivity.this);

                                        enderecoOrigem.setNovo(true);
                                        NotificationManager notificationManager =
                                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                        notificationManager.cancelAll();
                                        Intent it = new Intent(ChamarTaxiActivity.this,
                                                MainPassageiroActivity.class);
                                        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(it);
                                    }
                                } else {
                                    if (!Util.ehVazio(msgErro)) {
                                        Util.showMessageAviso(ChamarTaxiActivity.this, msgErro);
                                    }
                                }
                            } else {
                                if (!Util.ehVazio(msgErro)) {
                                    Util.showMessageAviso(ChamarTaxiActivity.this, msgErro);
                                }
                            }
                        }
                    });
                }

                // Fills the persisted request address from the origin. The address text is the
                // label as displayed, so it holds the nickname when one exists.
                private EnderecoSolicitacaoSetupObj preencherEndereco() {
                    EnderecoSolicitacaoSetupObj result = EnderecoSolicitacaoSetupObj
                            .carregar(ChamarTaxiActivity.this);
                    result.setBairro(enderecoOrigem.getBairro());
                    result.setCep(enderecoOrigem.getCep());
                    result.setEndereco(txtEnderecoOrigem.getText().toString());
                    result.setComplemento(enderecoOrigem.getComplemento());
                    result.setCidade(enderecoOrigem.getCidade());
                    result.setCidadeID(enderecoOrigem.getCidadeID());
                    result.setLat(enderecoOrigem.getLat());
                    result.setLng(enderecoOrigem.getLng());
                    result.setApelido(enderecoOrigem.getApelido());
                    return result;

                }
            });
        }
    }

    /**
     * Toggles the favorite state of the given address from its star. A favorite is deleted, and
     * the star becomes the outline icon when the callback's response is non-null. A non-empty
     * non-favorite is saved, and the star becomes the filled icon when the callback runs. Empty
     * addresses are ignored.
     */
    private android.view.View.OnClickListener favoriteListener(final EnderecoObj endereco) {
        return new android.view.View.OnClickListener() {
            public void onClick(final View view) {

                if (isFavorite(endereco)) {
                    excluirEnderecoFavorito(endereco, new ICallback() {
                        @Override
                        public void callback(String msgErro, Serializable resposta) {
                            if (resposta != null) {
                                ((ImageView) view).setImageResource(R.drawable.ic_favorite);
                            }
                        }
                    });

                } else if (!isAddressEmpty(endereco)) {
                    favoritarEndereco(endereco, new ICallback() {

                        @Override
                        public void callback(String msgErro, Serializable resposta) {
                            ((ImageView) view).setImageResource(Util.getAttributeDrawable(ChamarTaxiActivity.this, R.attr.icFavoriteFull));
                        }
                    });
                }
            }
        };
    }

    /**
     * Deletes a saved favorite. isMeuEndereco's result identifies it, and an empty one means
     * nothing to delete. A new service is created each time. Its callback reports (null, true) on
     * success, or shows the message and reports (null, msgErro) on failure with a message; failure
     * without a message calls back nothing.
     */
    private void excluirEnderecoFavorito(final EnderecoObj endereco, final ICallback callback) {
        final String favorito = EnderecoUtil.isMeuEndereco(this, endereco);
        if(Util.ehVazio(favorito))
            return;
        excluirMeuEnderecoService = new ExcluirEnderecoService(this, new ICallback() {
            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ExcluirEnderecoObj result = resposta != null ? (ExcluirEnderecoObj) resposta : null;
                        boolean success = result != null ? result.isSuccess() : false;
                        if (success) {
                            callback.callback(null, true);
                        } else if (!Util.ehVazio(msgErro)) {
                            Util.showMessageAviso(ChamarTaxiActivity.this, msgErro);
                            callback.callback(null, msgErro);
                        }
                    }
                });
            }
        });

        // Only the part before the first "#" is sent as the address id; for "42#Home" that is
        // "42".
        final String[] partes = favorito.split("#");
        final String idEndereco = partes[0];
        final ExcluirEnderecoObj json = new ExcluirEnderecoObj(configObj.getRegistroServidor().getRegistrationID(),
                clienteObj.getClienteID(), idEndereco);

        // Sending is posted to the main handler rather than done inline.
        handler.post(new Runnable() {
            @Override
            public void run() {
                excluirMeuEnderecoService.enviar(json);
            }
        });
    }

    /**
     * Saves an address as a favorite. The fields are filled on a new thread, since the city id may
     * need a lookup by name. Then the city is attached and the request sent on the main thread.
     * Success reports (null, true); failure shows msgErro and reports (null, null).
     */
    private void favoritarEndereco(final EnderecoObj endereco, final ICallback callback) {


        final TratarEnderecoObj.MeuEnderecoObj meuEndereco = new TratarEnderecoObj().new MeuEnderecoObj();
        tratarMeuEnderecoService = new TratarEnderecoService(this, new ICallback() {
            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TratarEnderecoObj result = resposta != null ? (TratarEnderecoObj) resposta : null;
                        boolean success = result != null ? result.isSuccess() : false;
                        if (success) {
                            callback.callback(null, true);
                        } else {
                            Util.showMessageAviso(ChamarTaxiActivity.this, msgErro);
                            callback.callback(null, null);
                        }
                    }
                });

            }
        });


        new Thread(new Runnable() {
            @Override
            public void run() {
                final TratarEnderecoObj json = new TratarEnderecoObj();
                json.setUser_id(configObj.getRegistroServidor().getRegistrationID());

                meuEndereco.setApelido(null);
                meuEndereco.setId(null);
                meuEndereco.setBairro(endereco.getBairro());
                meuEndereco.setCep(endereco.getCep());
                meuEndereco.setCliente_id(clienteObj.getClienteID());
                meuEndereco.setComplemento(endereco.getComplemento());
                // The street with number is passed through addressCompressor with a 60-character
                // limit before sending.
                meuEndereco.setEndereco(Util.addressCompressor(endereco.recuperarLogradouroComNumero(), 60));
                meuEndereco.setLat(endereco.getLat());
                meuEndereco.setLng(endereco.getLng());

                final TratarEnderecoObj.Cidade cidade = new TratarEnderecoObj().new Cidade();
                cidade.setNome_cidade(endereco.getCidade());
                try {
                    // A missing or zero city id is resolved from city name and UF and also written
                    // back into the address object. A parse failure is printed and leaves the ids
                    // unset, and the request is still sent.
                    if (endereco.getCidadeID() == null || endereco.getCidadeID() == 0) {
                        String cidadeID = EnderecoUtil.getCidadeIDFromTextos(ChamarTaxiActivity.this,
                                endereco.getCidade(), endereco.getUf());
                        cidade.setId(cidadeID);
                        endereco.setCidadeID(Integer.parseInt(cidadeID));
                    } else {
                        cidade.setId(String.valueOf(endereco.getCidadeID()));
                    }
                    cidade.setUf_id(Integer.parseInt(EnderecoUtil.getIdFromUF(endereco.getUf())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        meuEndereco.setCidade(cidade);
                        json.setEndereco(meuEndereco);
                        tratarMeuEnderecoService.enviar(json);
                    }
                });
            }

        }).start();
    }

    private boolean isFavorite(EnderecoObj endereco) {
        // An address is a favorite exactly when isMeuEndereco returns non-empty text for it.
        return !Util.ehVazio(EnderecoUtil.isMeuEndereco(this, endereco));
    }

    private void verificarEnderecoFavorito(EnderecoObj endereco, ImageView viewEnderecoFavorito) {

        if (isFavorite(endereco)) {
            viewEnderecoFavorito.setImageResource(Util.getAttributeDrawable(this, R.attr.icFavoriteFull));
        } else {
            viewEnderecoFavorito.setImageResource(R.drawable.ic_favorite);
        }
    }

    private boolean isAddressEmpty(EnderecoObj endereco) {
        // Empty means no object, both coordinates null, or both exactly 0. The null test comes
        // first so the zero comparison does not unbox two nulls.
        return endereco == null || (endereco.getLat() == null && endereco.getLng() == null)
                || (endereco.getLat() == 0 && endereco.getLng() == 0);
    }

    /**
     * Undoes a schedule: clears the once-only guard, updates the checkbox, sets the tag to null
     * (the "not scheduled" state), hides the time row, restores the label and original row params,
     * and resets the picker to the current time.
     */
    private void removeScheduling() {
        mIsDateSelected = false;
        Util.atualizarCheckbox(ChamarTaxiActivity.this, imgAgendarCorrida);
        imgAgendarCorrida.setTag(null);
        layCorridaAgendada.setVisibility(View.GONE);
        txtCorridaAgendada.setText("");
        txtAgendarCorridaLabel.setText(R.string.agendarCorrida);
        layAgendarCorrida.setLayoutParams(mLayoutParams);
        mTimePickerDialog.setDefaultDate(Calendar.getInstance().getTime());
    }

    /**
     * Builds the bottom-sheet picker with the theme accent color, starting at and not allowing
     * dates before the moment it is built. The sheet height is half of the screen height plus
     * 110dp: a 1920 px screen at density 3 gives (1920 + 330) / 2 = 1125 px.
     */
    private void setupTimePickerDialog() {
        Resources resources = this.getResources();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindow().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels + resources.getDimensionPixelSize(R.dimen.dimen_110dp);

        Date dataAtual = Calendar.getInstance().getTime();

        mTimePickerDialog = new SingleDateAndTimePickerDialog.Builder(this)
                .bottomSheet()
                .curved()
                .mainColor(ContextCompat.getColor(this, Util.getAttributeColor(this, R.attr.themeColorAccent)))
                .titleTextColor(ContextCompat.getColor(this, Util.getAttributeColor(this, R.attr.themeColorAccent)))
                .bottomSheetHeight(height / 2)
                .title(getString(R.string.data_hora_agendamento))
                .defaultDate(dataAtual)
                .minDateRange(dataAtual)
                .displayMinutes(true)
                .displayHours(true)
                .listener(timePickerListener)
                .build();
    }

    /**
     * Applies a picked date once until mIsDateSelected is cleared. It sets the schedule tag and
     * checkbox, widens the row, and moves the calendar icon and label to the top with a 12dp
     * margin, the label right of the icon. It keeps the Date in txtCorridaAgendada's tag for
     * chamarTaxi and shows the time row with a slide-in animation.
     */
    private SingleDateAndTimePickerDialog.Listener timePickerListener = new SingleDateAndTimePickerDialog.Listener() {
        @Override
        public void onDateSelected(Date date) {
            if (!mIsDateSelected) {
                mIsDateSelected = true;
                mTimePickerDialog.setDefaultDate(date);
                imgAgendarCorrida.setTag(false);
                Util.atualizarCheckbox(ChamarTaxiActivity.this, imgAgendarCorrida);

                String data = Util.getStrDataHora(date);

                final LinearLayout.LayoutParams layAgendarParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                layAgendarCorrida.setLayoutParams(layAgendarParams);

                RelativeLayout.LayoutParams imgCalendarParams = getRelativeParams();
                RelativeLayout.LayoutParams agendarLabelParams = getRelativeParams();

                // Passing 0 removes the vertical-centering rule so the top margins decide the
                // placement once the row grows.
                imgCalendarParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                imgCalendarParams.height = getDimension(R.dimen.dimen_20dp);
                imgCalendarParams.topMargin = getDimension(R.dimen.dimen_12dp);

                agendarLabelParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                agendarLabelParams.addRule(RelativeLayout.RIGHT_OF, imgCalendar.getId());
                agendarLabelParams.topMargin = getDimension(R.dimen.dimen_12dp);

                imgCalendar.setLayoutParams(imgCalendarParams);
                txtAgendarCorridaLabel.setLayoutParams(agendarLabelParams);

                txtCorridaAgendada.setTag(date);
                // Drops the last three characters of the formatted text, so a 19-character string
                // is shown as its first 16.
                data = data.substring(0, data.length() - 3);
                txtCorridaAgendada.setText(data);
                txtAgendarCorridaLabel.setText(R.string.label_corrida_agendada);
                layCorridaAgendada.setVisibility(View.VISIBLE);
                layCorridaAgendada.startAnimation(AnimationUtils.makeInAnimation(ChamarTaxiActivity.this, true));
            }
        }
    };

    /**
     * Fresh wrap-content params, so each caller's rules and margins do not affect other views.
     */
    private RelativeLayout.LayoutParams getRelativeParams() {
        return new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

    }

    private int getDimension(int resource) {
        // Converts a dimension resource to pixels, truncating the fraction, e.g. 12.75 px becomes
        // 12.
        return (int) (getResources().getDimension(resource));
    }
}
