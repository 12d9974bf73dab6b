package com.smart.ads.internal.loader;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.internal.cache.AdManager;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.base.AdLoadListener;
import com.smart.ads.internal.factory.base.AdPlacement;
import com.smart.ads.internal.factory.providers.FacebookNativeAd;
import com.smart.ads.internal.renderer.HomePageTimer;
import com.smart.antivrus.security.common.util.PackageUtil;
import com.smart.antivrus.security.common.util.StringUtil;
import com.smart.antivrus.security.main.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class FbNativeLoader extends AdPlacement {

    public FbNativeLoader(AdKey key) {
        super(key);
    }

    /**
     * 15 * 1000 = 15000 ms, i.e. 15 seconds.
     */
    @Override
    public long getTimeout() {
        return 15 * 1000;
    }

    @Override
    public void load(final Context context, final AdLoadListener adListener) {

        // While the timer is not expired, no request is made. Only onLoadStarted is reported, with
        // no success or failure afterwards.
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
             // keeps "_". Otherwise the prefix is the text before the first underscore.
             if (split.length > 0) {
                fbAppId = split[0];
             }
        }

        // The state read above comes before buildAdConfig; the condition below reads it again
        // afterwards.
        AdStateStore.buildAdConfig(context);
        NativeAd fbNative;
        String pkgAndAppId = "";

        // Uses App.baseContext only with state 1, a non-null App.baseContext, a non-empty id and a
        // prefix matching the remote apid.
        if(AdStateStore.getRemoteIsobfState(context) == 1 && App.baseContext != null && !StringUtil.isEmpty(unitId) && fbAppId.equals(AdStateStore.getRemoteApidState(context))) {
            fbNative = new NativeAd(App.baseContext, unitId);
            pkgAndAppId = PackageUtil.getPackageName(App.baseContext)+"_"+fbAppId;
		} else {
			fbNative = new NativeAd(context, unitId);
			 pkgAndAppId = PackageUtil.getPackageName(context)+"_"+fbAppId;
		}
		
		HashMap<String, String> umengReq = new HashMap<>();
		umengReq.put("pkgAndId",pkgAndAppId);
		MobclickAgent.onEvent(context, "package_fbappid_req_count", umengReq);
		
        final FacebookNativeAd fbNativeAd = new FacebookNativeAd(this.key);
        fbNative.setAdListener(new com.facebook.ads.AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                adListener.onLoadFailed(FbNativeLoader.this, fbNativeAd, "" + adError.getErrorCode());
                // Code 1002 marks the timer that both this loader and FbInterstitialLoader check
                // before requesting.
                if (adError.getErrorCode() == 1002) {
                    HomePageTimer.markNow(context);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The callback's ad is the Facebook NativeAd created here.
                fbNativeAd.setAd(ad);
                adListener.onLoadSucceeded(FbNativeLoader.this, fbNativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                AdManager.handleAdClicked(fbNativeAd);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        fbNative.loadAd();
    }

}
