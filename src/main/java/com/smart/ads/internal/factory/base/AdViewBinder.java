/*
 * Two-step renderer for one AbstractAd: createView builds the layout, then bindAd fills it with
 * the SDK object and returns the view to show, or null.
 */
package com.smart.ads.internal.factory.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class AdViewBinder {
    protected Context context;
    public AbstractAd ad;

    public AdViewBinder(AbstractAd ad, Context context) {
        this.ad = ad;
        this.context = context;
    }

    public abstract View createView(ViewGroup container);

    public abstract View bindAd(Object ad);
}
