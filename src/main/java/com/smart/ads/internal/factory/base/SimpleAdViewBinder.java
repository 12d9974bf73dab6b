package com.smart.ads.internal.factory.base;

import android.content.Context;
import android.view.View;

/**
 * AdViewBinder that also exposes its built view through getView, which each subclass supplies.
 */
public abstract class SimpleAdViewBinder extends AdViewBinder {
    public SimpleAdViewBinder(AbstractAd ad, Context context) {
        super(ad, context);
    }

    public abstract View getView();
}
