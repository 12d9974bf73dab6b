package com.kuklu.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the KuKlu SDK's renderer type: builds and fills the view of a native ad.
 */
public interface KuKluAdRenderer {
    View createAdView(Context context, ViewGroup parent);

    void renderAdView(View view, BaseNativeAd ad);

    boolean supports(BaseNativeAd ad);
}
