/*
 * Base map screen that loads a Google map fragment asynchronously, wires header and footer views
 * to overridable hooks that are empty here, and starts location retrieval on each resume. onCreate
 * runs the layout hook, creates the main-thread handler and the location retriever, then binds
 * views. onResume asks for the map, whose onMapReady callback configures gestures and zoom, and
 * starts location retrieval. GPS measurements arrive through measurementTaken and are posted to
 * the handler before refreshLocalizacao runs. Map padding is derived from the bottom sheet and
 * banner heights, and markers are moved with a tag-guarded animation loop.
 */
package br.com.selvirio.passenger.drivermachine;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import br.com.selvirio.passenger.drivermachine.gps.GPSDataObj;
import br.com.selvirio.passenger.drivermachine.gps.ICallbackLocalization;
import br.com.selvirio.passenger.drivermachine.mapa.LatLngInterpolator;
import br.com.selvirio.passenger.drivermachine.obj.GCM.MessageController;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.AppTypeEnum;
import br.com.selvirio.passenger.drivermachine.obj.enumerator.StatusMainButtonEnum;
import br.com.selvirio.passenger.drivermachine.util.CheckApp;
import br.com.selvirio.passenger.drivermachine.util.LocationGooglePlayRetriever;
import br.com.selvirio.passenger.drivermachine.util.Util;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapControllerActivity extends BaseFragmentActivity implements
		ViewTreeObserver.OnGlobalLayoutListener, ICallbackLocalization,
		OnMapReadyCallback {
	/**
	 * hitted makes onGlobalLayout compute padding only once; needGPS is passed to
	 * setUpLocationRetriever on each resume; permissaoGPS follows the latest permission outcome.
	 */
	protected boolean hitted,
			needGPS = true,
			permissaoGPS = false,
			firstRefreshLocationDone = false;
	protected boolean hasMovedMap;

	public static final long REPEAT_WAIT_LOCATION = 25000;

	/**
	 * Zoom applied by setupDefaultCamera; inicializarMapa caps the maximum zoom at 19.
	 */
	public int DEFAULT_INITIAL_ZOOM = 15;

	protected ImageView imgTabbar,
			imgHistorico,
			imgFavoritos,
			imgMainButton,
			imgCalculadora,
			imgNovaMensagem,
			imgConfig;

	protected RelativeLayout layMensagem;
	protected ToggleButton tbStatusTaxi;
	protected ViewGroup mapRelativeLayout;
	/**
	 * Created in onCreate, so it posts to the main looper; GPS callbacks and padding updates go
	 * through it.
	 */
	protected Handler handler;
	protected MessageController mc;
	// LOCALIZACAO
	protected LocationGooglePlayRetriever locRet;

	/**
	 * Set when the GPS settings dialog (request 1001) is cancelled, so later resumes refresh the
	 * location instead of showing the dialog again.
	 */
	protected boolean ignoreOnResumeGPSDialog = false;

	protected StatusMainButtonEnum statusMainButton;

	private SupportMapFragment mapViewFragment;
	private GoogleMap mapController;
	private UiSettings ui;

	private TextView txtMainButton;

	public int mapTopPadding = 0, mapBottomPadding = 0;

	/**
	 * Last measurement received, kept so a repeated position is not treated as a new location.
	 */
	private GPSDataObj ultimoGPSObj;

	private FrameLayout layBottomSheet;
	private View layAtualizando;

	/**
	 * The work is posted to the handler so refreshLocalizacao runs on the main thread. If the new
	 * LatLng equals the previous one, the flag is forced to false even when isNew is true. The
	 * stored object is replaced only after the refresh, so each comparison is made against the
	 * previous measurement.
	 */
	@Override
	public void measurementTaken(final GPSDataObj dataObj, final boolean isNew) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				boolean generateNewLocation = isNew;
				if (ultimoGPSObj != null
						&& ultimoGPSObj.getLatLng().equals(dataObj.getLatLng())) {
					generateNewLocation = false;
				}
				refreshLocalizacao(generateNewLocation);
				ultimoGPSObj = dataObj;
			}
		});
    }

	@Override
	public void measurementError(ConnectionResult r) {
	}

	/**
	 * Registered on imgTabbar's layout observer and never removed, so hitted keeps later layout
	 * passes from recomputing padding; 0 is the fallback bottom padding when there is no bottom
	 * sheet.
	 */
	@Override
	public void onGlobalLayout() {
		if (hitted)
			return;

		updateMapPadding(0);

		hitted = true;
	}

	/**
	 * The layout hook must run before inicializarView because findViewById needs the content view.
	 * The handler must exist before any callback posts to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView();

		handler = new Handler();
		locRet = LocationGooglePlayRetriever.getInstance(MapControllerActivity.this);

		inicializarView();
	}

	/**
	 * Reached through getMapAsync in setUpMapIfNeeded; from here on hasGoogleMapController returns
	 * true.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.mapController = googleMap;

		inicializarMapa();
		setupDefaultCamera(false);
	}

	public void setupDefaultCamera(boolean isOnAnimation) {
		// If moveCamera throws, the maps library is initialized and the move is retried once; a
		// second failure propagates.
		try {
			mapController.moveCamera(CameraUpdateFactory.zoomTo(DEFAULT_INITIAL_ZOOM));
		} catch (Exception e) {
			MapsInitializer.initialize(this);
			mapController.moveCamera(CameraUpdateFactory.zoomTo(DEFAULT_INITIAL_ZOOM));
		}

		// Returning true consumes every marker click.
		mapController.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// consume the click so the default marker behaviour doesn't run
				return true;
			}
		});
	}

	protected void inicializarMapa() {
		Util.log("INICIALIZANDO MAPA ------------ ");
		// ui stays null until this line runs, so enabledGesture and disabledGesture work only
		// after the map is ready.
		ui = mapController.getUiSettings();
		mapController.setMaxZoomPreference(19);

		enabledGesture();
	}

	protected void disabledGesture() {
		ui.setAllGesturesEnabled(false);
	}

	/**
	 * Restores zoom, scroll and rotate gestures but keeps tilt, the zoom buttons and the
	 * my-location button off.
	 */
	protected void enabledGesture() {
		ui.setZoomControlsEnabled(false);
		ui.setZoomGesturesEnabled(true);
		ui.setTiltGesturesEnabled(false);
		ui.setScrollGesturesEnabled(true);
		ui.setRotateGesturesEnabled(true);

		ui.setMyLocationButtonEnabled(false);
	}

	/**
	 * Empty here; while no layout is set, every findViewById below returns null and the null
	 * checks skip the listeners.
	 */
	protected void setContentView() { }

	/**
	 * Every view is optional, so a layout may omit any of them; only imgNovaMensagem and
	 * mapRelativeLayout are stored without a null check.
	 */
	protected void inicializarView() {
		txtMainButton = findViewById(R.id.txtMainButton);
		if (txtMainButton != null)
			txtMainButton.setText("");

		//HEADER
		imgConfig = findViewById(R.id.imgHeaderMenu);
		if (imgConfig != null)
			imgConfig.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					doConfigPressed();
				}
			});

		//FOOTER MENU
		imgHistorico = findViewById(R.id.imgHistorico);
		if (imgHistorico != null)
			imgHistorico.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					doHistoricoPressed();
				}
			});

		imgFavoritos = findViewById(R.id.imgFavoritos);
		if (imgFavoritos != null)
			imgFavoritos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					doFavoritosPressed();
				}
			});

		imgCalculadora = findViewById(R.id.imgCalculadora);
		if (imgCalculadora != null)
			imgCalculadora.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					doCalculadoraPressed();
				}
			});

		imgMainButton = findViewById(R.id.imgMainBotao);
		if (imgMainButton != null)
			imgMainButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					doMainButtonPressed();
				}
			});

		imgTabbar = findViewById(R.id.imgTabbar);
		if (imgTabbar != null)
			imgTabbar.getViewTreeObserver().addOnGlobalLayoutListener(this);

		layMensagem = findViewById(R.id.layHeaderMensagem);
		if (layMensagem != null)
			layMensagem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					doConversasPressed();
				}
			});


		imgNovaMensagem = (ImageView) findViewById(R.id.imgNovaMensagem);
		mapRelativeLayout = findViewById(R.id.map_relative_layout);
	}

	/**
	 * Choosing OK both closes the dialog and finishes the activity.
	 */
	protected void createGpsDisabledAlert() {
		final AlertDialog.Builder gpsDialog = new AlertDialog.Builder(MapControllerActivity.this);
		gpsDialog.setMessage(R.string.gps_desligado)
				.setTitle(R.string.aviso)
				.setCancelable(true)
				.setIcon(android.R.drawable.ic_dialog_alert);

		gpsDialog.setNegativeButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}
				});

		final AlertDialog alert = gpsDialog.create();
		alert.show();

	}

	protected void doConfigPressed() { }

	protected void doHistoricoPressed() { }

	protected void doFavoritosPressed() { }

	protected void doCalculadoraPressed() {
	}

	protected void doMainButtonPressed() { }

	protected void doConversasPressed() { }

	@Override
	public void onResume() {
		// Reset before super.onResume so each resume starts without a completed first refresh.
		firstRefreshLocationDone = false;
		super.onResume();

		CheckApp.setRunning(true);

		// The message controller is fetched once and reused on later resumes.
		if (mc == null) {
			mc = MessageController.getInstance(MapControllerActivity.this,
					AppTypeEnum.APP_PASSAGEIRO);
		}
		setUpMapIfNeeded();
		setUpLocationRetriever(this.needGPS);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		CheckApp.setRunning(false);
	}

	/***********************************************************************
	 *           OPS LOCALIZACAO
	 ***********************************************************************/
	private void setUpLocationRetriever(boolean isGPSActive) {
		// Granted permission starts retrieval; refreshLocalizacao(false) then runs if GPS is on or
		// the user already dismissed the GPS dialog, otherwise the dialog is shown with request
		// 1001. Without permission, onLocationPermissionDenied runs only if a denial was stored
		// earlier.
		if (locRet == null)
			locRet = LocationGooglePlayRetriever.getInstance(this);

		if (isGPSActive) {
			if (Util.hasLocationPermission(MapControllerActivity.this, false)) {
				permissaoGPS = true;
				locRet.startRetrieval(MapControllerActivity.this, MapControllerActivity.this);

				if (locRet.checkGPSActive(false, MapControllerActivity.this) || ignoreOnResumeGPSDialog) {
					refreshLocalizacao(false);
				} else {
					locRet.showDialog(MapControllerActivity.this, 1001);
				}
			} else {
				boolean permissionDeniedByUser = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE).getBoolean("PERMISSION_DENIED_BY_USER", false);
				if (permissionDeniedByUser)
					onLocationPermissionDenied();
			}
		}
	}

	// Do a null check to confirm that we have not already instantiated the
	// map.
	private void setUpMapIfNeeded() {
		// Until onMapReady sets mapController, each resume may call getMapAsync again.
		if (mapController == null) {
			mapViewFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);

			if (mapViewFragment != null) {
				mapViewFragment.getMapAsync(this);
			}
		}
	}

	protected boolean hasGoogleMapController() {
		return mapController != null;
	}

	protected GoogleMap getGoogleMapController() {
		return mapController;
	}

	protected void refreshLocalizacao(boolean fromCarregarMapa) {
	}

	protected void onLocationPermissionDenied() {
		permissaoGPS = false;
	}

	/**
	 * Pads the map with the GPS banner height on top and the bottom sheet height below.
	 * @param bottomPadding bottom padding used when there is no bottom sheet
	 */
	public void updateMapPadding(int bottomPadding) {
		// Posting defers the height reads until after pending layout work. Example: bottom sheet
		// 300 px and visible banner 60 px give setPadding(5, 60, 5, 300); with no bottom sheet and
		// a hidden banner, updateMapPadding(0) gives setPadding(5, 0, 5, 0).
		handler.post(() -> {
			if (layBottomSheet == null)
				layBottomSheet = findViewById(R.id.layBottomSheet);

			if (layAtualizando == null)
				layAtualizando = findViewById(R.id.layAtualizando);

			final int bottomSheetHeight = layBottomSheet != null ? layBottomSheet.getHeight() : bottomPadding;
			int gpsHeight = 0;
			if (layAtualizando != null && layAtualizando.getVisibility() == View.VISIBLE)
				gpsHeight = layAtualizando.getHeight();

			final int localTopPadding = gpsHeight;
			final int localBottomPadding = bottomSheetHeight;

			handler.post(() -> updateMapPadding(localTopPadding, localBottomPadding));
		});
	}

	public void updateMapPadding(int topPadding, int bottomPadding) {
		// Nothing happens before the map is ready. The stored values change at once, while
		// setPadding runs on a later handler pass.
		if (mapController != null) {
            handler.post(() ->
                mapController.setPadding(5, topPadding, 5, bottomPadding)
			);

			this.mapTopPadding = topPadding;
			this.mapBottomPadding = bottomPadding;
		}
	}

	/**
	 * Only the top padding goes to the map; the bottom offset becomes a bottom margin on
	 * mapRelativeLayout, which is given MATCH_PARENT width and WRAP_CONTENT height.
	 */
	public void updateMapMargin(int topPadding, int bottomPadding) {
		if (mapController != null) {
			mapController.setPadding(0, topPadding, 0, 0);
		}

		RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lParam.bottomMargin = bottomPadding;
		lParam.topMargin = 0;
		lParam.leftMargin = 0;
		lParam.rightMargin = 0;
		mapRelativeLayout.setLayoutParams(lParam);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a cancelled request 1001 changes state; other results leave the flag as it was.
		if (requestCode == 1001 && resultCode == RESULT_CANCELED) {
			// User opted out of the GPS dialog
			ignoreOnResumeGPSDialog = true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] results) {
		// The stored PERMISSION_DENIED_BY_USER flag is read by setUpLocationRetriever on the next
		// resume. Other request codes are ignored.
		switch (requestCode) {
			case Util.PERMISSION_REQUEST_ACCESS_LOCATION: {
				SharedPreferences settings = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// If request is cancelled, the result arrays are empty.
				if (results.length > 0) {
					// Both of the first two results must be granted: [GRANTED, DENIED] or a single
					// [GRANTED] is stored as a denial, as is an empty array.
					if (results[0] == PackageManager.PERMISSION_GRANTED
							&& results.length >= 2 && results[1] == PackageManager.PERMISSION_GRANTED) {
						permissaoGPS = true;
						editor.putBoolean("PERMISSION_DENIED_BY_USER", false);
						refreshLocalizacao(true);
					} else {
						permissaoGPS = false;
						editor.putBoolean("PERMISSION_DENIED_BY_USER", true);
					}
				} else {
					editor.putBoolean("PERMISSION_DENIED_BY_USER", true);
				}
				// commit writes synchronously, so the flag is on disk before the next resume reads
				// it.
				editor.commit();

				return;
			}
		}
	}

	/**
	 * Moves the marker from its current position to finalPosition over durationInMs, using an
	 * ease-in-out curve and a step every 10 ms. The Handler binds to the calling thread's looper.
	 */
	public void animateMarkerToGB(final Marker marker, final LatLng finalPosition, final LatLngInterpolator latLngInterpolator, final float durationInMs) {
		final LatLng startPosition = marker.getPosition();
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		final Interpolator interpolator = new AccelerateDecelerateInterpolator();
		final float durationInMs_ = durationInMs;
		// the tag holds the running animation; a newer animation replaces it and stops this one
		marker.setTag(new Runnable() {
			float t;
			float v;
			long elapsed;

			@Override
			public void run() {
				if (marker.getTag() == this) {
					elapsed = SystemClock.uptimeMillis() - start;
					// Example: duration 1000 ms and 500 ms elapsed give t = 0.5; the ease curve
					// maps that to v = 0.5, the midpoint between start and final positions.
					t = elapsed / durationInMs_;
					v = interpolator.getInterpolation(t);
					marker.setPosition(latLngInterpolator.interpolate(v, startPosition, finalPosition));
					// Reposting stops once t reaches 1, after the position has been set at least
					// once at or past the end.
					if (t < 1.0f)
						// Post again 10ms later.
						handler.postDelayed(this, 10);
				}
			}
		});
		// Starts the first step at once through the same handler used for the reposts.
		handler.post((Runnable) marker.getTag());
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}
}
