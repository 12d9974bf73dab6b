/*
 * Background service that, when created, logs an analytics event with the country and start
 * source, obtains the lock-screen and notification-bar managers, registers on EventBus and starts
 * the ad cache service when the remote cache state is 1. Each start command, when notification-bar
 * ads are enabled, sets the bar off and then on one second later; FlagHolder events set it
 * directly. onDestroy removes the foreground state, releases both managers and unregisters from
 * EventBus.
 */
package com.smart.antivrus.security.common;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.internal.bean.LocationInfoBean;
import com.smart.ads.internal.service.AdCacheService;
import com.smart.antivrus.security.common.model.FlagHolder;
import com.smart.antivrus.security.lock.LockScreenManager;
import com.smart.antivrus.security.main.AdStrategyHelper;
import com.smart.antivrus.security.main.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecuritySupportService extends Service {

    private static final String TAG = SecuritySupportService.class.getSimpleName();

    private LockScreenManager lockManager;
    private NotificationBarManager notificationBar;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LocationInfoBean locationInfo = new LocationInfoBean(this);
        HashMap<String, String> logMap = new HashMap<>();
        logMap.put("country", locationInfo.getCountry());
        // App.serviceStartSource is logged as a string and also picks the analytics branch below.
        logMap.put("flag", "" + App.serviceStartSource);
        MobclickAgent.onEvent(this, "create_support_service_count", logMap);
        lockManager = LockScreenManager.getInstance(this);
        notificationBar = NotificationBarManager.getInstance(this);
        Log.e(TAG, " onCreate ");

        startForegroundCompat();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Only start sources 2 and 3 start an analytics session here.
        switch (App.serviceStartSource) {
            case 2:
            case 3:
                MobclickAgent.onResume(this);
                break;
        }

        int cacheState = AdStateStore.getRemoteCacheState(this);
        if (cacheState == 1) {
            startService(new Intent(this, AdCacheService.class));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (AdStrategyHelper.isNotifyBarAdEnabled(this)) {
            // new Handler() binds to the looper of the calling thread, and onStartCommand runs on
            // the main thread, so the toggle runs there one second later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The calls run in this order, so the final state is always enabled.
                    updateNotificationBar(false);
                    updateNotificationBar(true);
                }
            }, 1000);
        }
        // super.onStartCommand is called twice; the first result is discarded and only this one is
        // returned.
        return super.onStartCommand(intent, flags, startId);
    }

    public void updateNotificationBar(boolean enabled) {
        notificationBar.setNotifyEnabled(enabled);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(FlagHolder flagHolder) {
        try {
            notificationBar.setNotifyEnabled(flagHolder.getFlag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startForegroundCompat() {
        try {
            // startForeground is called with a null notification only below API 18; on 18 and
            // above this method does nothing.
            if (Build.VERSION.SDK_INT < 18) {
                startForeground(9527518, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Passing true also removes any foreground notification.
        stopForeground(true);

        if (lockManager != null) {
            lockManager.release();
        }

        if (notificationBar != null) {
            notificationBar.destroy();
        }

        // Unregistering is guarded because EventBus complains when it is asked to unregister a
        // subscriber it does not hold.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        Log.e(TAG, " onDestroy ");

        super.onDestroy();
    }
}
