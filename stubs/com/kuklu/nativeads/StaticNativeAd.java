package com.kuklu.nativeads;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the KuKlu SDK's native ad data: the plain ad built from the request (the unit id
 * as title, a short body and call to action, placeholder images that are never downloaded, no
 * privacy icon, no extras).
 */
public class StaticNativeAd extends BaseNativeAd {
    private final String adUnitId;

    StaticNativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getTitle() {
        return adUnitId;
    }

    public String getText() {
        return "Sponsored";
    }

    public String getCallToAction() {
        return "Learn More";
    }

    public String getMainImageUrl() {
        return "placeholder:main";
    }

    public String getIconImageUrl() {
        return "placeholder:icon";
    }

    public String getPrivacyInformationIconImageUrl() {
        return null;
    }

    public String getPrivacyInformationIconClickThroughUrl() {
        return null;
    }

    public Map<String, Object> getExtras() {
        return new HashMap<>();
    }
}
