package com.smart.ads.internal.loader;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.smart.ads.internal.cache.AdManager;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.base.AdLoadListener;
import com.smart.ads.internal.factory.base.AdPlacement;
import com.smart.ads.internal.factory.providers.AdmobNativeExpressAd;
import com.smart.ads.internal.ggcl.AdLayoutUtil;

public class GmsNativeExpressLoader extends AdPlacement {

    public GmsNativeExpressLoader(AdKey key) {
        super(key);
    }

    @Override
    public void load(Context context, final AdLoadListener adListener) {
        final NativeExpressAdView adView = new NativeExpressAdView(context);
        String adUnitId = key.getAdUnitId();
        // The size comes from the default display at load time, so later rotation does not resize
        // the ad.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();

        display.getMetrics(outMetrics);
        // Screen width in dp minus a 20 dp margin, clamped to 280..1200.
        int width = AdLayoutUtil.pixelsToDp(context, outMetrics.widthPixels) - 20;
        int height;

        if(width < 280) {width=280;} else if(width > 1200) {width=1200;}
        // Integer math: a 360 dp screen gives width 340, and 340*159/320 - 20 = 148, which is
        // raised to 250. A width of 780 gives 387 - 20 = 367.
        height=width*159/320-20;
        if(height < 250) {height=250;} else if(height > 1200) {height=1200;}
        final AdSize adSize = new AdSize(width, height);
        final AdmobNativeExpressAd nativeExpressAd = new AdmobNativeExpressAd(this.key);
        final AdRequest request = new AdRequest.Builder().build();
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(adSize);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdManager.handleAdDismissed(nativeExpressAd);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adListener.onLoadFailed(GmsNativeExpressLoader.this, nativeExpressAd, "" + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the app is the only event counted as a click.
                AdManager.handleAdClicked(nativeExpressAd);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The view is stored before success is reported.
                nativeExpressAd.setAd(adView);
                adListener.onLoadSucceeded(GmsNativeExpressLoader.this, nativeExpressAd);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        adView.loadAd(request);
    }
}
