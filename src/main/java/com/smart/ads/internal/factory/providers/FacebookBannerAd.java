/*
 * Wraps a Facebook ads AdView banner. Its binder inflates ad_layout, moves the banner into
 * ad_container, reports the show to AdManager and returns the root view. The banner expires an
 * hour after setLoadTime, and destroy releases it.
 */
package com.smart.ads.internal.factory.providers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.facebook.ads.AdView;
import com.smart.ads.internal.cache.AdManager;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.base.AdViewBinder;
import com.smart.antivrus.security.R;

public class FacebookBannerAd extends AbstractAd {
    public FacebookBannerAd(AdKey key) {
        super(key);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The stored ad must be a non-null Facebook AdView, or the cast or call throws.
        AdView adView = (AdView) ad;
        adView.destroy();
    }

    // expires one hour after loading
    @Override
    public boolean isExpired() {
        // 1000 * 60 * 60 is 3,600,000 ms, so a banner checked 3,600,001 ms after loading is
        // expired; a loadTime of 0 never expires.
        return loadTime != 0 && (System.currentTimeMillis() - loadTime > 1000 * 60 * 60);
    }

    @Override
    protected AdViewBinder newBinder(final Context context) {
        return new AdViewBinder(this, context) {
            View rootView;
            FrameLayout adContainer;

            @Override
            public View createView(ViewGroup container) {
                rootView = LayoutInflater.from(context).inflate(R.layout.ad_layout, container, false);
                adContainer = rootView.findViewById(R.id.ad_container);
                return rootView;
            }

            @Override
            public View bindAd(Object ad) {
                // createView must have run first, or adContainer is null.
                AdView adView = (AdView) ad;
                ViewParent oldParent = adView.getParent();
                // A view may have only one parent, so the old parent, which the cast takes to be a
                // FrameLayout, is emptied before the re-add.
                if (oldParent != null) {
                    ((FrameLayout) oldParent).removeAllViews();
                }

                adContainer.removeAllViews();
                adContainer.addView(adView);

                // this.ad is the AbstractAd wrapper, not the SDK view passed in.
                AdManager.handleAdShow(this.ad);
                return rootView;
            }
        };
    }
}
