package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads banner view (see PlainAdView for what it does).
 */
public class AdView extends PlainAdView {
    public AdView(Context context) {
        super(context);
    }
}
