/*
 * Shows a MoPub native ad inside the shared ad_layout shell, using this package's renderer and
 * layout binding. createView inflates the shell and keeps its ad_container frame. bindAd hooks
 * click reporting, hands the renderer a ViewBinder, and lets the NativeAd create, prepare and
 * render its view. It then swaps that view into the frame and records a show on every call.
 */
package com.smart.ads.internal.adview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.smart.ads.internal.cache.AdManager;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.factory.base.AdViewBinder;
import com.smart.ads.internal.renderer.MoPubStaticRenderer;
import com.smart.ads.internal.renderer.ViewBinder;
import com.smart.antivrus.security.R;

public class MoPubNativeAdView extends AdViewBinder {
    private FrameLayout adContainer;
    private View rootView;
    private ViewBinder binder;


    public MoPubNativeAdView(AbstractAd ad, Context context) {
        super(ad, context);
    }

    @Override
    public View createView(ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ad_layout, parent, false);
        adContainer = rootView.findViewById(R.id.ad_container);
        return rootView;
    }

    @Override
    public View bindAd(Object o) {
        final NativeAd nativeAd = (NativeAd) o;
        // Clicks are reported to AdManager. Impressions are not reported here, because the show is
        // counted directly at the end of bindAd.
        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {
            }

            @Override
            public void onClick(View view) {
                AdManager.handleAdClicked(ad);
            }
        });

        //为渲染器设置布局绑定
        MoPubAdRenderer renderer = nativeAd.getMoPubAdRenderer();
        // Only a MoPubStaticRenderer receives the binder. It inflates binder.layoutId, so the
        // binder must be set before createAdView runs.
        if (renderer != null && renderer instanceof MoPubStaticRenderer) {
            ((MoPubStaticRenderer) renderer).setBinder(getBinder());
        }

        // prepare runs before renderAdView on the same view. Clearing the frame drops the view
        // from any earlier bind, so the frame holds a single ad view.
        View adView = nativeAd.createAdView(context, adContainer);
        nativeAd.prepare(adView);
        nativeAd.renderAdView(adView);
        adContainer.removeAllViews();
        adContainer.addView(adView);

        //记录展示次数
        AdManager.handleAdShow(ad);

        return rootView;
    }

    /**
     * Builds the binder once and caches it. Type 14 maps to kuklu_native_ads_no_image and every
     * other type to kuklu_native_ads, both with the same five view ids. The type is read only on
     * the first call.
     */
    public ViewBinder getBinder() {
        if (binder != null) return binder;
        if (ad.getType() == 14) {
            binder = new ViewBinder.Builder(R.layout.kuklu_native_ads_no_image)
                    .setTitleId(R.id.tv_ad_title)
                    .setTextId(R.id.tv_ad_desc)
                    .setMainImageId(R.id.iv_big_image)
                    .setIconId(R.id.iv_little_image)
                    .setCtaId(R.id.btn_ad_download)
                    .build();
        } else {
            binder = new ViewBinder.Builder(R.layout.kuklu_native_ads)
                    .setTitleId(R.id.tv_ad_title)
                    .setTextId(R.id.tv_ad_desc)
                    .setMainImageId(R.id.iv_big_image)
                    .setIconId(R.id.iv_little_image)
                    .setCtaId(R.id.btn_ad_download)
                    .build();
        }
        return binder;
    }

}
