package com.smart.antivrus.security.common.util;

import android.content.Context;

public class ServiceUtil {

    /**
     * Asks the system to trim every app's cache (CLEAR_APP_CACHE), the only way the system-cache
     * entry can be cleaned, up to API 22.
     */
    public static void trimAllCaches(Context context) {
        try {
            context.getPackageManager().freeStorageAndNotify(Long.MAX_VALUE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
