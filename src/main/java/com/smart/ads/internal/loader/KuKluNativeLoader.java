package com.smart.ads.internal.loader;

import android.content.Context;
import android.os.Handler;

import com.kuklu.nativeads.KuKluNative;
import com.kuklu.nativeads.NativeAd;
import com.kuklu.nativeads.NativeErrorCode;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.base.AdLoadListener;
import com.smart.ads.internal.factory.base.AdPlacement;
import com.smart.ads.internal.factory.providers.DefaultAd;
import com.smart.ads.internal.renderer.KuKluViewRenderer;

/**
 * Loads a kuklu native ad whose renderer the adview renderers later configure with their binders.
 */
public class KuKluNativeLoader extends AdPlacement {

    public KuKluNativeLoader(AdKey key) {
        super(key);
    }

    @Override
    public void load(final Context context, final AdLoadListener adListener) {
        final DefaultAd kuKluAd = new DefaultAd(this.key);
        KuKluNative.KuKluNativeNetworkListener networkListener = new KuKluNative.KuKluNativeNetworkListener() {
            @Override
            public void onNativeLoad(final NativeAd nativeAd) {
                // Results are posted to the main looper, so the listener always runs on the main
                // thread whatever thread the SDK calls from.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        kuKluAd.setAd(nativeAd);
                        adListener.onLoadSucceeded(KuKluNativeLoader.this, kuKluAd);
                    }
                });
            }

            @Override
            public void onNativeFail(final NativeErrorCode errorCode) {
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        adListener.onLoadFailed(KuKluNativeLoader.this, kuKluAd, errorCode.name());
                    }
                });

            }
        };
        KuKluNative kukluAdLoader = new KuKluNative(context, key.getAdUnitId(), networkListener);
        // Registered before makeRequest. This is the KuKluViewRenderer the adview renderers later
        // give their binders to.
        kukluAdLoader.registerAdRenderer(new KuKluViewRenderer());
        kukluAdLoader.makeRequest();
    }

}
