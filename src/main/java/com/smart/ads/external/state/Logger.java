package com.smart.ads.external.state;

import android.util.Log;

public class Logger {

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logNotice(String tag, String msg) {
        Log.i(tag, msg);
    }
}
