/*
 * Shows one saved address of the passenger, received as a serializable extra, and lets the user
 * save it, delete it, or save it and go on to request a ride from it. onCreate loads the stored
 * configuration and client data, wires the views in inicializarView, then fills them in
 * carregarTela. Saving runs in two async steps: the typed address is geocoded first, and the
 * TratarEnderecoService request is sent only once coordinates come back; on success the chamarTaxi
 * flag decides between finishing and opening ChamarTaxiActivity. Every service callback is
 * re-posted through handler before it touches views. Choosing a state (UF) reloads the city
 * suggestions and clears the chosen city id.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.selvirio.passenger.drivermachine.BaseFragmentActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.gps.GPSDataObj;
import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.selvirio.passenger.drivermachine.obj.json.CidadeObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ExcluirEnderecoObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ListaEnderecosObj;
import br.com.selvirio.passenger.drivermachine.obj.json.TratarEnderecoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;
import br.com.selvirio.passenger.drivermachine.servico.CidadeService;
import br.com.selvirio.passenger.drivermachine.servico.ExcluirEnderecoService;
import br.com.selvirio.passenger.drivermachine.servico.TratarEnderecoService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.EnderecoUtil;
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class MeusEnderecosDetalhesActivity extends BaseFragmentActivity{

	private Button btnSalvar,btnDeletar,btnChamarTaxi;
	private TextView txtHeader,txtUf;
	private View layUF;
	/**
	 * The address being edited; its city id is cleared whenever the city text or the UF changes
	 * and is set again only when a suggestion is picked, so typed free text reaches the save with
	 * a null city id.
	 */
	private ListaEnderecosObj.EnderecoJson enderecoJson;
	private TratarEnderecoService tratarService;
	private ExcluirEnderecoService excluirEnderecoService;
	private CidadeService cidadeService;
	/**
	 * chamarTaxi records which button started the save and is read later in the save callback;
	 * cancelarBuscaEndereco is set when the geocoding progress dialog is cancelled, and a result
	 * that arrives after that is then ignored.
	 */
	private boolean chamarTaxi,cancelarBuscaEndereco;
	/**
	 * Both are rebuilt on each save and completed in the geocoding callback; continuarChamandoTaxi
	 * also reads meuEndrObj for its coordinates.
	 */
	private TratarEnderecoObj tratarEnderecoObj;
	private TratarEnderecoObj.MeuEnderecoObj meuEndrObj;
	private ClienteSetupObj clienteObj;
	private ConfiguracaoObj config;
	/**
	 * Created in inicializarView on the activity's thread, so the posted runnables run on the
	 * thread that owns the views.
	 */
	private Handler handler;
	private EditText edtEndereco,edtComplemento,edtBairro,edtCep,edtApelido;
	private AutoCompleteTextView edtCidade;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meusenderecosdetalhes);
		// With no address to edit the screen closes at once, and the return keeps the rest of
		// onCreate from using a null enderecoJson.
		if (getIntent().getSerializableExtra(Intent.EXTRA_INTENT) == null){
			finish();
			return;
		}
		enderecoJson = (ListaEnderecosObj.EnderecoJson) getIntent().getSerializableExtra(Intent.EXTRA_INTENT);
		if (enderecoJson == null){
			finish();
			return;
		}
		config = ConfiguracaoObj.carregar(this);
		clienteObj = ClienteSetupObj.carregar(this);
		// inicializarView must run before carregarTela, which writes into the views it looks up.
		inicializarView();
		carregarTela();
	}
	
	private void carregarTela() {
		// Without a nickname the header keeps the meuendereco title set in inicializarView.
		if (!Util.ehVazio(enderecoJson.getApelido())) txtHeader.setText(enderecoJson.getApelido());
		// UF
		if (enderecoJson.getCidade() != null && !Util.ehVazio(enderecoJson.getCidade().getUf().getSigla())){
			txtUf.setText(enderecoJson.getCidade().getUf().getSigla());
			// City suggestions are loaded only when the address already has a UF; the adapter is
			// built from the list for whatever UF txtUf shows when the callback runs.
			cidadeService = EnderecoUtil.setCidadesFromUF(this, enderecoJson.getCidade().getUf().getSigla(), new ICallback() {
				
				@Override
				public void callback(String msgErro, Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							ArrayAdapter adapter = new ArrayAdapter(MeusEnderecosDetalhesActivity.this,
								android.R.layout.simple_dropdown_item_1line, EnderecoUtil.getCidadesFromUF(txtUf.getText().toString()));
							edtCidade.setAdapter(adapter);				
							adapter.notifyDataSetChanged();
						}
					});
				}
			});
		}
		edtApelido.setText(enderecoJson.getApelido());
		edtBairro.setText(enderecoJson.getBairro());
		edtEndereco.setText(enderecoJson.getEndereco());
		edtComplemento.setText(enderecoJson.getComplemento());
		if (enderecoJson.getCidade() != null) edtCidade.setText(enderecoJson.getCidade().getNome_cidade());
		edtCep.setText(enderecoJson.getCep());
		
		// The watcher is added after the fields are filled, so the setText calls above do not
		// clear the stored city id.
		edtCidade.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit of the city text drops its id, so only the name is sent unless a
				// suggestion is chosen again.
				if (enderecoJson.getCidade() != null) enderecoJson.getCidade().setId(null);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the progress of each service created so far, so no progress indicator stays up
		// over a paused screen.
		if (tratarService != null) tratarService.hideProgress();
		if (cidadeService != null) cidadeService.hideProgress();
		if (excluirEnderecoService != null) excluirEnderecoService.hideProgress();
	}

	private void inicializarView(){
		handler = new Handler();
		// Cabeçalho
		txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(R.string.meuendereco);
		Button btn = (Button) findViewById(R.id.btnBackHeader);
		btn.setText(R.string.voltar);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
				overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
			}
		});
		btn = (Button) findViewById(R.id.btnContinueHeader);
		btn.setVisibility(View.GONE);
		btnChamarTaxi = (Button) findViewById(R.id.btnChamarTaxi);
		// While a ride request is already active the button is hidden, so a second request can't
		// start from here.
		if (StatusSolicitacaoEnum.isSolicitacaoAtiva(this)){
			btnChamarTaxi.setVisibility(View.GONE);
		} else {
			btnChamarTaxi.setVisibility(View.VISIBLE);
		}
		// Moto wording wins over executive wording; the plain label is the fallback.
		if (Util.isMotoTaxi(MeusEnderecosDetalhesActivity.this)){
			btnChamarTaxi.setText(R.string.moto_chamartaxi);
		} else if (Util.isTaxiExecutivo(MeusEnderecosDetalhesActivity.this)){
			btnChamarTaxi.setText(R.string.carro_chamartaxi);
		} else {
			btnChamarTaxi.setText(R.string.chamartaxi);
		}
		btnChamarTaxi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both buttons validate first and set chamarTaxi before salvarEndereco, because
				// the single save callback reads the flag to choose its next step.
				if (validar()){
					chamarTaxi = true;
					salvarEndereco();
				}
			}
		});
		btnDeletar = (Button) findViewById(R.id.btnExcluirEndereco);
		btnDeletar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				apagarEndereco();
			}
		});
		btnSalvar = (Button) findViewById(R.id.btnSalvarEndereco);
		btnSalvar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (validar()){
					chamarTaxi = false;
					salvarEndereco();
				}
			}
		});
		// Dados
		edtEndereco = (EditText) findViewById(R.id.edtEndereco);
		edtComplemento = (EditText) findViewById(R.id.edtComplemento);
		edtCidade = (AutoCompleteTextView) findViewById(R.id.edtCidade);
		// A threshold of 1 shows suggestions after the first typed character.
		edtCidade.setThreshold(1);
		edtCidade.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

				if ((parent != null) && (parent.getAdapter() != null)) {
					CidadeObj.CidadeJson citem = (CidadeObj.CidadeJson) parent.getItemAtPosition(pos);
					// If the address has no city object the call fails, the catch finds the city
					// null, and no id is kept.
					try {
						enderecoJson.getCidade().setId(citem.getId());
					} catch (Exception e) {
						if (enderecoJson.getCidade() != null) enderecoJson.getCidade().setId(null);
					}
				}
			}
		});
		
		edtBairro = (EditText) findViewById(R.id.edtBairro);
		edtCep = (EditText) findViewById(R.id.edtCep);
		txtUf = (TextView) findViewById(R.id.txtCadUF);
		layUF = findViewById(R.id.layCadUF);
		layUF.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mostrarListaUF();
			}
		});
		edtApelido = (EditText) findViewById(R.id.edtNomeLocal);
	}

	/**
	 * Checks address, UF and city in that order and reports only the first missing one; the UF
	 * gets no focus since it is chosen through a dialog. Complement, neighbourhood, CEP and
	 * nickname may be empty.
	 */
	private boolean validar(){
		if (Util.ehVazio(edtEndereco.getText().toString().trim())){
			Util.showMessageAviso(this, String.format(getResources().getString(R.string.campoObrigatorio), getResources().getString(R.string.endereco)));
			edtEndereco.requestFocus();
			return false;
		}
		if (Util.ehVazio(txtUf.getText().toString().trim())){
			Util.showMessageAviso(this, String.format(getResources().getString(R.string.campoObrigatorio), getResources().getString(R.string.uf)));
			return false;
		}
		if (Util.ehVazio(edtCidade.getText().toString().trim())){
			Util.showMessageAviso(this, String.format(getResources().getString(R.string.campoObrigatorio), getResources().getString(R.string.cidade)));
			edtCidade.requestFocus();
			return false;
		}
		return true;
	}

	protected void salvarEndereco() {
		if (tratarService == null){
			// Created once and reused; the callback reads chamarTaxi when the reply arrives, so
			// the latest button press decides. A failed reply without a message shows nothing.
			tratarService = new TratarEnderecoService(this, new ICallback() {
				
				@Override
				public void callback(String msgErro, Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if ((resposta != null) && (((DefaultObj) resposta).isSuccess())){
								if (chamarTaxi){
									continuarChamandoTaxi();
								} else {
									finish();
								}
							} else if (!Util.ehVazio(msgErro)){
								Util.showMessageAviso(MeusEnderecosDetalhesActivity.this, msgErro);
							}
						}
					});
				}
			});
		}
		// Nothing is sent here; carregarCoordenadas sends the request after geocoding succeeds.
		tratarEnderecoObj = new TratarEnderecoObj();
		meuEndrObj = carregarMeuEnderecoObj();
		tratarEnderecoObj.setUser_id(config.getRegistroServidor().getRegistrationID());
		carregarCoordenadas();
	}

	/**
	 * Builds the payload from the trimmed field texts plus ids and stored coordinates taken from
	 * enderecoJson; the coordinates are replaced after geocoding.
	 */
	private TratarEnderecoObj.MeuEnderecoObj carregarMeuEnderecoObj() {
		meuEndrObj = new TratarEnderecoObj().new MeuEnderecoObj();
		TratarEnderecoObj.Cidade cidade;
		String bairro;
		cidade = new TratarEnderecoObj().new Cidade();
		meuEndrObj.setApelido(edtApelido.getText().toString().trim());
		bairro = edtBairro.getText().toString().trim();
		meuEndrObj.setBairro(bairro);
		meuEndrObj.setCep(edtCep.getText().toString().trim());
		// A missing city or UF object, or a UF id that does not parse as an integer, gives a null
		// id instead of a crash.
		try {
			cidade.setId(enderecoJson.getCidade().getId());
		} catch (Exception e) {
			cidade.setId(null);
		}
		cidade.setNome_cidade(edtCidade.getText().toString().trim());
		try {
			cidade.setUf_id(Integer.parseInt(enderecoJson.getCidade().getUf().getId()));
		} catch (Exception e) {
			cidade.setUf_id(null);
		}
		meuEndrObj.setCidade(cidade);
		meuEndrObj.setCliente_id(clienteObj.getClienteID());
		meuEndrObj.setComplemento(edtComplemento.getText().toString().trim());
		meuEndrObj.setEndereco(edtEndereco.getText().toString().trim());
		// Carries over the id of the edited address.
		meuEndrObj.setId(enderecoJson.getId());
		meuEndrObj.setLat(enderecoJson.getLat());
		meuEndrObj.setLng(enderecoJson.getLng());
		return meuEndrObj;
	}

	private void carregarCoordenadas(){
		// Reset so a cancel from an earlier attempt does not suppress this one.
		cancelarBuscaEndereco = false;
		// Indeterminate and cancelable; cancelling only sets the flag, the geocoding call itself
		// keeps running.
		final ProgressDialog pd = ProgressDialog.show(this, getResources().getString(R.string.tituloEnviando), getResources().getString(R.string.verificandoEndereco), true, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				cancelarBuscaEndereco = true;
			}
		});
		// A shown UF adds a suffix, e.g. "SP" gives ", SP" after the full address; an empty UF
		// adds nothing.
		String uf = Util.ehVazio(txtUf.getText().toString()) ? "" : (", " + txtUf.getText().toString());
		EnderecoUtil.buscarCoordenadasFromEndereco(this, meuEndrObj.getEnderecoCompleto() + uf,  new ICallback() {
			
			@Override
			public void callback(String msgErro, final Serializable resposta) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The dialog is closed before the cancel check, so it goes away in both
						// cases.
						if (pd != null) pd.dismiss();
						if (cancelarBuscaEndereco) return;
						boolean achou = false;
						// Only a GPSDataObj counts as found; null or any other reply shows
						// enderecoInvalido and nothing is sent, whatever msgErro holds.
						if ((resposta != null) && (resposta instanceof GPSDataObj)) {
							GPSDataObj gpsData = (GPSDataObj) resposta;
							meuEndrObj.setLat(gpsData.getLatitude());
							meuEndrObj.setLng(gpsData.getLongitude());
							achou = true;
						}
						if (!achou) {
							Util.showMessageAviso(MeusEnderecosDetalhesActivity.this, R.string.enderecoInvalido);
							return;
						}
						// Sending only after geocoding means the saved address carries the new
						// coordinates.
						tratarEnderecoObj.setEndereco(meuEndrObj);
						tratarService.enviar(tratarEnderecoObj);
					}
				});
			}
		});
	}

	protected void continuarChamandoTaxi() {
		// Fills the instance returned by getInstanceOrigem with the geocoded coordinates and the
		// current field texts, then opens ChamarTaxiActivity; this screen is not finished.
		EnderecoObj enderecoOrigem = EnderecoObj.getInstanceOrigem();
		enderecoOrigem.setLat(meuEndrObj.getLat());
		enderecoOrigem.setLng(meuEndrObj.getLng());
		enderecoOrigem.setApelido(edtApelido.getText().toString().trim());
		enderecoOrigem.setBairro(edtBairro.getText().toString().trim());
		enderecoOrigem.setCep(edtCep.getText().toString().trim());
		enderecoOrigem.setCidade(edtCidade.getText().toString().trim());
		// Null when the city id was cleared by an edit or does not parse.
		try {
			enderecoOrigem.setCidadeID(Integer.parseInt(enderecoJson.getCidade().getId()));
		} catch (Exception e) {
			enderecoOrigem.setCidadeID(null);
		}
		enderecoOrigem.setComplemento(edtComplemento.getText().toString().trim());
		enderecoOrigem.setEndereco(edtEndereco.getText().toString().trim());
		// Taken from enderecoJson, which mostrarListaUF keeps in step with txtUf when the address
		// has a city object.
		try {
			enderecoOrigem.setUf(enderecoJson.getCidade().getUf().getSigla());
		} catch (Exception e) {
			enderecoOrigem.setUf(null);
		}
		startActivity(new Intent(this, ChamarTaxiActivity.class));
	}

	
	
	protected void apagarEndereco() {
		// Created once and reused; success closes the screen, failure with a message shows it.
		if (excluirEnderecoService == null){
			excluirEnderecoService = new ExcluirEnderecoService(this, new ICallback() {
				
				@Override
				public void callback(String msgErro, Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if ((resposta != null) && (((DefaultObj) resposta).isSuccess())){
								finish();
							} else if (!Util.ehVazio(msgErro)){
								Util.showMessageAviso(MeusEnderecosDetalhesActivity.this, msgErro);
							}
						}
					});
				}
			});
		}
		// The delete is sent at once on the button press, identified by registration id, client id
		// and address id, with no confirmation dialog.
		ExcluirEnderecoObj excluirEnderecoObj = new ExcluirEnderecoObj(config.getRegistroServidor().getRegistrationID(), clienteObj.getClienteID(), enderecoJson.getId());
		excluirEnderecoService.enviar(excluirEnderecoObj);
	}

	protected void back() {
		finish();
	}

	// UF ---------------------
	protected void mostrarListaUF() {
		final String[] ufs = EnderecoUtil.getStringArrayUFs();
		final List<String> listaUF = Arrays.asList(ufs);
		// indexOf gives -1 when the shown UF is not in the list, and then no item is preselected.
		int index = listaUF.indexOf(txtUf.getText().toString());
		AlertDialog.Builder builder = new AlertDialog.Builder(MeusEnderecosDetalhesActivity.this);
		builder.setTitle(R.string.uf).setCancelable(true).setSingleChoiceItems(ufs, index, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				if (enderecoJson.getCidade() != null) {
					// Only the first two characters of the chosen entry are used as the
					// abbreviation, and its id is looked up from them; the city id is cleared
					// because the old city need not belong to the new state.
					enderecoJson.getCidade().getUf().setSigla(listaUF.get(i).substring(0, 2));
					enderecoJson.getCidade().getUf().setId(EnderecoUtil.getIdFromUF(listaUF.get(i).substring(0, 2)));
					enderecoJson.getCidade().setId(null);
				}
				final String ufEscolhido = listaUF.get(i).substring(0, 2);
				txtUf.setText(ufEscolhido);
				// Clearing the city text also fires the watcher added in carregarTela.
				edtCidade.setText("");
				// Replaces cidadeService so onPause hides the latest load's progress; the adapter
				// uses the captured ufEscolhido rather than re-reading txtUf.
				cidadeService = EnderecoUtil.setCidadesFromUF(MeusEnderecosDetalhesActivity.this, ufEscolhido, new ICallback() {
					
					@Override
					public void callback(String msgErro, Serializable resposta) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								ArrayAdapter adapter = new ArrayAdapter(MeusEnderecosDetalhesActivity.this,
										android.R.layout.simple_dropdown_item_1line, EnderecoUtil.getCidadesFromUF(ufEscolhido));
								edtCidade.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						});
					}
				});
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
