package com.smart.antivrus.security.lock.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * The overlay check and settings page that every vendor checker uses, since RomTypeDetector tells
 * no vendor apart.
 */
class GenericOverlayChecker {

    /**
     * From M the system setting answers. From KitKat the app-ops entry for system alert windows
     * (op 24) answers; before it the manifest permission is enough.
     */
    static boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Object appOps = context.getSystemService(Context.APP_OPS_SERVICE);
                Method checkOp = appOps.getClass().getMethod("checkOp", int.class, int.class, String.class);
                return (Integer) checkOp.invoke(appOps, 24, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Opens the page where the user allows this app to draw over other apps: the overlay page from
     * M, the app's details page before it.
     */
    static void applyPermission(Context context) {
        String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? Settings.ACTION_MANAGE_OVERLAY_PERMISSION
                : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        Intent intent = new Intent(action, Uri.parse("package:" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
