package com.smart.ads.internal.loader;

import android.content.Context;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.base.AdLoadListener;
import com.smart.ads.internal.factory.base.AdPlacement;
import com.smart.ads.internal.factory.providers.MopubNativeAd;
import com.smart.ads.internal.renderer.MoPubStaticRenderer;

/**
 * Loads a MoPub native ad and reports only the load result.
 */
public class MoPubNativeLoader extends AdPlacement {

    public MoPubNativeLoader(AdKey key) {
        super(key);
    }

    @Override
    public void load(final Context context, final AdLoadListener adListener) {

        final MopubNativeAd mopubAd = new MopubNativeAd(this.key);
        MoPubNative moPubNative = new MoPubNative(context, key.getAdUnitId(), new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                mopubAd.setAd(nativeAd);
                adListener.onLoadSucceeded(MoPubNativeLoader.this, mopubAd);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                // The enum constant's name is passed on as the failure reason.
                adListener.onLoadFailed(MoPubNativeLoader.this, mopubAd, errorCode.name());
            }
        });
        // The renderer is registered before the request starts.
        moPubNative.registerAdRenderer(new MoPubStaticRenderer());
        moPubNative.makeRequest();
    }

}
