package com.facebook.ads;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the Audience Network AdChoices badge: a small solid placeholder.
 */
public class AdChoicesView extends ImageView {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setImageDrawable(PlainAd.placeholder());
    }
}
