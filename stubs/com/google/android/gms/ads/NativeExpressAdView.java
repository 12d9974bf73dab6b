package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads native-express view (see PlainAdView for what it does).
 */
public class NativeExpressAdView extends PlainAdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
