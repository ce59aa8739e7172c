/*
 * Lets the passenger choose how a ride will be paid and stores the choice in the shared payment
 * setup object. On resume, the payment types from the client setup are drawn as radio rows,
 * leaving out any type that a loaded coupon does not accept. Tapping a row redraws the list and
 * shows the fields that type needs: brand, number and optionally series for a voucher, or the
 * chosen saved card for in-app card payment. Save runs validar, then salvarPagamento, then closes
 * the screen; back asks whether to drop a coupon that does not accept the stored payment type. The
 * card itself is picked in a separate activity, and this screen rereads it from the payment setup
 * object afterwards.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import br.com.selvirio.passenger.drivermachine.BaseFragmentActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.json.TipoPagamentoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteCartoesObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.FormaPagamentoSetupObj;
import br.com.selvirio.passenger.drivermachine.passageiro.adapter.BandeiraAdapter;
import br.com.selvirio.passenger.drivermachine.util.BandeiraUtil;
import br.com.selvirio.passenger.drivermachine.util.CheckApp;
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.util.Arrays;
import java.util.List;

public class FormaPagamentoActivity extends BaseFragmentActivity {

	private EditText serie, numero;
	private TextView txtBandeira, txtCartaoAppValue;
	private View layBandeira, layNumero, laySerie, layFormaPagamento, layCartoesApp;
	/**
	 * Request code for the card-picking screen; onActivityResult matches on it, so it must differ
	 * from any other request code this activity uses.
	 */
	private static final int TROCAR_CARTAO_APP = 15;

	private boolean loaded = false;
	private TipoPagamentoObj[] pagamentos;
	/**
	 * Payment type selected on screen; it is written to pagamentoObj only when salvarPagamento
	 * runs, and back() checks the stored type rather than this one.
	 */
	private TipoPagamentoObj   pagamentoEscolhido = null;
	private FormaPagamentoSetupObj pagamentoObj;
	private ClienteSetupObj clienteObj;
	/**
	 * Card for in-app card payment, taken from the saved setup and reread after the card picker
	 * returns OK; salvarPagamento writes it back only when the in-app card type is chosen.
	 */
	private ClienteCartoesObj.CartaoObj cartaoEscolhido;
	private LayoutInflater mInflater;
	/**
	 * Static, so it is shared by every instance of this screen and rebuilt on each
	 * inicializarView; list positions are expected to match the indexes BandeiraUtil uses for
	 * names and ids.
	 */
	private static List<String> listaBandeiras;
	static String[] bandeiras;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		handler = new Handler();

		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		setContentView(R.layout.pagamento_dialog);

		// Both setups must be loaded before inicializarView and before onResume, since drawing and
		// validation read them; the card comes from the payment setup, so a previously saved card
		// is shown.
		clienteObj = ClienteSetupObj.carregar(this);
		pagamentoObj = FormaPagamentoSetupObj.carregar(this);
		cartaoEscolhido = pagamentoObj.getCartao();
		inicializarView();
	}

	private void inicializarView()
	{
		bandeiras = BandeiraUtil.getStringArrayBandeiras();
		listaBandeiras = Arrays.asList(bandeiras);

		TextView txtTitulo = (TextView) findViewById(R.id.txtHeader);
		txtTitulo.setText(getResources().getString(R.string.pagamento));

		Button voltar = (Button) findViewById(R.id.btnBackHeader);
		voltar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		layNumero = (LinearLayout) findViewById(R.id.layNumero);
		laySerie = (LinearLayout) findViewById(R.id.laySerie);
		txtBandeira = (TextView) findViewById(R.id.txtBandeira);

		// Defaults the brand to the first entry. Its id is kept in the tag because salvarPagamento
		// and validar read the id from the tag and the name from the text; with no brands the tag
		// is null.
		if(listaBandeiras!=null && listaBandeiras.size()!=0 && listaBandeiras.get(0)!=null) {
			txtBandeira.setText(BandeiraUtil.getBandeiraName(0));
			txtBandeira.setTag(BandeiraUtil.getBandeiraId(0));
		}else {
			txtBandeira.setText("");
			txtBandeira.setTag(null);
		}

		layFormaPagamento = findViewById(R.id.layTiposPagamento);
		// On API 16 and later the main container animates size changes, so the voucher and card
		// fields slide in and out as they are shown or hidden.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
			((ViewGroup)findViewById(R.id.layMainPagamento)).getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

		serie = (EditText) findViewById(R.id.edtSerie);
		numero = (EditText) findViewById(R.id.edtNumero);
		layBandeira = findViewById(R.id.layBandeira);

		layBandeira.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mostrarListaBandeiras();

			}
		});

		txtCartaoAppValue = findViewById(R.id.txtCartaoAppValue);
		layCartoesApp = findViewById(R.id.layCartoesApp);
		layCartoesApp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the card list in selection mode; the result comes back through
				// onActivityResult with TROCAR_CARTAO_APP.
				Intent i = new Intent(FormaPagamentoActivity.this, MeusCartoesActivity.class);
				i.putExtra(MeusCartoesActivity.EXTRA_SELECIONAR_CARTAO, true);
				startActivityForResult(i, TROCAR_CARTAO_APP);
			}
		});

		Button btn = (Button) findViewById(R.id.btnSalvarPagamento);

		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Save stops here when validar has shown a warning; otherwise the choice is
				// written to pagamentoObj before the screen closes.
				if(!validar())
					return;

				salvarPagamento();
				finish();
                overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_fade_out);
			}
		});

		loaded = true;

		Typeface tf = Util.getCustomFontMedium(this);
		// Only the style flag of the bold font is kept and applied over the medium typeface, so
		// these labels use the medium face with a bold style.
		int typefaceBold = Util.getCustomFontBold(this).getStyle();
		Typeface tfNext = Util.getCustomFontNextCondensedHeavy(this);

		txtTitulo.setTypeface(tfNext);

		txtBandeira.setTypeface(tf, typefaceBold);

		serie.setTypeface(tf);
		numero.setTypeface(tf);

		TextView txtCartao = (TextView) findViewById(R.id.txtCartao);
		TextView txtSalvarPagamento = (TextView) findViewById(R.id.btnSalvarPagamento);

		txtCartao.setTypeface(tf, typefaceBold);
		txtSalvarPagamento.setTypeface(Util.getCustomFontBold(this));

		txtCartaoAppValue.setTypeface(tf, typefaceBold);

	}

	@Override
	public void onResume()
	{
		super.onResume();

		CheckApp.setRunning(true);

		// Called with no argument, so the list is always redrawn; this also refreshes the card
		// label after onActivityResult, which the framework calls before onResume.
		preencherPagamentos();
		// aqui, eu carrego o pagamento escolhido da última vez
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case TROCAR_CARTAO_APP:
				// Rereads the card from the in-memory payment setup, not from the intent; the
				// label is redrawn by the onResume that follows. Any other result leaves the
				// current card unchanged.
				if(resultCode == Activity.RESULT_OK)
				{
					this.cartaoEscolhido = pagamentoObj.getCartao();
				}
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The first back press is consumed and tracked, so back() runs once on release in onKeyUp;
		// repeats from holding the key are passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Tell the framework to start tracking this event.
			event.startTracking();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Only a tracked, uncancelled release triggers back(), matching the press accepted in
		// onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled())
		{
			back();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public void back()
	{
		// Checks the stored payment type, not the on-screen selection. If a coupon is loaded and
		// does not accept that type, the user must confirm removing the coupon before leaving, and
		// cancel keeps the screen open.
		if(pagamentoObj.getCupom() != null && !pagamentoObj.getCupom().possuiTipoPagamento(pagamentoObj.getTipoPagamento()))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
			builder.setTitle("Pagamento não alterado");
			builder.setMessage("Deseja voltar e remover o cupom?");
			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					pagamentoObj.setCupom(null);
					finish();
                    overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_fade_out);
				}
			});

			builder.setNegativeButton(getString(R.string.cancelar), null);

			Dialog d = builder.create();
			d.show();

		} else {
			finish();
			overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_fade_out);
		}
	}

	/**
	 * Forces a full redraw, keeping the current selection or loading the saved one.
	 */
	private void preencherPagamentos(){
		preencherPagamentos(null);
	}
	/**
	 * Rebuilds the rows and the fields for the selected type. A null argument always redraws; a
	 * non-null one redraws only when it differs from the current selection, so tapping the checked
	 * row does nothing. When the client has no payment types, nothing is drawn or changed.
	 */
	private void preencherPagamentos(TipoPagamentoObj currentPagamentoEscolhido)
	{
		this.pagamentos = clienteObj.getTiposPagamento();
		ViewGroup lay = (ViewGroup) layFormaPagamento;
		if(pagamentos == null || pagamentos.length < 1){
			return;
		}

		boolean alterou = true;

		if(currentPagamentoEscolhido == null)
		{
			if(this.pagamentoEscolhido == null)
				this.pagamentoEscolhido = pagamentoObj.getTipoPagamento();
		}
		else
		{
			// Uses equals of TipoPagamentoObj; the selection is replaced even when nothing is
			// redrawn.
			alterou = !currentPagamentoEscolhido.equals(pagamentoEscolhido);
			this.pagamentoEscolhido = currentPagamentoEscolhido;
		}


		if ( alterou ){
			lay.removeAllViews();

			final float scale = getResources().getDisplayMetrics().density;
			int itemIndex = 0;
			for ( TipoPagamentoObj p : pagamentos){

				// With a coupon loaded, a type the coupon does not accept gets no row, so it
				// cannot be picked.
				if(pagamentoObj.getCupom() == null || pagamentoObj.getCupom().possuiTipoPagamento(p))
				{
					View row = mInflater.inflate(R.layout.pagamento_row, lay, false);

					// alimentarView replaces this integer tag with the payment type, which is what
					// the click listener reads back.
					row.setTag(itemIndex++);
					row.setOnClickListener(clickListenerPagamento);

					lay.addView(alimentarView(p, row));

					View view = new View(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (1 * scale));
					params.leftMargin = (int) getResources().getDimension(R.dimen.divider_margin_two);
					view.setBackgroundColor(ContextCompat.getColor(this, R.color.divider_two));
					view.setLayoutParams(params);

					// itemIndex counts only the rows added, while the length counts all types:
					// with no filtering and three types, dividers follow rows 1 and 2 but not row
					// 3.
					if(itemIndex != pagamentos.length)
						lay.addView(view);
				}
			}

			// A voucher shows brand and number, and series only when the client setup exposes it.
			// These fields are refilled from the saved setup on each redraw, so text typed before
			// switching type is replaced.
			if(pagamentoEscolhido.isTipo(TipoPagamentoObj.VOUCHER))
			{
				layBandeira.setVisibility(View.VISIBLE);
				layNumero.setVisibility(View.VISIBLE);

				if(clienteObj.getExibeSerieVoucher())
					laySerie.setVisibility(View.VISIBLE);

				serie.setText(pagamentoObj.getSerie());
				numero.setText(pagamentoObj.getNumero());

				// An empty saved brand id falls back to the first brand through
				// setBandeiraVoucher(0), which does nothing if the brand list is empty.
				if(Util.ehVazio(pagamentoObj.getBandeira_voucher_id())){
					setBandeiraVoucher(0);
				}else {
					txtBandeira.setText(pagamentoObj.getBandeira_name());
					txtBandeira.setTag(pagamentoObj.getBandeira_voucher_id());
				}

			} else {
				layBandeira.setVisibility(View.GONE);
				laySerie.setVisibility(View.GONE);
				layNumero.setVisibility(View.GONE);
			}

			if(pagamentoEscolhido.isTipo(TipoPagamentoObj.CARTAO_APP))
			{
				layCartoesApp.setVisibility(View.VISIBLE);

				// The label is the card operator followed by " **** " and the last digits; with no
				// card it shows the "none" string, and validar then blocks saving.
				if(cartaoEscolhido != null)
				{
					String ccText = cartaoEscolhido.getOperadora() + " **** " + cartaoEscolhido.getUltimos_digitos();
					txtCartaoAppValue.setText(ccText);
				}
				else {
					txtCartaoAppValue.setText(R.string.nenhum);
				}
			}
			else
				layCartoesApp.setVisibility(View.GONE);
		}// fim alterou
	}

	/**
	 * Fills one row: the name on the radio, the largest discount in parentheses when its
	 * percentage is above zero, and the checked state with accent colour and bold style only for
	 * the current selection. Returns null for a null row.
	 */
	private View alimentarView(TipoPagamentoObj p, View row){

		if(row == null) return null;

		TextView txtDesconto = (TextView) row.findViewById(R.id.txtDescontoPagamento);
		RadioButton radio = (RadioButton) row.findViewById(R.id.radioButtonPagamento);

		int typefaceBold = Util.getCustomFontBold(this).getStyle();

		txtDesconto.setTypeface(Util.getCustomFontMedium(this), typefaceBold);
		radio.setText(p.getNome());

		if ( p.getMaiorDesconto() != null && p.getMaiorDesconto().getPerc_desconto() > 0 )
		{
			txtDesconto.setText("(" + getString(R.string.atePorcentoDeDesconto, p.getMaiorDesconto().getDescontoString(this)) + ")");
		}

		if(p.equals(pagamentoEscolhido)) {
			radio.setChecked(true);
			radio.setTypeface(Util.getCustomFontMedium(this), typefaceBold);
			radio.setTextColor(ContextCompat.getColor(this, Util.getAttributeColor(this, R.attr.themeColorAccent)));
		}else {
			radio.setChecked(false);
			radio.setTypeface(Util.getCustomFontMedium(this));
			radio.setTextColor(ContextCompat.getColor(this, R.color.font_color_three));
		}

		row.setTag(p);
		return row;
	}

	/**
	 * Expects validar to have passed, so the selection is not null. Voucher data is saved from the
	 * screen, with the brand id taken from the tag. Any other type clears the voucher fields to
	 * empty strings, and only the in-app card type also saves the chosen card.
	 */
	private void salvarPagamento()
	{
		pagamentoObj.setTipoPagamento(pagamentoEscolhido);
		if(pagamentoEscolhido.isTipo(TipoPagamentoObj.VOUCHER)) {

			pagamentoObj.setBandeira_voucher_id(txtBandeira.getTag().toString());
			pagamentoObj.setSerie(serie.getText().toString().trim());
			pagamentoObj.setNumero(numero.getText().toString().trim());
			pagamentoObj.setBandeira_name(txtBandeira.getText().toString().trim());
		}else{
			if(pagamentoEscolhido.isTipo(TipoPagamentoObj.CARTAO_APP)) {
				pagamentoObj.setTipoPagamento(pagamentoEscolhido);
				pagamentoObj.setCartaoObj(cartaoEscolhido);
			}
			pagamentoObj.setBandeira_voucher_id("");
			pagamentoObj.setSerie("");
			pagamentoObj.setNumero("");
			pagamentoObj.setBandeira_name("");
		}
	}


    /**
     * Shared by all rows. The redraw runs 100 ms later on the tapped view's queue, after the click
     * has been handled, and removes every row, including the tapped one.
     */
    private OnClickListener clickListenerPagamento = new OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TipoPagamentoObj cp  = (TipoPagamentoObj) v.getTag();
                    preencherPagamentos(cp);
                }
            }, 100);
        }
    };


	/**
	 * Shows the brand picker with the entry whose text equals the current brand label preselected;
	 * indexOf gives -1 when none matches, leaving nothing selected.
	 */
	protected void mostrarListaBandeiras()
	{

		int selecionado =  listaBandeiras.indexOf(txtBandeira.getText().toString());

		AlertDialog.Builder dialog = new AlertDialog.Builder(FormaPagamentoActivity.this, R.style.AppTheme_CustomDialogTxm);
		LayoutInflater	inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View dialogView = inflater.inflate(R.layout.txm_dialog, null);

		// Set the dialog's view to the view we have just inflated
		dialog.setView(dialogView);
		final AlertDialog alertDialog = dialog.create();

		TextView title = (TextView) dialogView.findViewById(R.id.title);
		title.setTypeface(Util.getCustomFontNextHeavy(this));

		title.setText(R.string.escolha_bandeira);

		TextView tMessage = (TextView) dialogView.findViewById(R.id.message);
		tMessage.setVisibility(View.GONE);

		Button btnOK = (Button) dialogView.findViewById(R.id.btnOK);
		btnOK.setTypeface(Util.getCustomFontBold(this));

		Button btnCancelar = (Button) dialogView.findViewById(R.id.btnCancelar);
		btnCancelar.setTypeface(Util.getCustomFontBold(this));

		dialogView.findViewById(R.id.viewButton).setVisibility(View.VISIBLE);

		// Margins for the list inside the dialog: 12dp on the sides, 20dp on top, none at the
		// bottom.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		p.leftMargin = p.rightMargin = (int) getResources().getDimension(R.dimen.dimen_12dp);
		p.topMargin = (int) getResources().getDimension(R.dimen.dimen_20dp);
		p.bottomMargin = 0;
		ListView listView = (ListView) dialogView.findViewById(R.id.list);

		final BandeiraAdapter adapter = new BandeiraAdapter(this, listaBandeiras);
		adapter.setSelectedItemPosition(selecionado);
		listView.setLayoutParams(p);
		listView.setAdapter(adapter);

		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		listView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id)
			{
				// A tap only marks the position in the adapter; the brand is applied only when OK
				// is pressed.
				adapter.setSelectedItemPosition(position);
				adapter.notifyDataSetChanged();
			}
		});
		final int mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

		btnOK.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// After the short system animation delay, applies the selection, closes the
				// dialog, and moves focus to the number field with the keyboard forced visible. If
				// nothing was selected the index is -1, and setBandeiraVoucher leaves the brand as
				// it was.
				v.postDelayed(new Runnable() {

					@Override
					public void run() {
						setBandeiraVoucher(adapter.getSelectedItemPosition());

						if (alertDialog != null && alertDialog.isShowing())
							alertDialog.dismiss();

						if(numero.requestFocus())
						{
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
					}
				}, mShortAnimationDuration);


			}
		});
		btnCancelar.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				v.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Closes after the same delay without changing the brand.
						if (alertDialog != null && alertDialog.isShowing())
							alertDialog.dismiss();
					}
				}, mShortAnimationDuration);

			}
		});
		alertDialog.show();
	}

	/**
	 * Ignores indexes outside the list. The text comes from the static list and the id tag from
	 * BandeiraUtil at the same index; for example, index 2 sets the name from
	 * listaBandeiras.get(2) and the tag from getBandeiraId(2).
	 */
	public void setBandeiraVoucher(final int index){
		if(index < 0 || index >= listaBandeiras.size())
			return;
		txtBandeira.setText(listaBandeiras.get(index).toString().trim());
		txtBandeira.setTag(BandeiraUtil.getBandeiraId(index));
	}

	/**
	 * Checks in order and stops at the first failure with a warning. First, a selection must exist
	 * and be accepted by any loaded coupon. A voucher then needs a brand id, a number when the
	 * client requires vouchers, and a series only when it is both required and shown. The in-app
	 * card type needs a chosen card. Other types pass.
	 */
	public boolean validar()
	{
		// se for vouche tem que validar serie/número
		if(pagamentoEscolhido == null || (pagamentoObj.getCupom() != null && !pagamentoObj.getCupom().possuiTipoPagamento(pagamentoEscolhido)))
		{
			Util.showMessageAviso(this, getResources().getString(R.string.escolha));
			return false;
		}
		else if(pagamentoEscolhido.isTipo(TipoPagamentoObj.VOUCHER))
		{
			if (Util.ehVazio(txtBandeira.getTag().toString()))
			{
				Util.showMessageAviso(this, R.string.bandeiraObrigatorio);
				return false;
			}

			if (clienteObj.getVoucherObrigatorio() && Util.ehVazio(numero.getText().toString()))
			{
				Util.showMessageAviso(this, R.string.numeroVoucherObrigatorio);
				return false;
			}

			if (clienteObj.getSerieVoucherObrigatoria() && clienteObj.getExibeSerieVoucher() && Util.ehVazio(serie.getText().toString()))
			{
				Util.showMessageAviso(this, R.string.serieVoucherObrigatorio);
				return false;
			}
		}
		else if(pagamentoEscolhido.isTipo(TipoPagamentoObj.CARTAO_APP) && cartaoEscolhido == null)
		{
			Util.showMessageAviso(this, R.string.cartaoAppInvalido);
			return false;
		}

		return true;
	}

	public ClienteCartoesObj.CartaoObj getCartaoEscolhido()
	{
		return cartaoEscolhido;
	}

	/**
	 * Replaces the card without redrawing; the label updates on the next full call to
	 * preencherPagamentos.
	 */
	public void setCartaoEscolhido(ClienteCartoesObj.CartaoObj cartaoEscolhido)
	{
		this.cartaoEscolhido = cartaoEscolhido;
	}
}
