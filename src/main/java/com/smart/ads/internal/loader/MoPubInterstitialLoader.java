package com.smart.ads.internal.loader;

import android.content.Context;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.smart.ads.internal.cache.AdManager;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.base.AdLoadListener;
import com.smart.ads.internal.factory.base.AdPlacement;
import com.smart.ads.internal.factory.providers.MopubInterstitialAd;

/**
 * Loads a MoPub interstitial. Shown, clicked and dismissed events go to AdManager.
 */
public class MoPubInterstitialLoader extends AdPlacement {

    public MoPubInterstitialLoader(AdKey key) {
        super(key);
    }

    @Override
    public void load(final Context context, final AdLoadListener adListener) {

        final MopubInterstitialAd mopubInterstitialAd = new MopubInterstitialAd(this.key);
        final MoPubInterstitial moPubInterstitial = new MoPubInterstitial(context, key.getAdUnitId());
        moPubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                // The ad is stored before success is reported, so the listener can read it.
                mopubInterstitialAd.setAd(interstitial);
                adListener.onLoadSucceeded(MoPubInterstitialLoader.this, mopubInterstitialAd);
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                // The enum constant's name is passed on as the failure reason.
                adListener.onLoadFailed(MoPubInterstitialLoader.this, mopubInterstitialAd, errorCode.name());
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                AdManager.handleAdShow(mopubInterstitialAd);
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                AdManager.handleAdClicked(mopubInterstitialAd);
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                AdManager.handleAdDismissed(mopubInterstitialAd);
            }
        });
        moPubInterstitial.load();
    }

}
