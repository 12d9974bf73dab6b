package com.smart.ads.internal.loader;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.internal.cache.AdManager;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.base.AdLoadListener;
import com.smart.ads.internal.factory.base.AdPlacement;
import com.smart.ads.internal.factory.providers.FacebookBannerAd;
import com.smart.antivrus.security.common.util.PackageUtil;
import com.smart.antivrus.security.common.util.StringUtil;
import com.smart.antivrus.security.main.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Loads a 320x50 Facebook banner. Load results go to adListener and clicks go to AdManager.
 */
public class FbBannerLoader extends AdPlacement {

    public FbBannerLoader(AdKey key) {
        super(key);
    }

    @Override
    public void load(final Context context, final AdLoadListener adListener) {
        String unitId = key.getAdUnitId();

        int remoteIsobfState = AdStateStore.getRemoteIsobfState(context);

        if (remoteIsobfState == 1 && StringUtil.isEmpty(unitId)) {
            unitId = "";
        }
        // Stays "_" when the unit id is empty. Otherwise it is the text before the first
        // underscore, e.g. "123_456" gives "123". An id made only of underscores splits to a
        // zero-length array, so the length check keeps "_".
        String fbAppId = "_";

        if(!StringUtil.isEmpty(unitId)) {
            String[] split = unitId.split("_");
            if (split.length > 0) {
                fbAppId = split[0];
            }
        }

        // The state read above comes before buildAdConfig; the branch below reads it again
        // afterwards, so the two reads may differ.
        AdStateStore.buildAdConfig(context);
        AdView fbBanner;
        String pkgAndAppId = "";

        // This branch needs state 1, a non-null App.baseContext, a non-empty id and a prefix equal
        // to the remote apid; otherwise the caller's context is used. Both branches pass the same
        // unit id.
        if(AdStateStore.getRemoteIsobfState(context) == 1 && App.baseContext != null && !StringUtil.isEmpty(unitId) && fbAppId.equals(AdStateStore.getRemoteApidState(context))) {
				fbBanner = new AdView(App.baseContext, unitId, AdSize.BANNER_320_50);
				pkgAndAppId = PackageUtil.getPackageName(App.baseContext)+"_"+fbAppId;
		} else {
			fbBanner = new AdView(context, unitId, AdSize.BANNER_320_50);
			 pkgAndAppId = PackageUtil.getPackageName(context)+"_"+fbAppId;
		}
		
		// The value is the package name of the context used, then "_" and the prefix, e.g.
		// "pkg_123".
		HashMap<String, String> umengReq = new HashMap<>();
		umengReq.put("pkgAndId",pkgAndAppId);
		MobclickAgent.onEvent(context, "package_fbappid_req_count", umengReq);
		
		final FacebookBannerAd fbBannerAd = new FacebookBannerAd(this.key);
        fbBanner.setAdListener(new com.facebook.ads.AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                adListener.onLoadFailed(FbBannerLoader.this, fbBannerAd, "" + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is stored before the listener runs, so the listener can read it.
                fbBannerAd.setAd(ad);
                adListener.onLoadSucceeded(FbBannerLoader.this, fbBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                AdManager.handleAdClicked(fbBannerAd);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        fbBanner.loadAd();
    }

}
