package com.smart.ads.internal.adview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kuklu.nativeads.KuKluAdRenderer;
import com.kuklu.nativeads.NativeAd;
import com.smart.ads.internal.cache.AdManager;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.factory.base.AdViewBinder;
import com.smart.ads.internal.renderer.KuKluViewRenderer;
import com.smart.ads.internal.renderer.ViewBinder;
import com.smart.antivrus.security.R;

/**
 * Renders a kuklu native ad into ad_container. Unlike the interstitial, it reports the ad as shown
 * as soon as binding finishes.
 */
public class NativeRenderer extends AdViewBinder {
    private ViewBinder binder;
    private View rootView;
    private FrameLayout adContainer;

    public NativeRenderer(AbstractAd ad, Context context) {
        super(ad, context);
    }

    @Override
    public View createView(ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ad_layout, parent, false);
        adContainer = rootView.findViewById(R.id.ad_container);
        return rootView;
    }

    /**
     * The ad must be a kuklu NativeAd, or the cast throws. Each call reports one impression at the
     * end.
     */
    @Override
    public View bindAd(Object ad) {
        NativeAd nativeAd = (NativeAd)ad;
        nativeAd.setKuKluNativeEventListener(new NativeAd.KuKluNativeEventListener() {
            @Override
            public void onImpression(View view) {

            }

            @Override
            public void onClick(View view) {
                AdManager.handleAdClicked(NativeRenderer.this.ad);
            }
        });
        KuKluAdRenderer renderer = nativeAd.getKuKluAdRenderer();
        if (renderer instanceof KuKluViewRenderer) {
            ((KuKluViewRenderer) renderer).setBinder(getBinder());
        }
        View adView = nativeAd.createAdView(context, adContainer);
        nativeAd.prepare(adView);
        nativeAd.renderAdView(adView);
        // The container holds at most one ad view, so rebinding replaces the old one.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdManager.handleAdShow(NativeRenderer.this.ad);
        return rootView;
    }

    /**
     * The ad type is read only on the first call. Later calls return the cached binder even if the
     * type changes.
     */
    public ViewBinder getBinder() {
        if (binder != null) {
            return binder;
        }
        // ad type 14 uses the layout without image
        if (ad.getType() == 14) {
            binder = new ViewBinder.Builder(R.layout.kuklu_native_ads_no_image)
                    .setTitleId(R.id.tv_ad_title)
                    .setTextId(R.id.tv_ad_desc)
                    .setMainImageId(R.id.iv_big_image)
                    .setIconId(R.id.iv_little_image)
                    .setCtaId(R.id.btn_ad_download)
                    .build();
        } else {
            // All other types use this layout. Both layouts share the same view ids, so only the
            // layout resource differs.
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
