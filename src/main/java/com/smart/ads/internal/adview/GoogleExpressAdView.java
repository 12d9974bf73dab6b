/*
 * Shows a ready-made Google NativeExpressAdView inside the shared ad_layout shell. createView
 * inflates the shell and keeps its ad_container frame. bindAd moves the given ad view into that
 * frame and records a show on every call.
 */
package com.smart.ads.internal.adview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.NativeExpressAdView;
import com.smart.ads.internal.cache.AdManager;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.factory.base.AdViewBinder;
import com.smart.antivrus.security.R;

public class GoogleExpressAdView extends AdViewBinder {
    FrameLayout containerView;
    View rootView;

    public GoogleExpressAdView(AbstractAd ad, Context context) {
        super(ad, context);
    }

    @Override
    public View createView(ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ad_layout, parent, false);
        containerView = rootView.findViewById(R.id.ad_container);
        return rootView;
    }

    @Override
    public View bindAd(Object o) {
        NativeExpressAdView adView = (NativeExpressAdView) o;
        // A view can have only one parent, and addView throws if it still has one. The ad view is
        // therefore detached first by emptying its current parent, which is cast to FrameLayout.
        ViewParent parent = adView.getParent();
        if (parent != null) {
            ((FrameLayout)parent).removeAllViews();
        }
        containerView.removeAllViews();
        containerView.addView(adView);

        AdManager.handleAdShow(ad);

        return rootView;
    }

}
