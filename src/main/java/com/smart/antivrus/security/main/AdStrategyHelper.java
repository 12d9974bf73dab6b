package com.smart.antivrus.security.main;

import android.content.Context;

import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.internal.bean.FrequencyConfig;

/**
 * Maps each remote ad setting's showCount to on/off. 0 turns the ad off, 1 turns it on, and any
 * other value defers to the matching user switch.
 */
public class AdStrategyHelper {

    public AdStrategyHelper() {
    }

    //  ============ 锁屏 =======
    public static boolean isPrimaryAdEnabled(Context ctx) {

        int primaryAdType = getPrimaryAdType(ctx);
        // Any value other than 0 or 1 reaches the user switch, not only 2.
        if (primaryAdType != 0) {

            if (primaryAdType == 1) {
                return true;
            }

            //如果配成2，则看用户的开关
            return AdStateStore.getUserLockState
                    (ctx);
        }

        return false;
    }

    public static int getPrimaryAdType(Context ctx) {
        String primaryStrategy = AdStateStore.getRemoteLockState
                (ctx);
        // Parsed again on every call; nothing is cached here.
        FrequencyConfig pStrategy = new FrequencyConfig(primaryStrategy);

        return pStrategy.showCount;
    }

    //  ============ 桌面快捷方式 =======

    static boolean isSecondaryAdEnabled(Context ctx) {
        int secondaryAdType = getSecondaryAdType(ctx);

        if (secondaryAdType != 0) {

            if (secondaryAdType == 1) {
                return true;
            }

            //如果配成2，则看用户的开关
            return AdStateStore.getUserShortCutState(ctx);
        }

        return false;
    }

    public static int getSecondaryAdType(Context ctx) {
        String secondaryStrategy = AdStateStore.getRemoteShortcutState
                (ctx);
        FrequencyConfig pStrategy = new FrequencyConfig(secondaryStrategy);
        return pStrategy.showCount;
    }

    //  ============ 解锁 =======
    static boolean isTertiaryAdEnabled(Context ctx) {

        int tertiaryAdType = getTertiaryAdType(ctx);
        if (tertiaryAdType != 0) {

            if (tertiaryAdType == 1) {
                return true;
            }

            //如果配成2，则看用户的开关
            return AdStateStore.getLocalUnlockState
                    (ctx);
        }

        return false;
    }

    public static int getTertiaryAdType(Context ctx) {
        String tertiaryStrategy = AdStateStore.getRemoteUnlockState(ctx);
        FrequencyConfig pStrategy = new FrequencyConfig(tertiaryStrategy);
        return pStrategy.showCount;
    }

    // ======= 应用市场广告 =======
    public static int getQuaternaryAdType(Context ctx) {
        String quaternaryStrategy = AdStateStore.getRemoteApkCleanState(ctx);
        FrequencyConfig pStrategy = new FrequencyConfig(quaternaryStrategy);
        return pStrategy.showCount;
    }

    static boolean isQuaternaryAdEnabled(Context ctx) {

        int quaternaryAdType = getQuaternaryAdType(ctx);
        if (quaternaryAdType != 0) {


            if (quaternaryAdType == 1) {
                return true;
            }


            //如果配成2，并且开关打开，则展示sdk
            return AdStateStore.getUserApkCleanState
                    (ctx);
        }

        return false;
    }

    // ======= 通知栏 =======

    public static boolean isQuinaryAdEnabled(Context ctx) {
        int quinaryAdType = getQuinaryAdType(ctx);
        if (quinaryAdType != 0) {

            if (quinaryAdType == 1) {
                return true;
            }

           //如果配成2，则看用户的开关
            return AdStateStore.getUserNotifyBarState(ctx);

        }

        return false;
    }

    public static int getQuinaryAdType(Context ctx) {
        String quinaryStrategy = AdStateStore.getRemoteNotifyBarState
                (ctx);
        FrequencyConfig pStrategy = new FrequencyConfig(quinaryStrategy);
        return pStrategy.showCount;
    }

    // =========== 是否开启此功能
    public static boolean isLaunchAdEnabled(Context ctx) {
       // Only a value of exactly 1 enables the feature; every other value disables it.
       return AdStateStore.getRemoteLkhcKey(ctx)
                == 1;
    }

}
