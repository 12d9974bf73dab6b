package com.smart.ads.external.state;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.smart.ads.external.config.AppContextHolder;
import com.smart.ads.internal.bean.FrequencyConfig;

/**
 * Persistent state of the ad layer and the app's feature switches, kept in one SharedPreferences
 * file. Remote switches are FrequencyConfig strings ("showCount,clickCount,intervalHours,dayLimit,
 * weekLimit") as ServerApi writes them; until the server has sent one, null is returned and
 * FrequencyConfig keeps its defaults (showCount 0, feature off). User switches are off until the
 * user turns them on.
 */
public class AdStateStore {
    private static final String PREFS_NAME = "ad_state_store";

    // user switches
    private static final String KEY_USER_LOCK = "user_lock";
    private static final String KEY_LOCAL_UNLOCK = "local_unlock";
    private static final String KEY_USER_APK_CLEAN = "user_apk_clean";
    private static final String KEY_USER_SHORTCUT = "user_shortcut";
    private static final String KEY_USER_NOTIFY_BAR = "user_notify_bar";

    // remote switches
    private static final String KEY_REMOTE_LOCK = "remote_lock";
    private static final String KEY_REMOTE_UNLOCK = "remote_unlock";
    private static final String KEY_REMOTE_SHORTCUT = "remote_shortcut";
    private static final String KEY_REMOTE_APK_CLEAN = "remote_apk_clean";
    private static final String KEY_REMOTE_NOTIFY_BAR = "remote_notify_bar";
    private static final String KEY_REMOTE_GPRATE = "remote_gprate";
    private static final String KEY_REMOTE_INTERSTITIAL = "remote_interstitial";

    // remote scalars
    private static final String KEY_REMOTE_ULK_SHOW_TIME = "remote_ulk_show_time";
    private static final String KEY_UNLOCK_INTERVAL_TIME = "unlock_interval_time";
    private static final String KEY_REMOTE_CACHE = "remote_cache";
    private static final String KEY_REMOTE_LKHC = "remote_lkhc";
    private static final String KEY_INIT_SERVER_TIME = "init_server_time";
    private static final String KEY_REMOTE_1002_TIME = "remote_1002_time";
    private static final String KEY_REMOTE_SNM_COUNT = "remote_snm_count";
    private static final String KEY_REMOTE_OUT_SHOW = "remote_out_show";
    private static final String KEY_REMOTE_APNO = "remote_apno";
    private static final String KEY_REMOTE_AOGN = "remote_aogn";
    private static final String KEY_REMOTE_APVN = "remote_apvn";
    private static final String KEY_REMOTE_APVC = "remote_apvc";
    private static final String KEY_REMOTE_APAL = "remote_apal";
    private static final String KEY_REMOTE_APID = "remote_apid";
    private static final String KEY_REMOTE_ISOBF = "remote_isobf";

    // per-position values, the position is appended
    private static final String KEY_AD_REQUEST_INTERVAL = "ad_request_interval_";
    private static final String KEY_AD_CLICK_ZONE = "ad_click_zone_";
    private static final String KEY_AD_CAC_INTERVAL = "ad_cac_interval_";
    private static final String KEY_AD_SHOW_COUNT = "ad_show_count_";
    private static final String KEY_AD_LAST_SHOW_TIME = "ad_last_show_time_";

    // local state and times
    private static final String KEY_LOCK_ACT = "lock_act";
    private static final String KEY_INSTALL_TIME = "install_time";
    private static final String KEY_UNLOCK_TIME = "unlock_time";
    private static final String KEY_LAST_UNLOCK_SHOW_TIME = "last_unlock_show_time";

