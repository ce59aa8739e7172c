/*
 * Process-wide application object. On create it initializes Crashlytics and, on Android O and
 * later, registers a high-importance notification channel with a fixed id. getDefaultTracker
 * lazily builds one Google Analytics tracker that BaseFragmentActivity fetches on every screen,
 * and it ties an analytics opt-out switch to a preference key.
 */
package br.com.selvirio.passenger.drivermachine;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import br.com.selvirio.passenger.drivermachine.util.Util;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class CustomApplication extends Application {

	private static final String TRACKING_PREF_KEY = "trackingPreference";
	/**
	 * Passed to setLocalDispatchPeriod; the analytics API reads it in seconds.
	 */
	private static final int GA_DISPATCH_PERIOD = 30;
	private static final boolean DRY_RUN = false;

	private Tracker mTracker;

	@Override
	public void onCreate() {
		super.onCreate();

		Util.initCrashlytics(this);
		createNotificationChannel();
	}
    
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists is allowed and only updates its name and
            // description; the app badge is turned off.
            NotificationChannel channel = new NotificationChannel("TXM_NOTIFICATION_CHANNEL_ID", "Notificações gerais", NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(false);
            channel.setDescription("Avisos e alertas da corrida em andamento");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

	/**
	 * Synchronized so that concurrent first calls create only one tracker; every later call
	 * returns that same instance.
	 */
	public synchronized Tracker getDefaultTracker() {
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.setLocalDispatchPeriod(GA_DISPATCH_PERIOD);


			mTracker = analytics.newTracker(getString(R.string.ga_trackingId));
			mTracker.enableExceptionReporting(true);
			final GoogleAnalytics ga = analytics;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// Registered once, when the tracker is created. Opt-out is applied only when the key
			// changes afterwards, and a value stored earlier is not read here.
			prefs.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
				@Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
					if (key.equals(TRACKING_PREF_KEY))
						ga.setAppOptOut(sharedPreferences.getBoolean(key, false));								
				}
			});

		}

		return mTracker;
	}
}
