/*
 * Ad with no SDK object to release, whose renderer depends on the key's format: format 4 uses
 * InterstitialRenderer and any other format NativeRenderer.
 */
package com.smart.ads.internal.factory.providers;

import android.content.Context;

import com.smart.ads.internal.adview.InterstitialRenderer;
import com.smart.ads.internal.adview.NativeRenderer;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.base.AdViewBinder;

public class DefaultAd extends AbstractAd {
    public DefaultAd(AdKey key) {
        super(key);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public AdViewBinder newBinder(Context context) {
        // Reads the key's format, not the type set by createBinder, so the type passed to show
        // does not change the choice.
        if (key.getAdFormat() == 4) {
            return new InterstitialRenderer(this, context);
        } else {
            return new NativeRenderer(this, context);
        }
    }
}
