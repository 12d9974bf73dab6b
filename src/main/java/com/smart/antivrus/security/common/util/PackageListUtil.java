package com.smart.antivrus.security.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PackageListUtil {

    /**
     * The core system packages, never to be stopped; a new set on each call.
     */
    public static Set<String> getSystemPackages() {
        return new HashSet<String>(Arrays.asList("android", "system", "com.android.systemui",
                "com.android.phone", "com.android.settings", "com.android.server.telecom",
                "com.android.providers.settings", "com.android.providers.media",
                "com.google.android.gms", "com.google.android.gsf"));
    }

    /**
     * Ignored unless the user says otherwise: this app, the home screens and the input methods.
     */
    public static Set<String> getDefaultIgnoreList(Context context) {
        Set<String> packages = new HashSet<String>();
        packages.add(context.getPackageName());
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(home, 0)) {
            packages.add(info.activityInfo.packageName);
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
                packages.add(info.getPackageName());
            }
        }
        return packages;
    }
}
