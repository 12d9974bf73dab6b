/*
 * Renders static MoPub native ads into views described by a ViewBinder that MoPubNativeAdView sets
 * before each render. createAdView inflates the binder's layout. renderAdView casts the ad to
 * StaticNativeAd, finds or creates the view's ViewHolder, fills the text, images and privacy icon,
 * applies extras and makes the root visible. supports accepts only StaticNativeAd and fails on
 * null through Preconditions.
 */
package com.smart.ads.internal.renderer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.common.Preconditions;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.NativeImageHelper;
import com.mopub.nativeads.NativeRendererHelper;
import com.mopub.nativeads.StaticNativeAd;

import java.util.WeakHashMap;

public class MoPubStaticRenderer implements MoPubAdRenderer {

    private ViewBinder binder;
    /**
     * Holders are cached per root view with weak keys, so each entry goes away with its view. A
     * cached holder keeps the ids it was built with even after another setBinder call.
     */
    private WeakHashMap<View, ViewHolder> holders;

    public MoPubStaticRenderer() {
        this.holders = new WeakHashMap<>();
    }

    @Override
    public void renderAdView(View view, BaseNativeAd baseNativeAd) {
        // The cast relies on supports having returned true, and any other BaseNativeAd throws
        // ClassCastException here.
        bindView(view, (StaticNativeAd)baseNativeAd);
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(binder.layoutId, parent, false);
    }

    public void bindView(View view, StaticNativeAd nativeAd) {
        ViewHolder holder = this.holders.get(view);
        if (holder == null) {
            // A view of the wrong type in the layout yields the shared EMPTY holder, which is
            // cached for this view as well.
            holder = ViewHolder.create(view, binder);
            holders.put(view, holder);
        }
        fillViews(holder, nativeAd);
        NativeRendererHelper.updateExtras(holder.rootView, binder.extraIds, nativeAd.getExtras());
        setViewVisibility(holder, View.VISIBLE);
    }

    private void setViewVisibility(ViewHolder holder, int visibility) {
        // The null check covers the EMPTY holder, whose fields are all null.
        if (holder.rootView != null) {
            holder.rootView.setVisibility(visibility);
        }
    }

    private void fillViews(ViewHolder holder, StaticNativeAd nativeAd) {
        NativeRendererHelper.addTextView(holder.titleView, nativeAd.getTitle());
        NativeRendererHelper.addTextView(holder.bodyView, nativeAd.getText());
        NativeRendererHelper.addTextView(holder.ctaView, nativeAd.getCallToAction());
        NativeImageHelper.loadImageView(nativeAd.getMainImageUrl(), holder.mainImageView);
        NativeImageHelper.loadImageView(nativeAd.getIconImageUrl(), holder.iconView);
        NativeRendererHelper.addPrivacyInformationIcon(holder.privacyIconView, nativeAd.getPrivacyInformationIconImageUrl(), nativeAd.getPrivacyInformationIconClickThroughUrl());
    }

    @Override
    public boolean supports(BaseNativeAd baseNativeAd) {
        Preconditions.checkNotNull(baseNativeAd);
        return baseNativeAd instanceof StaticNativeAd;
    }

    public void setBinder(ViewBinder binder) {
        this.binder = binder;
    }
}
