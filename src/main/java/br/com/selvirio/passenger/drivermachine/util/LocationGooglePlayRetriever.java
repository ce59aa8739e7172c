/*
 * Keeps one shared GoogleApiClient that sends fused location updates to one registered
 * ICallbackLocalization, and turns coordinates or text into addresses through the platform
 * Geocoder or an HTTP geocode endpoint. startRetrieval stores the callback and connects.
 * onConnected reports the last known fix, clears the pause and background flags and subscribes to
 * updates; onLocationChanged then filters each update through pauseGeoLocation, backgroundInterval
 * and skipGeoLocation before reporting it. The getEndereco overloads set skipGeoLocation while an
 * EnderecoAsyncTask makes up to three lookups, and onPostExecute clears the flag after delivering
 * the result.
 */
package br.com.selvirio.passenger.drivermachine.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import br.com.selvirio.passenger.drivermachine.BaseFragmentActivity;
import br.com.selvirio.passenger.drivermachine.CustomApplication;
import br.com.selvirio.passenger.drivermachine.R;
import br.com.selvirio.passenger.drivermachine.gps.GPSDataObj;
import br.com.selvirio.passenger.drivermachine.gps.ICallbackLocalization;
import br.com.selvirio.passenger.drivermachine.mapa.ICallbackAddress;
import br.com.selvirio.passenger.drivermachine.obj.json.ListaEnderecosObj;
import br.com.selvirio.passenger.drivermachine.obj.rota.json.LatLongObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteHistoricoObj;
import br.com.selvirio.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.DadosEnderecoObj;
import br.com.selvirio.passenger.drivermachine.obj.telas.EnderecoObj;
import br.com.selvirio.passenger.drivermachine.servico.core.ICallback;
import br.com.util.google.CustomPlace;
import br.com.util.google.PlacesAround;
import br.com.util.google.PlacesDetails;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LocationGooglePlayRetriever implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {
	
	/**
	 * Shared instance, created by the first getInstance call that passes a non-null context.
	 */
	private static LocationGooglePlayRetriever instance = null;
	// The Fastest update interval
	private long FATEST_UPDATE_INTERVAL = 3 * 1000;
	// normal update interval
	private long UPDATE_INTERVAL = 5 * 1000;
	// background update interval
	private long SLOW_UPDATE_INTERVAL = 15 * 1000;

	// accuracy limit
	private float MIN_ACCURACY_DISTANCE = 50;
	/**
	 * Upper bound of the history search radius in getBestGPSData; MIN_ACCURACY_DISTANCE is the
	 * lower bound, both in metres as Location accuracy is.
	 */
	private float MAX_ACCURACY_DISTANCE = 500;

	/**
	 * Only one listener is held, and it is replaced on each startRetrieval. The connection
	 * callbacks use it without a null check, so startRetrieval must set it before the client
	 * connects.
	 */
	private ICallbackLocalization callback;
	/**
	 * Latest fix, from getLastLocation or onLocationChanged. It is updated even when the update is
	 * not reported.
	 */
	private Location mCurrentLocation;
	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;
	/**
	 * Last reported measurement; checkGeoLocalization tests it with Util.invalidPosition.
	 */
	private GPSDataObj gpsDataObj = null;
	/**
	 * Suppresses reports while mCurrentLocation keeps updating. onConnected clears it.
	 */
	private boolean pauseGeoLocation = false;
	/**
	 * True while an address lookup is pending, so onLocationChanged drops updates. onPostExecute
	 * clears it, and so does onLocationChanged once more than SLOW_UPDATE_INTERVAL has passed
	 * since the last report.
	 */
	private boolean skipGeoLocation = false;
	/**
	 * When true, reports are throttled to one per SLOW_UPDATE_INTERVAL.
	 */
	private boolean backgroundInterval = false;
	/**
	 * Wall-clock milliseconds of the last reported update. It is 0 until the first report, so the
	 * first background update always passes the throttle.
	 */
	private long timeCounter = 0;
	/**
	 * Construction-time context, used for the client, permission checks, provider queries and
	 * nearby places.
	 */
	private Context context = null;

	/**
	 * Builds the client and request but does not connect; startRetrieval does that.
	 */
	private LocationGooglePlayRetriever(Context ctx) {
		context = ctx;
		buildGoogleApiClient();
		createLocationRequest();
	}

	/**
	 * A null context returns the existing instance, which may still be null. Only the first
	 * non-null context creates the instance, and later contexts are ignored. The method is
	 * synchronized so concurrent first calls still create only one instance.
	 */
	public synchronized static LocationGooglePlayRetriever getInstance(Context context) {
		if (context == null) {
			return instance;
		}
		
		if (instance == null) {
			instance = new LocationGooglePlayRetriever(context);
		}
		
		return instance;
	}

	/**
	 * Registers this object for connection and failure callbacks and adds the fused location and
	 * Places geo-data APIs; isPlacesAPIConnected checks the second one.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(context)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.addApi(Places.GEO_DATA_API)
				.build();
	}

	public boolean isPlacesAPIConnected() {
		return mGoogleApiClient != null && mGoogleApiClient.hasConnectedApi(Places.GEO_DATA_API);
	}

	/**
	 * High accuracy, 5 s desired interval, 3 s fastest. Background mode does not change this
	 * request; onLocationChanged throttles instead.
	 */
	private void createLocationRequest() {
		mLocationRequest = LocationRequest.create();
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setInterval(UPDATE_INTERVAL);
		mLocationRequest.setFastestInterval(FATEST_UPDATE_INTERVAL);
	}
	/**
	 * Not cancelable, so only the OK button dismisses it.
	 */
	private void createGpsDisabledAlert(Context context) {

		AlertDialog.Builder gps =
				new AlertDialog.Builder(context);
		gps.setMessage(R.string.gps_desligado)
				.setTitle(R.string.aviso)
				.setCancelable(false)
				.setIcon(android.R.drawable.ic_dialog_alert);
		gps.setNegativeButton(R.string.ok
				,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}
				);
		AlertDialog alert = gps.create();
		alert.show();

	}

	/**
	 * Returns false only when both the GPS and network providers are disabled; either one being
	 * enabled counts as on. The alert is shown only when displayAlert is set.
	 */
	public boolean checkGPSActive(boolean displayAlert, Context ctx){
		final LocationManager manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsOn = true;
		if ((!manager.isProviderEnabled( LocationManager.GPS_PROVIDER )) && (!manager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )))
		{
			if (displayAlert) {
				createGpsDisabledAlert(ctx);
			}
			gpsOn = false;
		}
		return gpsOn;
	}
	
	public Location getCurrentLocation(){
		return mCurrentLocation;
	}
	
	/**
	 * Only flips the flag; the request interval stays at 5 s and onConnected resets the flag to
	 * online.
	 */
	public void setBackgroundInterval() {
		backgroundInterval = true;
		Util.log("BACKGROUND MAP INTERVAL--------");
	}
	
	public void setOnlineInterval() {
		backgroundInterval = false;
		Util.log("ONLINE MAP INTERVAL--------");
	}
	
	public void pauseGeoLocation(){
		this.pauseGeoLocation = true;
	}
	
	public void resumeGeoLocation(){
		this.pauseGeoLocation = false;
	}
	
	/**
	 * When the client is already connected, only the callback is swapped: no new last-location
	 * report is made and it receives the next update.
	 */
	public void startRetrieval(Context ctx, ICallbackLocalization callback) {
		this.callback = callback;

		if (!mGoogleApiClient.isConnected()) {
			mGoogleApiClient.connect();
		}
	}

	/**
	 * Updates are removed before disconnecting. Nothing happens if the client isn't connected, and
	 * the callback stays set.
	 */
	public void stopRetrieval() {
		if (mGoogleApiClient != null) {
			if (mGoogleApiClient.isConnected()) {
				LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient,
						this);
				mGoogleApiClient.disconnect();
			}
		}

	}

	/**
	 * Passes the failed ConnectionResult to the callback.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		callback.measurementError(result);
	}

	@Override
	public void onConnected(Bundle bundle) {
		Util.log("GEO LOCALIZAÇÃO CONECTADA");

        // Null when the provider has no fix yet; in that case no initial report is made.
        mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		
		if (mCurrentLocation != null) {
			gpsDataObj = new GPSDataObj(mCurrentLocation.getLongitude(), mCurrentLocation.getLatitude());
			
			// Passes false to mark this cached fix; live updates pass true.
			callback.measurementTaken(gpsDataObj, false);
		}
		
		// Each connection, including the reconnect from onConnectionSuspended, clears pause and
		// background mode, so reporting resumes at full rate.
		resumeGeoLocation();
		setOnlineInterval();
		
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
	}

	@Override
	public void onLocationChanged(Location location) {
		
		// Stored before filtering, so getCurrentLocation and getBestGPSData see the newest fix
		// even when it is not reported.
		this.mCurrentLocation = location;
		
		boolean fireEvent = !pauseGeoLocation;
		
		if (!skipGeoLocation)
		{
			if (backgroundInterval)
			{
				boolean acceptLoc = false;
				
				// Example: last report at t=100000 ms and an update at t=110000 gives 10000 <
				// 15000, so it is dropped; an update at t=115000 is accepted.
				if((System.currentTimeMillis() - timeCounter ) >= SLOW_UPDATE_INTERVAL)	
				{
					acceptLoc = true;
				}
				
				if (!acceptLoc){
					fireEvent = false;
				}
			}
		}else
		{
			// The update that clears the flag is itself dropped; only the next one can be
			// reported. The elapsed-time test here is strictly greater than.
			fireEvent = false;
			if(System.currentTimeMillis() - timeCounter >  SLOW_UPDATE_INTERVAL){
					skipGeoLocation = false;
			}
		}
		
		if (fireEvent){
			
			// mCurrentLocation is the same object as location at this point. The constructor takes
			// longitude first.
			gpsDataObj = new GPSDataObj(mCurrentLocation.getLongitude(), mCurrentLocation.getLatitude());
			// Accuracy is truncated to whole metres.
			gpsDataObj.setAcuracia((int)location.getAccuracy());
			gpsDataObj.setQuando(new Date(location.getTime()));
			
			callback.measurementTaken(gpsDataObj, true);
			
			// Stamped after the callback returns, so the throttle counts from the end of the
			// report.
			timeCounter = System.currentTimeMillis();
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		// Reconnecting runs onConnected again, which re-subscribes to updates.
		if (mGoogleApiClient != null) {
			mGoogleApiClient.connect();
		}
	}

	/**
	 * Returns false when neither the fine nor the coarse permission is granted. Otherwise it
	 * returns true only when the client is connected, a fix exists, gpsDataObj passes
	 * Util.invalidPosition and the fused provider reports availability; a null availability gives
	 * false.
	 */
	public boolean checkGeoLocalization() {
		boolean retorno = false;

		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}

		if (mGoogleApiClient.isConnected() == true && mCurrentLocation != null && !Util.invalidPosition(gpsDataObj)) {

			LocationAvailability isAvailable = LocationServices.FusedLocationApi.getLocationAvailability(mGoogleApiClient);

			if (isAvailable != null) {

				retorno = isAvailable.isLocationAvailable();

			}

		}

		return retorno;
	}

	/**
	 * Refined position: the history may replace the raw fix.
	 */
	public GPSDataObj getGPSData() {
		return getBestGPSData(false);
	}

	public GPSDataObj getGPSData(boolean rawPosition) {
		return getBestGPSData(rawPosition);
	}

	/**
	 * Usa localização mais recente
	 * e tenta melhorar com histórico
	 * de posições
	 */
	public GPSDataObj getBestGPSData(boolean rawPosition) {
		// Returns null when there is no fix yet.
		if (mCurrentLocation != null) {
			GPSDataObj gpsDataObjCurrent = new GPSDataObj(
					mCurrentLocation.getLongitude(),
					mCurrentLocation.getLatitude());

			// rawPosition skips the history lookup entirely.
			if (rawPosition) {
				return gpsDataObjCurrent;
			}
			ClienteHistoricoObj hist = ClienteHistoricoObj.getInstance();

			// Radius is twice the reported accuracy, clamped to 50..500. For example, 10 m gives
			// 20, raised to 50; 300 m gives 600, capped at 500; 100 m gives 200 unchanged.
			float accuracyLimit = mCurrentLocation.getAccuracy() * 2;

			if (accuracyLimit < MIN_ACCURACY_DISTANCE) {
				accuracyLimit = MIN_ACCURACY_DISTANCE;
			} else if (accuracyLimit > MAX_ACCURACY_DISTANCE) {

				accuracyLimit = MAX_ACCURACY_DISTANCE;
			}

			// Asks the history for its best stored position within that radius of the current
			// point. With none, the raw fix is returned.
			LatLongObj bestPos = hist.getBestLimitedPositionFrom(new LatLongObj(mCurrentLocation.getLatitude(),
					mCurrentLocation.getLongitude()), accuracyLimit);

			if (bestPos == null) {
				return gpsDataObjCurrent;
			} else {
				// LatLongObj is built latitude first, but GPSDataObj takes longitude first.
				return new GPSDataObj(bestPos.getLng(), bestPos.getLat());
			}

		}
		return null;
	}

	/**
	 * Callers share this connection, so disconnecting it stops updates for every user of the
	 * singleton.
	 */
	public GoogleApiClient getGoogleApiClient() {
		return mGoogleApiClient;
	}

	public static class ParserJson {

		/**
		 * Returns null on any failure, such as a bad URL, network error or non-JSON body; the
		 * error is only logged.
		 */
		public static JSONObject getJSONfromURL(String url) {

			// initialize
			String result = "";
			JSONObject json = null;

			// http get
			try {
				// Rebuilding through the multi-argument URI constructor quotes characters illegal
				// in a URI, such as spaces in an address query, which HttpGet would reject in a
				// raw string.
				URL sUrl = new URL(url);
				URI oUri = new URI(sUrl.getProtocol(), sUrl.getUserInfo(), sUrl.getHost(),
						sUrl.getPort(), sUrl.getPath(), sUrl.getQuery(), sUrl.getRef());

				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(oUri);
				HttpResponse response = httpclient.execute(httpget);
				HttpEntity entity = response.getEntity();
				// The body is decoded as UTF-8 before JSON parsing.
				result = EntityUtils.toString(entity, "UTF-8");
				json = new JSONObject(result);

			} catch (Exception e) {
				Util.log("JSONPARSER - Error in http connection " + e.toString());
			}

			return json;
		}
	}

	/**
	 * Default base URL; each HTTP lookup replaces it with ClienteSetupObj's geocode URL when that
	 * is non-empty.
	 */
	protected static String mapsApiUrl = "https://maps.googleapis.com";

	/**
	 * Forward geocoding with the platform Geocoder. It returns the first match, or null when there
	 * is no match, an IOException or an IllegalArgumentException.
	 */
	private static Address searchLocationGeocoder(String address,
                                                  int maxResults, Context ctx) {

		Geocoder coder = new Geocoder(ctx, Locale.getDefault());
		List<Address> geocodeMatches = null;
		String errorMessage = "Lat/Lng inválida";

		try {

			geocodeMatches = coder.getFromLocationName(address, maxResults);

			errorMessage = "";

		} catch (IOException e) {
			errorMessage = "Serviço indisponível";
		} catch (IllegalArgumentException e) {
			geocodeMatches = null;
		}

		if (geocodeMatches == null || geocodeMatches.size() == 0) {
			if (errorMessage.isEmpty()) {
				errorMessage = "Endereço não encontrado";
			}
			return null;
		} else {

			return geocodeMatches.get(0);
		}

	}
	
	/**
	 * Reverse geocoding with the platform Geocoder. The analytics event is logged only when ctx is
	 * a BaseFragmentActivity or CustomApplication. ctx.getClass() makes ctx required here, unlike
	 * the JSON variants, which check for null.
	 */
	private static Address searchLocationGeocoder(double lat, double lon,
			int maxResults, Context ctx) {
		CustomApplication application = null;

		if (BaseFragmentActivity.class.isAssignableFrom(ctx.getClass())) {
			BaseFragmentActivity activity = (BaseFragmentActivity) ctx;

			application = (CustomApplication)activity.getApplication();
		} else if (CustomApplication.class.isAssignableFrom(ctx.getClass())) {
			application = (CustomApplication) ctx;
		}

		if (application != null) {
			Util.logGAEvent(application.getDefaultTracker(), ctx.getString(R.string.ga_consumo_android),
					ctx.getString(R.string.ga_consumo_google_geocode_nativo), "Lat/Lng", null);
		}


		Geocoder coder = new Geocoder(ctx, Locale.getDefault());
		List<Address> geocodeMatches = null;
		String errorMessage = "Lat/Lng inválida";

		// Same outcome rules as the forward lookup: first match, otherwise null.
		try {

			geocodeMatches = coder.getFromLocation(lat, lon, maxResults);

			errorMessage = "";

		} catch (IOException e) {
			errorMessage = "Serviço indisponível, verifique sua conexão com a internet";
		} catch (IllegalArgumentException e) {
			geocodeMatches = null;
		}

		if (geocodeMatches == null || geocodeMatches.size() == 0) {
			if (errorMessage.isEmpty()) {
				errorMessage = "Endereço não encontrado";
			}
			return null;
		} else {

			return geocodeMatches.get(0);
		}

	}



    /**
     * Reverse geocoding over HTTP. Locale.ENGLISH makes %f print a decimal point rather than a
     * comma, with six decimals, so -20.5 becomes -20.500000. The language parameter is appended by
     * concatenation, not by the format.
     */
    private static JSONObject searchLocationJson(double lat, double lon, int maxResults,
                                                 Context ctx) throws Exception {

        Crashlytics.log("searchLocationJson: " + lat + ", " + lon);

        if (ctx != null) {

            CustomApplication application = null;

            if (BaseFragmentActivity.class.isAssignableFrom(ctx.getClass())) {
                BaseFragmentActivity activity = (BaseFragmentActivity) ctx;

                application = (CustomApplication)activity.getApplication();
            } else if (CustomApplication.class.isAssignableFrom(ctx.getClass())) {
                application = (CustomApplication) ctx;
            }

            if (application != null) {
                Util.logGAEvent(application.getDefaultTracker(), ctx.getString(R.string.ga_consumo_google),
                        ctx.getString(R.string.ga_consumo_google_geocode), "Lat/Lng", null);
            }

        }

        // The setup supplies the optional base URL and the id sent in the query.
        ClienteSetupObj cliente = ClienteSetupObj.carregar(ctx);
        String apiUrl = mapsApiUrl;
        ClienteSetupObj setup = ClienteSetupObj.carregar(ctx);

        String urlIn = setup.getGeocodeApiUrl();

        if (!Util.ehVazio(urlIn)) {
            apiUrl = urlIn;
        }

        return ParserJson.getJSONfromURL(String
                .format(Locale.ENGLISH,
                        apiUrl +
                                "/maps/api/geocode/json?latlng=%1$f,%2$f&sensor=true&key=%3$s&bnid=%4$s&language="
                                + Util.getBrasilLocale(), lat, lon,
                        ctx.getString(R.string.map_key_gaudium_get), cliente.getBandeiraConfiguracaoId()));

    }

	/**
	 * Forward geocoding over HTTP. The address text goes into the query unencoded, and
	 * ParserJson's URI rebuild quotes characters such as spaces.
	 */
	private static JSONObject searchLocationJson(String address,
                                                 int maxResults, Context ctx) throws Exception {

        Crashlytics.log("searchLocationJson: " + address);

        if (ctx != null) {

            CustomApplication application = null;

            if (BaseFragmentActivity.class.isAssignableFrom(ctx.getClass())) {
                BaseFragmentActivity activity = (BaseFragmentActivity) ctx;

                application = (CustomApplication)activity.getApplication();
            } else if (CustomApplication.class.isAssignableFrom(ctx.getClass())) {
                application = (CustomApplication) ctx;
            }

            if (application != null) {
                Util.logGAEvent(application.getDefaultTracker(), ctx.getString(R.string.ga_consumo_google),
                        ctx.getString(R.string.ga_consumo_google_geocode), "Endereço", null);
            }

        }

        ClienteSetupObj cliente = ClienteSetupObj.carregar(ctx);
        String apiUrl = mapsApiUrl;
        ClienteSetupObj setup = ClienteSetupObj.carregar(ctx);

        String urlIn = setup.getGeocodeApiUrl();

        if (!Util.ehVazio(urlIn)) {
            apiUrl = urlIn;
        }

        return ParserJson.getJSONfromURL(String
                .format(Locale.ENGLISH,
                        apiUrl +
                                "/maps/api/geocode/json?address=%1$s&sensor=true&key=%2$s&bnid=%3$s&language="
                                + Util.getBrasilLocale(), address,
                        ctx.getString(R.string.map_key_gaudium_get), cliente.getBandeiraConfiguracaoId()));

    }

	/**
	 * Sets skipGeoLocation before the task starts so location reports pause during the lookup. A
	 * null cb returns without a lookup and without setting the flag. Task parameters are context,
	 * target, callback and the native-geocoder flag, in that order.
	 */
	public void getEndereco(Context context, double lat, double lon,
			boolean preferirGeoCoderNativo, ICallbackAddress cb) {
		
		if(cb == null){
			return;
		}
		
		this.skipGeoLocation = true;
		
		GPSDataObj gpsObj = new GPSDataObj(lon, lat);

		EnderecoAsyncTask task = new EnderecoAsyncTask();
		task.execute(context, gpsObj, cb, preferirGeoCoderNativo);
	}
	
	/**
	 * Same as the coordinate overload, but the task receives a String, which doInBackground treats
	 * as a forward lookup.
	 */
	public void getEndereco(Context context, String address,
                            boolean preferirGeoCoderNativo, ICallbackAddress cb) {
		
		if(cb == null){
			return;
		}
		
		this.skipGeoLocation = true;

		EnderecoAsyncTask task = new EnderecoAsyncTask();
		task.execute(context, address, cb, preferirGeoCoderNativo);
	}

	/**
	 * Runs on a new plain thread, so cb is called on that thread, unlike EnderecoAsyncTask, which
	 * delivers on the main thread. It fills the shared search EnderecoObj and does not touch
	 * skipGeoLocation.
	 */
	public void getEnderecoByPlaceId(final Context ctx, final String placeId, final ICallbackAddress cb) {

		if(cb == null){
			return;
		}

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				CustomPlace cp = PlacesDetails.getInstance(ctx).getPlaceDetails(placeId);

				if (cp != null) {
					EnderecoObj.getInstanceSearch().carregarFromPlace(cp, true);
				}

				cb.callback(cp != null ? EnderecoObj.getInstanceSearch() : null);
			}
		});
		thread.start();


	}
	
	/**
	 * Uses the history-refined position with the HTTP geocoder. With no fix, cb gets null
	 * synchronously and the flag stays unset.
	 */
	public void getEndereco(Context context, ICallbackAddress cb) {
		
		if(cb == null){
			return;
		}

		if (getGPSData() == null) {
			cb.callback(null);
			return;
		}

		this.skipGeoLocation = true;
		
		EnderecoAsyncTask task = new EnderecoAsyncTask();
		task.execute(context, getGPSData(), cb, false);

	}

	/**
	 * Non-static so onPostExecute can clear the outer skipGeoLocation.
	 */
	private class EnderecoAsyncTask extends
			AsyncTask<Object, Void, EnderecoObj> {

		/**
		 * Set in doInBackground and read in onPostExecute.
		 */
		private Context contexto;

		private ICallbackAddress cb = null;

		@Override
		protected EnderecoObj doInBackground(Object... params) {
			boolean retorno = false;
			EnderecoObj enderecoObj = null;

			contexto = (Context) params[0];
			GPSDataObj gps = null;
			String address = null;

			// Any parameter that is not a GPSDataObj is cast to String and geocoded forward.
			if (params[1] instanceof GPSDataObj) {
				gps = (GPSDataObj) params[1];
			} else {
				address = (String) params[1];
			}

			cb = (ICallbackAddress) params[2];

			boolean preferirGeoCoderNativo = false;

			if (params.length >= 3) {
				preferirGeoCoderNativo = (Boolean) params[3];
			}

			// Up to three attempts, sleeping 1 s before the second and third, so at most 2 s of
			// sleep plus request time.
			int tentativas = 3;

			while (retorno == false && tentativas > 0) {
				try {

					if (tentativas < 3) {
						SystemClock.sleep(1000);
					}
					if (gps != null) {

						if (preferirGeoCoderNativo) {
							enderecoObj = translateAddress(searchLocationGeocoder(
									gps.getLatitude(), gps.getLongitude(), 1,
									contexto), true);
						} else {
							enderecoObj = translateJsonAddress(
									searchLocationJson(gps.getLatitude(),
											gps.getLongitude(), 1, contexto),
									true);
						}

						// A reverse lookup succeeds only when both city and street are non-empty;
						// a forward lookup succeeds when coordinates came back. Any exception,
						// including the null pointer raised when the search returns null, counts
						// as a failed attempt.
						retorno = !Util.ehVazio(enderecoObj.getCidade())
								&& !Util.ehVazio(enderecoObj.getEndereco());
					} else {

						if (preferirGeoCoderNativo) {
							enderecoObj = translateAddress(
									searchLocationGeocoder(address, 1,
                                            contexto), false);
						} else {
							enderecoObj = translateJsonAddress(
									searchLocationJson(address, 1, contexto),
									false);
						}

						retorno = enderecoObj.getLatLng() != null;
					}
				} catch (Exception e) {

				}

				tentativas--;
			}

			// After three failures the partly filled object is dropped and null is returned.
			return retorno ? enderecoObj : null;

		}

		/**
		 * Loads the JSON into the object returned by EnderecoObj.getInstanceSearch(); reverse
		 * selects reverse-geocode parsing.
		 */
		private EnderecoObj translateJsonAddress(JSONObject json,
				boolean reverse) {
			Crashlytics.log("JSONObject: " + json.toString());

			return EnderecoObj.getInstanceSearch().carregarJsonFromGeocode(json, reverse);
		}

		/**
		 * Loads the platform Address into the same shared search object.
		 */
		private EnderecoObj translateAddress(Address address, boolean reverse) {
			Crashlytics.log("Address: " + address.toString());

			return EnderecoObj.getInstanceSearch().carregarFromGeocodeAddress(address, reverse);
		}

		/**
		 * Runs on the main thread. The callback runs before skipGeoLocation is cleared.
		 */
		@Override
		protected void onPostExecute(EnderecoObj obj) {
			cb.callback(obj);
			skipGeoLocation = false;

		}

	}
	
	/**
	 * GPS adds 2 and network adds 1, giving 0 to 3: 3 means both, 2 means GPS only and 1 means
	 * network only.
	 */
	public int getActiveProviders(){

	    final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	    int nivelSinal = 0;
	    if (manager.isProviderEnabled( LocationManager.GPS_PROVIDER ))
	    {
	        nivelSinal+=2;
	    }
	    if ((manager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )))
	    {
	        nivelSinal++;
	    }
	    return nivelSinal;
		
	}

	/**
	 * A null enderecoObj gives a null centre, which is passed to PlacesAround as is. The result
	 * list is empty when data is null or not an ArrayList.
	 */
	public void buscarPontosInteresse(final EnderecoObj enderecoObj, final ICallback callback){

		LatLng centro = null;

		if (enderecoObj != null) {
			centro = enderecoObj.getLatLng();
		}

		PlacesAround around = PlacesAround.getInstance(context);

		around.getNearbyPlaces(centro, Util.RAIO_ARREDORES, new ICallback() {
			@Override
			public void callback(String status, Serializable data) {

				final ArrayList<DadosEnderecoObj> aLista = new ArrayList<DadosEnderecoObj>();

				if (data != null && data instanceof ArrayList) {

					ArrayList<ListaEnderecosObj.EnderecoJson> bLista = (ArrayList<ListaEnderecosObj.EnderecoJson>)data;

					for (ListaEnderecosObj.EnderecoJson ej : bLista) {

						DadosEnderecoObj d = new DadosEnderecoObj();

						// Normalised first so the nickname and address read below use the cleaned
						// form.
						ej.normalizarEnderecoPlaces(ej.getEndereco());

						d.setPrimeiraLinha(ej.getApelido());
						d.setSegundaLinha(ej.getEndereco());

						// A city without a state takes the reference address's UF, when one
						// exists.
						if (ej.getCidade() != null ) {
							if (ej.getCidade().getUf() == null) {
								if (enderecoObj != null && !Util.ehVazio(enderecoObj.getUf())) {
									ListaEnderecosObj.UF uf = new ListaEnderecosObj.UF();

									uf.setSigla(enderecoObj.getUf());

									ej.getCidade().setUf(uf);
								}
							}
						}

						d.setEnderecoCompleto(ej);

						aLista.add(d);
					}

				}

				// Posted to the main looper, so callback runs on the UI thread with a null status.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.callback(null, aLista);
					}
				});

			}
		});

	}

	/**
	 * Checks device settings against mLocationRequest, and setAlwaysShow asks for the dialog
	 * without a "never" option. ctx must be an Activity: on RESOLUTION_REQUIRED the outcome
	 * arrives in its onActivityResult under REQUEST_CHECK_SETTINGS.
	 */
	public void showDialog(final Context ctx, final int REQUEST_CHECK_SETTINGS) {

		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
				.setAlwaysShow(true)
				.addLocationRequest(mLocationRequest);

		PendingResult<LocationSettingsResult> result =
				LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(LocationSettingsResult result) {
				final Status status = result.getStatus();
				final LocationSettingsStates state = result.getLocationSettingsStates();

				// Only RESOLUTION_REQUIRED acts; SUCCESS, SETTINGS_CHANGE_UNAVAILABLE and any
				// other code do nothing.
				switch (status.getStatusCode()) {
					case LocationSettingsStatusCodes.SUCCESS:
						// All location settings are satisfied. The client can initialize location
						// requests here.
						break;
					case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						// Location settings are not satisfied. But could be fixed by showing the user
						// a dialog.
						try {
							// Show the dialog by calling startResolutionForResult(),
							// and check the result in onActivityResult().
							status.startResolutionForResult((Activity)ctx, REQUEST_CHECK_SETTINGS);
						} catch (IntentSender.SendIntentException e) {
							// Ignore the error.
						}
						break;
					case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
						// Location settings are not satisfied. However, we have no way to fix the
						// settings so we won't show the dialog.
						break;
				}
			}
		});
	}
}
