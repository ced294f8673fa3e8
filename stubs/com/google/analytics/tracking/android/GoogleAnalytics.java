// Stand-in for Google Analytics v3 (not served by any registry): hands out trackers that keep what they are given and send nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

    /**
     * This gives a new instance on every call, unlike Google Analytics v3, which hands out one
     * shared instance.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker getTracker(String trackingId) {
        Tracker tracker = new Tracker();
        tracker.set("&tid", trackingId);
        return tracker;
    }
}
