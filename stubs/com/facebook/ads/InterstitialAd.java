package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Audience Network interstitial. loadAd() answers once on the main looper;
 * show() reports the ad displayed and then dismissed, as a user closing it would.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        PlainAd.answer(placementId, new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, new AdError(PlainAd.NO_FILL, "No fill"));
                }
            }
        });
    }

    /** Drops the loaded ad and the listener; a show already made still reports its end. */
    public void destroy() {
        loaded = false;
        listener = null;
    }

    /** False when no ad is loaded; an ad is shown once. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        final InterstitialAdListener shownTo = listener;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (shownTo != null) {
                    shownTo.onInterstitialDisplayed(InterstitialAd.this);
                }
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                if (shownTo != null) {
                    shownTo.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }
}
