/*
 * Starts the ad stack once from a Context. It stores the application context, sets up Umeng and
 * AdStatistics, and limits MoPub location awareness and precision. When CommonUtils.getCountry and
 * getCurrentCountry agree, ignoring case, it starts location fetching and info reporting. It then
 * reads the Android id and initializes the native ads SDK.
 */
package com.smart.ads.external.config;

import android.content.Context;
import android.text.TextUtils;

import com.kuklu.nativeads.Init;
import com.mopub.common.MoPub;
import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.external.state.AdStatistics;
import com.smart.ads.internal.bean.LocationInfoBean;
import com.smart.ads.internal.service2.InfoReporter;
import com.smart.ads.internal.service2.LocationFetcher;
import com.smart.antivrus.security.common.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class AdSdkInitializer {
    public static void init(Context context) {
        // Later steps and other classes read this shared holder, so it is set first.
        AppContextHolder.context = context.getApplicationContext();

        configureUmeng(AppContextHolder.context);

        // This must run before any AdStatistics report call, because those calls read
        // locationInfo, which stays null until init.
        AdStatistics.init(AppContextHolder.context);
        MoPub.setLocationAwareness(MoPub.LocationAwareness.TRUNCATED);
        MoPub.setLocationPrecision(4);

        String country = CommonUtils.getCountry(context);
        String currentCountry = CommonUtils.getCurrentCountry();
        // A null country from getCountry skips the country ad setup entirely.
        if (country != null && country.equalsIgnoreCase(currentCountry)) {
            initCountryAds(context);
        }

        AdStateStore.getAndroidId(AppContextHolder.context);

        Init.init(context);
    }

    private static void configureUmeng(Context context) {
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setDebugMode(false);
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.openActivityDurationTrack(false);
    }

    private static void initCountryAds(Context context) {
        LocationInfoBean locationInfoBean = new LocationInfoBean(context);

        String country = locationInfoBean.getCountry();
        // With no stored country, a location fetch starts first. Both branches then send the same
        // report, tagged with the simple class name of the Application object.
        if (TextUtils.isEmpty(country)) {
            LocationFetcher.getInstance(context).fetchLocation();
            InfoReporter.getInstance(context, context.getApplicationContext().getClass().getSimpleName()).reportInfo();
        } else {
            InfoReporter.getInstance(context, context.getApplicationContext().getClass().getSimpleName()).reportInfo();
        }
    }
}
