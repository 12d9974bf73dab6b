package com.smart.ads.external.config;

import android.content.Context;

/**
 * Null until AdSdkInitializer.init stores the application context.
 */
public class AppContextHolder {
    public static Context context = null;
    /**
     * The context of another app's identity that Facebook requests may be made in. Nothing
     * builds one (AdStateStore.buildAdConfig), so it stays null.
     */
    public static Context baseContext = null;
}
