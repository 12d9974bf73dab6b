/*
 * Wraps a Google Mobile Ads AdView. Its binder inflates ad_layout, and on bind it moves the AdView
 * into that layout's ad_container, reports the show to AdManager and returns the root view.
 * destroy releases the AdView.
 */
package com.smart.ads.internal.factory.providers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.smart.ads.internal.cache.AdManager;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.base.AdViewBinder;
import com.smart.antivrus.security.R;

public class AdmobBannerAd extends AbstractAd {
    public AdmobBannerAd(AdKey key) {
        super(key);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The stored ad must be a non-null AdView, or the cast or call throws.
        AdView adView = (AdView) ad;
        adView.destroy();
    }

    @Override
    protected AdViewBinder newBinder(final Context context) {
        return new AdViewBinder(this, context) {
            View rootView;
            FrameLayout adContainer;

            @Override
            public View createView(ViewGroup container) {
                // attachToRoot is false, so the view takes the container's layout parameters
                // without being added; AbstractAd.show adds it itself.
                rootView = LayoutInflater.from(context).inflate(R.layout.ad_layout, container, false);
                adContainer = rootView.findViewById(R.id.ad_container);
                return rootView;
            }

            @Override
            public View bindAd(Object ad) {
                // createView must run first, or adContainer is still null here.
                AdView adView = (AdView) ad;
                ViewParent oldParent = adView.getParent();
                // A view can have only one parent, so the AdView is detached from where it was
                // last shown by clearing that whole parent, which the cast takes to be a
                // FrameLayout.
                if (oldParent != null) {
                    ((FrameLayout) oldParent).removeAllViews();
                }

                adContainer.removeAllViews();
                adContainer.addView(adView);

                // this.ad is the binder's AbstractAd wrapper, while the parameter ad is the SDK
                // AdView.
                AdManager.handleAdShow(this.ad);
                return rootView;
            }
        };
    }
}
