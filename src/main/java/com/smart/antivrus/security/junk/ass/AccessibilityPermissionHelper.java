package com.smart.antivrus.security.junk.ass;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class AccessibilityPermissionHelper {

    /**
     * Opens the system's accessibility settings, where the user turns the service on; the result
     * comes back to the activity under requestCode.
     */
    public static void requestPermission(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), requestCode);
    }
}
