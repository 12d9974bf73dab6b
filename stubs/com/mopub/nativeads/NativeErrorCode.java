package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK's native error codes: the one failure the stand-in reports.
 */
public enum NativeErrorCode {
    MISSING_AD_UNIT_ID
}