    private static KeyguardManager.KeyguardLock keyguardLock;

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    private static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    private static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    private static long getLong(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    private static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    private static String getString(Context context, String key) {
        return getPrefs(context).getString(key, null);
    }

    private static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    //  ============ user switches =======

    public static boolean getUserLockState(Context context) {
        return getBoolean(context, KEY_USER_LOCK, false);
    }

    public static void setUserLockState(Context context, boolean state) {
        putBoolean(context, KEY_USER_LOCK, state);
    }

    public static boolean getLocalUnlockState(Context context) {
        return getBoolean(context, KEY_LOCAL_UNLOCK, false);
    }

    public static void setLocalUnlockState(Context context, boolean state) {
        putBoolean(context, KEY_LOCAL_UNLOCK, state);
    }

    public static boolean getUserApkCleanState(Context context) {
        return getBoolean(context, KEY_USER_APK_CLEAN, false);
    }

    public static void setUserApkCleanState(Context context, boolean state) {
        putBoolean(context, KEY_USER_APK_CLEAN, state);
    }

    public static boolean getUserShortCutState(Context context) {
        return getBoolean(context, KEY_USER_SHORTCUT, false);
    }

    public static boolean getUserNotifyBarState(Context context) {
        return getBoolean(context, KEY_USER_NOTIFY_BAR, false);
    }

    public static void setUserNotifyBarState(Context context, boolean state) {
        putBoolean(context, KEY_USER_NOTIFY_BAR, state);
    }

    //  ============ Settings screen names for the same switches =======

    /**
     * The "boost charge" row is the lock screen switch.
     */
    public static boolean isBoostChargingOn(Context context) {
        return getUserLockState(context);
    }

    public static void setBoostChargingOn(Context context, boolean on) {
        setUserLockState(context, on);
    }

    public static boolean isUnlockOn(Context context) {
        return getLocalUnlockState(context);
    }

    public static void setUnlockOn(Context context, boolean on) {
        setLocalUnlockState(context, on);
    }

    public static boolean isApkCleanOn(Context context) {
        return getUserApkCleanState(context);
    }

    public static void setApkCleanOn(Context context, boolean on) {
        setUserApkCleanState(context, on);
    }

    public static boolean isShortcutOn(Context context) {
        return getUserShortCutState(context);
    }

    public static boolean isNotificationOn(Context context) {
        return getUserNotifyBarState(context);
    }

    public static void addShortcut(Context context) {
        ensureLauncherShortcut(context);
    }

    public static void removeShortcut(Context context) {
        removeLauncherShortcut(context);
    }

    //  ============ launcher shortcut =======

    /**
     * Installs the home screen shortcut unless it is already recorded as installed, and records
     * the switch as on.
     */
    public static void ensureLauncherShortcut(Context context) {
        if (!getUserShortCutState(context)) {
            Intent install = buildShortcutBroadcast(context, "com.android.launcher.action.INSTALL_SHORTCUT");
            install.putExtra("duplicate", false);
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon));
            context.sendBroadcast(install);
        }
        putBoolean(context, KEY_USER_SHORTCUT, true);
    }

    public static void removeLauncherShortcut(Context context) {
        context.sendBroadcast(buildShortcutBroadcast(context, "com.android.launcher.action.UNINSTALL_SHORTCUT"));
        putBoolean(context, KEY_USER_SHORTCUT, false);
    }

    /**
     * The shortcut opens the quick boost, QuickCleanActivity (named by class: the ad layer does
     * not link the app's screens). Install and uninstall carry the same intent and name, so the
     * launcher can match them.
     */
    private static Intent buildShortcutBroadcast(Context context, String action) {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.setClassName(context, "com.smart.antivrus.security.common.QuickCleanActivity");

        Intent broadcast = new Intent(action);
        broadcast.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        broadcast.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        return broadcast;
    }

    //  ============ remote switches =======

    public static String getRemoteLockState(Context context) {
        return getString(context, KEY_REMOTE_LOCK);
    }

    public static void setRemoteLockState(Context context, String state) {
        putString(context, KEY_REMOTE_LOCK, state);
    }

    public static String getRemoteUnlockState(Context context) {
        return getString(context, KEY_REMOTE_UNLOCK);
    }

    public static void setRemoteUnlockState(Context context, String state) {
        putString(context, KEY_REMOTE_UNLOCK, state);
    }

    public static String getRemoteShortcutState(Context context) {
        return getString(context, KEY_REMOTE_SHORTCUT);
    }

    public static void setRemoteShortcutState(Context context, String state) {
        putString(context, KEY_REMOTE_SHORTCUT, state);
    }

    public static String getRemoteApkCleanState(Context context) {
        return getString(context, KEY_REMOTE_APK_CLEAN);
    }

    public static void setRemoteApkCleanState(Context context, String state) {
        putString(context, KEY_REMOTE_APK_CLEAN, state);
    }

    public static String getRemoteNotifyBarState(Context context) {
        return getString(context, KEY_REMOTE_NOTIFY_BAR);
    }

    public static void setRemoteNotifyBarState(Context context, String state) {
        putString(context, KEY_REMOTE_NOTIFY_BAR, state);
    }

    public static void setRemoteGprateState(Context context, String state) {
        putString(context, KEY_REMOTE_GPRATE, state);
    }

    public static void setRemoteInterstitialState(Context context, String state) {
        putString(context, KEY_REMOTE_INTERSTITIAL, state);
    }

    /**
     * True only when the remote interstitial showCount is 1; there is no user switch to defer to.
     */
    public static boolean isRemoteInterstitialEnabled(Context context) {
        return new FrequencyConfig(getString(context, KEY_REMOTE_INTERSTITIAL)).showCount == 1;
    }

    //  ============ remote scalars =======

    public static int getRemoteUlkShowTime(Context context) {
        return getInt(context, KEY_REMOTE_ULK_SHOW_TIME, 0);
    }

    public static void setRemoteUlkShowTime(Context context, int seconds) {
        putInt(context, KEY_REMOTE_ULK_SHOW_TIME, seconds);
    }

    public static int getUnlockIntervalTime(Context context) {
        return getInt(context, KEY_UNLOCK_INTERVAL_TIME, 0);
    }

    public static void setUnlockIntervalTime(Context context, int seconds) {
        putInt(context, KEY_UNLOCK_INTERVAL_TIME, seconds);
    }

    public static int getRemoteCacheState(Context context) {
        return getInt(context, KEY_REMOTE_CACHE, 0);
    }

    public static void setRemoteCacheState(Context context, int state) {
        putInt(context, KEY_REMOTE_CACHE, state);
    }

    public static int getRemoteLkhcKey(Context context) {
        return getInt(context, KEY_REMOTE_LKHC, 0);
    }

    public static void setRemoteLkhcKey(Context context, int value) {
        putInt(context, KEY_REMOTE_LKHC, value);
    }

    /**
     * 0 until the server's install time has been stored.
     */
    public static long getInitServerTime(Context context) {
        return getLong(context, KEY_INIT_SERVER_TIME, 0L);
    }

    public static void setInitServerTime(Context context, long time) {
        putLong(context, KEY_INIT_SERVER_TIME, time);
    }

    public static void setRemote1002Time(Context context, long time) {
        putLong(context, KEY_REMOTE_1002_TIME, time);
    }

    public static void setRemoteSnmCount(Context context, int count) {
        putInt(context, KEY_REMOTE_SNM_COUNT, count);
    }

    public static void setRemoteOutShowState(Context context, int state) {
        putInt(context, KEY_REMOTE_OUT_SHOW, state);
    }

    public static void setRemoteApnoState(Context context, String value) {
        putString(context, KEY_REMOTE_APNO, value);
    }

    public static void setRemoteAognState(Context context, String value) {
        putString(context, KEY_REMOTE_AOGN, value);
    }

    public static void setRemoteApvnState(Context context, String value) {
        putString(context, KEY_REMOTE_APVN, value);
    }

    public static void setRemoteApvcState(Context context, int value) {
        putInt(context, KEY_REMOTE_APVC, value);
    }

    public static void setRemoteApalState(Context context, String value) {
        putString(context, KEY_REMOTE_APAL, value);
    }

    public static String getRemoteApidState(Context context) {
        return getString(context, KEY_REMOTE_APID);
    }

    public static void setRemoteApidState(Context context, String value) {
        putString(context, KEY_REMOTE_APID, value);
    }

    public static int getRemoteIsobfState(Context context) {
        return getInt(context, KEY_REMOTE_ISOBF, 0);
    }

    public static void setRemoteIsobfState(Context context, int state) {
        putInt(context, KEY_REMOTE_ISOBF, state);
    }

    /**
     * Builds no other app's identity: ads are always requested as this app, and
     * App.baseContext stays null.
     */
    public static void buildAdConfig(Context context) {
    }

    //  ============ per-position values =======

    /**
     * Seconds between two shows of the position's ads; 0 (the default) sets no gap.
     */
    public static long getAdRequestInterval(Context context, int position) {
        return getLong(context, KEY_AD_REQUEST_INTERVAL + position, 0L);
    }

    public static void setAdRequestInterval(Context context, int position, long interval) {
        putLong(context, KEY_AD_REQUEST_INTERVAL + position, interval);
    }

    /**
     * 1 makes the whole ad clickable.
     */
    public static int getAdClickZone(Context context, int position) {
        return getInt(context, KEY_AD_CLICK_ZONE + position, 1);
    }

    public static void setAdClickZone(Context context, int position, int zone) {
        putInt(context, KEY_AD_CLICK_ZONE + position, zone);
    }

    public static long getAdLastShowTime(Context context, int position) {
        return getLong(context, KEY_AD_LAST_SHOW_TIME + position, 0L);
    }

    public static void setAdLastShowTime(Context context, int position, long time) {
        putLong(context, KEY_AD_LAST_SHOW_TIME + position, time);
    }

    public static void setAdCacInterval(Context context, int position, long interval) {
        putLong(context, KEY_AD_CAC_INTERVAL + position, interval);
    }

    //  ============ show counters =======
    // They take no Context, so they use the application context App sets first in onCreate.

    public static int getAdShowCount(int position) {
        return getInt(AppContextHolder.context, KEY_AD_SHOW_COUNT + position, 0);
    }

    public static synchronized void incrementAdShowCount(int position) {
        putInt(AppContextHolder.context, KEY_AD_SHOW_COUNT + position, getAdShowCount(position) + 1);
    }

    public static synchronized void resetAdShowCounts() {
        SharedPreferences prefs = getPrefs(AppContextHolder.context);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(KEY_AD_SHOW_COUNT)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    //  ============ local state and times =======

    public static boolean isLockActState(Context context) {
        return getBoolean(context, KEY_LOCK_ACT, false);
    }

    public static void setLockActState(Context context, boolean state) {
        putBoolean(context, KEY_LOCK_ACT, state);
    }

    public static long getInstallTime(Context context) {
        return getLong(context, KEY_INSTALL_TIME, 0L);
    }

    public static void setInstallTime(Context context, long time) {
        putLong(context, KEY_INSTALL_TIME, time);
    }

    /**
     * 0 when no unlock time is recorded.
     */
    public static long getUnlockTime(Context context) {
        return getLong(context, KEY_UNLOCK_TIME, 0L);
    }

    /**
     * Recorded when the lock overlay closes.
     */
    public static void setUnlockTime(Context context, long time) {
        putLong(context, KEY_UNLOCK_TIME, time);
    }

    public static long getLastUnlockShowTime(Context context) {
        return getLong(context, KEY_LAST_UNLOCK_SHOW_TIME, 0L);
    }

    /**
     * Recorded when the clean screen after an unlock opens.
     */
    public static void setLastUnlockShowTime(Context context, long time) {
        putLong(context, KEY_LAST_UNLOCK_SHOW_TIME, time);
    }

    //  ============ device =======

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * true disables the system keyguard (the device has no secure lock set), false enables it
     * again. One lock object is kept, since only the lock that disabled the keyguard can
     * re-enable it.
     */
    public static synchronized void applyKeyguardState(Context context, boolean disable) {
        if (keyguardLock == null) {
            KeyguardManager manager = (KeyguardManager) context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            keyguardLock = manager.newKeyguardLock(PREFS_NAME);
        }
        if (disable) {
            keyguardLock.disableKeyguard();
        } else {
            keyguardLock.reenableKeyguard();
        }
    }
}
