package com.smart.antivrus.security.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Typed SharedPreferences access by file name, and the app's own identity. The static getters
 * without a Context read the context kept by init.
 */
public class DeviceUtils {
    private static final String CONFIG_FILE = "config";
    private static final String APP_LABEL_FILE = "app_label";
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";
    private static final String KEY_LAST_CLEAN_TIME = "last_clean_time";
    private static final String CHANNEL_META_DATA = "UMENG_CHANNEL";

    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    /**
     * Stores a Boolean, Integer, Long or String under key in the named file.
     */
    public static void putValue(Context ctx, String file, String key, Object value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    /**
     * Reads key from the named file as type (Boolean, Integer, Long or String), or defValue when
     * it is not stored.
     */
    public static Object getValue(Context ctx, String file, String key, Class<?> type, Object defValue) {
        SharedPreferences prefs = ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (type == Boolean.class) {
            return prefs.getBoolean(key, (Boolean) defValue);
        } else if (type == Integer.class) {
            return prefs.getInt(key, (Integer) defValue);
        } else if (type == Long.class) {
            return prefs.getLong(key, (Long) defValue);
        }
        return prefs.getString(key, (String) defValue);
    }

    public static void putPreference(Context ctx, String file, String key, Object value) {
        putValue(ctx, file, key, value);
    }

    public static Object getPreference(Context ctx, String file, String key, Class<?> type, Object defValue) {
        return getValue(ctx, file, key, type, defValue);
    }

    public static void saveConfig(Context ctx, String file, String key, long value) {
        putValue(ctx, file, key, value);
    }

    public static boolean isPrivacyAgreed(Context ctx) {
        return (Boolean) getValue(ctx, CONFIG_FILE, KEY_PRIVACY_AGREED, Boolean.class, false);
    }

    public static void setPrivacyAgreed(Context ctx, boolean agreed) {
        putValue(ctx, CONFIG_FILE, KEY_PRIVACY_AGREED, agreed);
    }

    /**
     * Ads run only after the consent given on the start screen.
     */
    public static boolean isAdAllowed(Context ctx) {
        return isPrivacyAgreed(ctx);
    }

    /**
     * 0 when no clean has been recorded.
     */
    public static long getLastCleanTime(Context ctx) {
        return (Long) getValue(ctx, CONFIG_FILE, KEY_LAST_CLEAN_TIME, Long.class, 0L);
    }

    public static void saveLastCleanTime(Context ctx, long time) {
        putValue(ctx, CONFIG_FILE, KEY_LAST_CLEAN_TIME, time);
    }

    /**
     * Kept at install, since a removed package can no longer be looked up.
     */
    public static void saveAppLabel(Context ctx, String packageName, String label) {
        putValue(ctx, APP_LABEL_FILE, packageName, label);
    }

    /**
     * null when no label was saved for the package.
     */
    public static String getAppLabel(Context ctx, String packageName) {
        return (String) getValue(ctx, APP_LABEL_FILE, packageName, String.class, null);
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    /**
     * The channel in the manifest meta-data that Umeng reads, or null when there is none.
     */
    public static String getChannelId() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(CHANNEL_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    private static PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    public static Uri getMarketUri(String packageName) {
        return Uri.parse("market://details?id=" + packageName);
    }

    public static Uri getPrivacyUri(Context ctx) {
        return Uri.parse("https://docs.example/privacy-policy.html");
    }

    public static boolean isAvailable(Context ctx) {
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The lock-screen hour window rests on the server time, which is synced over the network.
     */
    public static boolean isSupported(Context ctx) {
        return isAvailable(ctx);
    }

    /**
     * The hour of day (0 to 23) of the given time on the device's clock.
     */
    public static int getHourOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * The UTC hour of day (0 to 23) of a server time in seconds since the epoch.
     */
    public static int getUtcHour(int serverSeconds) {
        return (int) ((serverSeconds / 3600L) % 24);
    }

    /**
     * The device time zone's current offset from UTC, in whole hours.
     */
    public static int getTimeOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
    }
}
