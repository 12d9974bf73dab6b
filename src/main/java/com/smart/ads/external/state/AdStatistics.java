/*
 * Sends ad analytics events to Umeng. Event names are built from position, partner and ad-type
 * codes, and each event is tagged with the country from a LocationInfoBean. init must run first,
 * since it stores the Context and builds that bean, and the report methods read both. The
 * code-based methods send one counter event per placement and action. The AbstractAd methods send
 * two events: a per-partner total and, through reportAdSubEvent, a per-position total, with the
 * action carried as a suffix in the parameter values. Three helpers turn codes into name strings
 * and fall back to "unknown".
 */
package com.smart.ads.external.state;

import android.content.Context;

import com.smart.ads.internal.bean.LocationInfoBean;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AdStatistics {
    /**
     * Set by init and null before that; it is the Context passed to every onEvent call.
     */
    public static Context context;
    /**
     * Read by every report method except reportDismiss. Calling one of those before init
     * dereferences this null field and throws NullPointerException.
     */
    private static LocationInfoBean locationInfo;
    private static final String TAG = AdStatistics.class.getSimpleName();

    /**
     * AdSdkInitializer.init calls this with the application context.
     */
    public static void init(Context context) {
        AdStatistics.context = context;
        locationInfo = new LocationInfoBean(AdStatistics.context);
    }

    /**
     * Sends event with only a country attribute; event is also written to the log through
     * Logger.logError.
     */
    public static void reportEvent(String event) {
        Logger.logError(TAG, event);
        HashMap<String, String> eventInfo = new HashMap<>();
        eventInfo.put("country", locationInfo.getCountry());
        MobclickAgent.onEvent(context, event, eventInfo);
    }

    /**
     * Works like reportEvent, but also sends the error text under adError and appends it to the
     * log line.
     */
    public static void reportErrorEvent(String event, String error) {
        Logger.logError(TAG, event + " --- e:" + error);
        HashMap<String, String> eventInfo = new HashMap<>();
        eventInfo.put("adError", error);
        eventInfo.put("country", locationInfo.getCountry());
        MobclickAgent.onEvent(context, event, eventInfo);
    }

    public static void reportLoad(int position, int partner, int type) {
        // Example: position 1, partner 11 and type 1 give "main_adx_banner_load_count". An
        // unmatched code puts "unknown" in its slot of the name.
        String name = getPositionName(position) + "_" + getPartnerName(partner) + "_" + getAdTypeName(type) + "_load_count";
        HashMap<String, String> eventInfo = new HashMap<>();
        eventInfo.put("country", locationInfo.getCountry());
        MobclickAgent.onEvent(context, name, eventInfo);
    }

    public static void reportClick(int position, int partner, int type) {
        String name = getPositionName(position) + "_" + getPartnerName(partner) + "_" + getAdTypeName(type) + "_click_count";
        HashMap<String, String> eventInfo = new HashMap<>();
        eventInfo.put("country", locationInfo.getCountry());
        MobclickAgent.onEvent(context, name, eventInfo);
    }

    public static void reportShow(int position, int partner, int type, long lastShowTime) {
        String name = getPositionName(position) + "_" + getPartnerName(partner) + "_" + getAdTypeName(type) + "_show_count";
        // lastShowTime is used only as a flag: an ad shown before adds duplicate="true", while
        // zero (never shown) sends the country alone.
        boolean showDuplicate = lastShowTime != 0;
        HashMap<String, String> eventInfo = new HashMap<>();
        if (showDuplicate) {
            eventInfo.put("duplicate", "" + showDuplicate);// show多次
        }
        eventInfo.put("country", locationInfo.getCountry());
        MobclickAgent.onEvent(context, name, eventInfo);
    }

    /**
     * Sends the error text under adError together with the country, on the _error_count counter
     * for that placement.
     */
    public static void reportError(int position, int partner, int type, String error) {
        String name = getPositionName(position) + "_" + getPartnerName(partner) + "_" + getAdTypeName(type) + "_error_count";
        HashMap<String, String> eventInfo = new HashMap<>();
        eventInfo.put("adError", error);
        eventInfo.put("country", locationInfo.getCountry());
        MobclickAgent.onEvent(context, name, eventInfo);
    }

    public static void reportDismiss(int position, int partner, int type) {
        String name = getPositionName(position) + "_" + getPartnerName(partner) + "_" + getAdTypeName(type) + "_dismiss_count";
    }

    public static void reportAdError(AbstractAd ad, String error) {
        // The partner comes from the ad's key. For example, partner 14 gives the event
        // "MOPUB_total_event_count", so every action for one partner shares one event name and is
        // told apart by the suffixed parameters.
        String partner = getPartnerName(ad.getKey().getPartner());
        String event = partner.toUpperCase() + "_total_event_count";
        HashMap<String, String> eventInfo = new HashMap<>();
        // Every parameter except country_only and ErrorCode carries the "_error" suffix, which
        // keeps values from different actions on this shared event distinct.
        eventInfo.put("country", locationInfo.getCountry() + "_error");
        eventInfo.put("adevent", "_error");
        eventInfo.put("country_only",  locationInfo.getCountry());
        eventInfo.put("ErrorCode", error);
        // The value from the ad's getType() is looked up as a position name, both here and in
        // reportAdSubEvent.
        String position = getPositionName(ad.getType());
        eventInfo.put("position", position+"_error");
        MobclickAgent.onEvent(context, event, eventInfo);
        // Sends a second event, keyed by position rather than partner.
        reportAdSubEvent(ad, "_error");
    }

    /**
     * Follows reportAdError's pattern with the "_loaded" suffix and no ErrorCode.
     * reportAdDisplayed and reportAdClicked do the same with their own suffixes.
     */
    public static void reportAdLoaded(AbstractAd ad) {
        String partner = getPartnerName(ad.getKey().getPartner());
        String event = partner.toUpperCase() + "_total_event_count";
        HashMap<String, String> eventInfo = new HashMap<>();
        eventInfo.put("country", locationInfo.getCountry() + "_loaded");
        eventInfo.put("adevent", "_loaded");
        eventInfo.put("country_only",  locationInfo.getCountry());
        String position = getPositionName(ad.getType());
        eventInfo.put("position", position+"_loaded");
        MobclickAgent.onEvent(context, event, eventInfo);
        reportAdSubEvent(ad, "_loaded");
    }

    public static void reportAdDisplayed(AbstractAd ad) {
        String partner = getPartnerName(ad.getKey().getPartner());
        String event = partner.toUpperCase() + "_total_event_count";
        HashMap<String, String> eventInfo = new HashMap<>();
        eventInfo.put("country", locationInfo.getCountry() + "_display");
        eventInfo.put("adevent", "_display");
        eventInfo.put("country_only",  locationInfo.getCountry());
        // The duplicate key is added only for an ad that is not weightless. Otherwise the key is
        // left out of the event.
        if (!ad.isWeightless()) {
            eventInfo.put("duplicate", "true");
        }
        String position = getPositionName(ad.getType());
        eventInfo.put("position", position+"_display");
        MobclickAgent.onEvent(context, event, eventInfo);
        reportAdSubEvent(ad, "_display");
    }

    public static void reportAdClicked(AbstractAd ad) {
        String partner = getPartnerName(ad.getKey().getPartner());
        String event = partner.toUpperCase() + "_total_event_count";
        HashMap<String, String> eventInfo = new HashMap<>();
        eventInfo.put("country", locationInfo.getCountry() + "_click");
        eventInfo.put("adevent", "_click");
        eventInfo.put("country_only",  locationInfo.getCountry());
        String position = getPositionName(ad.getType());
        eventInfo.put("position", position+"_click");
        MobclickAgent.onEvent(context, event, eventInfo);
        reportAdSubEvent(ad, "_click");
    }

    /**
     * Example: an ad whose getType() is 1 and whose partner is 3, with suffix "_click", sends
     * event "MAIN_total_event_count" with country set to the country plus "_click", adevent
     * "_click" and source "admob_click".
     */
    private static void reportAdSubEvent(AbstractAd ad, String eventSuffix) {
        String partner = getPartnerName(ad.getKey().getPartner());
        String position = getPositionName(ad.getType());
        String event = position.toUpperCase() + "_total_event_count";
        // Only the event name is logged, not its parameters.
        Logger.logError(TAG, event);
        HashMap<String, String> eventInfo = new HashMap<>();
        eventInfo.put("country", locationInfo.getCountry() + eventSuffix);
        eventInfo.put("adevent", eventSuffix);
        eventInfo.put("country_only",  locationInfo.getCountry());
        eventInfo.put("source", partner + eventSuffix);
        MobclickAgent.onEvent(context, event, eventInfo);
    }

    /**
     * Codes 7 and 8, and any other unlisted value, return "unknown".
     */
    public static String getPositionName(int position) {
        String positionName = "unknown";

        switch (position) {
            case 1:
                positionName = "main";
                break;
            case 2:
                positionName = "pb";
                break;
            case 3:
                positionName = "jc";
                break;
            case 10:
                positionName = "unlock";
                break;
            case 4:
                positionName = "lock";
                break;
            case 5:
                positionName = "splash";
                break;
            case 6:
                positionName = "quick";
                break;
            case 9:
                positionName = "out";
                break;
            case 11:
                positionName = "splash2";
                break;
            case 12:
                positionName = "security";
                break;
            case 13:
                positionName = "gift";
                break;
            case 14:
                positionName = "user";
                break;
            case 15:
                positionName = "user2";
                break;
            case 16:
                positionName = "finishback";
                break;
        }

        return positionName;
    }

    /**
     * Code 0 gives "none", which differs from the "unknown" fallback. Codes 8, 9, 12 and 13 have
     * names here, although AdUnitIds has no ids for them.
     */
    public static String getPartnerName(int partner) {
        String partnerName = "unknown";

        switch (partner) {
            case 2:
                partnerName = "fb";
                break;
            case 3:
                partnerName = "admob";
                break;
            case 1:
                partnerName = "ziyou";
                break;
            case 8:
                partnerName = "fb2";
                break;
            case 9:
                partnerName = "admob2";
                break;
            case 11:
                partnerName = "adx";
                break;
            case 12:
                partnerName = "fb3";
                break;
            case 13:
                partnerName = "adx2";
                break;
            case 14:
                partnerName = "mopub";
                break;
            case 0:
                partnerName = "none";
                break;
        }

        return partnerName;
    }

    /**
     * Type 2 has a name here, although AdPlacementConfig never builds a type-2 bean.
     */
    public static String getAdTypeName(int type) {
        String adType = "unknown";

        switch (type) {
            case 1:
                adType = "banner";
                break;
            case 2:
                adType = "bigbanner";
                break;
            case 3:
                adType = "native";
                break;
            case 4:
                adType = "int";
                break;
        }

        return adType;
    }
}
