package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the MoPub interstitial. load() answers once on the main looper, without network
 * (MISSING_AD_UNIT_ID where the unit id is empty); show() reports the ad shown and then dismissed,
 * as a user closing it would.
 */
public class MoPubInterstitial {
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    public MoPubInterstitial(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                } else {
                    loaded = true;
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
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
                shownTo.onInterstitialShown(MoPubInterstitial.this);
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                shownTo.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
        return true;
    }
}
