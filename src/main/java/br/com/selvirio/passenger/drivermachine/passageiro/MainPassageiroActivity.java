/*
 * Runs the passenger's main map screen. With no active request, it shows nearby drivers around the
 * camera target, the user's position, address suggestions and the request actions. With an active
 * request, it follows the request's status, drawing the pickup, the invited drivers or the
 * confirmed driver and filling the driver panel. onResume reloads the stored configuration, client
 * and request objects that almost every method reads. It then either refreshes from stored data or
 * fetches the active ride from the server. Push or polled ride details enter through
 * notificationCallback, go to tratarNotificacao, clear the map with limparMapa, draw for the new
 * status and end in contextualizarAmbiente. Map and view work is posted to the main-thread
 * handler.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import br.com.selvirio.passenger.drivermachine.LoginActivity;
import br.com.selvirio.passenger.drivermachine.MapControllerActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.gps.GPSDataObj;
import br.com.selvirio.passenger.drivermachine.mapa.ICallbackAddress;
import br.com.selvirio.passenger.drivermachine.mapa.LatLngInterpolator;
import br.com.selvirio.passenger.drivermachine.obj.DefaultObj;
import br.com.selvirio.passenger.drivermachine.obj.GCM.IChatReceiver;
import br.com.selvirio.passenger.drivermachine.obj.GCM.IMessageReceiver;
import br.com.selvirio.passenger.drivermachine.obj.GCM.MessageController;
import br.com.selvirio.passenger.drivermachine.obj.GCM.PushPayloadObj;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.RegistroCorridaEnum;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusTaxiEnum;
import br.com.selvirio.passenger.drivermachine.obj.json.CancelarCorridaPassageiroObj;
import br.com.selvirio.passenger.drivermachine.obj.json.DetalhesCorridaClienteObj;
import br.com.selvirio.passenger.drivermachine.obj.json.DetalhesTaxistaObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ExcluirEnderecoObj;
import br.com.selvirio.passenger.drivermachine.obj.json.LoginObj;
import br.com.selvirio.passenger.drivermachine.obj.json.MotivoCancelamentoObj;
import br.com.selvirio.passenger.drivermachine.obj.json.SolicitarTaxiObj;
import br.com.selvirio.passenger.drivermachine.obj.json.TaxiProximoObj;
import br.com.selvirio.passenger.drivermachine.obj.json.TratarEnderecoObj;
import br.com.selvirio.passenger.drivermachine.obj.json.TratarPassageiroObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteHistoricoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.FormaPagamentoSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.FotoClienteBufferObj;
import br.com.selvirio.passenger.drivermachine.passageiro.adapter.CancelamentoAdapter;
import br.com.selvirio.passenger.drivermachine.servico.CancelarCorridaPassageiroService;
import br.com.selvirio.passenger.drivermachine.servico.DetalhesTaxistaService;
import br.com.selvirio.passenger.drivermachine.servico.ExcluirEnderecoService;
import br.com.selvirio.passenger.drivermachine.servico.LoginPassageiroService;
import br.com.selvirio.passenger.drivermachine.servico.MotivoCancelamentoClienteService;
import br.com.selvirio.passenger.drivermachine.servico.ObterCorridaAtivaClienteService;
import br.com.selvirio.passenger.drivermachine.servico.RegistrarEventoCorridaPassageiroService;
import br.com.selvirio.passenger.drivermachine.servico.TaxiProximoService;
import br.com.selvirio.passenger.drivermachine.servico.TratarEnderecoService;
import br.com.selvirio.passenger.drivermachine.servico.TratarPassageiroService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback2;
import br.com.selvirio.passenger.drivermachine.util.CheckApp;
import br.com.selvirio.passenger.drivermachine.util.EnderecoUtil;
import br.com.selvirio.passenger.drivermachine.util.LocationGooglePlayRetriever;
import br.com.selvirio.passenger.drivermachine.util.ManagerUtil;
import br.com.selvirio.passenger.drivermachine.util.RefreshDataUtil;
import br.com.selvirio.passenger.drivermachine.util.Util;
import br.com.util.mapa.MapWrapperLayout;
import br.com.util.mapa.NoButtonBalloon;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public class MainPassageiroActivity extends MapControllerActivity implements IMessageReceiver, IChatReceiver {

	/**
	 * Delay in milliseconds before the location-unavailable alert is shown or shown again, used
	 * both after a relocation request and after a cancelled location dialog.
	 */
	private static final int TEMPO_ESPERA_GPS = 5000;
	private static final String TRACKING_PREF_KEY = "trackingPreference";
	private static final int GA_DISPATCH_PERIOD = 30;
	private static final boolean GA_IS_DRY_RUN = false;
	private static final int GA_LOG_VERBOSITY = 1;
	/**
	 * Static, so it outlives the activity instance. It holds request ids already handled as
	 * finished, not served or cancelled, so the north reset and forced relocation in
	 * contextualizarAmbiente run once per request id.
	 */
	private static HashSet<String> setIdSolicitacaoInativa = new HashSet<String>();
	/**
	 * Static set of request ids whose driver-side cancellation message has already been shown, so
	 * recreating the screen does not show the same cancellation notice twice.
	 */
	private static HashSet<String> setIdSolicitacaoCancelada = new HashSet<String>();
	/**
	 * Set in onPause and cleared in onResume. refreshLocalizacao stops before the camera work
	 * while it is set, and the 15 s retry in contextualizacaoInicial skips while it is set.
	 */
	private boolean isPaused = false;
	/**
	 * True when a fresh fix of the user's own position is wanted. It starts true, so the first
	 * refresh treats the position as requested. It arms the location alert, makes the camera
	 * animate, and lets the next fix overwrite the origin address even when that address was
	 * typed.
	 */
	private boolean localRequisitado = true;
	/**
	 * Passed to locRet.getGPSData on each read and switched to true when the GPS button is
	 * pressed.
	 */
	private boolean localSomenteGPS = false;
	/**
	 * True until the first successful ride fetch. It picks the longer 1300 ms start delay in
	 * onResume and keeps setupDefaultCamera from fitting the accepted-ride bounds during creation.
	 */
	private boolean criandoActivity = true;
	/**
	 * Recomputed on every nearby-driver response: it is true only when no request is active and
	 * the client is logged in, and true again if that check throws. refreshLocalizacao polls
	 * nearby drivers only while it holds.
	 */
	private boolean continueVerificandoTaxiEmVolta = true;
	/**
	 * Only the second and later background refreshes switch the retriever to its background
	 * interval and request a north reset. A refresh in the foreground sets this back to true.
	 */
	private boolean firstTimeBeforeRelocationInBackground = true;
	private ProgressBar customProgressBar;
	private View layAtualizando;
	private View viewDetail, viewDetailLocation, viewSugestaoSeparator, mLayConteudoVeiculo;
	private AppCompatTextView txtAtualizando;
	private TaxiProximoService taxiProximoService;
	private TaxiProximoObj taxiProximoObj;
	private DetalhesCorridaClienteObj.Taxista currentTaxista;
	private CancelarCorridaPassageiroService cancelarService;
	private MotivoCancelamentoClienteService motivoCancelamentoService;
	private ExcluirEnderecoService excluirMeuEnderecoService;
	private MotivoCancelamentoObj.MotivoCancelamentoJson motivosCancelamento;
	private MotivoCancelamentoObj.MotivoCancelamento motivoEscolhido;
	protected DetalhesTaxistaObj.DetalhesTaxistaJson detalhesTaxistaJson;
	private RelativeLayout layDadosMotorista;
	private RegistrarEventoCorridaPassageiroService registrarEvento;
	private RelativeLayout layLocationContent, layCancelamentoButton, layDetalhesButton,
			laySugestaoPrimaria, laySugestaoSecundaria, layGps, layEscolherDestino, layAcoes;
	private AppCompatTextView txtSnippet, txtTitle, txtBoasVindas, txtCancelamentoButton,
			txtSugestaoPrimariaEndereco, txtSugestaoPrimariaComplemento,
			txtSugestaoSecundariaEndereco, txtSugestaoSecundariaComplemento;
	private AppCompatTextView txtCondutorLabel, txtCondutorNome, txtVeiculoModelo, txtPlaca;
	private ImageView imgGps, imgPositionGps, imgSugestaoPrimaria, imgSugestaoSecundaria;
	private GPSDataObj gpsUsuario;
	/**
	 * Status decoded from the latest ride notification, or null when no request is active.
	 * limparMapa uses it to decide which markers and lines survive a redraw.
	 */
	private StatusSolicitacaoEnum currentStatus;
	/**
	 * Marker options for each nearby driver, keyed by driver id. Each nearby-driver response
	 * rebuilds it from scratch.
	 */
	private HashMap<Integer, MarkerOptions> todosTaxistasMarkerOptions;
	private HashMap<Integer, Marker> todosTaxistasMarker, aguardandoAceiteMarkers;
	private Marker taxiConfirmadoMarker, passageiroMarker, enderecoMarker;
	private MarkerOptions taxiConfirmadoMarkerOption, passageiroMarkerOption, enderecoMarkerOption;
	private Polyline polyline;
	/**
	 * When set, the next chamarServicoPosicionamentoTaxi call ignores the 10 s throttle. The
	 * camera-change runnable sets it, and a request that is actually sent clears it.
	 */
	private boolean atualizaTaxisRedor = false;
	private ArrayList<Integer> todosIds;
	/**
	 * Recorded by updateCameraOnRefresh when the passenger marker sits more than 10 % of the
	 * padded map height from the centre. While true, refreshes stop re-centring the camera unless
	 * forced, requested or the marker is far from the origin.
	 */
	private boolean hasMovedMap = false;
	private RegistroCorridaEnum registroEnum;
	private NoButtonBalloon noButtonBalloon = new NoButtonBalloon(this, null, this.mapWrapperLayout);
	private boolean isMotoTaxi = false;
	private boolean isTaxiExec = false;
	private ClienteSetupObj clienteObj;
	private ConfiguracaoObj configObj;
	private SolicitacaoSetupObj solObj;
	private MapWrapperLayout mapWrapperLayout;
	private DetalhesTaxistaService detalhesTaxistaService;
	private TratarEnderecoService tratarMeuEnderecoService;
	/**
	 * True until the first reverse-geocoded update of an in-progress ride. While true,
	 * corridaEmAndamento places the driver marker and centres the camera at once. Accepted,
	 * waiting and inactive statuses set it back to true.
	 */
	private boolean primeiraVezEmAndamento = true;
	private boolean calculandoRota = false;
	/**
	 * Route points added to the accepted-ride camera bounds in setupDefaultCamera while no ride
	 * register exists. desenharTaxiChegando resets it to null.
	 */
	private LatLng[] pontosRota = null;
	private boolean refreshPontosRota = true;
	/**
	 * True while a configuration refresh started by refreshLocalizacao is in flight.
	 */
	private boolean obtendoConfiguracao = false;
	/**
	 * One-shot request for a north-up camera. orientarNorte(LatLng) consumes it, and
	 * refreshLocalizacao clears it when the fix is invalid.
	 */
	private boolean orientarNorte = false;
	/**
	 * Toggles the origin's favourite state. The icon changes only when the service callback
	 * receives a non-null value, so a failed call leaves the old icon.
	 */
	private View.OnClickListener favoriteListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (isFavorite(objEnderecoOrigem)) {
				excluirEnderecoFavorito(new ICallback() {
					@Override
					public void callback(String msgErro, Serializable o) {
						if (o != null) {
							((ImageView) view)
									.setImageResource(R.drawable.ic_favorite);
						}
					}
				});
			} else {
				favoritarEndereco(new ICallback() {
					@Override
					public void callback(String msgErro, Serializable o) {
						if (o != null) {
							((ImageView) view).setImageResource(
									Util.getAttributeDrawable(MainPassageiroActivity.this, R.attr.icFavoriteFull));
						}
					}
				});
			}
		}
	};
	/**
	 * Number of drivers invited in the last drawn waiting-for-acceptance event. The camera is
	 * re-fitted only when this count changes, so repeated polls with the same drivers do not keep
	 * moving the map.
	 */
	private int qtdTaxisChamados;
	/**
	 * Set when the user chooses "later" in the CPF dialog. For this activity instance it stops
	 * contextualizarAmbiente from prompting again, but validarInicioSolicitacao still requires the
	 * CPF before a request starts.
	 */
	private boolean inserirCpfDepois = false;

	/**
	 * Durations in milliseconds for the fade (cancel button) and slide (action and ride panels)
	 * animations. The slide delay is applied before a panel is shown.
	 */
	private int ANIMATION_FADE_DURATION = 300;
	private int ANIMATION_SLIDE_DURATION = 700;
	private int ANIMATION_SLIDE_DELAY = 300;
	private EnderecoObj objEnderecoOrigem;
	/**
	 * Time of the last camera-change post, used to forward at most one nearby-driver refresh per
	 * second while the map is dragged.
	 */
	private long lastCallCarregarTaxisAoRedorRunnable = 0;
	/**
	 * Sets atualizaTaxisRedor before the call, so a camera move always queries drivers at the new
	 * camera target even inside the 10 s throttle window.
	 */
	private Runnable carregarTaxisAoRedorRunnable = new Runnable() {
		@Override
		public void run() {
			atualizaTaxisRedor = true;
			chamarServicoPosicionamentoTaxi(getGoogleMapController()
					.getCameraPosition().target.latitude, getGoogleMapController()
					.getCameraPosition().target.longitude);
		}
	};
	/**
	 * Kept as a field so chamarServicoPosicionamentoTaxi can remove any pending posted copy with
	 * handler.removeCallbacks before it sends.
	 */
	private Runnable chamarServicoPosicionamentoTaxiRunnable = new Runnable() {
		@Override
		public void run() {
			chamarServicoPosicionamentoTaxi();
		}
	};
	private long lastCallPosicionamentoTaxi = 0;
	/**
	 * The alert currently on screen. It keeps a second alert from being stacked and lets
	 * refreshLocalizacao dismiss it once a valid fix arrives.
	 */
	Dialog alertaLocalizacaoDialog = null;
	/**
	 * Builds the location-unavailable dialog. Option labels in list and actions in runnables are
	 * kept index-aligned, so the chosen index runs the action at the same position.
	 */
	private Runnable alertaLocalizacaoNaoDisponivel = new Runnable() {
		@Override
		public void run() {
                /**
                 * Se o processo de relocalizacao foi bem sucedido
                 * ignorar esse alerta.
                 */
			if ((gpsUsuario != null && firstRefreshLocationDone && !localRequisitado) ||
					(alertaLocalizacaoDialog != null && alertaLocalizacaoDialog.isShowing())) {
				return;
			}

			// Each branch below adds exactly one label and one runnable together. This keeps the
			// two lists the same length, which callbackOpcoes relies on.
			final ArrayList<String> list = new ArrayList<String>();
			final ArrayList<Runnable> runnables = new ArrayList<Runnable>();

			String mensagem = getString(R.string.mensagemDemoraGPS);
			if (permissaoGPS) {
				// The provider level is only compared with 2 and 3. Below 3, an option opens the
				// retriever's dialog with request code 1000, which onActivityResult handles.
				// Example: level 2 gives the options [habilitarGpsPorRede, digitarEndereco] plus
				// posicionarEndereco when the origin is valid.
				int nivelSinal = LocationGooglePlayRetriever.getInstance(MainPassageiroActivity.this).getActiveProviders();

				if (nivelSinal < 3) {
					runnables.add(new Runnable() {
						@Override
						public void run() {
							LocationGooglePlayRetriever.getInstance(MainPassageiroActivity.this).showDialog(MainPassageiroActivity.this, 1000);
						}
					});

					if (nivelSinal < 2) {
						list.add(getString(R.string.habilitarGps));
					} else if (nivelSinal == 2) {
						list.add(getString(R.string.habilitarGpsPorRede));
					}

				}
			} else {
				mensagem = getString(R.string.mensagemSemAcessoLocalizacao);
				runnables.add(new Runnable() {
					@Override
					public void run() {
						Util.hasLocationPermission(MainPassageiroActivity.this, true);
					}
				});
				list.add(getString(R.string.habilitarAcessoGps));
			}
			// Typing an address is always offered. It stops waiting for a fix by clearing
			// localRequisitado and marking the first refresh as done, so this alert does not come
			// back.
			list.add(getString(R.string.digitarEndereco));
			runnables.add(new Runnable() {
				@Override
				public void run() {
					localRequisitado = false;
					firstRefreshLocationDone = true;
					carregarBuscarEnderecoActivity(objEnderecoOrigem, false);
				}
			});

			// Positioning on the map is offered only when the origin already has a valid position.
			// It opens LocalizacaoAtualActivity with request code 1, and onActivityResult copies
			// the chosen address into the origin.
			if (!Util.invalidPosition(objEnderecoOrigem)) {
				list.add(getString(R.string.posicionarEndereco));
				runnables.add(new Runnable() {
					@Override
					public void run() {
						localRequisitado = false;

						Intent intent = new Intent(MainPassageiroActivity.this, LocalizacaoAtualActivity.class);
						EnderecoObj.getInstanceSearch().setIsEnderecoOrigem(objEnderecoOrigem.isEnderecoOrigem());
						startActivityForResult(intent, 1);
					}
				});
			}

			ICallback callbackOpcoes = new ICallback() {
				@Override
				public void callback(String msg, Serializable serializable) {

					// An index outside 0..size-1 means no option was chosen. If the user still
					// wants a fix, the alert is re-armed: after 5 s when permission exists, or at
					// once when it does not.
					int result = (Integer) serializable;
					if (result >= 0 && result < runnables.size()) {
						runnables.get(result).run();
					} else {

						if (!localRequisitado) {
							return;
						}

						if (permissaoGPS) {
							handler.postDelayed(alertaLocalizacaoNaoDisponivel, TEMPO_ESPERA_GPS);
						} else {
							alertaLocalizacaoNaoDisponivel.run();
						}
					}
				}
			};

			alertaLocalizacaoDialog = Util.showMultipleOptionsDialogWithMessage(MainPassageiroActivity.this,
					getString(R.string.aviso), mensagem, list.toArray(), callbackOpcoes);
		}
	};
	private long lastRelocationCall = 0;
	boolean isShown = false;

	/**
	 * When started with the CHAMAR_LOGIN extra, the stored credentials are sent again silently
	 * through doLogin.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EnderecoUtil.setListaUFs(this);
		criandoActivity = true;

		if (getIntent().getBooleanExtra(MessageController.CHAMAR_LOGIN, false)) {
			doLogin();
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.mainmap);
		imgGps = (ImageView) findViewById(R.id.imgGps);
		imgPositionGps = (ImageView) findViewById(R.id.imgPositionGps);
		// The nearby-driver service is created together with the views, before the map can report
		// camera changes that use it.
		inicializarServicoPosicaoTaxi();
	}

	@Override
	protected void inicializarMapa() {

		super.inicializarMapa();
		getGoogleMapController().setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {

				// Camera changes arrive continuously while the map moves. This throttle posts the
				// nearby-driver refresh at most once per 1000 ms.
				if (System.currentTimeMillis() - lastCallCarregarTaxisAoRedorRunnable > 1000) {
					handler.post(carregarTaxisAoRedorRunnable);
					lastCallCarregarTaxisAoRedorRunnable = System.currentTimeMillis();
				}
			}
		});

		((TextView) findViewById(R.id.txtNavBarNomeCentral)).
				setTypeface(Util.getCustomFontNextCondensedHeavy(MainPassageiroActivity.this));

	}

	/**
	 * Silently re-authenticates with the stored credentials. Only a successful login response
	 * updates the client. A null response, a failed login or no connection forces a logout and
	 * opens LoginActivity.
	 */
	private void doLogin() {
		final ClienteSetupObj cliObj = ClienteSetupObj.carregar(this);
		LoginPassageiroService service = new LoginPassageiroService(this, new ICallback2() {
			@Override
			public void callback(String o, final Serializable resposta, final boolean temConnect) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Defaults to logging out, so a missing response counts as a failed login.
						boolean forceLogout = true;
						if (resposta != null) {
							LoginObj loginObj = (LoginObj) resposta;
							if (loginObj.isSuccess()) {
								cliObj.carregarFromLoginObj(MainPassageiroActivity.this, loginObj, cliObj.getEmail(), cliObj.getSenha(), cliObj.getFb_access_token());
								forceLogout = false;
							}
						}

						if (forceLogout) {
							ClienteSetupObj.forcarLogout(MainPassageiroActivity.this);
							startActivity(new Intent(MainPassageiroActivity.this, LoginActivity.class));
						}
					}
				});
			}
		});


		ConfiguracaoObj obj = ConfiguracaoObj.carregar(this);
		LoginObj loginObj = new LoginObj();
		loginObj.setUser_id(obj.getRegistroServidor().getRegistrationID());

		// Sends email and password when no stored access token exists, and otherwise the token
		// alone. The device registration id and app version are always sent.
		if (Util.ehVazio(cliObj.getFb_access_token())) {
			loginObj.setLogin(cliObj.getEmail());
			loginObj.setSenha(cliObj.getSenha());
		} else {
			loginObj.setFb_access_token(cliObj.getFb_access_token());
		}
		loginObj.setVersao(ManagerUtil.getAppVersion(this));

		// Progress and error UI are turned off because this login runs in the background of the
		// map screen.
		service.setShowProgress(false);
		service.setShowError(false);
		service.enviar(loginObj);
	}

	private void inicializarServicoPosicaoTaxi() {

		taxiProximoService = new TaxiProximoService(this, new ICallback() {
			@Override
			public void callback(String msgErro, final Serializable resposta) {

				try {
					// An exception here, for example before clienteObj is loaded, is treated as
					// permission to keep polling.
					continueVerificandoTaxiEmVolta = !StatusSolicitacaoEnum.isSolicitacaoAtiva(MainPassageiroActivity.this) &&
							clienteObj.getLogado();
				} catch (Exception e) {
					continueVerificandoTaxiEmVolta = true;
				}

				if (continueVerificandoTaxiEmVolta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (resposta != null) {

								TaxiProximoObj obj = (TaxiProximoObj) resposta;

								TaxiProximoObj.TaxisProximosJson[] listaTaxistas = obj.getResponse();
								if (listaTaxistas != null) {
									try {

										int idTaxistaIcone, idTaxistaEmOperacaoIcone;
										// For each vehicle kind, drivers with status OCUPADO get
										// the "busy" pin and all others the "free" pin.
										if (isMotoTaxi) {
											idTaxistaIcone = R.drawable.pin_moto_busy;
											idTaxistaEmOperacaoIcone = R.drawable.pin_moto_free;
										} else if (isTaxiExec) {
											idTaxistaIcone = R.drawable.ic_pin_car_busy;
											idTaxistaEmOperacaoIcone = R.drawable.ic_pin_car_free;
										} else {
											idTaxistaIcone = R.drawable.ic_pin_cab_busy;
											idTaxistaEmOperacaoIcone = R.drawable.ic_pin_cab_free;
										}

										// The lists are cleared before the loop, so a driver
										// missing from the response disappears at the next redraw.
										todosIds.clear();
										todosTaxistasMarkerOptions.clear();
										for (TaxiProximoObj.TaxisProximosJson taxi : listaTaxistas) {
											GPSDataObj gps = new GPSDataObj(taxi.getLng(), taxi.getLat());

											MarkerOptions markeropt = null;
											try {
												if (StatusTaxiEnum.OCUPADO.getData().equals(taxi.getStatus_taxi())) {
													markeropt = new MarkerOptions().position(gps.getLatLng()).icon(BitmapDescriptorFactory.fromResource(idTaxistaIcone));
												} else {
													markeropt = new MarkerOptions().position(gps.getLatLng()).icon(BitmapDescriptorFactory.fromResource(idTaxistaEmOperacaoIcone));
												}
											} catch (Throwable e) {
												Crashlytics.logException(e);
												// A failed icon load abandons the rest of this
												// response and leaves the lists only partly rebuilt,
												// with no redraw.
												return;
											}

											// A driver id repeated in the response is listed once,
											// and the map keeps the options of its last
											// occurrence.
											if (!todosIds.contains(taxi.getId())) {
												todosIds.add(taxi.getId());
											}
											todosTaxistasMarkerOptions.put(taxi.getId(), markeropt);

										}

										redesenhaMarkers(true);
									} catch (Exception e) {
										// Any failure while building or redrawing stops polling
										// until the next response recomputes the flag.
										continueVerificandoTaxiEmVolta = false;
									}
								}
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Uses the camera target when the map exists, otherwise the last user fix. With neither,
	 * nothing is sent.
	 */
	private void chamarServicoPosicionamentoTaxi() {

		if (getGoogleMapController() == null) {
			if (gpsUsuario == null) {
				return;
			}
			chamarServicoPosicionamentoTaxi(gpsUsuario.getLatitude(), gpsUsuario.getLongitude());
		} else {
			chamarServicoPosicionamentoTaxi(getGoogleMapController()
					.getCameraPosition().target.latitude, getGoogleMapController()
					.getCameraPosition().target.longitude);
		}

	}

	/**
	 * Sends at most one query per 10 s unless atualizaTaxisRedor is set, and only while no request
	 * id is stored. Example: a call at 0 s sends, a plain call at 4 s is skipped, and a camera
	 * move at 5 s sends and restarts the window at 5 s.
	 */
	private void chamarServicoPosicionamentoTaxi(Double lat, Double lng) {
		if ((System.currentTimeMillis() - lastCallPosicionamentoTaxi) > 10000 || atualizaTaxisRedor) {
			if (Util.ehVazio(solObj.getSolicitacaoID())) {
				atualizaTaxisRedor = false;
				lastCallPosicionamentoTaxi = System.currentTimeMillis();

				handler.removeCallbacks(chamarServicoPosicionamentoTaxiRunnable);

				// A new request object is built for each query, with the device id and the given
				// coordinates.
				taxiProximoObj = new TaxiProximoObj();
				taxiProximoObj.setUser_id(ManagerUtil.getDeviceId(this));
				taxiProximoObj.setLatitude(lat);
				taxiProximoObj.setLongitude(lng);

				taxiProximoService.enviar(taxiProximoObj);
			}
		}
	}

	@Override
	protected void onLocationPermissionDenied() {
		super.onLocationPermissionDenied();

		// Denial matters only when there is no usable origin and no active request. In that case
		// the alert offers other ways to pick a position.
		if (Util.invalidPosition(objEnderecoOrigem) && !StatusSolicitacaoEnum.isSolicitacaoAtiva(MainPassageiroActivity.this)) {
			alertaLocalizacaoNaoDisponivel.run();
		}
	}

	@Override
	public void refreshLocalizacao(boolean forcar) {

		Util.log("REFRESHLOCALIZACAO --- " + forcar);

		// With an active request, the user position comes from the request, not from GPS: the
		// pickup address until the ride is in progress, then the driver's position. The camera is
		// re-fitted only when requested or on the first refresh. Errors are swallowed, and the
		// method returns before any GPS or configuration work.
		if (StatusSolicitacaoEnum.isSolicitacaoAtiva(this)) {
			obtendoConfiguracao = false;
			mostrarLocalizando(false);
			updateActions();
			try {
				if (localRequisitado || !firstRefreshLocationDone) {
					setupDefaultCamera(localRequisitado);
					localRequisitado = false;
					firstRefreshLocationDone = true;
				}
				gpsUsuario = new GPSDataObj();
				if (!StatusSolicitacaoEnum.isEmAndamento(solObj)) {
					gpsUsuario.setLatitude(solObj.getEndereco().getLat());
					gpsUsuario.setLongitude(solObj.getEndereco().getLng());
				} else {
					gpsUsuario.setLatitude(solObj.getLat_taxi());
					gpsUsuario.setLongitude(solObj.getLng_taxi());
				}
			} catch (Exception e) {
			}
			return;
		} else if (!CheckApp.isRunning()) {
			if (!firstTimeBeforeRelocationInBackground) {
				locRet.setBackgroundInterval();
				orientarNorte = true;
			} else {
				firstTimeBeforeRelocationInBackground = false;
			}
			if (locRet != null && locRet.checkGeoLocalization()) {
				gpsUsuario = locRet.getGPSData(localSomenteGPS);
			}
			return;
		} else {
			// Back in the foreground, the background flag is re-armed and the online interval is
			// restored.
			firstTimeBeforeRelocationInBackground = true;
			locRet.setOnlineInterval();
		}

		if (localRequisitado) {
			Util.log("LOCAL REQUISITADO --- ");
			orientarNorte = true;
			locRet.setOnlineInterval();
		}

		// GPS is read when the origin came from GPS, a relocation was requested or the origin is
		// invalid. Otherwise the typed origin address becomes the user position, and the spinner
		// stops.
		if (objEnderecoOrigem.isFromGPS() || localRequisitado || Util.invalidPosition(objEnderecoOrigem)) {
			if (localRequisitado) {
				// The alert is armed here and cancelled by the delayed block below once a valid
				// fix has been applied. If no fix arrives within 5 s, it appears.
				handler.postDelayed(alertaLocalizacaoNaoDisponivel, TEMPO_ESPERA_GPS);
			}
			if (locRet.checkGeoLocalization()) {
				gpsUsuario = locRet.getGPSData(localSomenteGPS);
			}
		} else {
			gpsUsuario = new GPSDataObj();
			gpsUsuario.setLatitude(objEnderecoOrigem.getLat());
			gpsUsuario.setLongitude(objEnderecoOrigem.getLng());
			mostrarLocalizando(false);
		}

		if (!StatusSolicitacaoEnum.isSolicitacaoAtiva(this) && continueVerificandoTaxiEmVolta) {
			chamarServicoPosicionamentoTaxi();
		}

		// Configuration is refreshed when the per-area flag is unknown, the configuration was
		// fetched before login, or it is per-area and either has no stored position or the user is
		// more than MIN_DISTANCE_CONFIG metres from it. The actions are updated before and after
		// the call.
		if (clienteObj.getConfiguracao_por_area() == null || clienteObj.isConfigBeforeLogin() ||
				(clienteObj.getConfiguracao_por_area() && (clienteObj.getConfigPosition() == null ||
						(Util.calcularDistanciaMetrosByLongLat(clienteObj.getConfigPosition(), gpsUsuario) > RefreshDataUtil.MIN_DISTANCE_CONFIG)))) {
			obtendoConfiguracao = true;
			updateActions();
			RefreshDataUtil.refreshConfigData(this, gpsUsuario, false, new ICallback() {
				@Override
				public void callback(String msgErro, Serializable resposta) {

					obtendoConfiguracao = false;
					updateActions();
				}
			});
		}

		// While paused, the method stops here, after location and configuration have been
		// refreshed, so no camera or marker work runs.
		if (isPaused) {
			mostrarLocalizando(false);
			return;
		}

		EnderecoUtil.setListaUFs(this);

		// The camera follows the fix on the first refresh, or when the origin tracks GPS or was
		// requested, but only with no active request.
		if (gpsUsuario != null &&
				(!firstRefreshLocationDone ||
						((objEnderecoOrigem.isFromGPS() || localRequisitado) && !StatusSolicitacaoEnum.isSolicitacaoAtiva(MainPassageiroActivity.this)))) {

			handler.post(() -> updateCameraOnRefresh(false, false));
		}
		firstRefreshLocationDone = true;

		// Runs 100 ms later on the handler. An invalid or missing fix cancels the north reset and
		// leaves the alert armed. A valid fix updates the origin if needed, redraws the passenger
		// marker and cancels or dismisses the alert.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (gpsUsuario == null || Util.invalidPosition(gpsUsuario.getLongitude(), gpsUsuario.getLatitude())) {
					orientarNorte = false;
					return;
				}

				// The origin is overwritten with the fix when it tracks GPS and differs from the
				// fix, or when relocation was requested. apagar clears its old address fields
				// before the coordinates are set and it is marked as coming from GPS.
				if ((objEnderecoOrigem.isFromGPS() && !gpsUsuario.equalsLatLng(objEnderecoOrigem.getLatLng())) || localRequisitado) {

					updateActions();
					objEnderecoOrigem.apagar();
					objEnderecoOrigem.setLat(gpsUsuario.getLatitude());
					objEnderecoOrigem.setLng(gpsUsuario.getLongitude());
					objEnderecoOrigem.setFromGPS(true);

					mostrarPassageiroMarker();

				} else {
					mostrarPassageiroMarker();
				}

				updateActions();
				localRequisitado = false;

				handler.removeCallbacks(alertaLocalizacaoNaoDisponivel);

				if (alertaLocalizacaoDialog != null && alertaLocalizacaoDialog.isShowing()) {
					firstRefreshLocationDone = true;
					alertaLocalizacaoDialog.dismiss();
					alertaLocalizacaoDialog = null;
				}
			}
		}, 100);
	}

	/**
	 * Re-centres the camera on gpsUsuario with bearing and tilt 0. It picks animate or move, and
	 * skips the move when the user has panned away and nothing forces it.
	 */
	private void updateCameraOnRefresh(boolean forcar, boolean animar) {

		final GoogleMap mapa = getGoogleMapController();

		if (mapa == null) {
			return;
		}

		try {
			// Once the first refresh is done, the default initial zoom is used. Before that, the
			// current zoom is kept.
			float zoom = firstRefreshLocationDone ? DEFAULT_INITIAL_ZOOM : mapWrapperLayout.getMap().getCameraPosition().zoom;
			boolean isDistanteDaCenter = false;
			boolean moveMade = true;

			Projection projection = mapa.getProjection();

			if (this.passageiroMarker != null) {
				Point screenpoint = projection.toScreenLocation(this.passageiroMarker.getPosition());

				// Marcador distante da origem: a camera e sempre reposicionada com animacao
				if (!(this.passageiroMarker.getPosition() != null &&
						Util.calcularDistanciaMetrosByLongLat(this.passageiroMarker.getPosition().longitude, objEnderecoOrigem.getLng(),
								this.passageiroMarker.getPosition().latitude, objEnderecoOrigem.getLat()) > 10)) {
					// The centre is measured inside the map area left after the top and bottom
					// padding.
					Point centerpoint = new Point(mapWrapperLayout.getWidth() / 2,
							(mapWrapperLayout.getHeight() - (mapTopPadding + mapBottomPadding)) / 2);

					double distanciaCentralitySuporte = Math.hypot(Math.abs((screenpoint.x - centerpoint.x)),
							Math.abs((screenpoint.y - centerpoint.y)));

					// Example: with 1000 px of padded height and the marker 150 px from the
					// centre, the ratio is 0.15 > 0.1. The marker counts as off-centre, so
					// hasMovedMap becomes true.
					isDistanteDaCenter = distanciaCentralitySuporte / (mapWrapperLayout.getHeight() - (mapTopPadding + mapBottomPadding)) > 0.1;

					hasMovedMap = isDistanteDaCenter;
					moveMade = false;
				}

			} else {
				moveMade = false;
			}

			// The camera is moved when forced, when the user has not panned, when relocation was
			// requested, or when the marker is more than 10 m from the origin. The last two also
			// force an animation.
			if (forcar || !hasMovedMap || localRequisitado || moveMade) {
				CameraPosition camPos = new CameraPosition.Builder().target(gpsUsuario.getLatLng())
						.zoom(zoom).bearing(0).tilt(0).build();
				CameraUpdate camUpdate = CameraUpdateFactory.newCameraPosition(camPos);
				if (animar || localRequisitado || moveMade) {
					mapa.animateCamera(camUpdate);
				} else {
					mapa.moveCamera(camUpdate);
				}
			}
		} catch (Exception e) {
			// If any step fails, for example with no passenger marker projection, the camera jumps
			// to the fix at zoom 16.
			if (gpsUsuario != null) {
				mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(gpsUsuario.getLatLng(), 16.0f));
			}
		}
	}

	/**
	 * Builds the passenger marker options at gpsUsuario, or at the origin when there is no fix,
	 * and then redraws. With neither, nothing is drawn.
	 */
	private void mostrarPassageiroMarker() {

		mostrarLocalizando(false);

		LatLng gps = null;
		if (gpsUsuario != null) {
			gps = gpsUsuario.getLatLng();
		} else if (objEnderecoOrigem != null) {
			gps = objEnderecoOrigem.getLatLng();
		} else {
			return;
		}

		try {
			passageiroMarkerOption = new MarkerOptions().position(gps).anchor(0.5f, 0.5f).
					icon(BitmapDescriptorFactory.fromResource(Util.getAttributeDrawable(this, R.attr.icUserPin)));
		} catch (Throwable e) {
			Crashlytics.logException(e);
			return;
		}

		// Before a driver accepts, the info panel shows the passenger marker's text and hides the
		// vehicle block.
		if (!StatusSolicitacaoEnum.isAceito(solObj)) {
			txtTitle.setText(passageiroMarkerOption.getTitle());
			txtSnippet.setText(passageiroMarkerOption.getSnippet());
			txtSnippet.setVisibility(View.VISIBLE);
			mLayConteudoVeiculo.setVisibility(View.GONE);
		}

		redesenhaMarkers();
	}

	/**
	 * One-shot: it keeps the given centre and the current zoom, resets bearing and tilt to 0, then
	 * clears the flag so later refreshes do not snap north again.
	 */
	private void orientarNorte(LatLng centro) {

		if (orientarNorte && hasGoogleMapController()) {

			Util.log("BEARING = " + getGoogleMapController().getCameraPosition().bearing);

			com.google.android.gms.maps.model.CameraPosition newCamPos =
					new com.google.android.gms.maps.model.CameraPosition(centro,
							mapWrapperLayout.getMap().getCameraPosition().zoom, 0, 0);

			GoogleMap map = getGoogleMapController();

			if (map != null) {
				map.moveCamera(CameraUpdateFactory.newCameraPosition(newCamPos));
			}
			orientarNorte = false;
		}
	}

	public synchronized void redesenhaMarkers() {
		redesenhaMarkers(false);
	}

	/**
	 * Every redraw first clears the map through limparMapa(true, ...) and then, in the same posted
	 * run, re-adds the nearby drivers and the passenger marker as allowed by the request state.
	 */
	public synchronized void redesenhaMarkers(boolean redesenharTaxistas) {

		final GoogleMap mapa = getGoogleMapController();

		limparMapa(true, new Runnable() {
			@Override
			public void run() {


				// Nearby drivers are drawn only when no request is active. Any failure here also
				// skips the passenger marker below.
				if (!StatusSolicitacaoEnum.isSolicitacaoAtiva(MainPassageiroActivity.this)) {
					try {
						if (todosTaxistasMarkerOptions != null) {
							for (int i = 0; i < todosIds.size(); i++) {
								MarkerOptions markeropt = todosTaxistasMarkerOptions.get(todosIds.get(i));
								if (!todosTaxistasMarker.containsKey(i)) {

									Marker marker = mapa.addMarker(markeropt);
									todosTaxistasMarker.put(i, marker);
								} else {
									todosTaxistasMarker.get(i).setPosition(markeropt.getPosition());
								}
							}
						}
					} catch (Exception e) {
						return;
					}
				}

				// The passenger marker is drawn with no active request and during pending or
				// distributing. An existing marker is moved and relabelled instead of being
				// recreated.
				if (!StatusSolicitacaoEnum.isSolicitacaoAtiva(MainPassageiroActivity.this) ||
						(StatusSolicitacaoEnum.isSolicitacaoPendente(solObj) || StatusSolicitacaoEnum.isDistribuindo(solObj))) {
					try {
						if (passageiroMarkerOption != null) {
							if (passageiroMarker != null) {

								passageiroMarker.setPosition(passageiroMarkerOption.getPosition());
								passageiroMarker.setTitle(passageiroMarkerOption.getTitle());
								passageiroMarker.setSnippet(passageiroMarkerOption.getSnippet());
							} else {
								passageiroMarker = mapa.addMarker(passageiroMarkerOption);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Posts the clean-up so it runs on the handler in order with other map work. currentStatus
	 * decides what stays on the map, and doAfter runs right after in the same post.
	 */
	private void limparMapa(final boolean limparTaxistas, final Runnable doAfter) {
		handler.post(new Runnable() {
			@Override
			public void run() {


				// Nearby drivers go when the caller asks or whenever a ride status is set.
				if (limparTaxistas || currentStatus != null) {
					removerTaxistasDoMapa();
				}

				// The route line survives only while the ride is accepted and the driver has not
				// arrived.
				if (polyline != null && (currentStatus != StatusSolicitacaoEnum.ACEITO || registroEnum == RegistroCorridaEnum.CHEGADA_AO_LOCAL)) {
					polyline.remove();
					polyline = null;
				}
				// Invited-driver markers survive only while the status is AGUARDANDO_ACEITE.
				if (aguardandoAceiteMarkers != null && currentStatus != StatusSolicitacaoEnum.AGUARDANDO_ACEITE && aguardandoAceiteMarkers.size() > 0) {
					removerTaxistasAguardandoAceite();
				}
				// The pickup marker is removed with no status or once the ride is in progress.
				if (enderecoMarker != null && (currentStatus == null || currentStatus == StatusSolicitacaoEnum.EM_ANDAMENTO)) {
					enderecoMarker.remove();
					enderecoMarker = null;
				}

				// The passenger marker is removed whenever any ride status is set. The pickup
				// marker takes its place.
				if (passageiroMarker != null && currentStatus != null) {
					passageiroMarker.remove();
					passageiroMarker = null;
				}

				// The confirmed-driver marker survives only for ACEITO and EM_ANDAMENTO.
				if (taxiConfirmadoMarker != null && (currentStatus != StatusSolicitacaoEnum.ACEITO && currentStatus != StatusSolicitacaoEnum.EM_ANDAMENTO)) {
					taxiConfirmadoMarker.remove();
					taxiConfirmadoMarker = null;
				}


				if (doAfter != null) {
					doAfter.run();
				}

			}
		});
	}

	private void removerTaxistasDoMapa() {
		// Iterates over a copy of the keys because entries are removed from the map inside the
		// loop.
		for (Integer key : new ArrayList<Integer>(todosTaxistasMarker.keySet())) {
			todosTaxistasMarker.remove(key).remove();
		}
	}

	private void removerTaxistasAguardandoAceite() {
		for (Integer key : new ArrayList<Integer>(aguardandoAceiteMarkers.keySet())) {
			aguardandoAceiteMarkers.remove(key).remove();
		}
	}

	/**
	 * With forceOpen, a hidden view is shown. An already visible view instead toggles viewDetail,
	 * which is hidden only while a client message, a status and the waiting-for-acceptance state
	 * are all present. Without forceOpen, the view is hidden. solObj must already be loaded.
	 */
	private void setVisible(boolean forceOpen, final View view) {

		int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

		SolicitarTaxiObj.StatusSolicitacaoObj obj = solObj.getSolicitacao().getStatusSolicitacao();
		String texto = obj != null ? obj.getMensagem_clienteCorreta() : null;

		if (forceOpen) {

			if (txtAtualizando != null && txtAtualizando.equals(view)) {
				updateMapPadding(txtAtualizando.getHeight());
			}

			if (view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
			} else {
				if (!TextUtils.isEmpty(texto) && !Util.ehVazio(obj.getStatus()) && StatusSolicitacaoEnum.isAguardandoAceite(solObj)) {
					viewDetail.setVisibility(View.GONE);
				} else {
					viewDetail.setVisibility(View.VISIBLE);
				}
			}
		} else {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	protected void inicializarView() {
		super.inicializarView();

		mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);

		layAtualizando = findViewById(R.id.layAtualizando);
		txtAtualizando = (AppCompatTextView) findViewById(R.id.txtAtualizando);
		this.viewDetail = findViewById(R.id.viewDetail);
		this.customProgressBar = (ProgressBar) findViewById(R.id.customProgressBar);
		txtAtualizando.setTypeface(Util.getCustomFontNextCondensedHeavy(MainPassageiroActivity.this));

		layAtualizando.setVisibility(View.GONE);

		layLocationContent = (RelativeLayout) findViewById(R.id.layLocationContent);
		layLocationContent.setVisibility(View.GONE);

		layGps = (RelativeLayout) findViewById(R.id.layGps);
		layGps.setVisibility(View.VISIBLE);
		layGps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The GPS button works during an active request, or once location permission is
				// available (the true argument asks for it when missing).
				if (StatusSolicitacaoEnum.isSolicitacaoAtiva(MainPassageiroActivity.this) || Util.hasLocationPermission(MainPassageiroActivity.this, true)) {
					// Presses less than 2 s apart are ignored.
					if ((System.currentTimeMillis() - lastRelocationCall) < 2000) {
						return;
					}

					lastRelocationCall = System.currentTimeMillis();
					localRequisitado = true;
					localSomenteGPS = true;
					// With no active request, the spinner shows until a fix arrives. During a
					// ride, clearing firstRefreshLocationDone makes refreshLocalizacao re-fit the
					// camera through setupDefaultCamera.
					if (!StatusSolicitacaoEnum.isSolicitacaoAtiva(v.getContext())) {
						mostrarLocalizando(true);
						updateActions();
					} else {
						firstRefreshLocationDone = false;
					}
					refreshLocalizacao(locRet.checkGeoLocalization());
				}
			}
		});

		layLocationContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doDetalhesButtonPressed();
			}
		});

		this.mLayConteudoVeiculo = findViewById(R.id.layConteudoVeiculo);

		txtTitle = (AppCompatTextView) findViewById(R.id.txtTitle);
		txtSnippet = (AppCompatTextView) findViewById(R.id.txtSnippet);

		layAcoes = (RelativeLayout) findViewById(R.id.layAcoes);

		txtBoasVindas = (AppCompatTextView) findViewById(R.id.txtBoasVindas);

		txtCancelamentoButton = (AppCompatTextView) findViewById(R.id.txtCancelamentoButton);

		layCancelamentoButton = (RelativeLayout) findViewById(R.id.layCancelamentoButton);
		layCancelamentoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doCancelamentoButtonPressed();
			}
		});
		layDetalhesButton = (RelativeLayout) findViewById(R.id.layDetalhesButton);
		layDetalhesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doDetalhesButtonPressed();
			}
		});

		layEscolherDestino = (RelativeLayout) findViewById(R.id.layEscolherDestino);
		layEscolherDestino.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The destination is cleared before validation. If a CPF is missing or a charge is
				// pending, the same search screen is opened later by the onFinish runnable instead
				// of now.
				EnderecoObj.getInstanceDestino().apagar();
				if (validarInicioSolicitacao(() -> carregarBuscarEnderecoActivity(EnderecoObj.getInstanceDestino(), true))) {
					carregarBuscarEnderecoActivity(EnderecoObj.getInstanceDestino(), true);
				}
			}
		});
		txtSugestaoPrimariaEndereco = (AppCompatTextView) findViewById(R.id.txtSugestaoPrimariaEndereco);
		txtSugestaoPrimariaComplemento = (AppCompatTextView) findViewById(R.id.txtSugestaoPrimariaComplemento);
		txtSugestaoSecundariaEndereco = (AppCompatTextView) findViewById(R.id.txtSugestaoSecundariaEndereco);
		txtSugestaoSecundariaComplemento = (AppCompatTextView) findViewById(R.id.txtSugestaoSecundariaComplemento);

		View.OnClickListener sugestaoListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tag is the history entry set by updateSugestoes. A layout without it is
				// ignored.
				if (!(view.getTag() instanceof ClienteHistoricoObj.HistoricoEndereco)) {
					return;
				}

				ClienteHistoricoObj.HistoricoEndereco mEnderecosCapturado = (ClienteHistoricoObj.HistoricoEndereco) view.getTag();

				// The suggestion becomes the destination, an analytics event is logged with the
				// entry's tag, and then the request screen opens, now or after validation.
				EnderecoObj.getInstanceDestino().copyDataFrom(
						MainPassageiroActivity.this, mEnderecosCapturado
				);

				Util.logGAEvent(mTracker, getString(R.string.ga_localizacao), getString(R.string.ga_sugestao),
						mEnderecosCapturado.getTag(), 0);

				if (validarInicioSolicitacao(() -> carregarChamarTaxiActivity())) {
					carregarChamarTaxiActivity();
				}
			}
		};

		laySugestaoPrimaria = (RelativeLayout) findViewById(R.id.laySugestaoPrimaria);
		laySugestaoPrimaria.setOnClickListener(sugestaoListener);
		laySugestaoSecundaria = (RelativeLayout) findViewById(R.id.laySugestaoSecundaria);
		laySugestaoSecundaria.setOnClickListener(sugestaoListener);
		viewSugestaoSeparator = findViewById(R.id.viewSugestaoSeparator);

		imgSugestaoPrimaria = (ImageView) findViewById(R.id.imgSugestaoPrimaria);
		imgSugestaoSecundaria = (ImageView) findViewById(R.id.imgSugestaoSecundaria);

		layDadosMotorista = (RelativeLayout) findViewById(R.id.layDadosMotorista);
		txtCondutorLabel = (AppCompatTextView) findViewById(R.id.txtCondutorLabel);
		txtVeiculoModelo = (AppCompatTextView) findViewById(R.id.txtVeiculoModelo);
		txtCondutorNome = (AppCompatTextView) findViewById(R.id.txtCondutorNome);
		txtPlaca = (AppCompatTextView) findViewById(R.id.txtPlaca);

	}

	public void carregarChamarTaxiActivity() {
		Intent intent = new Intent(this, ChamarTaxiActivity.class);
		// The extra is false, so the request screen keeps the destination just copied.
		intent.putExtra("CLEAR_DESEJADO_EXTRA", false);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_no_slide);
	}

	public void carregarBuscarEnderecoActivity(EnderecoObj endereco, boolean fromMain) {
		Intent intent = new Intent(this, BuscarEnderecoActivity.class);
		// The address object goes as the Intent.EXTRA_INTENT extra, and FROM_MAIN_ACTIVITY_EXTRA
		// tells the search screen whether the main screen opened it.
		intent.putExtra(Intent.EXTRA_INTENT, endereco);
		intent.putExtra("FROM_MAIN_ACTIVITY_EXTRA", fromMain);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_no_slide);
	}

	@Override
	public void onStart() {
		super.onStart();
		// An Intent.EXTRA_INTENT boolean extra makes the next onResume treat the screen as newly
		// created, which leads to a fresh server fetch.
		if (getIntent().getBooleanExtra(Intent.EXTRA_INTENT, false)) {
			criandoActivity = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides progress of the cancellation services and stops the pending location alert so it
		// cannot appear over another screen.
		isPaused = true;
		if (cancelarService != null)
			cancelarService.hideProgress();
		if (motivoCancelamentoService != null)
			motivoCancelamentoService.hideProgress();

		if (registrarEvento != null) {
			registrarEvento.hideProgress();
		}

		handler.removeCallbacks(alertaLocalizacaoNaoDisponivel);

		if (mc != null) {
			mc.removeClientReceiver(this);

			// No stored status counts the same as a finished request.
			boolean semStatus = solObj.getSolicitacao().getStatusSolicitacao() != null &&
					!Util.ehVazio(solObj.getSolicitacao().getStatusSolicitacao().getStatus()) ? false : true;

			// Polling stops only when there is no status or the request has ended. An active ride
			// keeps being polled after the receiver is removed.
			if (semStatus || StatusSolicitacaoEnum.isFinalizado(solObj) ||
					StatusSolicitacaoEnum.isNaoAtendido(solObj) || StatusSolicitacaoEnum.isCancelado(solObj)) {
				mc.stopDetalhePolling(this);
			}

		}
	}

	@Override
	public void onResume() {
		CheckApp.setRunning(true);

		// Runs before the shared objects are reloaded below, so it works on the values from the
		// previous resume.
		updateActions();

		limparMapa(true, null);

		refreshPontosRota = true;

		boolean hasStatus = true;

		isPaused = false;

		// The driver collections are created once per instance and kept across resumes.
		if (todosIds == null)
			todosIds = new ArrayList();
		if (todosTaxistasMarkerOptions == null)
			todosTaxistasMarkerOptions = new HashMap<Integer, MarkerOptions>();
		if (todosTaxistasMarker == null)
			todosTaxistasMarker = new HashMap<Integer, Marker>();
		if (aguardandoAceiteMarkers == null)
			aguardandoAceiteMarkers = new HashMap<Integer, Marker>();

		// Configuration, client and request are reloaded from storage on every resume. Most
		// methods read these fields without null checks.
		configObj = ConfiguracaoObj.carregar(this);

		clienteObj = ClienteSetupObj.carregar(this);

		solObj = SolicitacaoSetupObj.carregar(this);

		objEnderecoOrigem = EnderecoObj.getInstanceOrigem();

		isMotoTaxi = Util.isMotoTaxi(this);
		isTaxiExec = Util.isTaxiExecutivo(this);

		atualizarNovaMensagemAlert();

		// With no active request, the ride-specific display is reset: photo buffer, status, ride
		// register and the clickable detail panel.
		if (!StatusSolicitacaoEnum.isSolicitacaoAtiva(this)) {
			FotoClienteBufferObj.getInstance().apagar();
			currentStatus = null;
			registroEnum = null;

			viewDetail.setBackgroundResource(Util.getAttributeDrawable(this, R.attr.backgroundLocationDetail));
			layLocationContent.setTag(null);
			layLocationContent.setClickable(true);
		} else {
			primeiraVezEmAndamento = true;
		}
		// A cancelled or finished request keeps its status, but its client messages in all three
		// languages are cleared so the old text is not shown again.
		if (StatusSolicitacaoEnum.isCancelado(solObj) || StatusSolicitacaoEnum.isFinalizado(solObj)) {
			solObj.
					getSolicitacao().
					getStatusSolicitacao().setMensagem_cliente(null);
			solObj.
					getSolicitacao().
					getStatusSolicitacao().setMensagem_cliente_es(null);
			solObj.
					getSolicitacao().
					getStatusSolicitacao().setMensagem_cliente_en(null);
		}


		// The superclass resume runs only after the fields above are loaded.
		super.onResume();

		// A client without an id is sent to the personal data screen, and the rest of the resume,
		// including receiver registration, is skipped.
		if (Util.ehVazio(clienteObj.getClienteID())) {
			Intent intent = new Intent(this, DadosPessoaisActivity.class);
			intent.putExtra(Intent.EXTRA_INTENT, "#");
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			return;
		}

		mc.addClientReceiver(this);

		// A status counts only when the request, its status object and the status text all exist.
		hasStatus = !(solObj.getSolicitacao() == null ||
				solObj.getSolicitacao().getStatusSolicitacao() == null ||
				Util.ehVazio(solObj.getSolicitacao().getStatusSolicitacao().getStatus()));

		// Returning to a screen with a stored status refreshes from stored data at once. Otherwise
		// the ride is fetched from the server after 1300 ms on creation or 400 ms on later
		// resumes.
		if (!criandoActivity && hasStatus) {
			contextualizarAmbiente(true);
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					contextualizacaoInicial();
				}
			}, criandoActivity ? 1300 : 400);
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		super.onMapReady(googleMap);

		Crashlytics.log("MapControllerActivity - onMapReady()");

		// The wrapper is initialised with the map and 10 dp converted to pixels, then the screen
		// is contextualised for the creation state.
		mapWrapperLayout.init(getGoogleMapController(), MapWrapperLayout.getPixelsFromDp(this, 10));
		contextualizarAmbiente(criandoActivity);
	}

	@Override
	public void setupDefaultCamera(boolean animar) {
		// With an active request, the camera follows the ride. With none, or when no ride position
		// is usable, the superclass default is used.
		if (StatusSolicitacaoEnum.isSolicitacaoAtiva(this)) {
			CameraUpdate update = null;


			// In progress: centred on the driver at the default zoom.
			if (StatusSolicitacaoEnum.isEmAndamento(solObj)) {

				update = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(solObj.getLat_taxi(),
						solObj.getLng_taxi())).zoom(DEFAULT_INITIAL_ZOOM).bearing(0).tilt(0).build());
			} else if (StatusSolicitacaoEnum.isAceito(solObj) && !criandoActivity) {

				// Accepted, and not while creating: fit the pickup and the driver. Route points
				// are added while no ride register exists.
				LatLngBounds.Builder builderBounds = new LatLngBounds.Builder();
				LatLng localTaxi = new LatLng(solObj.getLat_taxi(), solObj.getLng_taxi());
				LatLng localDestino = new LatLng(solObj.getEndereco().getLat(), solObj.getEndereco().getLng());

				builderBounds.include(localDestino);
				builderBounds.include(localTaxi);

				if (pontosRota != null && (solObj.getRegistroCorrida() == null || Util.ehVazio(solObj.getRegistroCorrida().getRegistro()))) {
					for (LatLng position : pontosRota) {
						builderBounds.include(position);
					}
				}

				LatLngBounds mapBounds = builderBounds.build();

				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

				// The padding is 45 dp in pixels. Example: density 2.0 gives 90 px.
				update = CameraUpdateFactory.newLatLngBounds(mapBounds, (int) ((45 * displaymetrics.density)));
				Projection projection = getGoogleMapController().getProjection();

				// If pickup and driver are both already visible, the change is animated even when
				// the caller asked for a jump.
				if (projection.getVisibleRegion().latLngBounds.contains(localDestino) &&
						projection.getVisibleRegion().latLngBounds.contains(localTaxi)) {
					animar = true;
				}

			} else {
				// Other statuses centre on the pickup when it has a valid position.
				if (solObj.getEndereco() != null && !Util.invalidPosition(solObj.getEndereco().getLat(), solObj.getEndereco().getLng())) {
					update = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(solObj.getEndereco().getLat(),
							solObj.getEndereco().getLng())).zoom(DEFAULT_INITIAL_ZOOM).bearing(0).tilt(0).build());
				}
			}

			if (update != null) {
				if (animar) {
					getGoogleMapController().animateCamera(update);
				} else {
					getGoogleMapController().moveCamera(update);
				}
			} else {
				super.setupDefaultCamera(animar);
			}
		} else {
			super.setupDefaultCamera(animar);
		}
	}

	/**
	 * Asks the server for the client's active ride and rebuilds the stored request from the
	 * answer. Failures retry every 10 s, and a 15 s watchdog retries if the banner still reads
	 * "atualizando". The spinner shows only while no user fix exists.
	 */
	private void contextualizacaoInicial() {

		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.loadingProgress);
		progressBar.setVisibility(gpsUsuario == null ? View.VISIBLE : View.GONE);

		final ObterCorridaAtivaClienteService corridaService = new ObterCorridaAtivaClienteService(this, new ICallback() {
			@Override
			public void callback(String msgErro, Serializable resposta) {

				handler.post(new Runnable() {
					@Override
					public void run() {
						boolean erro = true;
						if (resposta != null) {
							DetalhesCorridaClienteObj detalhesObj = (DetalhesCorridaClienteObj) resposta;

							if (detalhesObj.isSuccess()) {

								// The spinner is hidden after the medium animation time instead of
								// at once.
								int animSubida = getResources().getInteger(android.R.integer.config_mediumAnimTime);

								progressBar.postDelayed(new Runnable() {
									@Override
									public void run() {
										progressBar.setVisibility(View.GONE);
									}
								}, animSubida);

								erro = false;
								Util.log("CONTEXTUALIZACAO RECEBIDA COM SUCESSO");

								try {
									// The stored request and its address are erased before the
									// response is applied, so a server with no active ride leaves
									// nothing stale behind.
									solObj.getEndereco().apagar(MainPassageiroActivity.this);
								} catch (Exception e) {
								}

								solObj.apagar(MainPassageiroActivity.this);

								if (detalhesObj.getResponse() != null) {

									// Solicitacoes inativas com mais de uma hora sao ignoradas
									boolean solicitacaoAntiga = true;

									try {

										// A request is skipped only when it has events, its first
										// event is more than 3600 s old and its status is
										// inactive. Example: finished two hours ago is skipped,
										// pending two hours ago is loaded. If the check throws,
										// the request is skipped.
										solicitacaoAntiga = detalhesObj.getResponse().getEventoSolicitacaos().length > 0 &&
												Util.calcularIntervaloTempo(detalhesObj.getResponse().getEventoSolicitacaos()[0].getData_hora()) > 3600 &&
												isSolicitacaoInativa(detalhesObj.getResponse().getStatusSolicitacao().getStatus());

									} catch (Exception e) {
									}

									if (!solicitacaoAntiga) {
										solObj.updateFromDetalhesCorrida(MainPassageiroActivity.this, resposta);

										// Without a valid origin, the pickup of the loaded request
										// becomes the origin position.
										if (Util.invalidPosition(objEnderecoOrigem)) {
											objEnderecoOrigem.setLat(solObj.getEndereco().getLat());
											objEnderecoOrigem.setLng(solObj.getEndereco().getLng());
										}

										FormaPagamentoSetupObj formaPagamentoObj = FormaPagamentoSetupObj.carregar(MainPassageiroActivity.this);

										// The stored payment form follows the request's payment
										// type when one is given.
										if (!Util.ehVazio(solObj.getTipo_pagamento())) {
											formaPagamentoObj.getTipoPagamento().setTipo(solObj.getTipo_pagamento());
										}

									}
									Util.log("CONTEXTUALIZACAO PROCESSADA");
								}


							} else {
								Util.log("CONTEXTUALIZACAO RECEBIDA COM ERRO");
							}
						}


						if (erro) {
							// Any failure, including a null response, shows a 10 s retry notice
							// and runs this method again.
							txtAtualizando.setText(getResources().getString(R.string.novaTentativa) + " " + String.valueOf(10) + "s");
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									contextualizacaoInicial();
								}
							}, 10000);
						} else {
							// The creation flag is read before it is cleared, so
							// contextualizarAmbiente still sees whether this was the first fetch.
							boolean criando = criandoActivity;
							criandoActivity = false;
							contextualizarAmbiente(criando);
						}
					}

					// An empty status, or CANCELADO, FINALIZADO or NAO_ATENDIDO, counts as
					// inactive. If the check itself throws, it also counts as inactive.
					private boolean isSolicitacaoInativa(String status) {
						boolean retorno = true;
						try {
							if (Util.ehVazio(status)) {
								return true;
							} else if (StatusSolicitacaoEnum.CANCELADO.getData().equals(status) ||
									StatusSolicitacaoEnum.FINALIZADO.getData().equals(status) ||
									StatusSolicitacaoEnum.NAO_ATENDIDO.getData().equals(status)) {
								return true;
							}
							retorno = false;
						} catch (Exception e) {
						}

						return retorno;
					}
				});
			}
		});
		updateActions();

		DetalhesCorridaClienteObj solicReq = new DetalhesCorridaClienteObj();
		solicReq.setCliente_id(clienteObj.getClienteID());
		solicReq.setUser_id(configObj.getRegistroServidor().getRegistrationID());

		// enviar reports whether the request was sent. When it was not, a retry is scheduled after
		// 10 s.
		boolean isServicoEnviado = corridaService.enviar(solicReq);

		if (isServicoEnviado) {
			txtAtualizando.setText(getResources().getString(R.string.atualizando));

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					String textoAtualizado = getResources().getString(R.string.atualizando);
					// Retries only when not paused and the banner still reads "atualizando", which
					// means no callback has changed the text within 15 s.
					if (!isPaused && !Util.ehVazio(txtAtualizando.getText().toString()) && textoAtualizado.equals(txtAtualizando.getText().toString())) {
						Util.log("ATUALIZANDO NOVAMENTE---------");
						txtAtualizando.setText(getResources().getString(R.string.novaTentativa) + " 10s");
						contextualizacaoInicial();
					}
				}
			}, 15000);
		} else {
			txtAtualizando.setText(getResources().getString(R.string.novaTentativa) + " 10s");
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					contextualizacaoInicial();
				}
			}, 10000);
		}
	}

	private void contextualizarAmbiente() {
		contextualizarAmbiente(false);
	}

	/**
	 * Syncs the whole screen with the stored request status. It handles the progress banner,
	 * polling, ride-end handling such as rating, messages and relocation, and a location refresh
	 * at the end.
	 */
	private void contextualizarAmbiente(boolean criando) {

		boolean hasChangedDetails = false;
		boolean corridaFinalizada = false;

		boolean isEmptyStatus =
				!(solObj.getSolicitacao().getStatusSolicitacao() != null) ||
						Util.ehVazio(solObj.getSolicitacao().getStatusSolicitacao().getStatus());

		if (!isEmptyStatus) {
			// Distributing, pending and waiting for acceptance show the status message banner with
			// a spinner. Any other non-empty status hides it.
			if (StatusSolicitacaoEnum.isDistribuindo(solObj) ||
					StatusSolicitacaoEnum.isSolicitacaoPendente(solObj) ||
					StatusSolicitacaoEnum.isAguardandoAceite(solObj)) {
				txtAtualizando.setText(solObj.getSolicitacao().getStatusSolicitacao().getMensagem_clienteCorreta());
				customProgressBar.setVisibility(View.VISIBLE);
				setVisible(true, layAtualizando);
				updateMapPadding(0);
			} else {
				customProgressBar.setVisibility(View.GONE);
				setVisible(false, layAtualizando);
				updateMapPadding(0);
			}
		} else {
			setVisible(false, layAtualizando);
			updateMapPadding(0);
		}

		String detalhesTaxista = "";

		String solicitacaobaixar = "", taxistabaixar = "";

		// For a finished ride, the request and driver ids are captured here because the request is
		// erased further down. They feed the rating screen.
		if (!isEmptyStatus && StatusSolicitacaoEnum.isFinalizado(solObj)) {

			currentStatus = null;

			solicitacaobaixar = solObj.getSolicitacaoID();
			taxistabaixar = solObj.getTaxistaID();

			EnderecoObj.getInstanceDestino().apagar();

			viewDetail.setBackgroundResource(Util.getAttributeDrawable(this, R.attr.backgroundLocationDetail));
			layLocationContent.setTag(null);
			layLocationContent.setClickable(true);

			corridaFinalizada = true;

		}
		// Still active: info windows are closed, the accepted driver's name becomes the title, the
		// location panel hides while not yet in progress, and detail polling starts.
		if (!isEmptyStatus && !StatusSolicitacaoEnum.isFinalizado(solObj) && !StatusSolicitacaoEnum.isNaoAtendido(solObj) &&
				!StatusSolicitacaoEnum.isCancelado(solObj)) {

			if (enderecoMarker != null) {
				enderecoMarker.hideInfoWindow();
			}

			if (passageiroMarker != null) {
				passageiroMarker.hideInfoWindow();
			}

			if (StatusSolicitacaoEnum.isAceito(solObj)) {
				if (solObj.getRegistroCorrida() != null && !Util.ehVazio(solObj.getRegistroCorrida().getNomeCorreto())) {
					detalhesTaxista = solObj.getRegistroCorrida().getNomeCorreto();
				}
			} else {

				if (!StatusSolicitacaoEnum.isEmAndamento(solObj)) {
					layLocationContent.setVisibility(View.GONE);
					viewDetail.setBackgroundResource(Util.getAttributeDrawable(this, R.attr.backgroundLocationDetail));
				}
			}

			mc.startDetalhePolling(MainPassageiroActivity.this);

		} else {

			// Finished or cancelled rides log in again, so the stored client data is refreshed
			// from the login response.
			if (StatusSolicitacaoEnum.isFinalizado(solObj) || StatusSolicitacaoEnum.isCancelado(solObj)) {
				doLogin();
			}

			detalhesTaxistaJson = null;

			if (taxiConfirmadoMarker != null) {
				taxiConfirmadoMarker.hideInfoWindow();
			}

			// A cancellation with a reason that the client did not make is announced once per
			// request id. A cancellation fee, when present, is formatted in the client's currency
			// and added on a new line.
			if (StatusSolicitacaoEnum.isCancelado(solObj) &&
					!Util.ehVazio(solObj.getMotivoCancelamento().getMotivo()) &&
					!solObj.getCanceladaPeloCliente()) {

				if (setIdSolicitacaoCancelada == null) {
					setIdSolicitacaoCancelada = new HashSet<String>();
				}

				if (!setIdSolicitacaoCancelada.contains(solObj.getSolicitacaoID())) {

					setIdSolicitacaoCancelada.add(solObj.getSolicitacaoID());

					String msgValorCancelamento = solObj.getMotivoCancelamento().hasValorCancelamento() ?
							"\n" + String.format(getResources().getString(R.string.msgTaxaCancelamento,
									Util.formatarMoeda(solObj.getMotivoCancelamento().getValor_cancelamento().doubleValue(),
											clienteObj.getSiglaMoeda()))) : "";

					Util.showMessageAviso(MainPassageiroActivity.this, String.format(
							getResources().getString(R.string.msgCancelamentoTaxista),
							solObj.getMotivoCancelamento().getMotivo()) + msgValorCancelamento);
				}
			}

			if (setIdSolicitacaoInativa == null) {
				setIdSolicitacaoInativa = new HashSet<String>();
			}

			// The first time a request id is seen as ended, the camera snaps north and a
			// relocation is forced further down.
			if (!isEmptyStatus && (StatusSolicitacaoEnum.isFinalizado(solObj) || StatusSolicitacaoEnum.isNaoAtendido(solObj) ||
					StatusSolicitacaoEnum.isCancelado(solObj)) &&
					!setIdSolicitacaoInativa.contains(solObj.getSolicitacaoID())) {

				hasChangedDetails = true;

				setIdSolicitacaoInativa.add(solObj.getSolicitacaoID());

				orientarNorte = true;

				if (hasGoogleMapController()) {
					orientarNorte(mapWrapperLayout.getMap().getCameraPosition().target);
				}
			}

			// Every inactive path stops polling and erases the stored request and its pickup, then
			// queries nearby drivers again.
			mc.stopDetalhePolling(this);

			solObj.setEntradaPeloPassageiro(false);

			solObj.apagar(MainPassageiroActivity.this);
			solObj.getEndereco().apagar(MainPassageiroActivity.this);

			chamarServicoPosicionamentoTaxi();


			// After a ride ends, the GPS-button throttle is reset, a fresh fix is requested and
			// the spinner shows while waiting.
			if (hasChangedDetails) {

				lastRelocationCall = 0;
				if (!StatusSolicitacaoEnum.isSolicitacaoAtiva(this)) {

					localRequisitado = true;
					updateActions();
					mostrarLocalizando(true);
				}
				refreshLocalizacao(locRet.checkGeoLocalization());
			}

			// The CPF prompt appears only when the client requires it, has none, has not chosen
			// "later" and no ride has just finished.
			if (!corridaFinalizada && clienteObj.getExigirCpfPassageiroExistente() &&
					Util.ehVazio(clienteObj.getCpf()) && !inserirCpfDepois) {
				mostrarDialogoCpf(null, null);
			}

			viewDetail.setBackgroundResource(Util.getAttributeDrawable(this, R.attr.backgroundLocationDetail));
			// The inactive branch always marks details as changed, so the location refresh below
			// also runs.
			hasChangedDetails = true;
		}

		if (!Util.ehVazio(detalhesTaxista)) {
			txtTitle.setText(detalhesTaxista);
		}

		// The location is refreshed when the origin is new, the screen is being created or the
		// state changed, and then the origin's new flag is cleared.
		if (objEnderecoOrigem.isNovo() || criando || hasChangedDetails) {
			refreshLocalizacao(true);
			objEnderecoOrigem.setNovo(false);
		}

		if (corridaFinalizada) {

			final String sID = solicitacaobaixar;
			final String tID = taxistabaixar;

			// The rating screen opens after 1 s with the captured request id in
			// EXTRA_INITIAL_INTENTS and the driver id in EXTRA_INTENT.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(MainPassageiroActivity.this, AvaliarTaxistaActivity.class);
					intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, sID);
					intent.putExtra(Intent.EXTRA_INTENT, tID);

					startActivity(intent);

				}
			}, 1000);
		}

	}

	protected void doCancelamentoButtonPressed() {
		doCancelamentoButtonPressed(false);
	}

	/**
	 * Cancelling is offered only before a driver is confirmed: distributing, pending, awaiting
	 * release or awaiting acceptance. Other states ignore the press.
	 */
	protected void doCancelamentoButtonPressed(boolean forcar) {
		if (StatusSolicitacaoEnum.isDistribuindo(solObj) ||
				StatusSolicitacaoEnum.isSolicitacaoPendente(solObj) ||
				StatusSolicitacaoEnum.isAguardandoLiberacao(solObj) ||
				StatusSolicitacaoEnum.isAguardandoAceite(solObj)) {
			iniciarCancelamento();
		}
	}

	protected void doDetalhesButtonPressed() {
		// Driver details open only for accepted or in-progress rides.
		if (StatusSolicitacaoEnum.isAceito(solObj) || StatusSolicitacaoEnum.isEmAndamento(solObj)) {
			Intent intent = new Intent(MainPassageiroActivity.this, DetalhesTaxistaActivity.class);
			overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_no_slide);
			startActivity(intent);
		}
	}

	/**
	 * Shows the spinning GPS icon at once or hides it after 1500 ms. isShown tracks what was
	 * posted, because isShown() of the view lags the posted changes and would let calls be posted
	 * twice.
	 */
	private void mostrarLocalizando(boolean b) {
		if (b && !imgGps.isShown() && !isShown) {
			isShown = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					imgGps.setVisibility(View.VISIBLE);
					imgPositionGps.setVisibility(View.GONE);
					Animation animation = AnimationUtils.loadAnimation(MainPassageiroActivity.this, R.anim.anim_rot_clock);
					animation.setInterpolator(new AccelerateDecelerateInterpolator());
					imgGps.startAnimation(animation);
				}
			});
		}

		if (!b & imgGps.isShown() && isShown) {
			isShown = false;
			handler.postDelayed(() -> {
				imgGps.clearAnimation();
				imgGps.setVisibility(View.GONE);
				imgPositionGps.setVisibility(View.VISIBLE);
			}, 1500);
		}
	}

	/**
	 * The two services are created once and reused. The reason list is fetched on the first cancel
	 * and then cached for the activity's lifetime, and the dialog opens from the fetch callback.
	 */
	private void iniciarCancelamento() {

		if (cancelarService == null) {

			cancelarService = new CancelarCorridaPassageiroService(MainPassageiroActivity.this, new ICallback() {
				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (msgErro != null) {
								Util.showMessageAviso(MainPassageiroActivity.this, msgErro);
							} else if (resposta != null && ((DefaultObj) resposta).isSuccess()) {

								// After the server accepts, the request is marked CANCELADO
								// locally with its messages cleared and saved.
								// contextualizarAmbiente then runs the ended-request path.
								solObj.getSolicitacao().getStatusSolicitacao()
										.setStatus(StatusSolicitacaoEnum.CANCELADO.getData());
								solObj.getSolicitacao().getStatusSolicitacao().setMensagem_cliente(null);
								solObj.getSolicitacao().getStatusSolicitacao().setMensagem_cliente_es(null);
								solObj.getSolicitacao().getStatusSolicitacao().setMensagem_cliente_en(null);

								solObj.salvar(MainPassageiroActivity.this);

								contextualizarAmbiente();
							}
						}
					});
				}
			});
		}

		if (motivoCancelamentoService == null) {
			motivoCancelamentoService = new MotivoCancelamentoClienteService(MainPassageiroActivity.this, new ICallback() {
				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (msgErro != null) {
								Util.showMessageAviso(MainPassageiroActivity.this, msgErro);
							} else if (resposta != null) {
								MotivoCancelamentoObj obj = (MotivoCancelamentoObj) resposta;
								if (obj.isSuccess()) {
									motivosCancelamento = obj.getResponse();
									mostrarDialogoCancelamento();
								}
							}
						}
					});
				}
			});
		}

		if (motivosCancelamento == null) {
			MotivoCancelamentoObj obj = new MotivoCancelamentoObj();
			obj.setCliente_id(clienteObj.getClienteID());
			obj.setSolicitacao_id(solObj.getSolicitacaoID());
			motivoCancelamentoService.enviar(obj);
		} else {
			mostrarDialogoCancelamento();
		}
	}

	private void mostrarDialogoCancelamento() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainPassageiroActivity.this, R.style.AppTheme_CustomDialogTxm);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.cancelamento_dialog, null);
		((TextView) layout.findViewById(R.id.title)).setTypeface(Util.getCustomFontNextHeavy(this));
		((TextView) layout.findViewById(R.id.subtitle)).setTypeface(Util.getCustomFontMedium(this));

		builder.setView(layout);
		final AlertDialog alertDialog = builder.create();

		final CancelamentoAdapter listAdapter = new CancelamentoAdapter(this, motivosCancelamento.getMotivos());

		ListView list = (ListView) layout.findViewById(R.id.list);
		list.setAdapter(listAdapter);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The choice is reset each time the dialog opens, so OK does nothing until a reason is
		// tapped.
		motivoEscolhido = null;
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
				// The reason is taken by the adapter's item id, and the row position only drives
				// the highlight.
				motivoEscolhido = motivosCancelamento.getMotivos()[(int) id];
				listAdapter.setSelectedItemPosition(index);
				listAdapter.notifyDataSetChanged();
			}
		});

		Button btnOk = (Button) layout.findViewById(R.id.btnOK);
		btnOk.setTypeface(Util.getCustomFontBold(this));
		Button btnCancelar = (Button) layout.findViewById(R.id.btnCancelar);
		btnCancelar.setTypeface(Util.getCustomFontBold(this));

		int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Both buttons act after the short animation time. OK without a chosen reason
				// leaves the dialog open and sends nothing.
				v.postDelayed(new Runnable() {
					@Override
					public void run() {

						if (motivoEscolhido == null) return;

						CancelarCorridaPassageiroObj cancelObj = new CancelarCorridaPassageiroObj();
						cancelObj.setId(solObj.getSolicitacaoID());
						cancelObj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
						cancelObj.setCliente_id(clienteObj.getClienteID());
						cancelObj.setMotivo_cancelamento_id(motivoEscolhido.getId());

						cancelarService.enviar(cancelObj);

						alertDialog.dismiss();
					}
				}, shortAnimTime);
			}
		});

		btnCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						alertDialog.dismiss();
					}
				}, shortAnimTime);
			}
		});

		alertDialog.show();
	}

	/**
	 * Shows the CPF dialog, prefilled with cpfAtualizado. A valid CPF is sent to the server as an
	 * "update" of the passenger. On success it is stored locally and onFinish is posted. An
	 * invalid CPF, or a server error message, shows a notice and reopens the dialog with the typed
	 * value.
	 */
	public void mostrarDialogoCpf(String cpfAtualizado, final Runnable onFinish) {

		final EditText edtTmp = (EditText) Util.showEditTextDialog(this,
				R.string.exigir_cpf_passageiro_title, R.string.exigir_cpf_passageiro_message,
				cpfAtualizado, R.string.salvar, new ICallback() {
					@Override
					public void callback(String msg, final Serializable serializable) {

						// A null value ends the flow without saving.
						if (serializable == null) {
							return;
						}

						final String cpf = (String) serializable;

						if (Util.validarCpf(MainPassageiroActivity.this, cpf)) {
							Util.hideKeyboard(txtAtualizando);
							TratarPassageiroService tratarPassageiroService = new TratarPassageiroService(MainPassageiroActivity.this, new ICallback() {

								@Override
								public void callback(String msgErro, Serializable resposta) {

									boolean temResposta = false;

									if (resposta != null) {
										temResposta = true;

										TratarPassageiroObj obj = (TratarPassageiroObj) resposta;
										if (obj.isSuccess()) {
											clienteObj.setCpf((String) serializable);
											clienteObj.salvar(MainPassageiroActivity.this);

											if (onFinish != null) {
												handler.post(onFinish);
											}
										}
									}

									// The dialog reopens only when a response arrived and carried
									// an error message. A null response ends the flow silently.
									if (temResposta && !Util.ehVazio(msgErro)) {
										Util.showMessageAviso(MainPassageiroActivity.this, msgErro, new ICallback() {

											@Override
											public void callback(String msg, Serializable serializable) {
												mostrarDialogoCpf(cpf, onFinish);
											}
										});
									}
								}
							});

							TratarPassageiroObj obj = new TratarPassageiroObj();
							obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
							obj.setNome_razao(clienteObj.getNome());
							obj.setEmail(clienteObj.getEmail());
							obj.setTelefone(clienteObj.getTelefone());
							obj.setCpf((String) serializable);
							obj.setOp("update");

							tratarPassageiroService.enviar(obj);
						} else {
							Util.showMessageAviso(MainPassageiroActivity.this, R.string.cpfinvalido, new ICallback() {
								@Override
								public void callback(String msg, Serializable serializable) {
									mostrarDialogoCpf(cpf, onFinish);
								}
							});
						}
					}
				}, R.string.depois, new ICallback() {
					@Override
					public void callback(String msg, Serializable serializable) {
						// "Later" only sets the flag, and onFinish does not run.
						inserirCpfDepois = true;
					}
				}).findViewById(R.id.editText);

		// Digits-only keyboard. The watcher below rebuilds the separators from the digits.
		edtTmp.setInputType(InputType.TYPE_CLASS_NUMBER);
		edtTmp.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Aplica a mascara 000.000.000-00 enquanto o CPF e digitado
				String textoAtualmenteDigitado = edtTmp.getText().toString();
				String maskCPF = "";
				// Worked example: the digits 12345678901 give "123", then ".456", ".789" and
				// "-01", which is 123.456.789-01. With 5 digits the result is 123.45. Digits after
				// the eleventh are dropped by min(11).
				String textoAtualmenteNoEditText = textoAtualmenteDigitado.trim().replaceAll("[^0-9]", "");

				for (int i = 0; i < 4; i++) {
					if (textoAtualmenteNoEditText.length() > i * 3) {
						String tmpString;

						if (i < 3) {
							if (i > 0) {
								maskCPF += ".";
							}

							tmpString = textoAtualmenteNoEditText
									.substring(i * 3,
											Math.min((i + 1) * 3,
													textoAtualmenteNoEditText.length()));

							maskCPF += tmpString;
						} else {

							maskCPF += "-";
							tmpString = textoAtualmenteNoEditText
									.substring(i * 3,
											Math.min(11,
													textoAtualmenteNoEditText.length()));

							maskCPF += tmpString;
							break;
						}
					}
				}

				// setText fires the watcher again, but that second pass produces the same text, so
				// the rewrite stops after one round.
				if (!textoAtualmenteDigitado.equals(maskCPF)) {
					edtTmp.setText(maskCPF.trim());

					int adjust = 0;

					// adjust is 1 when the first '.' or '-' in the typed text is not where the
					// mask's last one is, which means a separator was just inserted. Example:
					// typing the 4th digit turns 1234 into 123.4, with start 3, before 0, count 1
					// and adjust 1, so the cursor goes to 5, the end.
					if (!((textoAtualmenteDigitado.indexOf('.') == maskCPF.lastIndexOf('.')) &&
							(textoAtualmenteDigitado.indexOf('-') == maskCPF.lastIndexOf('-')))) {
						adjust = 1;
					}

					int maiorPosicao = start + (-before) + count + adjust;

					edtTmp.setSelection(Math.min(maiorPosicao, maskCPF.length()));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void doCalculadoraPressed() {

	}

	@Override
	protected void doConfigPressed() {
		startActivity(new Intent(this, ConfiguracaoActivity.class));
		overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_no_slide);
	}

	@Override
	protected void doHistoricoPressed() {
		startActivity(new Intent(this, MinhasCorridasActivity.class));
		overridePendingTransition(R.anim.anim_slide_up, R.anim.anim_no_slide);
	}

	@Override
	protected void doFavoritosPressed() {
		startActivity(new Intent(this, MeusTaxistasFavoritosActivity.class));
		overridePendingTransition(R.anim.anim_slide_up, R.anim.anim_no_slide);
	}

	@Override
	protected void doConversasPressed() {
		Intent intent = new Intent(this, MensagensActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_no_slide);
	}

	@Override
	public void notificationCallback(final Object payload) {
		if (payload instanceof DetalhesCorridaClienteObj) {

			handler.post(new Runnable() {
				@Override
				public void run() {
					DetalhesCorridaClienteObj detalhesCorridaClienteObj = (DetalhesCorridaClienteObj) payload;
					if (detalhesCorridaClienteObj.isSuccess()) {
						tratarNotificacao(detalhesCorridaClienteObj.getResponse());
					} else {
						contextualizacaoInicial();
					}
				}
			});
		} else if (payload instanceof PushPayloadObj) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(MainPassageiroActivity.this, R.style.CustomDialog);
					builder.setIcon(R.drawable.ic_launcher);
					builder.setTitle(R.string.app_name);
					builder.setMessage(R.string.conversaNovaMensagem);
					builder.setPositiveButton(R.string.ver_agora, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doConversasPressed();
						}
					});
					builder.setNegativeButton(R.string.depois, null);
					builder.create().show();
					atualizarNovaMensagemAlert();
				}
			});
		} else {
			contextualizacaoInicial();
		}
	}

	protected void tratarNotificacao(final DetalhesCorridaClienteObj.DetalhesCorridaJson obj) {

		// Only arrival, passenger-entered and driver-marked-entry registers are recognised. Any
		// other register leaves registroEnum null.
		registroEnum = null;
		if (obj.getRegistroCorrida() != null) {

			if (RegistroCorridaEnum.CHEGADA_AO_LOCAL.getData().equals(obj.getRegistroCorrida().getRegistro())) {
				registroEnum = RegistroCorridaEnum.CHEGADA_AO_LOCAL;
			} else if (RegistroCorridaEnum.PASSAGEIRO_MARCA_QUE_ENTROU.getData().equals(obj.getRegistroCorrida().getRegistro())) {
				registroEnum = RegistroCorridaEnum.PASSAGEIRO_MARCA_QUE_ENTROU;
			} else if (RegistroCorridaEnum.TAXI_MARCA_PASSAGEIRO_ENTROU.getData().equals(obj.getRegistroCorrida().getRegistro())) {
				registroEnum = RegistroCorridaEnum.TAXI_MARCA_PASSAGEIRO_ENTROU;
			}
		}

		// Details for another request, or without a status, are not applied. The active ride is
		// fetched again instead.
		if (obj.getId().equals(solObj.getSolicitacaoID()) && obj.getStatusSolicitacao() != null &&
				!Util.ehVazio(obj.getStatusSolicitacao().getStatus())) {

			currentStatus = null;
			if (!Util.ehVazio(obj.getStatusSolicitacao().getStatus())) {
				currentStatus = StatusSolicitacaoEnum.getEnumData(obj.getStatusSolicitacao().getStatus());
			}

			// currentStatus is set before the clean-up, so limparMapa keeps or removes markers for
			// the new status. Drawing and contextualizarAmbiente then run in the same post.
			limparMapa(false, new Runnable() {
				@Override
				public void run() {

					if (!hasGoogleMapController()) {
						return;
					}

					if (StatusSolicitacaoEnum.ACEITO == currentStatus) {
						taxiAcaminho(obj);
						primeiraVezEmAndamento = true;
					} else if (StatusSolicitacaoEnum.EM_ANDAMENTO == currentStatus) {
						corridaEmAndamento(obj);
					} else if (StatusSolicitacaoEnum.AGUARDANDO_ACEITE == currentStatus) {
						mostrarTaxistasChamados(obj);
						primeiraVezEmAndamento = true;
					} else if (StatusSolicitacaoEnum.DISTRIBUINDO == currentStatus || StatusSolicitacaoEnum.PENDENTE == currentStatus) {
						mostrarEnderecoPartida();
					} else {
						// Any other status clears the invited-driver count so the next waiting
						// event re-fits the camera.
						if (taxiConfirmadoMarker != null) {
							taxiConfirmadoMarker.hideInfoWindow();
						}

						qtdTaxisChamados = 0;
						primeiraVezEmAndamento = true;
					}

					contextualizarAmbiente();
				}
			});
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					contextualizacaoInicial();
				}
			});
		}
	}

	/**
	 * Draws one marker per driver invited in the first event and fits the camera to them plus the
	 * pickup. The camera is re-fitted only when the number of invited drivers changes.
	 */
	private void mostrarTaxistasChamados(final DetalhesCorridaClienteObj.DetalhesCorridaJson obj) {

		DetalhesCorridaClienteObj.EventoSolicitacao eventoSolicitacao = obj.getEventoSolicitacaos()[0];


		// One slot more than the drivers. Example: 3 drivers give 4 points, the last being the
		// pickup, or a copy of the last driver when the pickup has no latitude.
		LatLng aguardandoAceiteLatLng[] = new LatLng[eventoSolicitacao.getTaxistaEventoSolicitacaos().length + 1];

		final GoogleMap mapa = getGoogleMapController();

		int resTaxi = Util.isMotoTaxi(this) ? R.drawable.pin_moto_free :
				(Util.isTaxiExecutivo(this) ? R.drawable.ic_pin_car_free : R.drawable.ic_pin_cab_free);
		Marker aguardandoAceiteMarker = null;

		// Markers from the previous poll are removed first, so only the current invitees stay on
		// the map.
		removerTaxistasAguardandoAceite();

		int k = 0;
		int i = 0;
		try {

			for (DetalhesCorridaClienteObj.EventoSolicitacao.TaxistaEventoSolicitacao aguardandoAceiteObj :
					eventoSolicitacao.getTaxistaEventoSolicitacaos()) {

				GPSDataObj gps = new GPSDataObj(aguardandoAceiteObj.getLng(), aguardandoAceiteObj.getLat());

				aguardandoAceiteMarker = mapa.addMarker(new MarkerOptions().position(gps.getLatLng()).
						icon(BitmapDescriptorFactory.fromResource(resTaxi)));

				aguardandoAceiteMarkers.put(k++, aguardandoAceiteMarker);

				aguardandoAceiteLatLng[i++] = new LatLng(aguardandoAceiteObj.getLat(), aguardandoAceiteObj.getLng());
			}

		} catch (Throwable e) {
			Crashlytics.logException(e);
			return;
		}
		enderecoMarkerOption = null;

		if (solObj.getEndereco().getLat() != null) {
			GPSDataObj gps = new GPSDataObj(solObj.getEndereco().getLng(), solObj.getEndereco().getLat());
			mostrarEnderecoPartida();

			aguardandoAceiteLatLng[i] = gps.getLatLng();
		} else if (i > 0) {
			aguardandoAceiteLatLng[i] = aguardandoAceiteLatLng[(i - 1)];
		}

		if (qtdTaxisChamados != eventoSolicitacao.getTaxistaEventoSolicitacaos().length) {
			qtdTaxisChamados = eventoSolicitacao.getTaxistaEventoSolicitacaos().length;
			zoomSpan(0, aguardandoAceiteLatLng);
		}
	}

	/**
	 * Moves and relabels an existing pickup marker, or creates one with the user pin. Nothing
	 * happens when the pickup has no latitude.
	 */
	private void mostrarEnderecoPartida() {
		enderecoMarkerOption = null;

		if (solObj.getEndereco().getLat() != null) {
			GPSDataObj gps = new GPSDataObj(solObj.getEndereco().getLng(), solObj.getEndereco().getLat());

			String enderecoTitle = this.getResources().getString(R.string.endereco);
			String enderecoSnippet = solObj.getEndereco().getEndereco();

			if (enderecoMarker != null) {
				enderecoMarker.setPosition(gps.getLatLng());
				enderecoMarker.setTitle(enderecoTitle);
				enderecoMarker.setSnippet(enderecoSnippet);
			} else {
				try {
					enderecoMarkerOption = new MarkerOptions().position(gps.getLatLng()).title(enderecoTitle).
							snippet(enderecoSnippet).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.
							fromResource(Util.getAttributeDrawable(MainPassageiroActivity.this, R.attr.icUserPin)));

					enderecoMarker = getGoogleMapController().addMarker(enderecoMarkerOption);
				} catch (Throwable e) {
					Crashlytics.logException(e);
				}
			}
		}
	}

	/**
	 * Fits the camera to the points, retrying after a failure with a growing delay: 0, 300, 330,
	 * 363 and 399 ms. The next delay would be 438 ms, which is over 400, so it stops after five
	 * attempts.
	 */
	private synchronized void zoomSpan(final int delay, final LatLng[] points, final boolean adjustFirstPoint) {

		if (delay > 400) {
			return;
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					GPSDataObj.zoomSpan(points, getGoogleMapController(), 70, 200, true, adjustFirstPoint);
				} catch (Exception e) {
					int novoDelay = 0;

					if (delay == 0) {
						novoDelay = 300;
					} else {
						novoDelay = (int) (delay * 1.1);
					}

					zoomSpan(novoDelay, points, adjustFirstPoint);
				}
			}
		}, delay);
	}

	private void zoomSpan(final int delay, final LatLng[] points) {
		zoomSpan(delay, points, false);
	}

	/**
	 * Prepares the confirmed-driver marker at the driver's reported position, then draws from
	 * cached driver details when the driver is unchanged, or fetches the details first. Missing
	 * coordinates or a failed icon load end it without drawing.
	 */
	private void taxiAcaminho(final DetalhesCorridaClienteObj.DetalhesCorridaJson obj) {

		if (enderecoMarker != null) {
			enderecoMarker.hideInfoWindow();
		}

		Double latTaxi = obj.getLat_taxi();
		Double lngTaxi = obj.getLng_taxi();

		if (latTaxi == null || lngTaxi == null) {
			return;
		}

		GPSDataObj gps = new GPSDataObj(lngTaxi, latTaxi);

		if (taxiConfirmadoMarkerOption == null) {
			taxiConfirmadoMarkerOption = new MarkerOptions();
		}

		taxiConfirmadoMarkerOption.position(gps.getLatLng());

		int resTaxi = Util.isMotoTaxi(this) ? R.drawable.pin_moto_in_progress :
				(Util.isTaxiExecutivo(this) ? R.drawable.ic_pin_car_in_progress : R.drawable.ic_pin_cab_in_progress);

		try {
			taxiConfirmadoMarkerOption.icon(BitmapDescriptorFactory.fromResource(resTaxi));
		} catch (Throwable e) {
			Crashlytics.logException(e);
			return;
		}

		// The location panel stays unclickable until prepararDadosBalaoEstimativaChegada finds
		// details for the current driver.
		layLocationContent.setClickable(false);

		if (detalhesTaxistaService == null) {
			detalhesTaxistaService = new DetalhesTaxistaService(this, new ICallback() {
				@Override
				public void callback(String msgErro, Serializable resposta) {

					if (resposta != null) {
						DetalhesTaxistaObj obj2 = (DetalhesTaxistaObj) resposta;
						if (obj2.isSuccess()) {

							// The unread chat count from the details is stored in the request
							// before the drawing is posted with animation and the unread icon
							// refreshed.
							detalhesTaxistaJson = obj2.getResponse();

							solObj.setNaoLidas(detalhesTaxistaJson.getConversa_nao_lidas());

							handler.post(() -> desenharTaxiChegando(obj, true));
							atualizarNovaMensagemAlert();
						}
					}
				}
			});
		}

		// Cached details are reused only while the ride's driver equals the one they were fetched
		// for. A new driver replaces currentTaxista and triggers a fetch.
		if (detalhesTaxistaJson != null && obj.getTaxista().equals(currentTaxista)) {
			desenharTaxiChegando(obj, false);
		} else {
			currentTaxista = obj.getTaxista();
			DetalhesTaxistaObj obj2 = new DetalhesTaxistaObj();
			obj2.setCliente_id(clienteObj.getClienteID());
			obj2.setId(solObj.getSolicitacaoID());
			obj2.setUser_id(configObj.getRegistroServidor().getRegistrationID());

			detalhesTaxistaService.enviar(obj2);
		}
	}

	/**
	 * Moves a visible confirmed-driver marker to the new position over the request's update
	 * interval, or adds a new one. The pickup marker is reused or added the same way.
	 */
	private void desenharMarcadoresTaxiChegando() {


		if (taxiConfirmadoMarkerOption != null) {

			if (taxiConfirmadoMarker != null && taxiConfirmadoMarker.isVisible()) {
				animateMarkerToGB(taxiConfirmadoMarker, taxiConfirmadoMarkerOption.getPosition(),
						new LatLngInterpolator.LinearFixed(), solObj.getTempoAtualizacaoMillis());

				taxiConfirmadoMarker.setTitle(taxiConfirmadoMarkerOption.getTitle());
				taxiConfirmadoMarker.setSnippet(taxiConfirmadoMarkerOption.getSnippet());
			} else {
				taxiConfirmadoMarker = getGoogleMapController().addMarker(taxiConfirmadoMarkerOption);
			}
		}

		if (enderecoMarkerOption != null) {
			if (enderecoMarker != null) {
				enderecoMarker.setPosition(enderecoMarkerOption.getPosition());
				enderecoMarker.setTitle(enderecoMarkerOption.getTitle());
				enderecoMarker.setSnippet(enderecoMarkerOption.getSnippet());
			} else {
				enderecoMarker = getGoogleMapController().addMarker(enderecoMarkerOption);
			}
		}
	}

	/**
	 * Fills the driver panel, rebuilds the pickup options, draws both markers and, before any ride
	 * register exists, fits the camera to pickup and driver.
	 */
	private void desenharTaxiChegando(final DetalhesCorridaClienteObj.DetalhesCorridaJson obj, final boolean animar) {

		LatLng rectMaps[] = new LatLng[2];

		prepararDadosBalaoEstimativaChegada(obj);

		if (taxiConfirmadoMarkerOption != null) {
			try {
				// Title and snippet are cleared so the driver marker does not show an info window
				// of its own.
				taxiConfirmadoMarkerOption.title(null).snippet(null);
			} catch (Exception e) {
				return;
			}
		}

		LatLng localAtual = new LatLng(obj.getLat_taxi(), obj.getLng_taxi());
		rectMaps[0] = localAtual;

		enderecoMarkerOption = null;

		if (solObj.getEndereco().getLat() != null) {
			GPSDataObj gps = new GPSDataObj(solObj.getEndereco().getLng(), solObj.getEndereco().getLat());

			rectMaps[1] = new LatLng(solObj.getEndereco().getLat(), solObj.getEndereco().getLng());

			String enderecoTitle = this.getResources().getString(R.string.endereco);
			String enderecoSnippet = solObj.getEndereco().getEndereco();

			try {
				enderecoMarkerOption = new MarkerOptions().position(gps.getLatLng()).anchor(0.5f, 0.5f).title(enderecoTitle).
						snippet(enderecoSnippet).icon(BitmapDescriptorFactory.
								fromResource(Util.getAttributeDrawable(MainPassageiroActivity.this, R.attr.icUserPin)));
			} catch (Throwable e) {
				Crashlytics.logException(e);
				return;
			}
		}

		desenharMarcadoresTaxiChegando();

		prepararDadosBalaoEstimativaChegada(obj);

		// Camera fitting happens only before any ride register, for example before the driver
		// reports arrival. The route points are dropped here.
		if (solObj.getRegistroCorrida() == null || Util.ehVazio(solObj.getRegistroCorrida().getRegistro())) {
			calculandoRota = false;
			pontosRota = null;
			LatLngBounds.Builder builderBounds = new LatLngBounds.Builder();
			builderBounds.include(enderecoMarkerOption.getPosition());

			boolean tudoDentroVisibleMap = false;

			if (taxiConfirmadoMarker != null) {
				// With animation, the bounds use where the marker is drawn now. Without it, they
				// use the target position it is moving to.
				builderBounds.include(animar ? taxiConfirmadoMarker.getPosition() : taxiConfirmadoMarkerOption.getPosition());

				Projection projection = getGoogleMapController().getProjection();
				if (projection.getVisibleRegion().latLngBounds.contains(enderecoMarkerOption.getPosition()) &&
						projection.getVisibleRegion().latLngBounds.contains(taxiConfirmadoMarker.getPosition())) {
					tudoDentroVisibleMap = true;
				}
			}

			LatLngBounds mapBounds = builderBounds.build();

			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

			CameraUpdate update = CameraUpdateFactory.newLatLngBounds(mapBounds, (int) ((45 * displaymetrics.density)));

			// A new detail fetch animates the camera at once. A routine update moves it only when
			// both points are already visible, over the update interval so the camera keeps pace
			// with the marker.
			if (hasGoogleMapController() && (animar || tudoDentroVisibleMap)) {
				if (animar) {
					getGoogleMapController().animateCamera(update);
				} else {
					getGoogleMapController().animateCamera(update, solObj.getTempoAtualizacaoMillis(), null);
				}
			}
		}
	}

	/**
	 * Fills the driver panel from the cached details. detalhesTaxistaJson must be set. If its
	 * driver is not the request's driver, the plate, model and label are blanked and the rest is
	 * skipped.
	 */
	private void prepararDadosBalaoEstimativaChegada(DetalhesCorridaClienteObj.DetalhesCorridaJson obj) {
		if (!detalhesTaxistaJson.getTaxista().getId().equals(solObj.getTaxistaID())) {
			txtPlaca.setText("");
			txtVeiculoModelo.setText("");
			txtCondutorLabel.setText("");
			return;
		}

		DetalhesTaxistaObj.Veiculo veiculoTaxista = detalhesTaxistaJson.getTaxista().getVeiculo();

		layDadosMotorista.setVisibility(View.VISIBLE);

		// The ride details are kept as the panel's tag and the panel becomes clickable again.
		layLocationContent.setTag(obj);
		layLocationContent.setClickable(true);

		if (Util.isMotoTaxi(this)) {
			txtCondutorLabel.setText(R.string.moto_condutor);
		} else if (Util.isTaxiExecutivo(this)) {
			txtCondutorLabel.setText(R.string.carro_condutor);
		} else {
			txtCondutorLabel.setText(R.string.taxi_condutor);
		}

		txtCondutorNome.setText(obj.getTaxista().getNomeReduzido());
		txtPlaca.setText(veiculoTaxista.getPlaca());

		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText(solObj.getSolicitacao().getStatusSolicitacao().getMensagem_clienteCorreta());
		txtSnippet.setVisibility(View.VISIBLE);

		if (StatusSolicitacaoEnum.isAceito(solObj)) {


			// Arrival, or being around the pickup, shows the arrived message in light grey.
			// Otherwise the snippet shows the estimate built from the static ride response.
			if (obj.getRegistroCorrida() != null &&
					(RegistroCorridaEnum.CHEGADA_AO_LOCAL.getData().equals(obj.getRegistroCorrida().getRegistro()) ||
							RegistroCorridaEnum.ARREDORES_DO_LOCAL.getData().equals(obj.getRegistroCorrida().getRegistro()))) {

				txtSnippet.setTypeface(Util.getCustomFontNextRegular(this));
				txtSnippet.setTextColor(ContextCompat.getColor(this, R.color.color_text_corrida_light_gray));
				txtSnippet.setText(R.string.mensagem_status_chegou_local);

			} else {
				txtSnippet.setTypeface(Util.getCustomFontNextDemiBold(this));
				txtSnippet.setTextColor(ContextCompat.getColor(this, R.color.color_text_corrida_dark_gray));

				String previsao = getResources().getString(R.string.previsao) + " %1$s - %2$s";

				String tempoEstimado = Util.formataTempo(this,
						String.valueOf(DetalhesCorridaClienteObj.getStaticResponse().getEstimativa_segundos_passageiro()));

				// The kilometre estimate is parsed and multiplied by 1000 to give metres for
				// formatting. Example: "2.5" gives 2500 m.
				String distanciaEstimada = Util.getDistanciaFormatada(Double.parseDouble(
						DetalhesCorridaClienteObj.getStaticResponse().getEstimativa_km_passageiro()) * 1000);

				txtSnippet.setText(String.format(previsao, tempoEstimado, distanciaEstimada));
			}
		} else if (StatusSolicitacaoEnum.isEmAndamento(solObj)) {
			txtSnippet.setTypeface(Util.getCustomFontNextRegular(this));
			txtSnippet.setTextColor(ContextCompat.getColor(this, R.color.color_text_corrida_light_gray));
			txtSnippet.setText(R.string.mensagem_status_em_andamento);
		} else {
			txtSnippet.setVisibility(View.GONE);
		}

		txtVeiculoModelo.setText(veiculoTaxista.getModelo());

		// The request is saved after every panel fill, which keeps the unread count stored by the
		// detail callbacks.
		solObj.salvar(MainPassageiroActivity.this);
	}

	/**
	 * Tracks the driver during the ride. The first update places the marker and centres the camera
	 * at the current zoom. Every update refreshes the driver panel and then reverse-geocodes the
	 * driver position to use as the marker snippet.
	 */
	private void corridaEmAndamento(final DetalhesCorridaClienteObj.DetalhesCorridaJson obj) {

		Double latTaxi = obj.getLat_taxi();
		Double lngTaxi = obj.getLng_taxi();

		if (latTaxi == null || lngTaxi == null) {
			return;
		}

		GPSDataObj gps = new GPSDataObj(lngTaxi, latTaxi);

		// While no address has been resolved yet, the snippet shows "atualizando".
		if (primeiraVezEmAndamento) {

			String localTitle = this.getResources().getString(R.string.localizacaoAtual);
			String localSnippet = this.getResources().getString(R.string.atualizando);

			if (taxiConfirmadoMarkerOption == null) {
				taxiConfirmadoMarkerOption = new MarkerOptions();
			}

			taxiConfirmadoMarkerOption.position(gps.getLatLng()).title(localTitle).snippet(localSnippet);


			int resTaxi = Util.isMotoTaxi(this) ? R.drawable.pin_moto_in_progress :
					(Util.isTaxiExecutivo(this) ? R.drawable.ic_pin_car_in_progress : R.drawable.ic_pin_cab_in_progress);

			try {
				taxiConfirmadoMarkerOption.icon(BitmapDescriptorFactory.fromResource(resTaxi));
			} catch (Throwable e) {
				Crashlytics.logException(e);
				return;
			}

			if (taxiConfirmadoMarker != null) {
				animateMarkerToGB(taxiConfirmadoMarker, gps.getLatLng(), new LatLngInterpolator.Linear(), solObj.getTempoAtualizacaoMillis());
				taxiConfirmadoMarker.setTitle(localTitle);
				taxiConfirmadoMarker.setSnippet(localSnippet);
			} else {
				taxiConfirmadoMarker = getGoogleMapController().addMarker(taxiConfirmadoMarkerOption);
			}

			CameraPosition camPos = new CameraPosition.Builder().target(gps.getLatLng())
					.zoom(mapWrapperLayout.getMap().getCameraPosition().zoom).bearing(0).tilt(0).build();
			CameraUpdate camUpdate = CameraUpdateFactory.newCameraPosition(camPos);

			getGoogleMapController().animateCamera(camUpdate);
		}

		if (detalhesTaxistaService == null) {
			detalhesTaxistaService = new DetalhesTaxistaService(this, new ICallback() {
				@Override
				public void callback(String msgErro, Serializable resposta) {

					if (resposta != null) {
						DetalhesTaxistaObj obj2 = (DetalhesTaxistaObj) resposta;
						if (obj2.isSuccess()) {

							detalhesTaxistaJson = obj2.getResponse();

							solObj.setNaoLidas(detalhesTaxistaJson.getConversa_nao_lidas());

							prepararDadosBalaoEstimativaChegada(obj);
						}
					}
				}
			});
		}

		if (detalhesTaxistaJson != null && obj.getTaxista().equals(currentTaxista)) {
			prepararDadosBalaoEstimativaChegada(obj);
		} else {
			currentTaxista = obj.getTaxista();
			DetalhesTaxistaObj obj2 = new DetalhesTaxistaObj();
			obj2.setCliente_id(clienteObj.getClienteID());
			obj2.setId(solObj.getSolicitacaoID());
			obj2.setUser_id(configObj.getRegistroServidor().getRegistrationID());

			detalhesTaxistaService.enviar(obj2);
		}

		// The lookup copies the resolved address into the origin and passes back a display string,
		// or the unavailable text on failure.
		buscarEndereco(gps, new ICallback() {
			@Override
			public void callback(String msgErro, final Serializable resposta) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						String localTitle = getResources().getString(R.string.localizacaoAtual);
						String localSnippet = (String) resposta;

						if (taxiConfirmadoMarkerOption == null) {
							taxiConfirmadoMarkerOption = new MarkerOptions();
						}

						taxiConfirmadoMarkerOption.position(gps.getLatLng()).title(localTitle).snippet(localSnippet);

						int resTaxi = Util.isMotoTaxi(MainPassageiroActivity.this) ? R.drawable.pin_moto_in_progress :
								(Util.isTaxiExecutivo(MainPassageiroActivity.this) ? R.drawable.ic_pin_car_in_progress : R.drawable.ic_pin_cab_in_progress);

						try {
							taxiConfirmadoMarkerOption.icon(BitmapDescriptorFactory.fromResource(resTaxi));
						} catch (Throwable e) {
							Crashlytics.logException(e);
							return;
						}


						if (taxiConfirmadoMarker != null) {
							animateMarkerToGB(taxiConfirmadoMarker, gps.getLatLng(), new LatLngInterpolator.Linear(), solObj.getTempoAtualizacaoMillis());
							taxiConfirmadoMarker.setTitle(localTitle);
							taxiConfirmadoMarker.setSnippet(localSnippet);
						} else {
							taxiConfirmadoMarker = getGoogleMapController().addMarker(taxiConfirmadoMarkerOption);
						}

						// From here on, updates move the marker only after the address lookup.
						primeiraVezEmAndamento = false;

						// After a relocation request, the camera jumps to where the marker is
						// drawn now. Otherwise it glides to the new position over the update
						// interval.
						if (localRequisitado) {
							CameraPosition camPos = new CameraPosition.Builder().target(taxiConfirmadoMarker.getPosition())
									.zoom(mapWrapperLayout.getMap().getCameraPosition().zoom).bearing(0).tilt(0).build();
							CameraUpdate camUpdate = CameraUpdateFactory.newCameraPosition(camPos);

							getGoogleMapController().animateCamera(camUpdate);
						} else {
							CameraPosition camPos = new CameraPosition.Builder().target(taxiConfirmadoMarkerOption.getPosition())
									.zoom(mapWrapperLayout.getMap().getCameraPosition().zoom).bearing(0).tilt(0).build();
							CameraUpdate camUpdate = CameraUpdateFactory.newCameraPosition(camPos);

							getGoogleMapController().animateCamera(camUpdate, solObj.getTempoAtualizacaoMillis(), null);
						}
					}
				});

			}
		});
	}

	/**
	 * Reverse-geocodes on the handler through the location retriever and passes the in-progress
	 * flag. The callback always gets exactly one string: the best display address, or the
	 * unavailable text when the lookup or formatting throws.
	 */
	private void buscarEndereco(final GPSDataObj gpsOrigem, final ICallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					locRet.getEndereco(MainPassageiroActivity.this, gpsOrigem.getLatitude(), gpsOrigem.getLongitude(),
							(StatusSolicitacaoEnum.EM_ANDAMENTO == currentStatus), new ICallbackAddress() {
								@Override
								public void callback(EnderecoObj endereco) {
									// The resolved address replaces the origin's data, so during a
									// ride the origin follows the driver.
									objEnderecoOrigem.copyDataFrom(endereco);

									String public_address = "";

									try {
										public_address = endereco.recuperarMelhorEnderecoParaVisualizar();
									} catch (Exception e) {
										public_address = getString(R.string.enderecoindisponivel);
									}

									callback.callback(null, public_address);
								}
							});
				} catch (Exception e) {
					callback.callback(null, getString(R.string.enderecoindisponivel));
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is tracked on key down and handled on key up, so a cancelled press does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Back sends the user to the home screen instead of finishing this activity.
	 */
	private void goBack() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(intent);
		return;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
			// For request code 1001, OK triggers a forced relocation. Cancel shows the alert again
			// when there is no origin or the origin tracks GPS. Only this case passes the result
			// on to the superclass.
			case 1001: {
				if (resultCode == Activity.RESULT_OK) {

					firstRefreshLocationDone = false;
					localRequisitado = true;
					refreshLocalizacao(false);
				} else if (resultCode == Activity.RESULT_CANCELED) {

					if (objEnderecoOrigem == null || objEnderecoOrigem.isFromGPS()) {
						alertaLocalizacaoNaoDisponivel.run();
					}
				}
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
			// Code 1000 comes from the location dialog opened by the alert. OK relocates, and
			// cancel re-arms the alert after 5 s.
			case 1000: {
				if (resultCode == Activity.RESULT_OK) {

					firstRefreshLocationDone = false;
					localRequisitado = true;
					refreshLocalizacao(false);
				} else if (resultCode == Activity.RESULT_CANCELED) {
					handler.postDelayed(alertaLocalizacaoNaoDisponivel, TEMPO_ESPERA_GPS);
				}
				break;
			}
			// Code 1 comes from LocalizacaoAtualActivity. The chosen search address, marked as not
			// new, is copied into the origin.
			case 1: {
				if (resultCode != Activity.RESULT_OK) break;
				EnderecoObj enderecoObj = EnderecoObj.getInstanceSearch();
				enderecoObj.setNovo(false);

				EnderecoObj.getInstanceOrigem().copyDataFrom(enderecoObj);

				break;
			}
		}
	}

	/**
	 * Refreshes the action area from the current state: spinner, greeting, address actions, cancel
	 * button, ride panel and suggestions.
	 */
	private void updateActions() {

		if (objEnderecoOrigem != null && !Util.invalidPosition(objEnderecoOrigem)) {
			mostrarLocalizando(false);
		} else {
			mostrarLocalizando(true);
		}

		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);

		String ola;
		// Greeting by hour: 6 to 11 morning, 12 to 17 afternoon, otherwise night. Example: 14 h
		// gives boa tarde.
		if (hour >= 6 && hour < 18) {
			if (hour < 12) ola = getString(R.string.mensagem_bom_dia);
			else ola = getString(R.string.mensagem_boa_tarde);
		} else {
			ola = getString(R.string.mensagem_boa_noite);
		}

		if (clienteObj != null) {
			// The first word of the client's name is used.
			String nomeCliente = clienteObj.getNome().split(" ")[0];
			txtBoasVindas.setText(getString(R.string.mensagem_boas_vindas, ola, nomeCliente));
		} else {
			txtBoasVindas.setText(getString(R.string.mensagem_boas_vindas_sem_nome, ola));
		}

		// Address actions show only with a valid origin and no stored request id. They are shown
		// with animation and hidden without.
		if (!Util.invalidPosition(objEnderecoOrigem) && (solObj == null || Util.ehVazio(solObj.getSolicitacaoID()))) {
			enableEnderecosButtons(true);
		} else {
			disableEnderecosButtons(false);
		}

		// The cancel button appears for pending, waiting for acceptance, awaiting release and
		// distributing. It is shown without animation and hidden with a fade.
		if (solObj != null && StatusSolicitacaoEnum.isSolicitacaoPendente(solObj) || StatusSolicitacaoEnum.isAguardandoAceite(solObj) ||
				StatusSolicitacaoEnum.isAguardandoLiberacao(solObj) ||
				StatusSolicitacaoEnum.isDistribuindo(solObj)) {
			enableCancelamentoButton(false);
		} else {
			disableCancelamentoButton(true);
		}

		// The ride panel shows only for accepted or in-progress rides whose cached driver details
		// match the request's driver.
		if (solObj != null && !Util.ehVazio(solObj.getSolicitacaoID()) && (StatusSolicitacaoEnum.isAceito(solObj) ||
				StatusSolicitacaoEnum.isEmAndamento(solObj)) && detalhesTaxistaJson != null &&
				detalhesTaxistaJson.getTaxista().getId().equals(solObj.getTaxistaID())) {
			enableInfoCorrida(true);
		} else {
			mLayConteudoVeiculo.setVisibility(View.GONE);
			disableInfoCorrida(false);
		}

		updateSugestoes();
	}

	/**
	 * Shows up to two history addresses returned for the origin's position, with the arguments 100
	 * and 50, keeping each entry as its layout's tag for the suggestion click listener.
	 */
	private void updateSugestoes() {

		ClienteHistoricoObj clienteHistoricoObj = ClienteHistoricoObj.getInstance();

		ClienteHistoricoObj.HistoricoEndereco principal = null, secundario = null;

		if (objEnderecoOrigem != null) {
			LinkedList<ClienteHistoricoObj.HistoricoEndereco> enderecoSugestao =
					clienteHistoricoObj.getSugestoesEndereco(this, objEnderecoOrigem.getLatLng(), 100, 50);

			if (enderecoSugestao != null && enderecoSugestao.size() > 0) {
				principal = enderecoSugestao.get(0);
			}

			if (enderecoSugestao != null && enderecoSugestao.size() > 1) {
				secundario = enderecoSugestao.get(1);
			}
		}

		if (principal != null) {
			laySugestaoPrimaria.setVisibility(View.VISIBLE);
			txtSugestaoPrimariaEndereco.setText(principal.getEnderecoPrincipal());
			txtSugestaoPrimariaComplemento.setText(principal.getEnderecoComplemento());
			laySugestaoPrimaria.setTag(principal);

			imgSugestaoPrimaria.setImageResource(R.drawable.ic_recentes);
		} else {
			laySugestaoPrimaria.setVisibility(View.GONE);
		}

		if (secundario != null) {
			viewSugestaoSeparator.setVisibility(View.VISIBLE);
			laySugestaoSecundaria.setVisibility(View.VISIBLE);

			txtSugestaoSecundariaEndereco.setText(secundario.getEnderecoPrincipal());
			txtSugestaoSecundariaComplemento.setText(secundario.getEnderecoComplemento());
			laySugestaoSecundaria.setTag(secundario);

			imgSugestaoSecundaria.setImageResource(R.drawable.ic_recentes);
		} else {
			viewSugestaoSeparator.setVisibility(View.GONE);
			laySugestaoSecundaria.setVisibility(View.GONE);
		}
	}


	/**
	 * Already visible means no change. Otherwise, after the slide delay, it shows the panel, pads
	 * the map by its height and re-centres the camera with a forced animation.
	 */
	private void enableEnderecosButtons(final boolean animated) {
		if (layAcoes.getVisibility() == View.VISIBLE) return;


		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				layAcoes.setVisibility(View.VISIBLE);

				if (animated) {
					Animation animation = AnimationUtils.loadAnimation(MainPassageiroActivity.this, R.anim.anim_slide_up);
					animation.setInterpolator(new AccelerateDecelerateInterpolator());
					animation.setDuration(ANIMATION_SLIDE_DURATION);
					layAcoes.startAnimation(animation);
					updateMapPadding(layAcoes.getHeight());
				} else {
					updateMapPadding(layAcoes.getHeight());
				}

				updateCameraOnRefresh(true, true);
			}
		}, ANIMATION_SLIDE_DELAY);
	}

	/**
	 * Padding drops at once. With animation, the panel is hidden only after the slide duration so
	 * the slide stays visible.
	 */
	private void disableEnderecosButtons(final boolean animated) {
		if (layAcoes.getVisibility() == View.GONE) return;


		if (animated) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_slide_down);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.setDuration(ANIMATION_SLIDE_DURATION);

			updateMapPadding(0);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					layAcoes.setVisibility(View.GONE);
				}
			}, ANIMATION_SLIDE_DURATION);
			layAcoes.startAnimation(animation);
		} else {
			updateMapPadding(0);
			layAcoes.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the button and pads by its height. A posted call then pads by the actions panel height
	 * on the next pass of the main loop.
	 */
	private void enableCancelamentoButton(final boolean animated) {
		if (layCancelamentoButton.getVisibility() == View.VISIBLE) return;

		layCancelamentoButton.setVisibility(View.VISIBLE);
		updateMapPadding(layCancelamentoButton.getHeight());

		if (animated) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.setDuration(ANIMATION_FADE_DURATION);

			layCancelamentoButton.startAnimation(animation);
		}

		handler.post(() -> updateMapPadding(layAcoes.getHeight()));
	}

	/**
	 * Same pattern as disableEnderecosButtons, using the fade duration.
	 */
	private void disableCancelamentoButton(final boolean animated) {
		if (layCancelamentoButton.getVisibility() == View.GONE) return;


		if (animated) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.setDuration(ANIMATION_FADE_DURATION);

			updateMapPadding(0);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					layCancelamentoButton.setVisibility(View.GONE);
				}
			}, ANIMATION_FADE_DURATION);
			layCancelamentoButton.startAnimation(animation);
		} else {
			layCancelamentoButton.setVisibility(View.GONE);
			updateMapPadding(0);
		}
	}

	/**
	 * Shows the ride panel after the slide delay and pads the map by its height.
	 */
	private void enableInfoCorrida(final boolean animated) {
		if (layLocationContent.getVisibility() == View.VISIBLE) return;


		handler.postDelayed(new Runnable() {
			@Override
			public void run() {


				layLocationContent.setVisibility(View.VISIBLE);

				if (animated) {
					Animation animation = AnimationUtils.loadAnimation(MainPassageiroActivity.this, R.anim.anim_slide_up);
					animation.setInterpolator(new AccelerateDecelerateInterpolator());
					animation.setDuration(ANIMATION_SLIDE_DURATION);

					updateMapPadding(layLocationContent.getHeight());

					layLocationContent.startAnimation(animation);
				} else {
					updateMapPadding(layLocationContent.getHeight());
				}
			}
		}, ANIMATION_SLIDE_DELAY);
	}

	/**
	 * Mirrors disableEnderecosButtons for the ride panel.
	 */
	private void disableInfoCorrida(final boolean animated) {
		if (layLocationContent.getVisibility() == View.GONE) return;


		if (animated) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_slide_down);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.setDuration(ANIMATION_SLIDE_DURATION);

			updateMapPadding(0);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					layLocationContent.setVisibility(View.GONE);
				}
			}, ANIMATION_SLIDE_DURATION);
			layLocationContent.startAnimation(animation);
		} else {
			layLocationContent.setVisibility(View.GONE);
			updateMapPadding(0);
		}
	}

	private void atualizarNovaMensagemAlert() {
		// The icon shows only when a request is loaded and has an unread conversation.
		if (solObj != null && solObj.temConversaNaoLida()) {
			imgNovaMensagem.setVisibility(View.VISIBLE);
		} else {
			imgNovaMensagem.setVisibility(View.GONE);
		}
	}

	/**
	 * Deletes the origin's favourite on the server. The stored value is split on '#' and its first
	 * part is the id. Without a stored favourite nothing is sent and the callback is never called.
	 * Otherwise the callback gets true on success and null on failure.
	 */
	private void excluirEnderecoFavorito(final ICallback callback) {

		String favoritoID = EnderecoUtil.isMeuEndereco(this, objEnderecoOrigem);

		if (Util.ehVazio(favoritoID)) return;

		excluirMeuEnderecoService = new ExcluirEnderecoService(this, new ICallback() {
			@Override
			public void callback(String msgErro, Serializable resposta) {

				handler.post(new Runnable() {
					@Override
					public void run() {

						boolean sucesso = false;
						if (resposta != null) {
							sucesso = ((ExcluirEnderecoObj) resposta).isSuccess();
						}

						if (sucesso == false) {
							if (!Util.ehVazio(msgErro)) {
								Util.showMessageAviso(MainPassageiroActivity.this, msgErro);
							}
							callback.callback(null, null);
						} else {
							callback.callback(null, true);
						}
					}
				});
			}
		});

		String[] arrIds = favoritoID.split("#");
		final ExcluirEnderecoObj obj = new ExcluirEnderecoObj(configObj.getRegistroServidor().getRegistrationID(),
				clienteObj.getClienteID(), arrIds[0]);

		// The request is posted to the handler so it is sent after the service has been set up.
		handler.post(new Runnable() {
			@Override
			public void run() {
				excluirMeuEnderecoService.enviar(obj);
			}
		});
	}

	/**
	 * Saves the origin as a favourite. The address is assembled on a new thread and then sent from
	 * the handler. The callback gets true on success, and null only when the failure carries a
	 * message, so a silent failure leaves the icon unchanged.
	 */
	private void favoritarEndereco(final ICallback callback) {

		final TratarEnderecoObj.MeuEnderecoObj meuEndereco = new TratarEnderecoObj().new MeuEnderecoObj();

		tratarMeuEnderecoService = new TratarEnderecoService(this, new ICallback() {
			@Override
			public void callback(String msgErro, Serializable resposta) {

				handler.post(new Runnable() {
					@Override
					public void run() {

						boolean sucesso = false;
						if (resposta != null) {
							sucesso = ((TratarEnderecoObj) resposta).isSuccess();
						}

						if (sucesso) {
							callback.callback(null, true);
						} else if (!Util.ehVazio(msgErro)) {
							Util.showMessageAviso(MainPassageiroActivity.this, msgErro);
							callback.callback(null, null);
						}
					}
				});
			}
		});

		new Thread(new Runnable() {
			@Override
			public void run() {
				final TratarEnderecoObj obj = new TratarEnderecoObj();
				obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());

				meuEndereco.setApelido(null);
				meuEndereco.setId(null);
				meuEndereco.setBairro(objEnderecoOrigem.getBairro());
				meuEndereco.setCep(objEnderecoOrigem.getCep());
				meuEndereco.setCliente_id(clienteObj.getClienteID());
				meuEndereco.setComplemento(objEnderecoOrigem.getComplemento());
				// The street and number are passed through addressCompressor with a limit of 60.
				meuEndereco.setEndereco(Util.addressCompressor(objEnderecoOrigem.recuperarLogradouroComNumero(), 60));
				meuEndereco.setLat(objEnderecoOrigem.getLat());
				meuEndereco.setLng(objEnderecoOrigem.getLng());

				final TratarEnderecoObj.Cidade cidade = new TratarEnderecoObj().new Cidade();
				cidade.setNome_cidade(objEnderecoOrigem.getCidade());

				try {
					// A missing or zero city id is looked up from the city name and UF and written
					// back to the origin. If parsing or lookup fails, the city and UF ids stay
					// unset and the request is still sent.
					if (objEnderecoOrigem.getCidadeID() == null || objEnderecoOrigem.getCidadeID() == 0) {
						cidade.setId(EnderecoUtil.getCidadeIDFromTextos(MainPassageiroActivity.this,
								objEnderecoOrigem.getCidade(), objEnderecoOrigem.getUf()));
						objEnderecoOrigem.setCidadeID(Integer.parseInt(cidade.getId()));
					} else {
						cidade.setId(String.valueOf(objEnderecoOrigem.getCidadeID()));
					}

					cidade.setUf_id(Integer.parseInt(EnderecoUtil.getIdFromUF(objEnderecoOrigem.getUf())));
				} catch (Exception e) {

				}

				handler.post(new Runnable() {
					@Override
					public void run() {
						meuEndereco.setCidade(cidade);
						obj.setEndereco(meuEndereco);
						tratarMeuEnderecoService.enviar(obj);
					}
				});
			}
		}).start();
	}

	/**
	 * An address counts as a favourite when isMeuEndereco returns a non-empty value for it.
	 */
	private boolean isFavorite(EnderecoObj endereco) {
		return !Util.ehVazio(EnderecoUtil.isMeuEndereco(this, endereco));
	}

	/**
	 * Returns true only when nothing blocks a new request. A missing required CPF opens the CPF
	 * dialog, and onFinish runs after it is saved. A pending charge shows a notice, and onFinish
	 * is posted when it is dismissed. In both cases the caller must not act now.
	 */
	private boolean validarInicioSolicitacao(Runnable onFinish) {
		if (clienteObj.getExigirCpfPassageiroExistente() && Util.ehVazio(clienteObj.getCpf())) {
			mostrarDialogoCpf(null, onFinish);
			return false;
		} else if (clienteObj.getPossui_cobranca_pendente()) {
			Util.showMessageAviso(MainPassageiroActivity.this, R.string.cobranca_solicitacao_pendente, new ICallback() {
				@Override
				public void callback(String msg, Serializable serializable) {
					handler.post(onFinish);
				}
			});
			return false;
		}

		return true;
	}
}
