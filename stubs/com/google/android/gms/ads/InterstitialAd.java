package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the Google Mobile Ads interstitial. loadAd answers once on the main looper (error
 * 1, invalid request, where the unit id is empty); show() reports the ad opened and then closed,
 * as a user closing it would.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onAdFailedToLoad(1);
                } else {
                    loaded = true;
                    listener.onAdLoaded();
                }
            }
        });
    }

    /** Does nothing unless an ad is loaded; an ad is shown once. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final AdListener shownTo = listener;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                shownTo.onAdOpened();
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                shownTo.onAdClosed();
            }
        });
    }
}
