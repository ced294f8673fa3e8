/*
 * An Application subclass that runs once when the process starts. It reads the analytics tracker
 * and the backend base URL from string resources into static fields, so code that has no Context
 * can reach them through the static getters.
 */
package garvoria.cat.politicat;

import android.app.Application;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class MyApp extends Application {

    private static Tracker gaTracker;
    private static String backendUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both fields stay null until onCreate runs. Every BackendAsyncTask builds its request URL
        // on backendUrl.
        gaTracker = GoogleAnalytics.getInstance(this).getTracker(getString(R.string.ga_tracking_id));
        backendUrl = getString(R.string.backend_url);
    }

    public static Tracker getGaTracker() {
        return gaTracker;
    }

    /** Base URL of the app's backend, from the backend_url setting. */
    public static String getBackendUrl() {
        return backendUrl;
    }
}
