/*
 * Sets up the process-wide state the rest of the app reads: static handles to this Application and
 * its context, analytics and ad SDKs, and a stored install time. onCreate runs these steps in a
 * fixed order, and the static getters return null until it has run. The launch and first-launch
 * time setters only store their values, and getTracker builds the analytics Tracker once and
 * reuses it afterwards.
 */
package com.smart.antivrus.security.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.smart.ads.external.config.AdSdkInitializer;
import com.smart.ads.external.state.AdStateStore;
import com.smart.antivrus.security.common.bean.FileScanInfo;
import com.smart.antivrus.security.common.model.StartEvent;
import com.smart.antivrus.security.common.util.AnalyticsUtil;
import com.smart.antivrus.security.common.util.DeviceUtils;
import com.smart.antivrus.security.common.util.ProcessInfo;
import com.smart.antivrus.security.security.system.CharHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class App extends MultiDexApplication {

    public static Context baseContext;
    public static App instance;
    public static String processName;
    private HashSet lazySet;
    private Set pendingSet;
    private Tracker tracker;
    private Map<String,List<ProcessInfo>> cacheMap;
    public static int batteryLevel ;
    public static int batteryTemperature ;
    /**
     * What last started SecuritySupportService: 1 the start screen, 2 a package change, 3 the
     * start_support_service broadcast.
     */
    public static int serviceStartSource = 0 ;
    private boolean initialized ;
    private boolean isReady ;
    private long firstLaunchTime;
    public static boolean debugFlag = false;
    public static Context applicationContext;
    public static ArrayList<FileScanInfo> sharedLists = null;
    private long launchStartTime = 0L;
    private long launchEndTime = 0L;
    private long delayMillis = 3000L;
    public void setLaunchStartTime(long startTime) {
        launchStartTime = startTime;
    }

    public void setLaunchEndTime(long endTime) {
        launchEndTime = endTime;
    }

    public long getFirstLaunchTime(){
        return firstLaunchTime;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CharHolder.initFromText();
        instance = this ;
        // applicationContext must be set before configureAnalytics and the AdStateStore and
        // DeviceUtils calls below, which all read it.
        applicationContext = getApplicationContext();
        debugFlag = false;
        sharedLists = null;
        configureAnalytics();
        AnalyticsUtil.init(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AdSdkInitializer.init(this);
        getTracker();
        AdStateStore.setLockActState(applicationContext, false);
        DeviceUtils.init(applicationContext);
        // The install time is written only when none is stored yet, so later launches keep the
        // first value.
        if (AdStateStore.getInstallTime(applicationContext) == 0L) {
            long installTime = System.currentTimeMillis();
            AdStateStore.setInstallTime(applicationContext, installTime);
        }

    }

    /**
     * A missing Umeng class throws NoClassDefFoundError, caught here so startup carries on without
     * that analytics setup.
     */
    private void configureAnalytics(){
        try{
            MobclickAgent.setScenarioType( applicationContext,  MobclickAgent.EScenarioType.E_UM_NORMAL);
            MobclickAgent.setDebugMode( false );
            MobclickAgent.enableEncrypt(true);
            MobclickAgent.openActivityDurationTrack(false);
        }catch(NoClassDefFoundError e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the first-install time from the package manager, a different source from the time kept
     * in AdStateStore; returns 0 if the package can't be found.
     */
    public long getInstallTime() {
        long installTime = 0L;
        try {
            PackageManager packageMgr = getPackageManager();
            PackageInfo packageInfo = packageMgr.getPackageInfo(getPackageName(), 0);
            installTime = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installTime;
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences("com.smart.antivrus.security.preferences", MODE_PRIVATE);
    }

    public static void postStartEvent() {
        EventBus.getDefault().post(new StartEvent());
    }

    public void setInitialized(boolean init) {
        this.initialized = init;
    }

    public void setReady(boolean ready) {
        this.isReady = ready;
    }

    public void setPending(List pendingList) {
    }

    public void setFirstLaunchTime(long launchTime) {
        firstLaunchTime = launchTime;
    }

    public static App getInstance() {
        return instance;
    }

    public Map<String,List<ProcessInfo>> getCacheMap(){
        return cacheMap;
    }

    /**
     * Created on first call, so callers never get null from here.
     */
    public HashSet getLazySet() {
        if (lazySet == null) {
            lazySet = new HashSet();
        }
        return lazySet;
    }

    public Set getPendingSet() {
        return pendingSet;
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setLocalDispatchPeriod(1800);
            tracker = analytics.newTracker("UA-XXXXXXXXX-1");
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
            tracker.enableExceptionReporting(true);
        }
        return tracker;
    }

    public static Context getAppContext() {
        return applicationContext;
    }
}
