package com.mopub.mobileads;

/**
 * Stand-in for the MoPub SDK's interstitial error codes: the one failure the stand-in reports.
 */
public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID
}
