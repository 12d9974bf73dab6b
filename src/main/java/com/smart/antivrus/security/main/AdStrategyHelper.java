/*
 * Turns remote ad settings read through AdStateStore into on/off decisions for several ad
 * placements. Each get…AdType method reads a remote setting string, parses it with FrequencyConfig
 * and returns its showCount. The matching is…AdEnabled method maps 0 to off and 1 to on, and any
 * other value defers to a locally stored switch read from AdStateStore. The launch check is the
 * exception: it compares a single remote value with 1 and does no parsing.
 */
package com.smart.antivrus.security.main;

import android.content.Context;

import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.internal.bean.FrequencyConfig;

/**
 * All members are static and read their state from AdStateStore on each call, so the public
 * constructor holds nothing.
 */
public class AdStrategyHelper {

    public AdStrategyHelper() {
    }

    //  ============ 锁屏 =======
    public static boolean isLockAdEnabled(Context ctx) {

        // The type is re-read and re-parsed on every call, so a changed remote setting takes
        // effect at the next check.
        int lockAdType = getLockAdType(ctx);
        // Example: a type of 2, or any value other than 0 and 1, falls through to the user's lock
        // switch, while 0 returns false without reading that switch.
        if (lockAdType != 0) {

            if (lockAdType == 1) {
                return true;
            }

            //如果配成2，则看用户的开关
            return AdStateStore.getUserLockState
                    (ctx);
        }

        return false;
    }

    public static int getLockAdType(Context ctx) {
        String lockStrategy = AdStateStore.getRemoteLockState
                (ctx);
        FrequencyConfig strategy = new FrequencyConfig(lockStrategy);

        // showCount serves here as a mode code: 0 means off, 1 means forced on, and anything else
        // defers to the user switch.
        return strategy.showCount;
    }

    //  ============ 桌面快捷方式 =======

    static boolean isShortcutAdEnabled(Context ctx) {
        // This check is package-private, unlike the lock check. It uses the same 0/1/other
        // mapping, with the stored shortcut switch as the fallback.
        int shortcutAdType = getShortcutAdType(ctx);

        if (shortcutAdType != 0) {

            if (shortcutAdType == 1) {
                return true;
            }

            //如果配成2，则看用户的开关
            return AdStateStore.getUserShortCutState(ctx);
        }

        return false;
    }

    public static int getShortcutAdType(Context ctx) {
        String shortcutStrategy = AdStateStore.getRemoteShortcutState
                (ctx);
        FrequencyConfig strategy = new FrequencyConfig(shortcutStrategy);
        return strategy.showCount;
    }

    //  ============ 解锁 =======
    static boolean isUnlockAdEnabled(Context ctx) {

        // The mapping is the same, but the fallback reads getLocalUnlockState rather than a
        // getUser… accessor.
        int unlockAdType = getUnlockAdType(ctx);
        if (unlockAdType != 0) {

            if (unlockAdType == 1) {
                return true;
            }

            //如果配成2，则看用户的开关
            return AdStateStore.getLocalUnlockState
                    (ctx);
        }

        return false;
    }

    public static int getUnlockAdType(Context ctx) {
        String unlockStrategy = AdStateStore.getRemoteUnlockState(ctx);
        FrequencyConfig strategy = new FrequencyConfig(unlockStrategy);
        return strategy.showCount;
    }

    // ======= 应用市场广告 =======
    public static int getApkCleanAdType(Context ctx) {
        String apkCleanStrategy = AdStateStore.getRemoteApkCleanState(ctx);
        FrequencyConfig strategy = new FrequencyConfig(apkCleanStrategy);
        return strategy.showCount;
    }

    static boolean isApkCleanAdEnabled(Context ctx) {

        // Same 0/1/other mapping over the remote apk-clean setting: only values other than 0 and 1
        // consult the stored switch.
        int apkCleanAdType = getApkCleanAdType(ctx);
        if (apkCleanAdType != 0) {


            if (apkCleanAdType == 1) {
                return true;
            }


            //如果配成2，并且开关打开，则展示sdk
            return AdStateStore.getUserApkCleanState
                    (ctx);
        }

        return false;
    }

    // ======= 通知栏 =======

    public static boolean isNotifyBarAdEnabled(Context ctx) {
        // Same mapping over the remote notification-bar setting, with the user's notification-bar
        // switch deciding any value other than 0 or 1.
        int notifyBarAdType = getNotifyBarAdType(ctx);
        if (notifyBarAdType != 0) {

            if (notifyBarAdType == 1) {
                return true;
            }

           //如果配成2，则看用户的开关
            return AdStateStore.getUserNotifyBarState(ctx);

        }

        return false;
    }

    public static int getNotifyBarAdType(Context ctx) {
        String notifyBarStrategy = AdStateStore.getRemoteNotifyBarState
                (ctx);
        FrequencyConfig strategy = new FrequencyConfig(notifyBarStrategy);
        return strategy.showCount;
    }

    // =========== 是否开启此功能
    public static boolean isLaunchAdEnabled(Context ctx) {
       // No FrequencyConfig parsing happens here. The remote value must equal exactly 1, and any
       // other value, including 0, disables the feature.
       return AdStateStore.getRemoteLkhcKey(ctx)
                == 1;
    }

}
