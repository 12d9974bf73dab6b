package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the MoPub native ad: its renderer draws it; a tap on the prepared view is its
 * click, and nothing else clicks.
 */
public class NativeAd {
    private final MoPubAdRenderer renderer;
    private final BaseNativeAd baseNativeAd;
    private MoPubNativeEventListener listener;

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    NativeAd(MoPubAdRenderer renderer, BaseNativeAd baseNativeAd) {
        this.renderer = renderer;
        this.baseNativeAd = baseNativeAd;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.listener = listener;
    }

    public MoPubAdRenderer getMoPubAdRenderer() {
        return renderer;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return renderer.createAdView(context, parent);
    }

    public void prepare(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void renderAdView(View view) {
        renderer.renderAdView(view, baseNativeAd);
    }

    /** No event follows a destroy. */
    public void destroy() {
        listener = null;
    }
}
