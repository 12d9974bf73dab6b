/*
 * Wraps a Google Mobile Ads InterstitialAd whose binder draws nothing: binding calls show on the
 * interstitial and returns null, so AbstractAd.show adds no view and prepareAd returns null.
 */
package com.smart.ads.internal.factory.providers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.InterstitialAd;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.base.AdViewBinder;

/**
 * It has no destroy or isExpired override, so cleanup is the base no-op and the ad never expires.
 */
public class AdmobInterstitialAd extends AbstractAd {
    public AdmobInterstitialAd(AdKey key) {
        super(key);
    }

    @Override
    public AdViewBinder newBinder(final Context context) {
        return new AdViewBinder(this, context) {
            @Override
            public View createView(ViewGroup container) {
                return null;
            }

            @Override
            public View bindAd(Object ad) {
                // Throws ClassCastException if setAd stored anything but an InterstitialAd.
                InterstitialAd interstitialAd = (InterstitialAd) ad;
                interstitialAd.show();
                return null;
            }
        };
    }
}
