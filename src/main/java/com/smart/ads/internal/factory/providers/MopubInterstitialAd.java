/*
 * Wraps a MoPubInterstitial whose binder builds no layout and only shows the interstitial when
 * bound. Unlike the Facebook wrappers it never reports expiry, keeping the base false.
 */
package com.smart.ads.internal.factory.providers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubInterstitial;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.base.AdViewBinder;

public class MopubInterstitialAd extends AbstractAd {
    public MopubInterstitialAd(AdKey key) {
        super(key);
    }

    @Override
    protected AdViewBinder newBinder(final Context context) {
        return new AdViewBinder(this, context) {
            @Override
            public View createView(ViewGroup container) {
                // The container argument is ignored, so AbstractAd.show has nothing to add.
                return null;
            }

            // Calls show() on the MoPubInterstitial and returns null, so AbstractAd.show adds no view.
            @Override
            public View bindAd(Object ad) {
                // Throws ClassCastException unless setAd stored a MoPubInterstitial.
                MoPubInterstitial interstitialAd = (MoPubInterstitial) ad;
                interstitialAd.show();
                return null;
            }
        };
    }

    /**
     * Destroys the stored interstitial.
     */
    @Override
    public void destroy() {
        // The stored ad must be non-null, or the call below throws.
        super.destroy();
        ((MoPubInterstitial) ad).destroy();
    }
}
