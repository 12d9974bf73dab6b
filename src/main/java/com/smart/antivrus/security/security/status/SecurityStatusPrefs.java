/*
 * Stores the security status as an integer under one key of the "config" store, with 0 read back
 * when none is stored yet.
 */
package com.smart.antivrus.security.security.status;

import android.content.Context;

import com.smart.antivrus.security.common.util.DeviceUtils;

public class SecurityStatusPrefs {
    public static void saveStatus(Context context, int status) {
        DeviceUtils.putValue(context, "config", "key_security_status", Integer.valueOf(status));
    }

    public static int loadStatus(Context context) {
        // The value comes back as an Object and is cast to Integer, with 0 as the default.
        return (Integer) DeviceUtils.getValue(context, "config", "key_security_status", Integer.class, 0);
    }
}
