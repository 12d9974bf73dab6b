/*
 * Tracks ad loads in flight per AdKey, the slot listeners waiting on each, and a cool-down
 * deadline per key. AdManager calls addListener and then request. request either starts the
 * placement's load with the shared callback or, during a cool-down, reports onLoadStarted at once
 * without loading. When the load reports back, the callback clears the in-flight entry and records
 * a cool-down on success or failure. It then forwards the result to AdManager's static handlers
 * and notifies each waiting listener once, dropping them.
 */
package com.smart.ads.internal.cache;

import android.content.Context;
import android.util.SparseArray;

import com.smart.ads.external.state.AdStatistics;
import com.smart.ads.external.state.Logger;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.factory.base.AdKey;
import com.smart.ads.internal.factory.base.AdLoadListener;
import com.smart.ads.internal.factory.base.AdPlacement;

import java.util.HashMap;

/**
 单个slot   单个广告id  池子
 */
public class RequestPool {
    /**
     * Placements whose load has started and not yet reported back; contains checks this map so
     * that AdManager joins a running load instead of starting a second one.
     */
    private HashMap<AdKey, AdPlacement> requests;
    private HashMap<AdKey, Long> coolDownTimes;
    /**
     * Listeners per key, indexed by slot; a second addListener for the same key and slot replaces
     * the first.
     */
    private HashMap<AdKey, SparseArray<AdLoadListener>> listeners;
    private Context context;
    public RequestPool(Context ctx) {
        context = ctx;
        requests = new HashMap<>();
        coolDownTimes = new HashMap<>();
        listeners = new HashMap<>();
    }

    public boolean contains(AdKey key) {
        return requests.containsKey(key);
    }


    /**
     * One listener shared by every placement this pool loads; it finds the affected entries
     * through the placement's key.
     */
    AdLoadListener callback = new AdLoadListener() {
        @Override
        public void onLoadStarted(AdPlacement placement) {
            requests.remove(placement.getKey());
            // getListeners creates an empty array when none exists, and that array is removed on
            // the next line, so a key without listeners just loops zero times.
            SparseArray<AdLoadListener> map = getListeners(placement);
            listeners.remove(placement.getKey());

            for (int i = 0; i < map.size(); ++i) {
                AdLoadListener listener = map.valueAt(i);
                listener.onLoadStarted(placement);
            }
        }

        @Override
        public void onLoadSucceeded(AdPlacement placement, AbstractAd ad) {

            markCoolDown(placement);
            // The ad's type is set to the slot before AdManager sees it, because AdManager's show,
            // click and dismiss handlers look up callbacks by that type.
            ad.setType(placement.getSlot());
            AdManager.handleLoadSucceeded(placement.getSlot(),ad);
            SparseArray<AdLoadListener> map = getListeners(placement);
            listeners.remove(placement.getKey());

            for (int i = 0; i < map.size(); ++i) {
                AdLoadListener listener = map.valueAt(i);
                listener.onLoadSucceeded(placement, ad);
            }
        }

        @Override
        public void onLoadFailed(AdPlacement placement, AbstractAd ad, String error) {
            markCoolDown(placement);
            ad.setType(placement.getSlot());
            AdManager.handleLoadFailed(placement.getSlot(),ad,error);
            SparseArray<AdLoadListener> map = getListeners(placement);
            listeners.remove(placement.getKey());

            for (int i = 0; i < map.size(); ++i) {
                AdLoadListener listener = map.valueAt(i);
                listener.onLoadFailed(placement, ad, error);
            }
        }

        private void markCoolDown(AdPlacement placement) {
            requests.remove(placement.getKey());

            final long timeOut = placement.getTimeout();
            // A timeout of 0 sets no cool-down, so the next request loads at once. With a timeout
            // of 30000 reported at time T, requests for the key are skipped until T + 30000.
            if (timeOut != 0) {
                coolDownTimes.put(placement.getKey(), timeOut + System.currentTimeMillis());
            }
        }

        SparseArray<AdLoadListener> getListeners(AdPlacement placement) {
            SparseArray<AdLoadListener> map = listeners.get(placement.getKey());
            if (map == null) {
                map = new SparseArray<>();
                listeners.put(placement.getKey(), map);
            }
            return map;
        }
    };

    void request(AdPlacement placement) {
        if (coolDownTimes.containsKey(placement.getKey())) {
            // While cooling down, no load starts; listeners get onLoadStarted synchronously and
            // are dropped, so AdManager moves to its next key. A deadline that has passed is
            // removed before loading.
            if (System.currentTimeMillis() < coolDownTimes.get(placement.getKey())) {
                Logger.logWarning("UmReport", " prepare " + AdStatistics.getPositionName(placement.getSlot()) + " not cool");
                callback.onLoadStarted(placement);
                return;
            }

            coolDownTimes.remove(placement.getKey());
        }

        // The entry is stored before load because load may report back synchronously and remove
        // it; the log then shows whether the key is still in flight.
        requests.put(placement.getKey(), placement);
        placement.load(context, callback);
        Logger.logNotice("UmReport", placement.getClass().getSimpleName() + " , adid[" + placement.getKey().toString() + "], contains it: " + requests.containsKey(placement.getKey()));
    }

    void addListener(AdKey key, int slot, AdLoadListener listener) {
        SparseArray<AdLoadListener> listenerMap = listeners.get(key);
        if (listenerMap == null) {
            listenerMap = new SparseArray<>();
            listeners.put(key, listenerMap);
        }
        listenerMap.put(slot, listener);
    }
}
