package com.smart.antivrus.security.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class CacheUtil {

    /**
     * The app's label, or the package name itself when the package is not installed.
     */
    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return String.valueOf(pm.getApplicationInfo(packageName, 0).loadLabel(pm));
        } catch (Exception e) {
            return packageName;
        }
    }
}
