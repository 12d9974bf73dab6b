package com.smart.ads.internal.factory.providers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.InterstitialAd;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.base.AdViewBinder;

/**
 * Draws no view of its own. The binder shows the full-screen ad and returns null, so
 * AbstractAd.show adds nothing to the container.
 */
public class FacebookInterstitialAd extends AbstractAd {
    public FacebookInterstitialAd(AdKey key) {
        super(key);
    }

    @Override
    public void destroy() {
        super.destroy();
        ((InterstitialAd) ad).destroy();
    }

    // expires one hour after loading
    @Override
    public boolean isExpired() {
        // A loadTime of 0 (never set) never counts as expired.
        return loadTime != 0 && (System.currentTimeMillis() - loadTime > 1000 * 60 * 60);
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
                InterstitialAd interstitialAd = (InterstitialAd) ad;
                interstitialAd.show();
                return null;
            }
        };
    }
}
