package com.mopub.common;

/**
 * Stand-in for the MoPub SDK's argument checks.
 */
public class Preconditions {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
