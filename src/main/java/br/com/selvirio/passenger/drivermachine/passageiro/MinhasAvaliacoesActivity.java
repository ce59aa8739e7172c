/*
 * Lists the passenger's own ratings of drivers, fetched from ListarAvaliacoesService with the
 * stored client id and registration id. onCreate sets the layout, creates the handler and
 * inflater, and wires the header. Each onResume fetches again. The callback, posted through the
 * handler, refills lista and calls preencherTela. That method inserts a month header whenever the
 * rating timestamp's prefix changes, then adds a row with the driver's name and hearts. Tapping a
 * row opens MinhasAvaliacoesDetalheActivity with that entry. onGlobalLayout runs once to move the
 * header title clear of the back button if they overlap.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.BaseFragmentActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.json.ListaAvaliacoesObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.servico.ListarAvaliacoesService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class MinhasAvaliacoesActivity extends BaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    private LayoutInflater mInflater;
    private TextView txtHeader;
    private Button btnBackHeader;
    private RelativeLayout relativeLayout;
    /**
     * Set after the first onGlobalLayout, so the header overlap check runs only once.
     */
    private boolean hitted = false;
    private ArrayList<ListaAvaliacoesObj.AvaliacaoJson> lista;
    private Handler handler;
    private ListarAvaliacoesService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before inicializarView looks up its views.
        setContentView(R.layout.minhas_avaliacoes);

        handler = new Handler();
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inicializarView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (service != null)
            service.hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike a one-time load, this refetches on every resume, replacing lista each time.
        buscarAvaliacoes();
    }

    private void inicializarView() {
        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
        txtHeader.setText(R.string.minhasavaliacoes);

        btnBackHeader = findViewById(R.id.btnBackHeader);
        btnBackHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
            }
        });

        relativeLayout = findViewById(R.id.relativeLayout);
        // Makes this activity's onGlobalLayout run after each layout pass of relativeLayout.
        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /*
    ---------------------  Services ----------------------
    */
    private void buscarAvaliacoes() {
        // A new list each fetch; the click listener reads whatever lista holds when a row is
        // tapped.
        lista = new ArrayList<>();

        service = new ListarAvaliacoesService(this, new ICallback() {
            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                // Posted so that lista and the views are changed on the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean erro = false;

                        if (resposta != null) {
                            final ListaAvaliacoesObj listaObj = (ListaAvaliacoesObj) resposta;
                            // Emptied before the success check, so a failed response leaves lista
                            // empty while the old rows stay on screen.
                            lista.clear();

                            if (listaObj.isSuccess()) {
                                for (ListaAvaliacoesObj.AvaliacaoJson json : listaObj.getResponse()) {
                                    lista.add(json);
                                }

                                preencherTela();
                            } else {
                                erro = true;
                            }
                        } else {
                            erro = true;
                        }

                        // A failure with a null or empty msgErro shows nothing.
                        if (erro)
                            if (!Util.ehVazio(msgErro))
                                Util.showMessageAviso(MinhasAvaliacoesActivity.this, msgErro);
                    }
                });
            }
        });

        final ConfiguracaoObj configuracao = ConfiguracaoObj.carregar(this);
        final ClienteSetupObj clienteSetup = ClienteSetupObj.carregar(this);

        ListaAvaliacoesObj request = new ListaAvaliacoesObj();
        request.setCliente_id(clienteSetup.getClienteID());
        request.setUser_id(configuracao.getRegistroServidor().getRegistrationID());
        service.enviar(request);
    }

    private void preencherTela() {
        final TextView txtMensagem = findViewById(R.id.txtMensagem);
        final ViewGroup layAvaliacoes = findViewById(R.id.layAvaliacoes);

        // Clears both the headers and the rows from the previous fill.
        layAvaliacoes.removeAllViews();

        if (lista == null || lista.size() < 1) {
            txtMensagem.setVisibility(View.VISIBLE);
        } else {
            txtMensagem.setVisibility(View.GONE);

            String controleData = "";
            int contador = 0;

            for (ListaAvaliacoesObj.AvaliacaoJson aux : lista) {
                // Position of this item in lista, used by the click listener
                final int posicao = contador++;

                // Entries with an empty timestamp get no row, but posicao was already taken, so
                // later rows' tags still match their index in lista.
                if (Util.ehVazio(aux.getData_hora_avaliacao()))
                    continue;

                // Groups rows by the first seven characters of the timestamp; each change of that
                // prefix among consecutive entries inserts a new header. The timestamp must be at
                // least seven characters long.
                if (!controleData.equals(aux.getData_hora_avaliacao().substring(0, 7))) {
                    controleData = aux.getData_hora_avaliacao().substring(0, 7);

                    mostrarMesAno(controleData, layAvaliacoes);
                }

                View view = mInflater.inflate(R.layout.minhas_avaliacoes_row, layAvaliacoes, false);
                view.setTag(posicao);
                view.setOnClickListener(clickListenerAvaliacao);
                view = alimentarView(aux, view);

                layAvaliacoes.addView(view);
            }
        }
    }

    /**
     * Inflates a separate header row labeled by Util.formataMesAno and appends it, so it sits just
     * before the first row of its group.
     */
    private void mostrarMesAno(final String controleData, final ViewGroup layAvaliacoes) {
        final View viewMesAno = mInflater.inflate(R.layout.mes_ano_row, layAvaliacoes, false);

        final TextView txtLabelMesAno = viewMesAno.findViewById(R.id.txtLabelMesAno);
        txtLabelMesAno.setTypeface(Util.getCustomFontNextHeavy(this));
        txtLabelMesAno.setText(Util.formataMesAno(controleData));

        layAvaliacoes.addView(viewMesAno);
    }

    private View.OnClickListener clickListenerAvaliacao = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Intent i = new Intent(MinhasAvaliacoesActivity.this,
                    MinhasAvaliacoesDetalheActivity.class);
            // The tag is the entry's index in lista, set in preencherTela, and the whole entry is
            // passed as the EXTRA_INTENT extra.
            i.putExtra(Intent.EXTRA_INTENT, lista.get((int) (v.getTag())));
            startActivity(i);
        }
    };

    private View alimentarView(final ListaAvaliacoesObj.AvaliacaoJson aux, View view) {
        TextView txtNomeTaxista = view.findViewById(R.id.txtNomeTaxista);
        txtNomeTaxista.setTypeface(Util.getCustomFontMedium(this));
        txtNomeTaxista.setText(aux.getTaxista().getNome());

        final ImageView imgHeartOff[] = new ImageView[5];
        imgHeartOff[0] = view.findViewById(R.id.imgCoracao1);
        imgHeartOff[1] = view.findViewById(R.id.imgCoracao2);
        imgHeartOff[2] = view.findViewById(R.id.imgCoracao3);
        imgHeartOff[3] = view.findViewById(R.id.imgCoracao4);
        imgHeartOff[4] = view.findViewById(R.id.imgCoracao5);

        // A null or unparseable rating is caught and stays 0, which leaves all hearts off.
        Double amount = 0.0;

        try {
            amount = Double.parseDouble(aux.getAvaliacao());
        } catch (Exception e) {
        }

        int multipleOfAmount = (int) Math.floor(amount);

        // Full hearts up to the floor of the rating, then one half heart if a fraction remains;
        // for example, 2.5 gives two full, one half and two off.
        for (int i = 0; i < 5; i++) {
            if (i < multipleOfAmount) {
                imgHeartOff[i].setImageResource(Util.getAttributeDrawable(this, R.attr.icHeart));
            } else if (i - amount < 0.0) {
                imgHeartOff[i].setImageResource(Util.getAttributeDrawable(this, R.attr.icHeartSemi));
            } else {
                imgHeartOff[i].setImageResource(R.drawable.ic_heart_off);
            }
        }

        return view;
    }

    @Override
    public void onGlobalLayout() {
        // Later layout passes return here at once, because the listener is never removed.
        if (hitted) return;

        // The right edge of the back button; for example, left 0 and width 120 give 120.
        final int leftBotaoBack = btnBackHeader.getLeft() + btnBackHeader.getWidth();

        // If the title starts left of that edge, such as at 90 against 120, it is re-anchored to
        // the right of the button.
        if (txtHeader.getLeft() < leftBotaoBack) {
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.btnBackHeader);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // The margin is in raw pixels, since LayoutParams margins are pixel values.
            layoutParams.leftMargin = 10;
            txtHeader.setLayoutParams(layoutParams);
        }

        // Set even when nothing was moved, so only the first layout pass is checked.
        hitted = true;
    }
}
