/*
 * Holds loaded ads grouped by AdKey in one HashMap, with no synchronization. Every read through
 * getAds and every addAd trims the whole pool. Trimming destroys and drops expired ads, then cuts
 * any list longer than three by destroying ads with a non-zero weight, in comparator order.
 */
package com.smart.ads.internal.cache;

import com.smart.ads.external.state.Logger;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.factory.base.AdKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class AdPool {


    private static final String TAG = AdPool.class.getSimpleName();
    HashMap<AdKey, ArrayList<AbstractAd>> pool;


    public AdPool() {
        pool = new HashMap<>();
    }

    /**
     * Trims every list before the lookup, so reading one key can destroy ads stored under other
     * keys. Returns null for a key that was never added.
     */
    ArrayList<AbstractAd> getAds(AdKey key) {
        trim();
        return pool.get(key);
    }

    /**
     * Returns true as soon as any listed key holds an ad that carries that same key and reports
     * isWeightless.
     */
    boolean hasUnusedAd(ArrayList<AdKey> keys) {
        for (AdKey key : keys) {
            ArrayList<AbstractAd> ads = getAds(key);
            if (ads == null) {
                continue;
            }
            for (AbstractAd ad : ads) {
                if (key.equals(ad.getKey()) && ad.isWeightless()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 移除显示后的广告
     */
    public void removeAd(AbstractAd ad) {
        // The ad is destroyed even when it was not found in the pool.
        AdKey key = ad.getKey();
        ArrayList<AbstractAd> ads = pool.get(key);
        if (ads != null) {
            try {
                ads.remove(ad);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ad.destroy();
    }

    public void addAd(AbstractAd ad) {
        AdKey key = ad.getKey();
        ArrayList<AbstractAd> ads = pool.get(key);
        if (ads == null) {
            ads = new ArrayList<AbstractAd>();
            pool.put(key, ads);
        }
        ads.add(ad);
        trim();
    }

    public void trim() {
        int count = 0;
        for (ArrayList<AbstractAd> ads : pool.values()) {
            if (ads == null) {
                continue;
            }
            removeInvalid(ads);
            // keep at most 3 ads per key
            if (ads.size() > 3) {
                Collections.sort(ads, AbstractAd.COMPARATOR);
                int index = 0;
                // A zero-weight ad is skipped by moving the index; a removal keeps the index,
                // because the next ad shifts into it. Example with sorted weights [0, 0, t1, t2,
                // 0]: indexes 0 and 1 are skipped, then t1 and t2 are both removed at index 2,
                // leaving three ads. When too few ads have a non-zero weight, the index reaches
                // the end and the list stays above three.
                while (ads.size() > 3 && index < ads.size()) {
                    AbstractAd ad = ads.get(index);
                    if (ad.getWeight() == 0L) {
                        index += 1;
                        continue;
                    }
                    ad.destroy();
                    ads.remove(index);
                    count += 1;
                }
            }
        }

        if (count > 0) {
            Logger.logError(TAG, "remove " + count);
        }
    }

    /**
     * Expired ads are destroyed and leave the list here; they are not part of trim's count.
     */
    private void removeInvalid(ArrayList<AbstractAd> ads) {
        ArrayList<AbstractAd> toRemove = new ArrayList<AbstractAd>();
        for (int i = 0; i < ads.size(); ++i) {
            AbstractAd cached = ads.get(i);
            if (cached.isExpired()) {
                cached.destroy();
                toRemove.add(cached);
            }
        }
        // Removing after the scan keeps the loop's indexes stable while it reads the list.
        ads.removeAll(toRemove);
    }
}
