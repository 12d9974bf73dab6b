/*
 * Android service that keeps ads preloaded: while it runs, a main-thread task repeats every five
 * seconds, syncing lock security settings and asking the shared AdManager to preload each slot id
 * in adIds. onCreate preloads two slots at once, fills adIds from the remote lock and unlock
 * states, then appends two fixed ids. The static methods work without a service instance: each
 * asks a per-id AdSlotHolder, created on first use, whether the slot may show, then shows a cached
 * ad or registers a callback for one. releaseAd drops a slot's callbacks and its holder.
 */
package com.smart.ads.internal.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.smart.ads.external.config.AppContextHolder;
import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.internal.bean.FrequencyConfig;
import com.smart.ads.internal.factory.base.AbstractAd;
import com.smart.ads.internal.cache.AdManager;
import com.smart.ads.internal.slot.AdSlotHolder;
import com.smart.antivrus.security.lock.LockSecurityHelper;
import com.smart.antivrus.security.main.App;

import java.util.ArrayList;

public class AdCacheService extends Service {
    private Handler handler;
    private Runnable refreshTask;
    /**
     * Holders are created lazily by getAdHolder and kept until releaseAd, so a slot's show state
     * persists across calls.
     */
    private static SparseArray<AdSlotHolder> adHolders = new SparseArray<>();
    /**
     * Built when the class first loads, so AppContextHolder.context must already be set by then.
     */
    static AdManager adManager = new AdManager(AppContextHolder.context);
    //需要轮询获取广告的id
    private static ArrayList<Integer> adIds = new ArrayList<>();

    public AdCacheService() {
        // Bound to the main looper, so refreshTask and the preloads it starts run on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());
        //轮询获取广告
        refreshTask  = new Runnable() {
            @Override
            public void run() {
                //每5秒轮询一次
                LockSecurityHelper.syncSecuritySetup(AdCacheService.this.getApplicationContext());
                for (int id : adIds) {
                    adManager.preloadAds(id);
                }
                // The task reposts itself after each run, so polling continues until onDestroy
                // removes it.
                handler.postDelayed(this, 5 * 1000L);
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        preloadAd(11);
        preloadAd(16);
        //process
        String remoteApkCleanState = AdStateStore.getRemoteApkCleanState(getApplicationContext());
        FrequencyConfig frequencyConfig = new FrequencyConfig(remoteApkCleanState);
        // adIds is static, so clearing it keeps a recreated service from piling up duplicate ids.
        adIds.clear();
        //lock
        String remoteLockState = AdStateStore.getRemoteLockState(getApplicationContext());
        frequencyConfig.resetToDefaults();
        frequencyConfig = new FrequencyConfig(remoteLockState);
        // A showCount of 0 from the remote lock state leaves this slot out of polling; any other
        // value adds it.
        if (frequencyConfig.showCount != 0) {
            adIds.add(4);
        }
        //unlock
        String remoteUnlockState = AdStateStore.getRemoteUnlockState(getApplicationContext());
        frequencyConfig.resetToDefaults();
        frequencyConfig = new FrequencyConfig(remoteUnlockState);
        if (frequencyConfig.showCount != 0) {
            adIds.add(10);
        }
        adIds.add(1);
        adIds.add(5);
        // Posting without delay makes the first poll run on the next main-loop pass rather than
        // five seconds later.
        handler.post(refreshTask);
    }

    @Override
    public void onDestroy() {
        // Removing the callback stops the self-reposting poll, which would otherwise keep running
        // after the service is gone.
        handler.removeCallbacks(refreshTask);
        super.onDestroy();
    }
    //返回广告管理对象
    public static AdManager getAdManager() {
        return adManager;
    }
    //预加载广告
    public static void preloadAd(int position) {
        adManager.preloadAds(position);
    }
    //展示广告
    public static boolean showAd(final int adId, final ViewGroup view) {
        if (isAdReady(adId)) {
            AbstractAd cachedAd = adManager.getCachedAd(adId);
            adManager.setCloseCallback(adId, new AdManager.CloseCallback() {
                @Override
                public void onClose() {
                    // new Handler() takes the looper of the thread running onClose, so that thread
                    // must have one.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AbstractAd newCacheAd = adManager.getCachedAd(adId);
                            if (newCacheAd != null) {
                                newCacheAd.show(adId, view);
                            }
                        }
                    }, 2 * 1000L);
                }
            });
            if (cachedAd == null) {
                adManager.setResultCallback(adId, new AdManager.ResultCallback() {
                    @Override
                    public void onResult(AbstractAd cachedAd) {
                        cachedAd.show(adId, view);
                        adManager.removeResultCallback(adId);
                    }
                });
            } else {
                assert view != null;
                // A null result from show counts as success.
                return cachedAd.show(adId, view) == null;
            }
        }
        return false;
    }
    //根据广告下标展示广告（adId），监听执行状态
    public static boolean showAdWithListener(final int adId, final Context context, AdManager.ShowCallback showCallback) {
        if (isAdReady(adId)) {
            AbstractAd cachedAd = adManager.getCachedAd(adId);
            if (cachedAd == null) {
                adManager.preloadAds(adId);
            } else {
                assert context != null;
                adManager.setShowCallback(adId, showCallback);
                cachedAd.prepareAd(adId, context);
                return true;
            }
        }
        return false;
    }
    //释放这条广告id的所有回调和缓存的持有对象
    public static void releaseAd(final int adId) {
        // Clearing all four callback kinds stops pending anonymous callbacks from later showing
        // into a view that may no longer exist.
        adManager.removeShowCallback(adId);
        adManager.removeResultCallback(adId);
        adManager.removeClickCallback(adId);
        adManager.removeCloseCallback(adId);
        adHolders.remove(adId);
    }
    /**
     * A missing holder never makes this return false, because getAdHolder creates one on demand.
     */
    private static boolean isAdReady(int id) {
        AdSlotHolder holder = getAdHolder(id);
        return holder.canShow();
    }
    private static AdSlotHolder getAdHolder(int id) {
        AdSlotHolder holder = adHolders.get(id);
        if (holder == null) {
            holder = new AdSlotHolder(App.applicationContext, id);
            adHolders.put(id, holder);
        }
        return holder;
    }
}
