/*
 * Shows the user's saved addresses, fetched from the server on each resume, in one of two modes
 * chosen by whether the launching intent carries a string under EXTRA_INTENT. In configuration
 * mode a tap opens MeusEnderecosDetalhesActivity for that address; otherwise the tapped address is
 * returned to the caller with RESULT_OK. onCreate wires the views, onResume creates the service
 * once and sends the user and client ids, and the service callback is posted to the UI thread to
 * fill the adapter. A one-time layout pass sizes the content area to fit under the nav bar.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.BaseFragmentActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.obj.json.ListaEnderecosObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.passageiro.adapter.MeusEnderecosAdapter;
import br.com.selvirio.passenger.drivermachine.servico.ListarEnderecosService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.Util;

import java.io.Serializable;

public class MeusEnderecosActivity extends BaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener {
	private ListView listaEnderecos;
	private RelativeLayout relativeLayout;
	private View imgNavBar;
	private Handler handler;
	private MeusEnderecosAdapter adapter;
	private ListaEnderecosObj.EnderecoJson[] listaEnderecosJson;
	private ListarEnderecosService listaEnderecosService;
	/**
	 * Set after the first onGlobalLayout so the height is applied once; the listener stays
	 * registered, and each setLayoutParams call triggers a new layout pass.
	 */
	private boolean hitted = false;

	protected boolean ehConfiguracao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meusenderecos);

		// Only the presence of the extra matters; its string value is never read.
		ehConfiguracao = getIntent().getStringExtra(Intent.EXTRA_INTENT) != null;

		inicializarView();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (listaEnderecosService != null) {
			// Hides the service's progress indicator so it is not left on screen if the activity
			// pauses mid-request.
			listaEnderecosService.hideProgress();
		}
	}

	private void inicializarView() {
		listaEnderecos = (ListView) findViewById(R.id.listaEnderecos);
		listaEnderecos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast below assumes the adapter's items are EnderecoJson objects.
				if(parent.getItemAtPosition(position) != null) {
					ListaEnderecosObj.EnderecoJson endereco = (ListaEnderecosObj.EnderecoJson) parent.getItemAtPosition(position);
					if(ehConfiguracao){
						Intent intent = new Intent(MeusEnderecosActivity.this, MeusEnderecosDetalhesActivity.class);
						intent.putExtra(Intent.EXTRA_INTENT, endereco);
						startActivity(intent);
						overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
					}
					else{
						Intent intent = new Intent();
						intent.putExtra(Intent.EXTRA_INTENT, endereco);
						setResult(Activity.RESULT_OK, intent);
						finish();
						overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_slide_exit_right);
					}
				}
			}
		});

		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(R.string.meusenderecos);

		Button imgHeaderLeft = (Button) findViewById(R.id.btnBackHeader);
		imgHeaderLeft.setText(R.string.voltar);
		imgHeaderLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only selection mode reports RESULT_CANCELED, telling the caller nothing was
				// chosen; configuration mode just closes.
				if(!ehConfiguracao){
					Intent intent = new Intent();
					setResult(Activity.RESULT_CANCELED, intent);
				}

				finish();
				overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
			}
		});

		imgNavBar = findViewById(R.id.imgNavbar);

		Button btnHeaderRight = (Button) findViewById(R.id.btnContinueHeader);
		btnHeaderRight.setVisibility(View.GONE);

		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
		// Created on the UI thread, so Runnables posted from the service callback run there; it
		// must exist before onResume sends the first request.
		handler = new Handler();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The service is built only once, but a request is sent on every resume, so coming back
		// from the details screen reloads the list.
		if (listaEnderecosService == null) {
			listaEnderecosService = new ListarEnderecosService(MeusEnderecosActivity.this, new ICallback() {
				@Override
				public void callback(String msgErro, Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Stays true unless a non-null, successful response arrives; a failure
							// with an empty msgErro shows nothing and leaves the list as it was.
							boolean erro = true;

							if (resposta != null) {
								ListaEnderecosObj resultado = (ListaEnderecosObj) resposta;

								if (resultado.isSuccess()) {
									erro = false;
									listaEnderecosJson = resultado.getResponse();
									mostrarLista();
								}
							}

							if (erro && !Util.ehVazio(msgErro)) {
								Util.showMessageAviso(MeusEnderecosActivity.this, msgErro);
							}
						}
					});
				}
			});
		}

		ListaEnderecosObj enviarObj = new ListaEnderecosObj();
		ConfiguracaoObj configObj = ConfiguracaoObj.carregar(MeusEnderecosActivity.this);
		ClienteSetupObj clienteObj = ClienteSetupObj.carregar(MeusEnderecosActivity.this);

		enviarObj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
		enviarObj.setCliente_id(clienteObj.getClienteID());

		listaEnderecosService.enviar(enviarObj);
	}

	private void mostrarLista() {
		// An empty result shows a notice and closes the screen once the notice is dismissed, so
		// the user never sees an empty list.
		if (listaEnderecosJson.length == 0) {
			Util.showMessageAviso(this, R.string.nenhumEnderecoCadastrado, new ICallback() {
				@Override
				public void callback(String msgErro, Serializable resposta) {
					MeusEnderecosActivity.this.finish();
				}
			});
		} else {
			adapter = new MeusEnderecosAdapter(this, listaEnderecosJson);
			listaEnderecos.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onGlobalLayout() {
		// Runs only on the first layout pass, once imgNavBar has a measured height.
		if (hitted) return;
		final int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		final int navbarHeight = imgNavBar.getHeight();
		final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
		// The content area gets the screen height minus the nav bar and a 10 px margin, e.g. 1920
		// - 120 - 10 = 1790 px.
		lp.height = screenHeight - navbarHeight - 10;

		relativeLayout.setLayoutParams(lp);

		hitted = true;
	}

}
