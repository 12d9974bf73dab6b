package com.smart.ads.internal.loader;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.smart.ads.internal.cache.AdManager;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.base.AdLoadListener;
import com.smart.ads.internal.factory.base.AdPlacement;
import com.smart.ads.internal.factory.providers.AdmobBannerAd;

/**
 * Despite the name, it requests a MEDIUM_RECTANGLE banner, not a standard one.
 */
public class GmsBannerLoader extends AdPlacement {

    public GmsBannerLoader(AdKey key) {
        super(key);
    }

    @Override
    public void load(final Context context, final AdLoadListener adListener) {
        final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdUnitId(key.getAdUnitId());
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        final AdmobBannerAd admobBannerAd = new AdmobBannerAd(this.key);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdManager.handleAdDismissed(admobBannerAd);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adListener.onLoadFailed(GmsBannerLoader.this, admobBannerAd, "" + errorCode);
            }

            // Leaving the app is the only event counted as a click.
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                AdManager.handleAdClicked(admobBannerAd);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The view is stored before success is reported, so the listener can read it.
                admobBannerAd.setAd(adView);
                adListener.onLoadSucceeded(GmsBannerLoader.this, admobBannerAd);
            }

            @Override
            public void onAdOpened() {
                // Opening is not reported anywhere.
                super.onAdOpened();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

}
