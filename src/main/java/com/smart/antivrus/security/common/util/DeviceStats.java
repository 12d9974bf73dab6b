package com.smart.antivrus.security.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.format.Formatter;

import com.smart.ads.external.config.AppContextHolder;

import java.util.Locale;

/**
 * Device figures. The members without a Context use the application context that
 * AdSdkInitializer keeps, so they work before DeviceUtils.init.
 */
public class DeviceStats {

    public static boolean isNetworkAvailable() {
        return DeviceUtils.isAvailable(AppContextHolder.context);
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(AppContextHolder.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The country of the device's locale.
     */
    public static String getDefaultCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Used and total memory as "used/total", the same form as the storage line.
     */
    public static String getMemoryUsage(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return Formatter.formatFileSize(context, info.totalMem - info.availMem)
                + "/" + Formatter.formatFileSize(context, info.totalMem);
    }

    /**
     * Size of the internal storage in bytes.
     */
    public static long getTotalStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return (long) statFs.getBlockCount() * statFs.getBlockSize();
    }

    /**
     * Free internal storage in bytes.
     */
    public static long getAvailableStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
    }
}
