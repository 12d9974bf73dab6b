package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (com.google.android.gms.analytics, not served by any registry):
 * accepts the calls, sends nothing.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
