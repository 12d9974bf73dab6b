package com.smart.ads.internal.loader;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.internal.cache.AdManager;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.base.AdLoadListener;
import com.smart.ads.internal.factory.base.AdPlacement;
import com.smart.ads.internal.factory.providers.FacebookInterstitialAd;
import com.smart.ads.internal.renderer.HomePageTimer;
import com.smart.antivrus.security.common.util.PackageUtil;
import com.smart.antivrus.security.common.util.StringUtil;
import com.smart.antivrus.security.main.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Loads a Facebook interstitial. Shown, closed and clicked events go to AdManager.
 */
public class FbInterstitialLoader extends AdPlacement {

    public FbInterstitialLoader(AdKey key) {
        super(key);
    }

    @Override
    public void load(final Context context, final AdLoadListener adListener) {

        // While the timer is not expired, no request is made. Only onLoadStarted is reported, and
        // neither success nor failure follows for this call.
        if (!HomePageTimer.isExpired(context)) {
            adListener.onLoadStarted(this);
            return;
        }
        String unitId = key.getAdUnitId();

        int remoteIsobfState = AdStateStore.getRemoteIsobfState(context);

        if (remoteIsobfState == 1 && StringUtil.isEmpty(unitId)) {
            unitId = "";
        }
        String fbAppId = "_";

        if(!StringUtil.isEmpty(unitId)) {
            String[] split = unitId.split("_");
            // An id made only of underscores splits to a zero-length array, so the length check
            // keeps "_". Otherwise the prefix is the text before the first underscore, e.g.
            // "123_456" gives "123".
            if (split.length > 0) {
                fbAppId = split[0];
            }
        }

        // The state read above comes before buildAdConfig; the condition below reads it again
        // afterwards.
        AdStateStore.buildAdConfig(context);
        InterstitialAd fbInterstitial;
        String pkgAndAppId = "";

        // Uses App.baseContext only with state 1, a non-null App.baseContext, a non-empty id and a
        // prefix matching the remote apid.
        if(AdStateStore.getRemoteIsobfState(context) == 1 && App.baseContext != null && !StringUtil.isEmpty(unitId) && fbAppId.equals(AdStateStore.getRemoteApidState(context))) {
			fbInterstitial = new InterstitialAd(App.baseContext, unitId);
			pkgAndAppId = PackageUtil.getPackageName(App.baseContext)+"_"+fbAppId;
		} else {
			fbInterstitial = new InterstitialAd(context, unitId);
			 pkgAndAppId = PackageUtil.getPackageName(context)+"_"+fbAppId;
		}
		
		// The value is the package name of the context used, then "_" and the prefix.
		HashMap<String, String> umengReq = new HashMap<>();
		umengReq.put("pkgAndId",pkgAndAppId);
		MobclickAgent.onEvent(context, "package_fbappid_req_count", umengReq);
		
        final FacebookInterstitialAd fbInterstitialAd = new FacebookInterstitialAd(this.key);
        fbInterstitial.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                AdManager.handleAdShow(fbInterstitialAd);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                AdManager.handleAdDismissed(fbInterstitialAd);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                adListener.onLoadFailed(FbInterstitialLoader.this, fbInterstitialAd, "" + adError.getErrorCode());
                // The listener is told of the failure before the timer is marked. Code 1002 starts
                // the pause checked at the top of load, which FbNativeLoader also checks.
                if (adError.getErrorCode() == 1002) {
                    HomePageTimer.markNow(context);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Stores the request object itself, not the callback argument.
                fbInterstitialAd.setAd(fbInterstitial);
                adListener.onLoadSucceeded(FbInterstitialLoader.this, fbInterstitialAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                AdManager.handleAdClicked(fbInterstitialAd);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        fbInterstitial.loadAd();
    }

}
