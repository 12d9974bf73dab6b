/*
 * Fetches the activity system service from the given context and returns its list of running app
 * processes as a raw list, leaving the element type to the caller.
 */
package com.smart.antivrus.security.security.system;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class RunningProcesses {

    /**
     * Get all of the running applications
     *
     * @param context Context
     */
    @SuppressWarnings({"unused", "unchecked", "rawtypes"})
    public static List getRunningProcesses(Context context) {
        // The cast assumes the context returns the activity manager for this service name.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getRunningAppProcesses();
    }
}
