/*
 * Keeps a last-marked timestamp in SharedPreferences and reports whether more than 30 minutes,
 * that is 1,800,000 ms, have passed since it.
 */
package com.smart.ads.internal.renderer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * HomePage计时器，时间保存在SharedPreferences中
 */
public class HomePageTimer {
    private static final String TIMER_TAG = "fb_1002_hp_tm";//上次记录的时间

    // 距上次记录超过30分钟则视为过期，并将记录重置为0
    public static synchronized boolean isExpired(Context context) {
        boolean result = false;
        // markNow must use the same file name, or the two methods read and write separate stores.
        SharedPreferences sp = context.getSharedPreferences("fb_graes23mn", Context.MODE_PRIVATE);
        // A missing key reads as -1 and a reset key as 0, so both count as expired. After an
        // expiry the stored 0 keeps every later call expired until markNow writes the current
        // time.
        long lastMarkTime = sp.getLong(TIMER_TAG, -1);
        if(System.currentTimeMillis() - lastMarkTime > 30*60*1000) {
            sp.edit().putLong(TIMER_TAG, 0).commit();
            result = true;
        }
        return result;
    }

    /**
     * Both methods lock the class, so within one process a mark and an expiry check never
     * interleave, and commit writes synchronously.
     */
    public static synchronized void markNow(Context context) {
        SharedPreferences sp = context.getSharedPreferences("fb_graes23mn", Context.MODE_PRIVATE);
        sp.edit().putLong(TIMER_TAG, System.currentTimeMillis()).commit();
    }

}
