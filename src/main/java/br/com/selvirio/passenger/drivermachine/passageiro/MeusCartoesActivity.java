/*
 * Shows the customer's saved cards as rows rebuilt from the shared ClienteCartoesObj on every
 * resume, in either management mode or selection mode (chosen by an intent extra). A row's tap
 * depends on its card: pending cards ("P") only show a notice, in selection mode a tap stores the
 * card in FormaPagamentoSetupObj and returns RESULT_OK, and otherwise a confirmed tap asks
 * DefinirCartaoPrincipalService to make it the principal card. The trash icon asks
 * DesativarCartaoService to remove the card. On success both service callbacks update cartoesObj
 * and redraw the list. Each row is tagged with its index in lista, so lista and the shown rows
 * must always be refreshed together.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.FooterControllerActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusMainButtonEnum;
import br.com.selvirio.passenger.drivermachine.obj.json.DefinirCartaoPrincipalObj;
import br.com.selvirio.passenger.drivermachine.obj.json.DesativarCartaoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteCartoesObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.FormaPagamentoSetupObj;
import br.com.selvirio.passenger.drivermachine.servico.DefinirCartaoPrincipalService;
import br.com.selvirio.passenger.drivermachine.servico.DesativarCartaoService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback2;
import br.com.selvirio.passenger.drivermachine.util.CheckApp;
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.io.Serializable;

public class MeusCartoesActivity extends FooterControllerActivity {

    /**
     * Read in onCreate as a boolean; when true the screen is used to pick a card instead of
     * managing cards.
     */
    public static String EXTRA_SELECIONAR_CARTAO  = "meus_cartoes_selecionar";
    public static String EXTRA_GERENCIAR_CARTAO   = "meus_cartoes_gerenciar";

    private TextView txtHeader;
    private TextView txtMensagem;
    private Button btnAdicionarCartao;
    /**
     * Both objects are reloaded in each onResume; cartoesObj is also changed by the service
     * callbacks before the list is redrawn.
     */
    ConfiguracaoObj configObj;
    ClienteCartoesObj cartoesObj;
    private LayoutInflater mInflater;
    private Handler handler;
    /**
     * Snapshot of the cards taken by preencherCartoes; row tags are positions in this array, so it
     * must not change without the rows being rebuilt.
     */
    private ClienteCartoesObj.CartaoObj[] lista;
    /**
     * Selection mode hides the trash icons and makes a tap return the card to the caller.
     */
    boolean isSelecionar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra defaults to false, which means management mode.
        isSelecionar = intent.getBooleanExtra(EXTRA_SELECIONAR_CARTAO, false);
    }

    @Override
    public void setContentView() {
        // The inflater created here is used by preencherCartoes, so this must have run before
        // onResume fills the list.
        handler = new Handler();

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.meus_cartoes);
    }

    @Override
    protected void doHistoricoPressed() {
    }

    @Override
    protected void doMainButtonPressed() {
        // CLEAR_TOP closes the activities above an existing MainPassageiroActivity in the task
        // instead of stacking a new copy.
        Intent intent = new Intent(MeusCartoesActivity.this, MainPassageiroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MeusCartoesActivity.this.startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume sets the CheckApp running flag back to true.
        CheckApp.setRunning(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        CheckApp.setRunning(true);
        // Reloading here makes a card added in CartaoActivity appear when the user returns to this
        // screen.
        configObj = ConfiguracaoObj.carregar(this);
        cartoesObj = ClienteCartoesObj.getInstance(this);
        preencherCartoes();
    }

    /**
     * Rebuilds every row from scratch; removeAllViews is needed because this runs on each resume
     * and after each successful service call, and old rows would otherwise stay in the list.
     */
    private void preencherCartoes() {
        lista = cartoesObj.getCartoes();
        ViewGroup cartoes = (ViewGroup) findViewById(R.id.layCartoes);
        cartoes.removeAllViews();

        // A null or empty list shows only the empty message. txtMensagem is set in
        // inicializarView, which must have run first.
        if (lista == null || lista.length < 1) {
            txtMensagem.setVisibility(View.VISIBLE);
        } else {
            txtMensagem.setVisibility(View.GONE);

            int i=0;
            for( ClienteCartoesObj.CartaoObj cartaoObj: lista) {
                View view=null;

                view = mInflater.inflate(R.layout.meus_cartoes_row, cartoes, false);
                // The tag counts up from 0, so the third row gets tag 2 and maps to lista[2]; the
                // click listeners use it to find their card.
                view.setTag(i++);

                // A pending card takes priority, so it only shows a notice even in selection mode.
                if ("P".equals(cartaoObj.getStatus())) {
                    view.setOnClickListener(pendenteClickListener);
                } else if (isSelecionar) {
                    view.setOnClickListener(selecionarClickListener);
                } else {
                    view.setOnClickListener(principalClickListener);
                }

                view = alimentarView(cartaoObj, view);
                cartoes.addView(view);
            }
        }
    }

    /**
     * Binds the header, empty message, back button and add-card button. The footer button is set
     * to MAPA, and its press is handled in doMainButtonPressed.
     */
    @Override
    public void inicializarView() {
        super.inicializarView();

        txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
        txtHeader.setText(R.string.meusCartoes);

        txtMensagem = (TextView) findViewById(R.id.txtMensagem);

        Button btnBack = (Button) findViewById(R.id.btnBackHeader);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The slide animation is set after finish so it is used for this activity's exit.
                finish();
                overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
            }
        });

        btnAdicionarCartao = (Button) findViewById(R.id.btnAdicionarCartao);
        btnAdicionarCartao.setTypeface(Util.getCustomFontMedium(this), Util.getCustomFontBold(this).getStyle());
        btnAdicionarCartao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // No result is awaited; a new card shows up through the reload in onResume.
                Intent intent = new Intent(MeusCartoesActivity.this, CartaoActivity.class);

                MeusCartoesActivity.this.startActivity(intent);
                MeusCartoesActivity.this.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_no_slide);
            }
        });

        setMainButton(StatusMainButtonEnum.MAPA);

        txtMensagem.setTypeface(Util.getCustomFontNextHeavy(this));
    }

    /**
     * Asks for confirmation, then sends the tapped card's id with the device registration id to
     * make it the principal card.
     */
    private View.OnClickListener principalClickListener    = new View.OnClickListener() {
        public void onClick(View v) {
            // The index is read at click time and captured as final so that the confirmation
            // callback can use it later.
            final int idx = (int) v.getTag();
            Util.showMessageAviso(MeusCartoesActivity.this, getString(R.string.definirCartaoPrincipalMessage), true,
                    new ICallback() {
                        @Override
                        public void callback(String msgErro, Serializable resposta) {
                            DefinirCartaoPrincipalService servico;

                            servico = new DefinirCartaoPrincipalService(MeusCartoesActivity.this, new ICallback2() {
                                        @Override
                                        public void callback(String msgErro, Serializable resposta, boolean erroConexao) {

                                            boolean success = false;
                                            DefinirCartaoPrincipalObj obj = null;

                                            // A null response counts as failure, in the same way
                                            // as a response whose success flag is false.
                                            if (resposta != null) {
                                                obj = (DefinirCartaoPrincipalObj) resposta;
                                                success = obj.isSuccess();
                                            }

                                            // A connection error shows the generic internet
                                            // message; otherwise the server message is shown only
                                            // when it is not empty, so an empty message fails
                                            // silently.
                                            if (!success) {
                                                if (erroConexao) {
                                                    Util.showMessageAviso(MeusCartoesActivity.this, MeusCartoesActivity.this.getResources().getString(R.string.internetNOK));
                                                } else if (!Util.ehVazio(msgErro)) {
                                                    Util.showMessageAviso(MeusCartoesActivity.this, msgErro);
                                                }
                                            } else {
                                                // Reloads the shared card store if this field was
                                                // never filled.
                                                if(cartoesObj == null) {
                                                    cartoesObj = ClienteCartoesObj.getInstance(MeusCartoesActivity.this);
                                                }

                                                // Uses the card id returned by the server, not the
                                                // id that was sent.
                                                cartoesObj.setCartaoPrincipal(obj.getCartao_cliente_id());

                                                // Redraws so that the principal label moves to the
                                                // new card.
                                                preencherCartoes();
                                            }
                                        }
                                    }
                            );
                            // The service is built before the request, and the request is filled
                            // and sent only after the user confirms.
                            String cartao_id = lista[idx].getId();

                            DefinirCartaoPrincipalObj enviar = new DefinirCartaoPrincipalObj();
                            enviar.setCartao_cliente_id(cartao_id);
                            enviar.setUser_id(configObj.getRegistroServidor().getRegistrationID());

                            servico.enviar(enviar);

                        }
                    }, null);
        }
    };

    /**
     * Stores the chosen card in FormaPagamentoSetupObj and ends with RESULT_OK so the caller can
     * read the new payment card.
     */
    private View.OnClickListener selecionarClickListener    = new View.OnClickListener() {
        public void onClick(View v) {
            int indice = (int) v.getTag();

            FormaPagamentoSetupObj.carregar(MeusCartoesActivity.this).setCartaoObj(lista[indice]);

            MeusCartoesActivity.this.setResult(RESULT_OK);
            MeusCartoesActivity.this.finish();
        }
    };

    private View.OnClickListener pendenteClickListener      = new View.OnClickListener() {
        public void onClick(View v) {
            Util.showMessageAviso(MeusCartoesActivity.this, R.string.clickCartaoPendente);
        }
    };

    /**
     * Attached to the trash layout, not the row, so the index comes from the parent's tag; this
     * works only while the trash layout is a direct child of the inflated row root.
     */
    View.OnClickListener removerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewGroup parent = (ViewGroup) v.getParent();
            final int idx = (Integer) parent.getTag();

            Util.showMessageAviso(MeusCartoesActivity.this, getString(R.string.removerCartaoMessage), true,
                    new ICallback() {
                        @Override
                        public void callback(String msgErro, Serializable resposta) {
                            DesativarCartaoService servico;

                            // cria serviço e envia objeto
                            servico = new DesativarCartaoService(MeusCartoesActivity.this, new ICallback2() {
                                        @Override
                                        public void callback(String msgErro, Serializable resposta, boolean erroConexao) {

                                            boolean success = false;
                                            DesativarCartaoObj obj = null;

                                            if (resposta != null) {
                                                obj = (DesativarCartaoObj) resposta;
                                                success = obj.isSuccess();
                                            }

                                            // Failure handling matches the principal-card flow: a
                                            // connection message, the server message if there is
                                            // one, or nothing.
                                            if (!success) {
                                                if (erroConexao) {
                                                    Util.showMessageAviso(MeusCartoesActivity.this, MeusCartoesActivity.this.getResources().getString(R.string.internetNOK));
                                                } else if (!Util.ehVazio(msgErro)) {
                                                    Util.showMessageAviso(MeusCartoesActivity.this, msgErro);
                                                }
                                            } else {
                                                if(cartoesObj == null) {
                                                    cartoesObj = ClienteCartoesObj.getInstance(MeusCartoesActivity.this);
                                                }

                                                // Removes the card locally by the id in the
                                                // response. When the response also carries a card,
                                                // that card's id becomes the principal.
                                                cartoesObj.removeCartao(obj.getCartao_cliente_id());

                                                if (obj.getResponse() != null) {
                                                    cartoesObj.setCartaoPrincipal(obj.getResponse().getId());
                                                }

                                                // The confirmation message is shown before the list
                                                // is redrawn without the removed card.
                                                Util.showMessage(MeusCartoesActivity.this, R.string.cartaoCriadoTitlulo, 0, R.string.removerCartaoOk);

                                                preencherCartoes();
                                            }
                                        }
                                    }
                            );
                            String cartao_id = lista[idx].getId();

                            DesativarCartaoObj enviar = new DesativarCartaoObj();
                            enviar.setCartao_cliente_id(cartao_id);
                            enviar.setUser_id(configObj.getRegistroServidor().getRegistrationID());

                            servico.enviar(enviar);

                        }
                    }, null);
        }
    };

    /**
     * Fills one inflated row with the masked number, the status or principal label and the holder
     * name, and sets up the trash icon, then returns the same view it was given.
     */
    private View alimentarView(ClienteCartoesObj.CartaoObj cartao, View view ) {
        TextView txtBandeiraCC = (TextView) view.findViewById(R.id.txtBandeiraCartao);
        txtBandeiraCC.setTypeface(Util.getCustomFontMedium(this));

        TextView txtPrincipalCC = (TextView) view.findViewById(R.id.txtCartaoPrincipal);
        txtPrincipalCC.setTypeface(Util.getCustomFontMedium(this));

        RelativeLayout layLixeiraCartao     = (RelativeLayout) view.findViewById(R.id.layLixeiraCartao);
        RelativeLayout layBackground        = (RelativeLayout) view.findViewById(R.id.layBackground);

        // Removal is offered only in management mode and only for non-pending cards.
        if( isSelecionar || "P".equals(cartao.getStatus())) {
            layLixeiraCartao.setVisibility(View.GONE);
        } else {
            layLixeiraCartao.setOnClickListener(removerClickListener);
            // Only tints the icon while it is pressed; returning false lets the event continue so
            // that removerClickListener still gets the click.
            layLixeiraCartao.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event)  {
                    ImageView imgLixeira = (ImageView) v.findViewById(R.id.imgLixeiraCartao);

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_DOWN:
                            imgLixeira.clearColorFilter();
                            break;
                        // Press down greys the icon, and release or a second pointer clears the
                        // tint.
                        case MotionEvent.ACTION_DOWN:
                            imgLixeira.setColorFilter(Color.rgb(150, 150, 150));
                            break;
                    }
                    return false;
                }
            });
        }

        // For example, operator "Visa" with last digits "1234" gives "Visa **** **** **** 1234".
        String numeroMascarado = cartao.getOperadora() + " **** **** **** " + cartao.getUltimos_digitos();
        txtBandeiraCC.setText(numeroMascarado);

        // Full opacity by default; only pending rows are faded below.
        layBackground.setAlpha(1.0f);

        String principal = "";

        // A pending row is shown at 70% opacity with a grey tint, and its label is prefixed with
        // "DISTRIBUINDO / ".
        if( "P".equals(cartao.getStatus())) {
            layBackground.setAlpha(0.7f);

            layBackground.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#DADADA")));
            principal =  "DISTRIBUINDO / ";
        } else if(cartao.isPrincipal()){
            // The principal card keeps the label text from the layout as a prefix, giving "<layout
            // text> / holder"; other cards show only the holder name.
            principal = txtPrincipalCC.getText().toString() + " / ";
        }

        principal += cartao.getNome_portador();
        txtPrincipalCC.setText(principal);

        return view;
    }

    /**
     * Consumes the first back press and starts tracking it so that onKeyUp sees isTracking;
     * repeated key events go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            event.startTracking();

            return true;
        } else {
            return super.onKeyDown(keyCode,event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a tracked, uncanceled back release navigates; super.onKeyUp is still called
        // afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {

            back();

        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Opens ConfiguracaoActivity with CLEAR_TOP, which removes this screen when an existing
     * ConfiguracaoActivity lies below it in the task; finish is not called here.
     */
    private void back() {
        final Intent intent = new Intent(MeusCartoesActivity.this, ConfiguracaoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MeusCartoesActivity.this.startActivity(intent);
    }
}
