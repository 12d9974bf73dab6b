package com.smart.ads.internal.adview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.kuklu.nativeads.KuKluAdRenderer;
import com.kuklu.nativeads.NativeAd;
import com.smart.ads.internal.act.InterstitialActivity;
import com.smart.ads.internal.cache.AdManager;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.factory.base.SimpleAdViewBinder;
import com.smart.ads.internal.ggcl.AdLayoutUtil;
import com.smart.ads.internal.renderer.KuKluViewRenderer;
import com.smart.ads.internal.renderer.ViewBinder;
import com.smart.antivrus.security.R;

/**
 * 插屏广告Renderer
 */
public class InterstitialRenderer extends SimpleAdViewBinder {

    private PopupWindow popupWindow;
    private View rootView;
    private FrameLayout adContainer;
    private ViewBinder viewBinder;

    public InterstitialRenderer(AbstractAd ad, Context context) {
        super(ad, context);
    }

    /**
     * Inflates the popup layout, registers this renderer statically with InterstitialActivity, so
     * each call replaces whatever renderer was registered before, and starts that activity with the
     * context. The close button only dismisses the popup; it reports no close to AdManager.
     */
    @Override
    public View createView(ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_interstitial, parent, false);
        InterstitialActivity.setRenderer(this);
        InterstitialActivity.start(context);
        adContainer = rootView.findViewById(R.id.ad_container);
        popupWindow = AdLayoutUtil.createPopupWindow(rootView, context);
        rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        return rootView;
    }

    /**
     * The ad must be a kuklu NativeAd, or the cast throws. Returns rootView, so createView must
     * have run first or adContainer is null.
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
                AdManager.handleAdClicked(InterstitialRenderer.this.ad);
            }

        });
        // The interstitial binder is set on the ad's renderer before createAdView, the call that
        // builds the view, so the order matters.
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
        return rootView;
    }

    /**
     * Built once and cached for this renderer's lifetime.
     */
    public ViewBinder getBinder() {
        if (viewBinder != null) {
            return viewBinder;
        }
        viewBinder = new ViewBinder.Builder(R.layout.kuklu_interstitial_ads)
                .setTitleId(R.id.tv_ad_title)
                .setTextId(R.id.tv_ad_desc)
                .setMainImageId(R.id.iv_big_image)
                .setIconId(R.id.iv_little_image)
                .setCtaId(R.id.btn_ad_download)
                .build();
        return viewBinder;
    }

    /**
     * Each call reports one impression, so calling it twice counts two.
     */
    @Override
    public View getView() {
        //暂时就认为被拿走直接展示了
        AdManager.handleAdShow(ad);
        return rootView;
    }
}
