/*
 * Process-wide holder for the application Context, set by AdSdkInitializer.init.
 */
package com.smart.ads.external.config;

import android.content.Context;

public class AppContextHolder {
    public static Context context = null;
}
