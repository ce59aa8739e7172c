/*
 * Card-entry screen where a passenger types a card's holder name, number, expiry and security code
 * and submits them to the server. onCreate loads the client and configuration records, prepares a
 * progress dialog and wires the fields. The number, expiry and CVV fields get text watchers that
 * reformat input as it is typed. salvarCartao runs four validators in a fixed order, builds the
 * request from their cleaned text and sends it through CadastrarCartaoService. On success the
 * returned card is added to the shared ClienteCartoesObj and a notice is shown whose dismissal
 * closes the screen.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.BaseFragmentActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.json.CadastroCartaoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteCartoesObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.servico.CadastrarCartaoService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback2;
import br.com.selvirio.passenger.drivermachine.util.CheckApp;
import br.com.selvirio.passenger.drivermachine.util.Util;
import br.com.util.CustomTextWatcher;

import java.io.Serializable;

public class CartaoActivity extends BaseFragmentActivity {
	
	/**
	 * Intent extras read in onResume: a boolean asking to load an existing card, and that card's
	 * position in the stored card array.
	 */
	public static String EXTRA_CARREGAR_CARTAO = "carregar_cartao_extra";
	public static String EXTRA_CARTAO_INDEX = "cartao_index_extra";
	
	private LayoutInflater mInflater;
	private TextView txtHeader;
	
	/**
	 * Created in onCreate, so it is tied to the UI thread's looper; the service callback posts its
	 * success dialog through it.
	 */
	private Handler handler;
	
	/**
	 * Loaded once in onCreate; its client id goes into every card request built by salvarCartao.
	 */
	ClienteSetupObj cliente;
	/**
	 * Supplies the registration id sent as the request's user id.
	 */
	ConfiguracaoObj configObj;
	
	/**
	 * Filled by onResume from the stored card array when the load extra is set.
	 */
	private ClienteCartoesObj.CartaoObj cartao;
	
	/**
	 * Indeterminate and non-cancelable, shown around the send in salvarCartao.
	 */
	ProgressDialog pd;
	
	private Button btnAdicionarCartao;
	
	Button salvarCartao;
	EditText edtNomeCartao, edtNumeroCartao, edtValidade, edtCVV;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.meus_cartoes_detalhes);		
		
		handler = new Handler();
		
		this.cliente = ClienteSetupObj.carregar(this);
		this.configObj = ConfiguracaoObj.carregar(this);
		
		pd = Util.getProgressDialog(this);
		pd.setTitle(this.getResources().getString(R.string.tituloEnviando));
		pd.setMessage(this.getResources().getString(R.string.encriptandoCartao));
		pd.setIndeterminate(true);
		pd.setCancelable(false);
		
		inicializarView();
	}

	public void onPause() {
		super.onPause();
		CheckApp.setRunning(false);		
	}
	
	public void onResume() {
		super.onResume();
		CheckApp.setRunning(true);
		
		// The screen closes instead of showing when loading was requested but the index is missing
		// (default -1), negative, past the end of the array, or the array is null.
		if(getIntent().getBooleanExtra(EXTRA_CARREGAR_CARTAO, false)) {
			int index = getIntent().getIntExtra(EXTRA_CARTAO_INDEX, -1);
			
			boolean finish = false;
			
			if(index >= 0) {
				ClienteCartoesObj cartoesObj = ClienteCartoesObj.getInstance(this);
				
				ClienteCartoesObj.CartaoObj[] cartoes = cartoesObj.getCartoes();
				
				if(cartoes != null && cartoes.length > index) {
					this.cartao = cartoes[index];
				} else {
					finish = true;
				}
				
			} else {
				finish = true;
			}
			
			if(finish) {
				this.finish();
			}
		}
	}
	
	public void inicializarView() {
		this.txtHeader = (TextView) findViewById(R.id.txtHeader);
		this.txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
		this.txtHeader.setText(R.string.adicionarCartao);
		
		final Typeface fontMedium = Util.getCustomFontMedium(this);
		
		Button btnBack = (Button) findViewById(R.id.btnBackHeader);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		
		this.edtNumeroCartao = (EditText) findViewById(R.id.edtNumeroCartao);
		this.edtValidade = (EditText) findViewById(R.id.edtValidadeCartao);
		this.edtCVV = (EditText) findViewById(R.id.edtCvvCartao);
		this.edtNomeCartao = (EditText) findViewById(R.id.edtNomeCartao);
		
		this.edtNumeroCartao.setTypeface(fontMedium);
		this.edtValidade.setTypeface(fontMedium);
		this.edtNomeCartao.setTypeface(fontMedium);
		this.edtCVV.setTypeface(fontMedium);
		
		edtNomeCartao.addTextChangedListener(new CustomTextWatcher(edtNomeCartao, Util.getCustomFontNextHeavy(this), fontMedium));
		
		this.salvarCartao = (Button) findViewById(R.id.btnSalvarCartao);
		this.salvarCartao.setTypeface(Util.getCustomFontBold(this));
		
		final TextView txtSlash = (TextView) findViewById(R.id.txtSlash);
				
		// Switches to the heavy font while the field has text and back to the medium font when it
		// is empty.
		this.edtNumeroCartao.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.toString().length() > 0) {
					edtNumeroCartao.setTypeface(Util.getCustomFontNextHeavy(CartaoActivity.this));
				} else {
					edtNumeroCartao.setTypeface(fontMedium);					
				}
			}			
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// Strips everything but digits, then rebuilds the text in groups of four. Only
				// four groups are built, so at most 16 digits survive: "41111111111111112" becomes
				// "4111 1111 1111 1111" and the 17th digit is dropped.
				String numero = editable.toString().replaceAll("[^0-9]", "");
				
				String newNumero = "";
				String aux = null;
				
				// groups the digits in blocks of four separated by spaces
				for(int i=0; i<4; i++) {
					if(numero.length() > (i*4)) {
						aux = numero.substring((i*4), Math.min((i + 1) * 4, numero.length()));
						
						if(!Util.ehVazio(newNumero)) {
							newNumero += " ";
						}
						
						newNumero += aux;
					}
				}
				
				// Replacing the text calls this watcher again; the equality check ends that second
				// pass, because the text is already formatted.
				if(!newNumero.equals(editable.toString())) {
					editable.replace(0, editable.length(), newNumero);
				}
			}
		});
		
		this.edtValidade.addTextChangedListener(new TextWatcher() {
			// Text before the current edit, used to detect that a separator space was just
			// deleted.
			String beforeText = null;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.toString().length() > 0) {
					edtValidade.setTypeface(Util.getCustomFontNextHeavy(CartaoActivity.this));
				} else {
					edtValidade.setTypeface(Util.getCustomFontMedium(CartaoActivity.this));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeText = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				String validade = editable.toString();
				
				// Runs on the text before it is reformatted. The slash shows past two characters
				// and hides at exactly one; at lengths 0 and 2 its visibility is left as it was.
				if(validade.length() > 2) {
					txtSlash.setVisibility(View.VISIBLE);
				} else {
					if(validade.length() > 0 && validade.length() < 2) {
						txtSlash.setVisibility(View.INVISIBLE);
					}
				}
				
				// when a space after the month is deleted, delete the last month digit instead
				if(beforeText != null && beforeText.length() > editable.length() && beforeText.indexOf(' ') == 2 && (beforeText.lastIndexOf(' ') - 1 == validade.lastIndexOf(' '))) {
					int index = beforeText.indexOf(' ');
					if(index > 1) {
						
						validade = validade.substring(0, index - 1) + validade.substring(index, validade.length());
					}
				}
				
				validade = validade.replaceAll("[^0-9]", "");
				String newValidade = "";
				
				// Two or more digits become month, three spaces and the rest: "1225" becomes "12
				// 25". No upper length limit is applied here, so extra year digits are kept.
				if(validade.length() >= 2) {
					int aux = 2;
					
					newValidade += validade.substring(0, aux) + "   ";
					
					if(validade.length() == 6) {
						newValidade += validade.substring(aux, 6);						
					} else {
						newValidade += validade.substring(aux, validade.length());
					}
				} else {
					newValidade += validade.substring(0, validade.length());
				}
				
				if(!newValidade.equals(editable.toString())) {
					editable.replace(0, editable.length(), newValidade);
				}
			}
		});
		
		this.edtCVV.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.toString().length() > 0) {
					edtCVV.setTypeface(Util.getCustomFontNextHeavy(CartaoActivity.this));
				} else {
					edtCVV.setTypeface(Util.getCustomFontMedium(CartaoActivity.this));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
											
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// Only digits are kept; the length is checked later in verificaCVV.
				String newCVV = editable.toString().replaceAll("[^0-9]", "");
				
				if(!newCVV.equals(editable.toString())) {
					editable.replace(0, editable.length(), newCVV);
				}
			}
		});
		
		this.salvarCartao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				salvarCartao();
			}
		});
	}
	
	/**
	 * Each validator shows its own warning and returns a non-OK value, so the first failing field
	 * stops the save and only one message appears. The order is name, number, expiry, CVV.
	 */
	public void salvarCartao() {
		if(verificaNome() != TipoErroInput.OK) return;
		if(verificaNumero() != TipoErroInput.OK) return;
		if(verificaValidade() != TipoErroInput.OK) return;
		if(verificaCVV() != TipoErroInput.OK) return;
		
		String nome = this.edtNomeCartao.getText().toString();
		String numero = this.edtNumeroCartao.getText().toString().replaceAll("[^0-9]", "");
		String validade = this.edtValidade.getText().toString().replaceAll("[^0-9]", "");
		// Safe to split here because verificaValidade has already required at least four digits.
		// The year is every digit after the month, not just two.
		String mes = validade.substring(0, 2);
		String ano = validade.substring(2);
		String cvv = this.edtCVV.getText().toString();
		
		if(pd != null) pd.show();
		
		CadastrarCartaoService service = new CadastrarCartaoService(this, new ICallback2() {			
			@Override
			public void callback(String message, Serializable data, boolean connectionError) {
				CadastroCartaoObj result = null;
				boolean success = false;
				
				// A null payload counts as failure, just like a result that reports no success.
				if(data != null) {
					result = (CadastroCartaoObj) data;
					success = result.isSuccess();
				}
				
				// A connection error shows the generic internet warning. Otherwise the server
				// message is shown only if it is non-empty, so a failure with no message gives no
				// feedback.
				if(!success) {
					if(connectionError) {
						Util.showMessageAviso(CartaoActivity.this, CartaoActivity.this.getResources().getString(R.string.internetNOK));
					} else if(!Util.ehVazio(message)) {
						Util.showMessageAviso(CartaoActivity.this, message);
					}
				} else {
					final ClienteCartoesObj.CartaoObj cartao = result.getResponse();
					
					ClienteCartoesObj cartoes = ClienteCartoesObj.getInstance(CartaoActivity.this);
					// The returned card is stored before any dialog is shown, so it is already in
					// the shared list when the screen closes.
					cartoes.addCartao(cartao, CartaoActivity.this);
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							
							String mensagemAviso = null;
							
							// Message priority: the card's own message first, then the pending
							// text when the status is "P", otherwise the success text. Dismissing
							// the dialog runs back() and closes the screen.
							if(!Util.ehVazio(cartao.getMensagem())) {
								mensagemAviso = cartao.getMensagem();
							} else if("P".equals(cartao.getStatus())) {
								mensagemAviso = CartaoActivity.this.getString(R.string.cartaoCriadoPendente);
							} else {
								mensagemAviso = CartaoActivity.this.getString(R.string.cartaoCriadoOk);
							}
							
							Util.showMessage(
									CartaoActivity.this,
									CartaoActivity.this.getString(R.string.aviso),
									0,
									mensagemAviso,
									new ICallback() {
										@Override
										public void callback(String message, Serializable data) {
											CartaoActivity.this.back();
										}
									});
						}
					});
				}
			}
		});
		
		CadastroCartaoObj obj = new CadastroCartaoObj();
		obj.setCliente_id(this.cliente.getClienteID());
		obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
		obj.setNome_portador(nome);
		obj.setNumero_cartao(numero);
		obj.setMes_expiracao(mes);
		obj.setAno_expiracao(ano);
		obj.setCodigo_verificacao(cvv);
		
		service.enviar(obj);
		
		if(pd != null) {
			pd.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows the initial back press and starts tracking it, so back() runs only on a
		// matching key-up.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only a tracked, non-canceled back release closes the screen. Repeats and canceled
		// presses fall through to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			back();
		}
		
		return super.onKeyUp(keyCode, event);
	}

	private void back() {
		// Uses a fade-out exit animation instead of the default transition.
		this.finish();
		this.overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_fade_out);
	}

	/**
	 * Validation outcome with numeric codes 1 to 3, exposed by getData. Callers here compare only
	 * against OK.
	 */
	public static enum TipoErroInput{
		OK(1), VAZIO(2), INVALIDO(3);
		private int tipo;

		TipoErroInput(int tipo){
			this.tipo = tipo;
		}

		public int getData(){
			return tipo;
		}
	}

	public TipoErroInput verificaNome() {
		// When the warning is dismissed, focus returns to the offending field so the user can
		// correct it; every validator does the same.
		ICallback onDismiss = new ICallback() {
			public void callback(String message, Serializable data) {
				edtNomeCartao.requestFocus();
			}
		};
		String nome = edtNomeCartao.getText().toString();
		if(nome == null || nome.length() == 0){
			Util.showMessageAviso(this, "Por favor, preencha o nome", onDismiss);
			return TipoErroInput.VAZIO;
		} 
		return TipoErroInput.OK;
	}

	public TipoErroInput verificaNumero() {
		ICallback onDismiss = new ICallback() {
			public void callback(String message, Serializable data) {
				edtNumeroCartao.requestFocus();
			}
		};
		// Counts only digits, so the spaces added by the formatter don't count. Fewer than 13
		// digits is rejected as invalid, and the watcher has already capped the number at 16.
		String numero = edtNumeroCartao.getText().toString().replaceAll("[^0-9]", "");
		if(numero == null || numero.length() == 0) {
			Util.showMessageAviso(this, R.string.numeroCartaoVazio, onDismiss);
			return TipoErroInput.VAZIO;
		} else {
			if(numero.length() < 13) {
				Util.showMessageAviso(this, R.string.numeroCartaoInvalido, onDismiss);
				return TipoErroInput.INVALIDO;
			} else {
				return TipoErroInput.OK;
			}
		}
	}

	public TipoErroInput verificaValidade(){
		String validade = edtValidade.getText().toString().replaceAll("[^0-9]", "");
		ICallback onDismiss = new ICallback() {
			public void callback(String message, Serializable data) {
				edtValidade.requestFocus();
			}
		};

		// Fewer than four digits returns VAZIO even when some digits were typed.
		if(validade.length() < 4) {
			Util.showMessageAviso(this, R.string.validadeCartaoInvalida, onDismiss);
			return TipoErroInput.VAZIO;			
		} else {
			String mes = validade.substring(0, 2);
			String ano = validade.substring(2, 4);
			
			// Parsing can't fail, because mes holds exactly two digits. Only the month is
			// range-checked (01 to 12, so "1325" is rejected); the parsed year is not validated
			// here.
			int mesInt = Integer.parseInt(mes);
			
			if(mesInt < 1 || mesInt > 12) {
				Util.showMessageAviso(this, R.string.validadeCartaoMesInvalido, onDismiss);
				return TipoErroInput.INVALIDO;
			}
		}
		
		return TipoErroInput.OK;
	}

	public TipoErroInput verificaCVV(){
		ICallback onDismiss = new ICallback() {
			public void callback(String message, Serializable data) {
				edtCVV.requestFocus();
			}
		};
		String cvv = edtCVV.getText().toString();
		// The CVV needs at least 3 characters. The watcher has already stripped non-digits, and no
		// maximum is enforced here.
		if(cvv == null || cvv.length() == 0){
			Util.showMessageAviso(this, R.string.cvvCartaoVazio, onDismiss);
			return TipoErroInput.VAZIO;
		} else {
			if(cvv.length() < 3){
				Util.showMessageAviso(this, R.string.cvvCartaoInvalido, onDismiss);
				return TipoErroInput.INVALIDO;
			}
		}
		return TipoErroInput.OK;
	}
}
