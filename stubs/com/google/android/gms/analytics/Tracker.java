package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for the Google Analytics tracker: accepts the calls, sends nothing.
 */
public class Tracker {
    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }
}
