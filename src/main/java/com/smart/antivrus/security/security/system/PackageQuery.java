/*
 * Lists installed packages through the package manager, retrying once if the first query failed or
 * came back empty. Failures become an empty list, and the class-level lock makes concurrent
 * callers wait for each other's query and retry.
 */
package com.smart.antivrus.security.security.system;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class PackageQuery {
    public synchronized static List<PackageInfo> getInstalledPackages(Context context) {
        List<PackageInfo> result = queryInstalledPackages(context);
        // A second empty result is returned as is, with no further attempts.
        if (result == null || result.isEmpty())
            result = queryInstalledPackages(context);
        return result;
    }

    private static List<PackageInfo> queryInstalledPackages(Context context) {
        List<PackageInfo> packageInfos;
        try {
            packageInfos = context.getPackageManager().getInstalledPackages(0);
        } catch (Exception e) {
            packageInfos = new ArrayList<>();
        }
        return packageInfos;
    }
}
