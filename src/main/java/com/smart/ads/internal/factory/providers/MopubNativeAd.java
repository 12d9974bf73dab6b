/*
 * Wraps a MoPub native ad. A fresh binder is built on each render whatever type was passed, and
 * isExpired keeps the base false.
 */
package com.smart.ads.internal.factory.providers;

import android.content.Context;

import com.mopub.nativeads.NativeAd;
import com.smart.ads.internal.adview.MoPubNativeAdView;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.base.AdViewBinder;

/**
 * Renders through MoPubNativeAdView. The stored ad must be a MoPub NativeAd, which destroy
 * destroys.
 */
public class MopubNativeAd extends AbstractAd {
    public MopubNativeAd(AdKey key) {
        super(key);
    }

    @Override
    protected AdViewBinder newBinder(Context context) {
        return new MoPubNativeAdView(this, context);
    }

    @Override
    public void destroy() {
        super.destroy();
        // A null stored ad makes the destroy call below throw NullPointerException.
        NativeAd nativeAd = (NativeAd) ad;
        nativeAd.destroy();
    }
}
