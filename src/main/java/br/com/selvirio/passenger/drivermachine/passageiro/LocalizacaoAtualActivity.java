/*
 * Lets the passenger confirm or adjust a pickup or destination point on a map. It fills a shared
 * address object from the search, origin or destination instance and centers the camera there.
 * Whenever the camera settles or the map is touched, it reverse-geocodes the center after a
 * one-second debounce. A fixed pin image sits over the map center, while an invisible marker
 * carries the address balloon, which is mirrored into two text views. The flags inicializando,
 * carregandoEndereco and refresh handle the first load, stop lookups from overlapping and queue
 * one rerun. A star button adds the current address to the user's saved addresses or removes it,
 * through two services.
 */
package br.com.selvirio.passenger.drivermachine.passageiro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.selvirio.passenger.drivermachine.MapControllerActivity;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.gps.GPSDataObj;
import br.com.selvirio.passenger.drivermachine.mapa.ICallbackAddress;
import br.com.selvirio.passenger.drivermachine.obj.json.ExcluirEnderecoObj;
import br.com.selvirio.passenger.drivermachine.obj.json.ListaEnderecosObj;
import br.com.selvirio.passenger.drivermachine.obj.json.TratarEnderecoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ConfiguracaoObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;
import br.com.selvirio.passenger.drivermachine.servico.ExcluirEnderecoService;
import br.com.selvirio.passenger.drivermachine.servico.TratarEnderecoService;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.selvirio.passenger.drivermachine.util.CheckApp;
import br.com.selvirio.passenger.drivermachine.util.EnderecoUtil;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;

/**
 * Relies on the base class for handler, mTracker, locRet, needGPS and the map controller, which
 * are all used here without being declared.
 */
public class LocalizacaoAtualActivity extends MapControllerActivity {
	/**
	 * gpsUsuario is the point currently shown, taken from the camera center or the chosen address.
	 * ultimoGPS is the last point sent for reverse geocoding and is compared against to skip
	 * repeat lookups.
	 */
	private GPSDataObj gpsUsuario, ultimoGPS;
	private RelativeLayout layLocalizacao;

	private ImageView centerView;
	private Marker marker;

	private double longitude;
	private double latitude;
	private View viewTouchMap, layButton;
	private TextView mTitle, mSnippet;

	/**
	 * Set when a lookup is requested while another is still running, so that the running lookup's
	 * callback starts exactly one more.
	 */
	private boolean refresh = false;

	/**
	 * True from onResume until the first balloon is shown. While it is set, carregarEndereco uses
	 * the stored coordinates instead of the camera target, and camera-idle events do not hide the
	 * confirm button.
	 */
	private boolean inicializando;

	/**
	 * enderecoUsuario is the balloon snippet text. When it is empty, mostrarBalaoEndereco builds
	 * the text from objEnderecoEscolhido. apelido holds the saved-address nickname, which is
	 * prefixed to that text.
	 */
	private String enderecoUsuario = "", apelido;
	/**
	 * Holds the id part of the saved-address lookup result for the address on screen.
	 */
	private String idMeuEndereco = "";
	private boolean fromAddressAutocomplete;

	// Conexão
	private TratarEnderecoService tratarMeuEnderecoService;
	private ExcluirEnderecoService excluirMeuEnderecoService;

	// Parâmetro
	private ConfiguracaoObj configObj;
	private ClienteSetupObj clienteObj;
	
