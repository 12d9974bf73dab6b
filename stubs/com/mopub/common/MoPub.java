package com.mopub.common;

/**
 * Stand-in for the MoPub SDK (com.mopub, not served by any registry): its global location
 * settings, accepted and unused, as the stand-in asks no server.
 */
public class MoPub {
    public enum LocationAwareness {
        TRUNCATED
    }

    public static void setLocationAwareness(LocationAwareness awareness) {
    }

    public static void setLocationPrecision(int precision) {
    }
}
