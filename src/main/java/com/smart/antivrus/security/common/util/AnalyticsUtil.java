package com.smart.antivrus.security.common.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * App configures Umeng's sessions and Google Analytics; this turns on Umeng's crash reports.
 */
public class AnalyticsUtil {

    public static void init(Context context) {
        MobclickAgent.setCatchUncaughtExceptions(true);
    }
}
