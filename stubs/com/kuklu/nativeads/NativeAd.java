package com.kuklu.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the KuKlu native ad: its renderer draws it; a tap on the prepared view is its
 * click, and nothing else clicks.
 */
public class NativeAd {
    private final KuKluAdRenderer renderer;
    private final BaseNativeAd baseNativeAd;
    private KuKluNativeEventListener listener;

    public interface KuKluNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    NativeAd(KuKluAdRenderer renderer, BaseNativeAd baseNativeAd) {
        this.renderer = renderer;
        this.baseNativeAd = baseNativeAd;
    }

    public void setKuKluNativeEventListener(KuKluNativeEventListener listener) {
        this.listener = listener;
    }

    public KuKluAdRenderer getKuKluAdRenderer() {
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
}
