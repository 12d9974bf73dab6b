package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the MoPub native loader. makeRequest() answers once on the main looper, without
 * network: a NativeAd holding the plain StaticNativeAd and the registered renderer, or
 * MISSING_AD_UNIT_ID where the unit id is empty.
 */
public class MoPubNative {
    private final Context context;
    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;
    private MoPubAdRenderer renderer;

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        this.renderer = renderer;
    }

    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onNativeFail(NativeErrorCode.MISSING_AD_UNIT_ID);
                } else {
                    listener.onNativeLoad(new NativeAd(renderer, new StaticNativeAd(adUnitId)));
                }
            }
        });
    }
}