	/**
	 * Objeto preenchido na tela de endereço
	 */
	protected EnderecoObj objEnderecoEscolhido;
	protected TextView txtHeader;
	protected Button btnBack, btnContinue, btnRefinar;
	private ImageButton btnFavoritar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cleared after super.onCreate, because the point comes from the stored address rather
		// than from a live position fix.
		this.needGPS = false;	
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.localizacaoatualpassageiro);
	}

	@Override
	protected void inicializarView() {
		super.inicializarView();

		txtHeader = (TextView) findViewById(R.id.txtHeader);

		this.configObj = ConfiguracaoObj.carregar(this);
		this.clienteObj = ClienteSetupObj.carregar(this);

		// Points at the instance returned by EnderecoObj.getInstanceSearch(). Both buttons finish
		// without result data, so the activity's outcome lives in this object.
		objEnderecoEscolhido = EnderecoObj.getInstanceSearch();
		fromAddressAutocomplete = getIntent().getBooleanExtra("br.com.selvirio.passenger.drivermachine.autocomplete", false);
		if(fromAddressAutocomplete) {
			objEnderecoEscolhido.copyDataFrom(EnderecoObj.getInstanceSearch());
		} else {
			prepararObjEnderecoComum();
		}
		
		// A missing coordinate is replaced by 0.0 so that the GPSDataObj built below and the first
		// camera move receive numbers. In that case the map opens at latitude 0, longitude 0.
		if(objEnderecoEscolhido.getLat() == null || objEnderecoEscolhido.getLng() == null) {
			Crashlytics.log("objEnderecoEscolhido vazio");
			objEnderecoEscolhido.setLat(0.0);
			objEnderecoEscolhido.setLng(0.0);
		}
		if(objEnderecoEscolhido.isEnderecoOrigem()) {
			txtHeader.setText(R.string.localizacaoAtual);
		} else {
			txtHeader.setText(R.string.localizacaoDestino);
		}

		// Starts at the chosen point, so the first lookup at the same coordinates is skipped when
		// an address is already known.
		ultimoGPS = new GPSDataObj(objEnderecoEscolhido.getLng(),objEnderecoEscolhido.getLat());
		
		layLocalizacao = (RelativeLayout) findViewById(R.id.layLocalizacao);
		viewTouchMap = findViewById(R.id.viewTouchMap);
		layButton = findViewById(R.id.layButton);
		
		txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
		mTitle = (TextView) findViewById(R.id.txtTitle);
		mSnippet =  (TextView) findViewById(R.id.txtSnippet);
		mTitle.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
		mSnippet.setTypeface(Util.getCustomFontMedium(this));

		btnRefinar = (Button) findViewById(R.id.btnRefinar);
		btnRefinar.setTypeface(Util.getCustomFontBold(this));
		btnRefinar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirms the point. It clears the nickname and the novo and fromGPS flags but
				// keeps the coordinates and address last written by carregarEndereco, then returns
				// RESULT_OK.
				String origemDestino = objEnderecoEscolhido.isEnderecoOrigem() ? "origem" : "destino";
				Util.logGAEvent(
						mTracker, 
						LocalizacaoAtualActivity.this.getString(R.string.ga_localizacao), 
						LocalizacaoAtualActivity.this.getString(R.string.ga_buscar_endereco_click, origemDestino), 
						"Reposicionamento", 
						null);

				objEnderecoEscolhido.setApelido("");
				objEnderecoEscolhido.setNovo(false);
				objEnderecoEscolhido.setFromGPS(false);
				setResult(RESULT_OK);
				finish();
				overridePendingTransition (R.anim.anim_no_slide, R.anim.anim_slide_exit_right);
			}
		});

		btnBack = (Button) findViewById(R.id.btnBackHeader);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels without changing what the caller receives as a result code.
				setResult(RESULT_CANCELED);
				finish();
				overridePendingTransition (R.anim.anim_no_slide, R.anim.anim_slide_exit_left);
			}
		});

		btnContinue = (Button) findViewById(R.id.btnContinueHeader);

		ViewGroup header = (ViewGroup) findViewById(R.id.incHeader);
		// Raised so that the header draws above the map and above the pin that inicializarMapa
		// adds later.
		header.bringToFront();

		btnFavoritar = (ImageButton) findViewById(R.id.imgFavoritar);
		// The listener captures this same object, so a click acts on whatever the address holds at
		// click time, not at setup time.
		btnFavoritar.setOnClickListener(favoriteListener(objEnderecoEscolhido));
		verificarEnderecoFavorito(objEnderecoEscolhido, btnFavoritar);
	}

	/**
	 * Empties the chosen address, then copies in the origin address when the object is flagged as
	 * origin or the destination has no text or an invalid position. Otherwise it copies the
	 * destination. The origin flag is read after apagar(), so it reflects whatever state apagar
	 * leaves.
	 */
	private void prepararObjEnderecoComum() {
		EnderecoObj objChamada = EnderecoObj.getInstanceDestino();
		objEnderecoEscolhido.apagar();
		if(objEnderecoEscolhido.isEnderecoOrigem() || Util.ehVazio(objChamada.getEndereco()) || Util.invalidPosition(objChamada)) {
			objEnderecoEscolhido.copyDataFrom(EnderecoObj.getInstanceOrigem());
		} else {
			objEnderecoEscolhido.copyDataFrom(objChamada);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK for request 100, the serializable extra under EXTRA_INTENT is read as a
		// saved address and copied into the chosen address. Moving ultimoGPS as well makes a
		// lookup at exactly these coordinates count as already loaded.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			ListaEnderecosObj.EnderecoJson meuEnderecoJson = (ListaEnderecosObj.EnderecoJson) data.getSerializableExtra(android.content.Intent.EXTRA_INTENT);
			montarEndereco(meuEnderecoJson);
			objEnderecoEscolhido.setNovo(true);
			ultimoGPS.setLatitude(objEnderecoEscolhido.getLat());
			ultimoGPS.setLongitude(objEnderecoEscolhido.getLng());
		}
	}

	/**
	 * Copies a saved address into objEnderecoEscolhido. The street number is split out of the
	 * address string into logradouro and numero. The city and UF come from the plain name fields
	 * when a city name is present; otherwise they come from the nested cidade object.
	 */
	private void montarEndereco(ListaEnderecosObj.EnderecoJson meuEnderecoJson) {
		EnderecoObj obj = objEnderecoEscolhido;
		
		obj.setApelido(meuEnderecoJson.getApelido());
		apelido = meuEnderecoJson.getApelido();

		obj.setBairro(meuEnderecoJson.getBairro());
		obj.setCep(meuEnderecoJson.getCep());
		obj.setComplemento(meuEnderecoJson.getComplemento());
		obj.setLogradouro(Util.retirarNumeroEndereco(meuEnderecoJson.getEndereco()));
		obj.setEndereco(meuEnderecoJson.getEnderecoMaiorParaVisualizar());
		obj.setNumero(Util.retornarNumeroEndereco(meuEnderecoJson.getEndereco()));
		obj.setLat(meuEnderecoJson.getLat());
		obj.setLng(meuEnderecoJson.getLng());

		Crashlytics.log("montarEndereco: " + meuEnderecoJson.getLat() + ", " + meuEnderecoJson.getLng() + "\n" + meuEnderecoJson.getEndereco());

		if (!Util.ehVazio(meuEnderecoJson.getNomeCidade())) { 
			obj.setCidade(meuEnderecoJson.getNomeCidade());
			obj.setUf(meuEnderecoJson.getNomeUf());
		} else {
			obj.setCidade(meuEnderecoJson.getCidade().getNome_cidade());
			obj.setUf(meuEnderecoJson.getCidade().getUf().getSigla());
			// An id that does not parse as an integer is ignored, leaving the previous cidadeID in
			// place. favoritarEndereco later resolves the id from the city name when it is null or
			// 0.
			try {
				obj.setCidadeID(Integer.parseInt(meuEnderecoJson.getCidade().getId()));
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void inicializarMapa() {
		super.inicializarMapa();		

		// The first call runs while inicializando is true, so it shows the stored address instead
		// of reading the camera.
		carregarEndereco();

		getGoogleMapController().setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
			@Override
			public void onCameraIdle() {
				// After initialization, once the camera has settled away from gpsUsuario, the
				// confirm button and the info window are hidden. In every case the one-second
				// timer is restarted. For example, two idle events 400 ms apart cancel the first
				// posted runnable, leaving one lookup 1000 ms after the second event.
				if (!inicializando && gpsUsuario != null && !gpsUsuario.equalsLatLng(getGoogleMapController().getCameraPosition().target)) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							exibirBotaoConfirmar(false);						
						}
					});

					if(marker != null && marker.isInfoWindowShown()) {
						marker.hideInfoWindow();
					}
				}
				handler.removeCallbacks(carregarEndrRunnable);
				apelido = "";
				handler.postDelayed(carregarEndrRunnable, 1000);
			}
		});

		// The pin is a plain image centered over layLocalizacao, so it marks the camera target
		// that carregarEndereco reads. The map marker itself uses a transparent icon.
		centerView = new ImageView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);

		centerView.setLayoutParams(params);
		centerView.setImageResource(Util.getAttributeDrawable(this, R.attr.icUserPinEditing));

		layLocalizacao.addView(centerView);

		viewTouchMap.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On touch-down, the button is hidden and a lookup is posted at once. Returning
				// false leaves the event unconsumed, so it can reach the map underneath.
				if(event.getAction() == MotionEvent.ACTION_DOWN)  {
					exibirBotaoConfirmar(false);
					handler.post(carregarEndrRunnable);
				}
				return false;
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume restarts initialization, and novo lets the next carregarEndereco show the
		// existing address without geocoding.
		idMeuEndereco = "";
		inicializando = true;
		objEnderecoEscolhido.setNovo(true);

		CheckApp.setRunning(true);
	}
	
	@Override	  
	public void onPause() {
		super.onPause();
		// Hides any progress UI a favorite request left open. Either service may still be null if
		// it was never used.
		if(tratarMeuEnderecoService != null) {
			tratarMeuEnderecoService.hideProgress();
		}
		if(excluirMeuEnderecoService != null) {
			excluirMeuEnderecoService.hideProgress();
		}
		
		CheckApp.setRunning(false);
	}

	/**
	 * The balloon title, which subclasses can override.
	 */
	protected String getBalloonTitle() {
		return getString(R.string.localizacaoAtual);
	}

	/**
	 * A single instance, so removeCallbacks in the camera-idle listener can cancel the pending
	 * run.
	 */
	private Runnable carregarEndrRunnable = new Runnable() {
		@Override
		public void run() {
			carregarEndereco();
		}
	};
	private boolean carregandoEndereco = false;

	private void carregarEndereco() {
		refresh = false;
		objEnderecoEscolhido.setFromGPS(false);
		
		// Outside initialization, the camera target becomes the chosen address's coordinates.
		if(!inicializando) {
			latitude = getGoogleMapController().getCameraPosition().target.latitude;
			longitude = getGoogleMapController().getCameraPosition().target.longitude;
			
			objEnderecoEscolhido.setLat(latitude);
			objEnderecoEscolhido.setLng(longitude);
		}
		
		gpsUsuario = new GPSDataObj(objEnderecoEscolhido.getLng(),objEnderecoEscolhido.getLat());

		// During initialization, the camera moves to the point at zoom 18. If the address is
		// marked novo and already has text, it is shown without geocoding, and initialization ends
		// inside the posted run.
		if (inicializando) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(gpsUsuario.getLatLng(), 18);
					getGoogleMapController().moveCamera(cameraUpdate);
				}
			});
			if (objEnderecoEscolhido.isNovo() && !Util.ehVazio(objEnderecoEscolhido.getEndereco())) {
				objEnderecoEscolhido.setNovo(false);
				enderecoUsuario = "";

				handler.post(new Runnable() {
					@Override
					public void run() {
						mostrarBalaoEndereco();
						exibirBotaoConfirmar(true);
						inicializando = false;
					}
				});
				return;

			}
		}
		// A lookup is already running: the balloon shows the updating text, and refresh asks the
		// running callback to start one more lookup.
		if (carregandoEndereco) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					enderecoUsuario = getResources().getString(R.string.atualizando);
					mostrarBalaoEndereco();
					refresh = true;
				}
			});
			return;
		}
		carregandoEndereco = true;
		enderecoUsuario = "";

		//----para nao recarregar a mesma coisa
		if (gpsUsuario.equalsLatLng(ultimoGPS.getLatLng()) && !Util.ehVazio(objEnderecoEscolhido.getEndereco())) {
			if (inicializando) {
				mostrarBalaoEndereco();
				inicializando = false;
			}
			carregandoEndereco = false;
			return;
		}
		// Recorded before the request, so later calls with the same center are skipped even while
		// this lookup is in flight.
		ultimoGPS.setLatitude(gpsUsuario.getLatitude());
		ultimoGPS.setLongitude(gpsUsuario.getLongitude());

		try {
			// The callback rewrites the coordinates from gpsUsuario. Only a null or empty result
			// sets the unavailable text; otherwise enderecoUsuario stays empty and the balloon is
			// built from objEnderecoEscolhido, not from enderecoRetorno. The busy flag is released
			// on the handler, followed by the queued rerun if there is one.
			locRet.getEndereco(this, gpsUsuario.getLatitude(), gpsUsuario.getLongitude(), true,new ICallbackAddress() {
                @Override
                public void callback(EnderecoObj enderecoRetorno) {
                    objEnderecoEscolhido.setLat(gpsUsuario.getLatitude());
                    objEnderecoEscolhido.setLng(gpsUsuario.getLongitude());
                    verificarEnderecoFavorito(objEnderecoEscolhido, btnFavoritar);
                    if (enderecoRetorno == null || Util.ehVazio(enderecoRetorno.getEndereco())) {
                        enderecoUsuario = getString(R.string.enderecoindisponivel);
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            exibirBotaoConfirmar(true);
                            mostrarBalaoEndereco();
                            carregandoEndereco = false;
                            if (refresh) {
                                carregarEndereco();
                            }
                        }
                    });
                }
            });
		} catch (Exception e) {
			// If the request throws, the unavailable text is shown and the busy flag is released.
			// A pending refresh is not run on this path.
			enderecoUsuario = getString(R.string.enderecoindisponivel);
			mostrarBalaoEndereco();
			carregandoEndereco = false;
		}
	}

	/**
	 * Tracks the requested state, not the end of an animation, so repeated calls with the same
	 * argument do not restart the fade.
	 */
	boolean buttonHidden = false;

	private void exibirBotaoConfirmar(boolean exibir) {
		if(exibir) {
			if(buttonHidden) {
				buttonHidden = false;
				layButton.setVisibility(View.VISIBLE);
				// Fades in over 500 ms from alpha 0. The null listener replaces the hide listener,
				// which would otherwise set GONE when an animation ends.
				layButton.setAlpha(0);
				layButton.animate().setDuration(500).alpha(1).setListener(null);
			}
		} else {
			if(!buttonHidden) {
				buttonHidden = true;
				// Fades out over 100 ms, then removes the button from the layout.
				layButton.animate().alpha(0).setDuration(100).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						layButton.setVisibility(View.GONE);
					}
				});
			}
		}
	}

	// Este metodo é chamado para exibir o balao com o endereco
	private void mostrarBalaoEndereco() {
		//----verifica se eh favorito

		idMeuEndereco = EnderecoUtil.isMeuEndereco(this, objEnderecoEscolhido);
		// The lookup returns empty, or an id and a nickname separated by '#'. For example,
		// "12#Casa" gives the id "12" and the nickname "Casa"; a result with no '#' keeps the id
		// and leaves the nickname empty.
		apelido = idMeuEndereco;
		if(!Util.ehVazio(idMeuEndereco)) {
			String[] body = idMeuEndereco.split("#");
			if(body.length == 1) {
				System.out.println("TXMDBG - ERROR");
			}
			idMeuEndereco = body[0];
			apelido = body.length > 1 ? body[1] : "";
		}
		// Text is built only when no message is set. The nickname goes on its own line above the
		// address. If the best address cannot be produced, the object is marked not new, the
		// loading text is shown and a lookup starts.
		if(Util.ehVazio(enderecoUsuario)) {
			try {
				enderecoUsuario = objEnderecoEscolhido.recuperarMelhorEnderecoParaVisualizar();
				exibirBotaoConfirmar(true);
				if (!Util.ehVazio(apelido)) {
					enderecoUsuario = apelido + "\n" + enderecoUsuario;
				} 
			} catch (Exception e) {
				objEnderecoEscolhido.setNovo(false);
				enderecoUsuario = getString(R.string.carregando);
				carregarEndereco();
			}
		}
		// The marker sits at gpsUsuario with a one-pixel transparent icon. The previous marker is
		// removed first, so only one balloon exists.
		MarkerOptions opcoesMarker2 = new MarkerOptions().position(new LatLng(gpsUsuario.getLatitude(), gpsUsuario.getLongitude()))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.umpixeltransparente))
				.snippet(enderecoUsuario)
				.title(getBalloonTitle());
		if (marker != null) {
			marker.remove();
		}
		marker = getGoogleMapController().addMarker(opcoesMarker2);
		
		//--- para atualizar este balao que esta sendo mostrado antes
		mTitle.setText(opcoesMarker2.getTitle());
		mSnippet.setText(opcoesMarker2.getSnippet());
	}

	/**
	 * Chooses remove or add from the saved-address state at click time. The icon changes only when
	 * the callback receives a non-null response, which the wrappers pass only on success. Failures
	 * reach it as null, or not at all when there is no message.
	 */
	private View.OnClickListener favoriteListener(final EnderecoObj endereco) {
		return new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (isFavorite(endereco)) {
					excluirEnderecoFavorito(endereco,new ICallback() {
						@Override
						public void callback(String msgErro, Serializable resposta) {
							if(resposta != null) {
								((ImageView) view).setImageResource(R.drawable.ic_favorite);
							}
						}
					});
				} else {
					favoritarEndereco(endereco, new ICallback() {
						@Override
						public void callback(String msgErro, Serializable resposta) {
							if(resposta != null) {
								((ImageView) view).setImageResource(Util.getAttributeDrawable(LocalizacaoAtualActivity.this, R.attr.icFavoriteFull));
							}
						}
					});
				}
			}
		};
	}
	
	//Exclusao
	private void excluirEnderecoFavorito(EnderecoObj endereco, final ICallback callback) {
		// Returns quietly when the address is not saved. The id sent is the text before '#'.
		String meuEndereco = EnderecoUtil.isMeuEndereco(this,endereco);
		if(Util.ehVazio(meuEndereco)) {
			return;
		}
		
		// The response is handled on the handler. Success requires isSuccess on
		// ExcluirEnderecoObj. A failure with a message shows a warning, and a failure without a
		// message calls nothing.
		excluirMeuEnderecoService = new ExcluirEnderecoService(this, new ICallback() {
			@Override
			public void callback(final String msgErro, final Serializable resposta) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						boolean success = false;
						if(resposta != null) {
							ExcluirEnderecoObj excluirEnderecojson = (ExcluirEnderecoObj) resposta;
							if(excluirEnderecojson.isSuccess())  {
								success = true;
							}
						}	
						
						if(success) {
							callback.callback(null,true);
						} else if(!Util.ehVazio(msgErro)) {
							Util.showMessageAviso(LocalizacaoAtualActivity.this, msgErro);
							callback.callback(null,null);
						}
					}
				});
			}
		});
		
		String tempIdMeuEndereco = meuEndereco.split("#")[0];
		// The request carries the registration id, the client id and the saved-address id, and
		// sending is posted to the handler.
		final ExcluirEnderecoObj excluirEnderecojson = new ExcluirEnderecoObj(configObj.getRegistroServidor().getRegistrationID(), clienteObj.getClienteID(), tempIdMeuEndereco);
		handler.post(new Runnable() {
			@Override
			public void run() {
				excluirMeuEnderecoService.enviar(excluirEnderecojson);
			}
		});
	}
	
	
	/**
	 * Fills the save request on a new thread and posts the send back to the handler. The address
	 * line is the street with its number, passed through addressCompressor with a limit of 60.
	 * Success and failure reach the callback the same way as in removal.
	 */
	private void favoritarEndereco(final EnderecoObj endereco, final ICallback callback) {
		final TratarEnderecoObj.MeuEnderecoObj meuEndereco = (new TratarEnderecoObj()).new MeuEnderecoObj();
		
		tratarMeuEnderecoService = new TratarEnderecoService(this, new ICallback() {
			@Override
			public void callback(final String msgErro, final Serializable resposta) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						boolean success = false;
						if(resposta != null) {
							TratarEnderecoObj tratarMeuEnderecojson = (TratarEnderecoObj) resposta;
							if(tratarMeuEnderecojson.isSuccess())  {
								success = true;
							}
						}	
						
						if(success) {
							callback.callback(null,true);
						} else if(!Util.ehVazio(msgErro)) {
							Util.showMessageAviso(LocalizacaoAtualActivity.this, msgErro);
							callback.callback(null,null);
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
				meuEndereco.setBairro(endereco.getBairro());
				meuEndereco.setCep(endereco.getCep());
				meuEndereco.setCliente_id(clienteObj.getClienteID());
				meuEndereco.setComplemento(endereco.getComplemento());
				meuEndereco.setEndereco(Util.addressCompressor(endereco.recuperarLogradouroComNumero(),60));
				meuEndereco.setLat(endereco.getLat());
				meuEndereco.setLng(endereco.getLng());
				final TratarEnderecoObj.Cidade cidade = (new TratarEnderecoObj()).new Cidade();
				cidade.setNome_cidade(endereco.getCidade());
				try {
					// A null or 0 city id is looked up from the city name and UF and stored back
					// on the address; otherwise the existing id is reused. Any exception here,
					// from the lookup or from parsing, is swallowed.
					if(endereco.getCidadeID() == null || endereco.getCidadeID().intValue() == 0) {
						cidade.setId(EnderecoUtil.getCidadeIDFromTextos(LocalizacaoAtualActivity.this, endereco.getCidade(), endereco.getUf()));
						endereco.setCidadeID(Integer.parseInt(cidade.getId()));
					} else {
						cidade.setId(String.valueOf(endereco.getCidadeID()));
					}
					cidade.setUf_id(Integer.parseInt(EnderecoUtil.getIdFromUF(endereco.getUf())));
				} catch (Exception e) {}
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						// If the city id is still null or 0, nothing is sent and the callback
						// never fires, so the icon stays unchanged.
						if(endereco.getCidadeID() == null || endereco.getCidadeID().intValue() == 0) {
							return;
						}
						meuEndereco.setCidade(cidade);
						obj.setEndereco(meuEndereco);
						tratarMeuEnderecoService.enviar(obj);
					}
				});
			}
		}).start();
	}
	
	
	
	/**
	 * An address counts as favorite when the saved-address lookup returns non-empty text.
	 */
	private boolean isFavorite(EnderecoObj enderecoObj) {
		return !Util.ehVazio(EnderecoUtil.isMeuEndereco(this, enderecoObj));
	}

	/**
	 * Sets the star icon to match the saved state. It is called at setup and after each lookup.
	 */
	private void verificarEnderecoFavorito(EnderecoObj enderecoObj, ImageView imgFavoritar) {
		if(isFavorite(enderecoObj)) {
			imgFavoritar.setImageResource(Util.getAttributeDrawable(LocalizacaoAtualActivity.this, R.attr.icFavoriteFull));
		} else {
			imgFavoritar.setImageResource(R.drawable.ic_favorite);
		}
	}
	
}
