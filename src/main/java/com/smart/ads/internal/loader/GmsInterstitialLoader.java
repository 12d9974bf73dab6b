package com.smart.ads.internal.loader;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.smart.ads.internal.cache.AdManager;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.base.AdLoadListener;
import com.smart.ads.internal.factory.base.AdPlacement;
import com.smart.ads.internal.factory.providers.AdmobInterstitialAd;

/**
 * Loads an AdMob interstitial. The listener gets only load results; display events go to
 * AdManager.
 */
public class GmsInterstitialLoader extends AdPlacement {

    public GmsInterstitialLoader(AdKey key) {
        super(key);
    }

    @Override
    public void load(final Context context, final AdLoadListener adListener) {
        final com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        interstitialAd.setAdUnitId(key.getAdUnitId());
        final AdmobInterstitialAd admobInterstitialAd = new AdmobInterstitialAd(this.key);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                admobInterstitialAd.setAd(interstitialAd);
                adListener.onLoadSucceeded(GmsInterstitialLoader.this, admobInterstitialAd);
            }

            // Opening the interstitial is what counts as shown.
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AdManager.handleAdShow(admobInterstitialAd);
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app is the only event counted as a click.
                super.onAdLeftApplication();
                AdManager.handleAdClicked(admobInterstitialAd);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // The integer error code is passed on as a string.
                adListener.onLoadFailed(GmsInterstitialLoader.this, admobInterstitialAd, "" + errorCode);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdManager.handleAdDismissed(admobInterstitialAd);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

}
