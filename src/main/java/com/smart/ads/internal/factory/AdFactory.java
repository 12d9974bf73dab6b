/*
 * Maps an AdKey to the AdPlacement loader that can fetch it. create switches on the key's ad
 * format and passes the key to a per-format helper. That helper switches on the network type and
 * wraps the same key in the matching banner, native or interstitial loader. An unlisted format or
 * network gives null, and so does format 2 for every network, so callers must check the result.
 */
package com.smart.ads.internal.factory;

import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.base.AdPlacement;
import com.smart.ads.internal.loader.FbBannerLoader;
import com.smart.ads.internal.loader.FbInterstitialLoader;
import com.smart.ads.internal.loader.FbNativeLoader;
import com.smart.ads.internal.loader.GmsBannerLoader;
import com.smart.ads.internal.loader.GmsInterstitialLoader;
import com.smart.ads.internal.loader.GmsNativeExpressLoader;
import com.smart.ads.internal.loader.KuKluNativeLoader;
import com.smart.ads.internal.loader.MoPubInterstitialLoader;
import com.smart.ads.internal.loader.MoPubNativeLoader;

public class AdFactory {
    /**
     * Only formats 1, 3 and 4 can produce a loader; for example, format 4 with network 9 gives a
     * GmsInterstitialLoader, and format 5 gives null.
     */
    public static AdPlacement create(AdKey key) {
        AdPlacement placement;
        switch (key.getAdFormat()) {
            case 1:
                placement = AdFactory.createType1Ad(key);
                break;
            case 2:
                placement = AdFactory.createType2Ad(key);
                break;
            case 3:
                placement = AdFactory.createType3Ad(key);
                break;
            case 4:
                placement = AdFactory.createType4Ad(key);
                break;
            default:
                placement = null;
        }
        return placement;
    }

    /**
     * For format 3, network 1 gets the KuKlu native loader, 2, 8 and 12 get FbNativeLoader, 3 and
     * 9 get GmsNativeExpressLoader, and 14 gets MoPubNativeLoader; 11, 13 and any other value give
     * null.
     */
    private static AdPlacement createType3Ad(AdKey key) {
        AdPlacement placement = null;
        switch (key.getNetworkType()) {
            case 1:
                return new KuKluNativeLoader(key);
            case 2:
            case 8: {
                placement = new FbNativeLoader(key);
                break;
            }
            case 3:
            case 9: {
                placement = new GmsNativeExpressLoader(key);
                break;
            }
            case 12: {
                return new FbNativeLoader(key);
            }
            // As the last case it needs no break before falling out to the return.
            case 14: {
                placement = new MoPubNativeLoader(key);
            }
        }
        return placement;
    }

    /**
     * For format 4, network 1 gets the same native loader as in format 3, 2, 8 and 12 get
     * FbInterstitialLoader, 3, 9 and 11 get GmsInterstitialLoader, and 14 gets
     * MoPubInterstitialLoader; 13 gives null.
     */
    private static AdPlacement createType4Ad(AdKey key) {
        AdPlacement placement = null;
        switch (key.getNetworkType()) {
            case 1:
                return new KuKluNativeLoader(key);
            case 2:
            case 8: {
                placement = new FbInterstitialLoader(key);
                break;
            }
            case 3:
            case 9:
            case 11: {
                placement = new GmsInterstitialLoader(key);
                break;
            }
            case 12: {
                return new FbInterstitialLoader(key);
            }
            case 14: {
                placement = new MoPubInterstitialLoader(key);
            }
        }
        return placement;
    }

    /**
     * Format 2 has no loader, so every key of this format yields null.
     */
    private static AdPlacement createType2Ad(AdKey key) {
        return null;
    }

    /**
     * Banners only: 2, 8 and 12 get FbBannerLoader and 3, 9, 11 and 13 get GmsBannerLoader;
     * networks 1 and 14 give null.
     */
    private static AdPlacement createType1Ad(AdKey key) {
        AdPlacement placement = null;
        switch (key.getNetworkType()) {
            case 2:
            case 8:
            case 12: {
                placement = new FbBannerLoader(key);
                break;
            }
            case 3:
            case 9:
            case 11:
            case 13: {
                placement = new GmsBannerLoader(key);
            }
        }
        return placement;
    }
}
