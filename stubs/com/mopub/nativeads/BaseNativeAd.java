package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK's native ad data base type.
 */
public abstract class BaseNativeAd {
}
