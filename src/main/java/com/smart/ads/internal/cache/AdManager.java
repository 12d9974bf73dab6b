/*
 * Caches loaded ads and drives their loading per slot. preloadAds fetches the slot's ordered key
 * list on a worker thread. It then walks that list on the main thread through requestNext, one key
 * at a time, until a load succeeds, the list runs out or the pool already holds an unused ad.
 * RequestPool performs each load and reports back through the static handleLoad methods, which
 * fill the shared AdPool. Show, click and dismiss events come in through the other static
 * handlers, which report statistics, evict ads and fire the callbacks registered per slot.
 * getCachedAd reads the pool back out.
 */
package com.smart.ads.internal.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.smart.ads.external.state.AdStatistics;
import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.external.state.Logger;
import com.smart.ads.internal.factory.AdFactory;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.base.AdLoadListener;
import com.smart.ads.internal.factory.base.AdPlacement;
import com.smart.ads.internal.ggcl.GgclManager;
import com.smart.antivrus.security.common.util.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AdManager {

    public AdManager(Context ctx) {
        context = ctx;
        requestPool = new RequestPool(context);
    }

    private Context context;
    private RequestPool requestPool;
    /**
     * The pool and the show, close and click callback arrays are static, so every AdManager
     * instance shares them. resultCallbacks belongs to one instance and only hears about loads
     * that this instance's preloadAds started.
     */
    private static AdPool adPool = new AdPool();


    private static SparseArray<ShowCallback> showCallbacks = new SparseArray<>();
    private static SparseArray<CloseCallback> closeCallbacks = new SparseArray<>();
    private static SparseArray<ClickCallback> clickCallbacks = new SparseArray<>();
    private SparseArray<ResultCallback> resultCallbacks = new SparseArray<>();


    /**
     * Called by RequestPool before the waiting slot listeners hear of the success, so the ad is
     * already pooled, and the pool already trimmed by addAd, when they run.
     */
    public static void handleLoadSucceeded(int slot, AbstractAd ad) {
        AdStatistics.reportAdLoaded(ad);
        ad.setLoadTime(System.currentTimeMillis());
        adPool.addAd(ad);
        AdStatistics.reportLoad(slot, ad.getKey().getNetworkType(), ad.getKey().getAdFormat());
    }


    public static void handleLoadFailed(int slot, AbstractAd ad, String error) {
        AdStatistics.reportAdError(ad, error);
        AdStatistics.reportError(slot, ad.getKey().getNetworkType(), ad.getKey().getAdFormat(), error);
    }

    /**
     * The clicked ad is removed from the pool and destroyed. Then the callback stored in
     * closeCallbacks under the ad's type is called; RequestPool sets that type to the slot the ad
     * was loaded for.
     */
    public static void handleAdClicked(AbstractAd ad) {
        AdStatistics.reportAdClicked(ad);
        AdStatistics.reportClick(ad.getType(), ad.getKey().getNetworkType(), ad.getKey().getAdFormat());
        adPool.removeAd(ad);
        CloseCallback close = closeCallbacks.get(ad.getType());
        if (close != null) {
            close.onClose();
        }
    }


    /**
     * The show is reported with the old weight before the weight is overwritten with the current
     * time, so a shown ad has a non-zero weight that AdPool.trim may evict. Network types 2, 8 and
     * 12 leave the pool at once, while types 3 and 9 only bump a counter and stay. Format 4 ads
     * are removed whatever their network type, and removing an ad twice only destroys it again.
     */
    public static void handleAdShow(AbstractAd ad) {
        AdStatistics.reportAdDisplayed(ad);
        AdStatistics.reportShow(ad.getType(), ad.getKey().getNetworkType(), ad.getKey().getAdFormat(), ad.getWeight());
        ad.setWeight(System.currentTimeMillis());
        ClickCallback click = clickCallbacks.get(ad.getType());
        if (click != null) {
            click.onClick();
        }
        switch (ad.getKey().getNetworkType()) {
            case 2:
            case 8:
            case 12:
                AdStateStore.incrementAdShowCount(2);
                adPool.removeAd(ad);
                break;
            case 3:
            case 9:
                AdStateStore.incrementAdShowCount(3);
                break;
        }

        if (ad.getKey().getAdFormat() == 4) {
            adPool.removeAd(ad);
        }
    }


    /**
     * Fires the entry in showCallbacks keyed by the ad's type, which is the slot it was loaded
     * for; nothing happens if no entry exists.
     */
    public static void handleAdDismissed(AbstractAd ad) {
        AdStatistics.reportDismiss(ad.getType(), ad.getKey().getNetworkType(), ad.getKey().getAdFormat());
        ShowCallback show = showCallbacks.get(ad.getType());
        if (show != null) {
            show.onShow();
        }
    }

    /**
     * 预加载广告
     */
    public void preloadAds(final int slot) {
        // Nothing is requested when DeviceUtils.isAvailable returns false. The pool is trimmed
        // first so that expired or surplus ads are gone before hasUnusedAd is consulted.
        if (!DeviceUtils.isAvailable(context)) {
            return;
        }

        adPool.trim();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.logNotice("UmReport", " prepare " + AdStatistics.getPositionName(slot));
                // The key list is loaded on this worker thread. A null or empty list ends the
                // preload without any statistics event.
                final ArrayList<AdKey> keys = GgclManager.loadAdList(slot);
                if (keys == null || keys.size() <= 0) {
                    return;
                }
                // One counter is shared by every requestNext call of this preload, so each key is
                // taken at most once, in list order.
                final AtomicInteger next = new AtomicInteger(0);
                // The request chain, and with it every access to the pools and callback arrays it
                // makes, runs on the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The same listener object is passed on at each step as this, so
                        // RequestPool keeps a single entry per slot per key. Started loads,
                        // including ones skipped for cool-down, and failed loads move on to the
                        // next key. A success ends the chain and passes the ad to this slot's
                        // result callback, if one is set.
                        requestNext(slot, keys, next, new AdLoadListener() {
                            @Override
                            public void onLoadStarted(AdPlacement placement) {
                                requestNext(slot, keys, next, this);
                            }

                            @Override
                            public void onLoadSucceeded(AdPlacement placement, AbstractAd ad) {
                                ResultCallback call = resultCallbacks.get(slot);
                                if (call != null) {
                                    call.onResult(ad);
                                }
                            }

                            @Override
                            public void onLoadFailed(AdPlacement placement, AbstractAd ad, String error) {
                                requestNext(slot, keys, next, this);
                            }
                        });
                    }
                });

            }
        }).start();
    }

    /**
     * Takes the next key and starts its load, or ends the chain. Example with keys [A, B, C] and
     * the counter at 0: if the factory returns null for A, the counter becomes 1 and B is tried at
     * once. If B is already in flight, the listener joins it and the chain waits for B's outcome.
     */
    private void requestNext(int slot, ArrayList<AdKey> keys, AtomicInteger next, AdLoadListener callback) {
        // The counter is past the end, so every key has been tried; an all_request_error event is
        // reported.
        if (keys.size() <= next.get()) {
            AdStatistics.reportErrorEvent("all_request_error", AdStatistics.getPositionName(slot));
            return;
        }
        // Any weightless cached ad under any key of the slot ends the chain, and the counter does
        // not move.
        if (adPool.hasUnusedAd(keys)) {
            Logger.logWarning("UmReport", " prepare " + AdStatistics.getPositionName(slot) + " adpool have unused one");
            return;
        }
        AdKey key = keys.get(next.getAndIncrement());
        // A key with network type 0 ends the chain here, without trying later keys or reporting
        // anything.
        if (key.getNetworkType() == 0) {
            return;
        }
        if (requestPool.contains(key)) {
            requestPool.addListener(key, slot, callback);
            Logger.logWarning("UmReport", " prepare " + AdStatistics.getPositionName(slot) + " requestpool have the same one");
            return;
        }

        AdPlacement placement = AdFactory.create(key);
        if (placement == null) {
            // A failed version-name lookup is swallowed, so the event is still sent, only without
            // the map entry; then the next key is tried.
            HashMap<String, String> map = new HashMap<>();
            PackageManager packageManager = context.getPackageManager();
            try {
                map.put("vName_adSource",packageManager.getPackageInfo(context.getPackageName(), 0).versionName+"_"+AdStatistics.getPartnerName(key.getNetworkType()));
            } catch (Exception e) {

            }
            MobclickAgent.onEvent(context, "NoSuchRequestError",map);
            requestNext(slot, keys, next, callback);
            return;
        }
        if (!placement.hasId()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("ad_msg", slot+"__"+key.toString());
            MobclickAgent.onEvent(context, "adid_invailable_count",map);
            requestNext(slot, keys, next, callback);
            return;
        }
        // The listener is added before request because request may call onLoadStarted
        // synchronously during a cool-down, and that call only reaches listeners already
        // registered.
        placement.setSlot(slot);
        requestPool.addListener(key, slot, callback);
        requestPool.request(placement);
    }


    /**
     * Gathers every cached ad for the position's keys and returns the first one after sorting with
     * AbstractAd.COMPARATOR. Each getAds call trims the pool first. The result is null when there
     * is no key list or no cached ad, and the returned ad stays in the pool.
     */
    public AbstractAd getCachedAd(int position) {
        final ArrayList<AdKey> keys = GgclManager.loadAdList(position);
        if (keys == null) {
            return null;
        }
        ArrayList<AbstractAd> ads = new ArrayList<AbstractAd>();
        for (AdKey key : keys) {
            ArrayList<AbstractAd> cachedAds = adPool.getAds(key);
            if (cachedAds != null) {
                ads.addAll(cachedAds);
            }
        }
        if (ads.size() == 0) {
            return null;
        }
        Collections.sort(ads, AbstractAd.COMPARATOR);
        return ads.get(0);
    }


    /**
     * Kept per instance and keyed by slot; a second call for the same slot replaces the earlier
     * callback.
     */
    public void setResultCallback(int slot, ResultCallback call) {
        resultCallbacks.put(slot, call);
    }

    public void removeResultCallback(int slot) {
        resultCallbacks.remove(slot);
    }

    public void setShowCallback(int slot, ShowCallback call) {
        showCallbacks.put(slot, call);
    }

    public void removeShowCallback(int slot) {
        showCallbacks.remove(slot);
    }

    public void removeClickCallback(int slot) {
        clickCallbacks.remove(slot);
    }

    public void setCloseCallback(int slot, CloseCallback call) {
        closeCallbacks.put(slot, call);
    }

    public void removeCloseCallback(int slot) {
        closeCallbacks.remove(slot);
    }


    public interface ResultCallback {
        void onResult(AbstractAd ad);
    }

    public interface ShowCallback {
        void onShow();
    }

    public interface CloseCallback {
        void onClose();
    }

    public interface ClickCallback {
        void onClick();
    }
}
