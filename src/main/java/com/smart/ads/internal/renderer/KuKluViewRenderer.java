/*
 * Renders static KuKlu native ads into views described by a ViewBinder. createAdView inflates the
 * binder's layout. renderAdView casts the ad to StaticNativeAd and binds it: it finds or creates a
 * ViewHolder for the root view, fills the text, the images and the privacy icon, applies extras
 * and makes the root visible. setBinder must be called before either method, since both read the
 * binder.
 */
package com.smart.ads.internal.renderer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kuklu.common.f;
import com.kuklu.nativeads.BaseNativeAd;
import com.kuklu.nativeads.KuKluAdRenderer;
import com.kuklu.nativeads.NativeImageHelper;
import com.kuklu.nativeads.NativeRendererHelper;
import com.kuklu.nativeads.StaticNativeAd;

import java.util.WeakHashMap;

public class KuKluViewRenderer implements KuKluAdRenderer {

    /**
     * Weak keys let holders drop out once their views are garbage-collected. A holder is built
     * with the binder in place at its first bind and is not rebuilt if setBinder is called later.
     */
    final WeakHashMap<View, ViewHolder> holders;
    private ViewBinder binder;

    public KuKluViewRenderer() {
        this.holders = new WeakHashMap<>();
    }

    @Override
    public void renderAdView(View view, BaseNativeAd baseNativeAd) {
        bindView(view, (StaticNativeAd)baseNativeAd);
    }

    @Override
    public View createAdView(Context context,  ViewGroup parent) {
        return LayoutInflater.from(context).inflate(this.binder.layoutId, parent, false);
    }

    public void bindView(View view, StaticNativeAd nativeAd) {
        ViewHolder holder = this.holders.get(view);
        if (holder == null) {
            // ViewHolder.create returns the shared EMPTY holder when a child view has the wrong
            // type, and that holder is cached for this view like any other.
            holder = ViewHolder.create(view, binder);
            this.holders.put(view, holder);
        }
        fillViews(holder, nativeAd);
        NativeRendererHelper.updateExtras(holder.rootView, binder.extraIds, nativeAd.getExtras());
        setViewVisibility(holder, View.VISIBLE);
    }

    @Override
    public boolean supports(BaseNativeAd baseNativeAd) {
        f.a(baseNativeAd);
        // Only StaticNativeAd is accepted, which matches the cast in renderAdView.
        return baseNativeAd instanceof StaticNativeAd;
    }

    private void setViewVisibility(ViewHolder holder, int visibility) {
        // This check covers the EMPTY holder, whose rootView is null.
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

    public void setBinder(ViewBinder binder) {
        this.binder = binder;
    }
}
