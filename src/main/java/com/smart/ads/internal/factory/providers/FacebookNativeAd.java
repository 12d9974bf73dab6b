/*
 * Wraps a Facebook ads NativeAd that expires an hour after its load time and is destroyed with it.
 * The render type stored by createBinder picks one of three binders, so the same ad can be drawn
 * as a full-screen style view, a button view or a plain native view.
 */
package com.smart.ads.internal.factory.providers;

import android.content.Context;

import com.facebook.ads.NativeAd;
import com.smart.ads.internal.adview.FacebookButtonNativeAdView;
import com.smart.ads.internal.adview.FacebookInterstitialAdView;
import com.smart.ads.internal.adview.FacebookNativeAdView;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.base.AdViewBinder;

public class FacebookNativeAd extends AbstractAd {
    public FacebookNativeAd(AdKey key) {
        super(key);
    }

    @Override
    public void destroy() {
        super.destroy();
        NativeAd nativeAd = (NativeAd) ad;
        nativeAd.destroy();
    }

    // expires one hour after loading
    @Override
    public boolean isExpired() {
        return loadTime != 0 && (System.currentTimeMillis() - loadTime > 1000 * 60 * 60);
    }

    @Override
    public AdViewBinder newBinder(Context context) {
        // For example, show(13, c) gives FacebookInterstitialAdView, show(1, c) gives
        // FacebookButtonNativeAdView, and show(2, c) gives FacebookNativeAdView.
        if (type == 5
                || type == 16
                || type == 11
                || type == 13) {
            return new FacebookInterstitialAdView(this, context);
        } else if (type == 1) {
            return new FacebookButtonNativeAdView(this, context);
        } else {
            return new FacebookNativeAdView(this, context);
        }
    }
}
