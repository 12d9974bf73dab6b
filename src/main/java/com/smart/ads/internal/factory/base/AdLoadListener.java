/*
 * Callbacks for one placement load: its start, its success with the loaded AbstractAd, or its
 * failure with an error text.
 */
package com.smart.ads.internal.factory.base;

public interface AdLoadListener {

    void onLoadStarted(AdPlacement placement);

    void onLoadSucceeded(AdPlacement placement, AbstractAd ad);

    void onLoadFailed(AdPlacement placement, AbstractAd ad, String err);
}
