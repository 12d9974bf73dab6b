package com.smart.antivrus.security.common.util;

import android.content.Context;

public class PackageUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
