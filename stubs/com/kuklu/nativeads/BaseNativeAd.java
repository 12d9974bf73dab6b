package com.kuklu.nativeads;

/**
 * Stand-in for the KuKlu SDK (com.kuklu, not served by any registry): its native ad data base type.
 */
public abstract class BaseNativeAd {
}
