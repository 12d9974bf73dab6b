/*
 * Wraps a Google NativeExpressAdView rendered by GoogleExpressAdView; destroy casts the stored ad
 * back to NativeExpressAdView and destroys it.
 */
package com.smart.ads.internal.factory.providers;

import android.content.Context;

import com.google.android.gms.ads.NativeExpressAdView;
import com.smart.ads.internal.adview.GoogleExpressAdView;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.base.AdViewBinder;

public class AdmobNativeExpressAd extends AbstractAd {
    public AdmobNativeExpressAd(AdKey key) {
        super(key);
    }

    @Override
    public void destroy() {
        super.destroy();
        NativeExpressAdView nativeExpressAd = (NativeExpressAdView) ad;
        nativeExpressAd.destroy();
    }

    @Override
    public AdViewBinder newBinder(Context context) {
        // A new binder is built on every call, whatever render type was requested.
        return new GoogleExpressAdView(this, context);
    }
}
