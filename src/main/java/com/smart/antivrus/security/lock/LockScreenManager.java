/*
 * Watches screen, charger, unlock, flip-cover and call-state events for a running
 * SecuritySupportService and decides when to show a lock overlay, an unlock activity or an unlock
 * tip. getInstance builds one shared manager. Its constructor registers ScreenStateReceiver and
 * CallStateListener, and release unregisters both and drops the shared instance. Screen-on and
 * charger events read a remote lock config into a FrequencyConfig and may show LockScreenOverlay
 * after 500 ms. User-present events must pass a show-interval check and a 10-second guard, then go
 * through scheduleLock, which waits 2 s, rechecks isLockSuppressed and calls lockScreen. Cover and
 * call events update the two state flags and may broadcast the finish-quick-charging action.
 */
package com.smart.antivrus.security.lock;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.internal.bean.FrequencyConfig;
import com.smart.ads.internal.service2.TimeSync;
import com.smart.antivrus.security.common.SecuritySupportService;
import com.smart.antivrus.security.common.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LockScreenManager
{
    /**
     * Set by getInstance and cleared by release, so after a release the next getInstance builds a
     * new manager and registers fresh receivers.
     */
    private static LockScreenManager instance = null;
    private SecuritySupportService mService;
    /**
     * Package names of every activity that answers the HOME intent; isForegroundHome checks the
     * top task or process against this list.
     */
    private List<String> mHomePackages;

    /**
     * Changed only by the four vendor cover broadcasts handled in ScreenStateReceiver.
     */
    private boolean mIsScreenCoverOpen = true;
    private boolean mIsPhoneInCall = false;

    /**
     * Kept as fields so release can pass the very same objects to unregisterReceiver and to listen
     * with LISTEN_NONE.
     */
    private final BroadcastReceiver screenReceiver = new ScreenStateReceiver();
    private final CallStateListener callStateListener = new CallStateListener();

    /**
     * Called from the user-present branch after its interval and 10-second checks. It reads the
     * remote unlock config: showCount 0 does nothing, 1 uses a server-hour window, and any other
     * value falls back to the local unlock flag. Both paths wait 2 s and then recheck
     * isLockSuppressed, since an overlay may have opened or a new unlock time may have been saved
     * in the meantime.
     */
    private void scheduleLock(final Context context){
        final boolean localUnlockState = AdStateStore.getLocalUnlockState(context);
        final String remoteState = AdStateStore.getRemoteUnlockState(context);
        final FrequencyConfig frequencyConfig = new FrequencyConfig(remoteState);
        if(frequencyConfig.showCount == 0){
            //do nothing
        }else if(frequencyConfig.showCount == 1){
            // Window mode acts only on devices DeviceUtils accepts; on others nothing is
            // scheduled.
            if(DeviceUtils.isSupported(context)){
                // A start hour equal to the end hour counts as disabled, so the end >= start
                // branch below only ever sees end > start.
                if(frequencyConfig.clickCount == frequencyConfig.intervalHours){
                    return;
                }
                //delay 2s to check screen lock time
                final int startTime = frequencyConfig.clickCount;
                final int endTime = frequencyConfig.intervalHours;
                // new Handler() binds to the calling thread's looper; called from onReceive that
                // is the main thread, so the runnable and lockScreen run there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The hour is read when the runnable fires, 2 s after posting, not when
                        // the lock is scheduled.
                        int serverHour = TimeSync.getInstance(context).getServerHour();
                        if(!isLockSuppressed(context)){
                            // Both bounds are inclusive. Example: start 9 and end 17 fires for
                            // hours 9 through 17 and skips 18.
                            if(endTime >= startTime){
                                if(serverHour>=startTime && serverHour<=endTime){
                                    lockScreen(context);
                                }
                            }else{
                                // Start after end means the window wraps past midnight. Example:
                                // start 22 and end 6 fires at hour 23 through the first clause and
                                // at hour 3 through the second, but not at hour 12.
                                if((serverHour>=startTime && serverHour<=24)
                                        || (serverHour>=0 && serverHour<=endTime)){
                                    lockScreen(context);
                                }
                            }
                        }
                    }
                },2000);
            }
        }else{
            // Any showCount other than 0 or 1, negatives included, ignores hours and uses the
            // locally stored unlock flag.
            if(localUnlockState){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isLockSuppressed(context)){
                            // An exception from lockScreen is printed here rather than escaping
                            // the posted runnable.
                            try {
                                lockScreen(context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },2000);
            }
        }
    }

    /**
     * The remote show time picks the form. Below 1 (0 and negatives included) opens
     * UnLockCleanActivity full screen. Otherwise it is in seconds and becomes the tip's hold time
     * in ms; for example, 5 is passed to UnlockTipWindow as 5000.
     */
    private void lockScreen(Context context) {
        int showTime = AdStateStore.getRemoteUlkShowTime(context);
        if(showTime < 1){
            Intent intent = new Intent(context,UnLockCleanActivity.class);
            // Starting an activity from a non-activity context such as a service requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);//启动全屏锁
        }else{
            UnlockTipWindow.getInstance(context, showTime*1000).showTip();
        }
    }

    /**
     * Evaluated when each posted lock runs, not when it is scheduled. Example: an unlock time
     * saved 4 s before the runnable fires gives 4000 < 10000, so nothing is shown.
     */
    private boolean isLockSuppressed(Context context){
        //lockScreen overlay is showing now
        //or less than 10 seconds since the recorded unlock time.
        return LockScreenOverlay.isShowing ||
                ((System.currentTimeMillis() - AdStateStore.getUnlockTime(context)) < 10000);
    }

    /**
     * Receivers are registered as soon as this is built; release() must run to unregister the
     * broadcast receiver and the call-state listener.
     */
    private LockScreenManager(SecuritySupportService service)
    {
        this.mService = service;

        this.mIsScreenCoverOpen = true;//默认情况下没有带盖子
        // True while a call rings or is off-hook, false only when idle.
        this.mIsPhoneInCall = false;
        //register our receivers to system

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_BOOT_COMPLETED);
        //for samsung
        filter.addAction("com.samsung.cover.OPEN");
        filter.addAction("com.samsung.ssrm.COVER_OPEN");
        //for huwei
        filter.addAction("com.huawei.android.cover.STATE");
        //for lg
        filter.addAction("com.lge.android.intent.action.ACCESSORY_COVER_EVENT");
        // App-defined action that is handled exactly like USER_PRESENT, so components can send it
        // to run the unlock path.
        filter.addAction("com.great.cleaner.PRIVATE_ACTION_USER_PRESENT");
        // Highest priority, so for ordered broadcasts this receiver is asked before lower-priority
        // ones.
        filter.setPriority(Integer.MAX_VALUE);
        this.mService.registerReceiver(this.screenReceiver, filter);

        // The "phone" string is the value of Context.TELEPHONY_SERVICE.
        TelephonyManager telephonyManager = (TelephonyManager)this.mService.getSystemService("phone");
        // Only onCallStateChanged is delivered.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Loaded once here; the charger branch reloads it before each foreground check so
        // launchers installed later are seen.
        this.mHomePackages = loadHomePackages();
    }

    /**
     * The service argument is used only when no instance exists; a later call with another service
     * returns the manager bound to the first one.
     */
    public static LockScreenManager getInstance(SecuritySupportService service)
    {
        if (instance == null) {
            instance = new LockScreenManager(service);
        }else {
            return instance;
        }
        return instance;
    }

    /**
     * The shared instance is cleared first so a following getInstance builds a new manager.
     * unregisterReceiver throws when the receiver is not registered, for example on a second
     * release, and that exception is printed and swallowed.
     */
    public void release()
    {
        instance = null;
        try {
            this.mService.unregisterReceiver(this.screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TelephonyManager)this.mService.getSystemService("phone")).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Lists package names of activities resolving MAIN with category HOME under
     * MATCH_DEFAULT_ONLY. A package with several home activities appears once per activity. The
     * returned list is the new ArrayList built here, so it is empty rather than null when nothing
     * matches.
     */
    private List<String> loadHomePackages()
    {
        List names = new ArrayList();
        PackageManager pm = this.mService.getPackageManager();

        Intent homeIntent = new Intent("android.intent.action.MAIN");
        homeIntent.addCategory("android.intent.category.HOME");
        List resolveInfos = pm.queryIntentActivities(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        Iterator i = resolveInfos.iterator();

        while (i.hasNext()) {
            names.add(((ResolveInfo)i.next()).activityInfo.packageName);
        }
        return names;
    }

    /**
     * On SDK 20 the name of the first running process is compared; otherwise the top task's
     * package is compared. From 5.0 the process list holds only this app's processes, while the
     * task list still holds home. A null service or a null or empty list gives false.
     */
    public boolean isForegroundHome()
    {
        boolean isForegroundHome;
        if (this.mService != null) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
                ActivityManager am = (ActivityManager)this.mService.getSystemService("activity");
                List processes = am.getRunningAppProcesses();
                if ((processes != null) && (processes.size() != 0)) {
                    // The process name is compared to package names, so a home process whose name
                    // differs from its package does not match.
                    isForegroundHome = this.mHomePackages.contains(((ActivityManager.RunningAppProcessInfo)processes.get(0)).processName);
                } else {
                    isForegroundHome = false;
                }
            } else {
                ActivityManager am = (ActivityManager)this.mService.getSystemService("activity");
                // Only the top task is requested, and its top activity's package decides the
                // result.
                List tasks = am.getRunningTasks(1);
                if ((tasks != null) && (tasks.size() != 0))
                    isForegroundHome = this.mHomePackages.contains(((ActivityManager.RunningTaskInfo)tasks.get(0)).topActivity.getPackageName());
                else {
                    isForegroundHome = false;
                }
            }
        } else {
            isForegroundHome = false;
        }
        return isForegroundHome;
    }

    private class CallStateListener extends PhoneStateListener
    {
        private CallStateListener()
        {
        }

        public void onCallStateChanged(int callState, String incomingNumber)
        {
            switch (callState) {
                // Only RINGING sends the broadcast; OFFHOOK and IDLE just set the flag, and any
                // other state leaves it unchanged.
                case TelephonyManager.CALL_STATE_RINGING:
                    LockScreenManager.this.mIsPhoneInCall = true;
                    // ask the quick-charging screen to finish
                    LockScreenManager.this.mService.sendBroadcast(new Intent("com.smart.antivrus.security.action_finish_quick_charging"));
                    return;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LockScreenManager.this.mIsPhoneInCall = true;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    LockScreenManager.this.mIsPhoneInCall = false;
                    break;
            }
        }
    }

    /**
     * Dispatches on the broadcast action. SCREEN_OFF, POWER_DISCONNECTED and BOOT_COMPLETED are
     * registered but produce no effect.
     */
    class ScreenStateReceiver extends BroadcastReceiver {
        ScreenStateReceiver() {
        }

        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // When isLockActState is true the whole screen-on path is skipped.
                if (AdStateStore.isLockActState(context)) {
                    //do nothing
                }else{
                    boolean userLockState = AdStateStore.getUserLockState(context);
                    String remoteState = AdStateStore.getRemoteLockState(context);
                    // This reads the remote lock config, not the unlock config that scheduleLock
                    // reads; clickCount again serves as the start hour and intervalHours as the
                    // end hour.
                    final FrequencyConfig frequencyConfig = new FrequencyConfig(remoteState);
                    if(frequencyConfig.showCount == 0){
                        //do nothing
                    }else if(frequencyConfig.showCount == 1){
                        if(DeviceUtils.isSupported(context)){
                            if(frequencyConfig.clickCount == frequencyConfig.intervalHours){
                                return;
                            }
                            //check time
                            TimeSync.getInstance(context).syncTime();
                            //delay 0.5s to check screen lock time
                            final int startTime = frequencyConfig.clickCount;
                            final int endTime = frequencyConfig.intervalHours;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                      int serverHour = TimeSync.getInstance(context).getServerHour();
                                    // Same inclusive, midnight-wrapping hour test as scheduleLock,
                                    // but it shows LockScreenOverlay and does not consult
                                    // isLockSuppressed.
                                    if(endTime >= startTime){
                                        if(serverHour>=startTime && serverHour<=endTime){
                                            LockScreenOverlay.show(context);
                                        }
                                    }else{
                                        if((serverHour>=startTime && serverHour<=24)
                                                || (serverHour>=0 && serverHour<=endTime)){
                                            LockScreenOverlay.show(context);
                                        }
                                    }
                                }
                            },500);

                        }
                    }else{
                        // Other showCount values show the overlay after 500 ms only when the user
                        // lock flag is set.
                        if(userLockState){
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        LockScreenOverlay.show(context);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            },500);
                        }
                    }
                }
            } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                boolean userLockState = AdStateStore.getUserLockState(context);
                String remoteState = AdStateStore.getRemoteLockState(context);
                final FrequencyConfig frequencyConfig = new FrequencyConfig(remoteState);
                if (AdStateStore.isLockActState(context)) {
                    //do nothing
                }else{
                    LockScreenManager.this.mHomePackages = LockScreenManager.this.loadHomePackages();
                    // The overlay on charger connection is considered only while a home screen is
                    // in front; with another app on top nothing happens.
                    if (LockScreenManager.this.isForegroundHome()){
                        //do in home
                        if(frequencyConfig.showCount == 0){
                            //do nothing
                        }else if(frequencyConfig.showCount == 1){
                            if(DeviceUtils.isSupported(context)){
                                // Same rules as on screen-on: equal hours disable, a time sync is
                                // started, and an inclusive hour window is checked 500 ms later.
                                if(frequencyConfig.clickCount == frequencyConfig.intervalHours){
                                    return;
                                }
                                //check time
                                TimeSync.getInstance(context).syncTime();
                                //delay 0.5s to check screen lock time
                                final int startTime = frequencyConfig.clickCount;
                                final int endTime = frequencyConfig.intervalHours;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        int serverHour = TimeSync.getInstance(context).getServerHour();
                                        if(endTime >= startTime){
                                            if(serverHour>=startTime && serverHour<=endTime){
                                                LockScreenOverlay.show(context);
                                            }
                                        }else{
                                            if((serverHour>=startTime && serverHour<=24)
                                                    || (serverHour>=0 && serverHour<=endTime)){
                                                LockScreenOverlay.show(context);
                                            }
                                        }
                                    }
                                },500);

                            }
                        }else{
                            if(userLockState){
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            LockScreenOverlay.show(context);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                },500);
                            }
                        }
                    }
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                //nothing to do on screen off
            } else if (action.equals("com.samsung.cover.OPEN")) {
                // A missing coverOpen extra reads as false, so the cover then counts as closed and
                // the finish broadcast is sent; the Huawei branch behaves the same way.
                LockScreenManager.this.mIsScreenCoverOpen = intent.getBooleanExtra("coverOpen", false);
                // cover closed
                if (!LockScreenManager.this.mIsScreenCoverOpen) {
                    // ask the quick-charging screen to finish
                    LockScreenManager.this.mService.sendBroadcast(new Intent("com.smart.antivrus.security.action_finish_quick_charging"));
                }
            } else if (action.equals("com.samsung.ssrm.COVER_OPEN")) {
                LockScreenManager.this.mIsScreenCoverOpen = intent.getBooleanExtra("coverOpen", false);
                // cover closed
                if (!LockScreenManager.this.mIsScreenCoverOpen) {
                    // ask the quick-charging screen to finish
                    LockScreenManager.this.mService.sendBroadcast(new Intent("com.smart.antivrus.security.action_finish_quick_charging"));
                }
            } else if (action.equals("com.huawei.android.cover.STATE")) {
                LockScreenManager.this.mIsScreenCoverOpen = intent.getBooleanExtra("coverOpen", false);
                if (!LockScreenManager.this.mIsScreenCoverOpen) {
                    LockScreenManager.this.mService.sendBroadcast(new Intent("com.smart.antivrus.security.action_finish_quick_charging"));
                }
            } else if (action.equals("com.lge.android.intent.action.ACCESSORY_COVER_EVENT")) {
                // LG reports an int where 0 means open; a missing extra also reads 0 and counts as
                // open, the opposite default from the other vendors.
                LockScreenManager.this.mIsScreenCoverOpen = (intent.getIntExtra("com.lge.intent.extra.ACCESSORY_COVER_STATE", 0) == 0);
                if (!LockScreenManager.this.mIsScreenCoverOpen) {
                    LockScreenManager.this.mService.sendBroadcast(new Intent("com.smart.antivrus.security.action_finish_quick_charging"));
                }
            } else if (action.equals(Intent.ACTION_USER_PRESENT) || action.equals("com.great.cleaner.PRIVATE_ACTION_USER_PRESENT")) {
                //解锁
                Log.e("Lock","unlock==");
                long lastShowTime = AdStateStore.getLastUnlockShowTime(context);
                // Example: an interval of 60 needs 60000 ms since the last recorded show, so an
                // unlock 30 s after a show schedules nothing.
                if((System.currentTimeMillis() - lastShowTime) >= (AdStateStore.getUnlockIntervalTime(context) * 1000)){
                    long unlockTime = AdStateStore.getUnlockTime(context);
                    if ((System.currentTimeMillis() - unlockTime) < 10000) {
                        //10s内不进行二次开屏
                        //shoul not schedule a new lock.
                        return;
                    }
                    // scheduleLock repeats the 10-second test 2 s later through isLockSuppressed.
                    scheduleLock(context);
                }
            }
        }
    }
}
