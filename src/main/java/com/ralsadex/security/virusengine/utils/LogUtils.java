package com.ralsadex.security.virusengine.utils;

import android.util.Log;

/**
 * Engine log, formatted with String.format when arguments are given.
 */
public class LogUtils {
    private static final String TAG = "VirusEngine";

    public static void i(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void d(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void w(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}
