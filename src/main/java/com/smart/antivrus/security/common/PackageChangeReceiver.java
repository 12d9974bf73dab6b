/*
 * Keeps SecurityLocalService's processMap, from package name to app label, current as packages are
 * installed or removed, once its cache is ready.
 */
package com.smart.antivrus.security.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageChangeReceiver extends BroadcastReceiver {

	public SecurityLocalService service;

	@Override
	public void onReceive(Context context, Intent intent) {
		// While the service is unset or its cache not ready, broadcasts are dropped.
		if (null == service || !service.cacheReady) {
			return;
		}
		if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			// The data string is a package URI such as package:com.example.app, so parts[1] is the
			// name.
			String packageString = intent.getDataString();
			String[] parts = packageString.split(":");
			String packageName = parts[1];
            service.processMap.remove(packageName);
		}
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			String packageString = intent.getDataString();
			String[] parts = packageString.split(":");
			String packageName = parts[1];
            PackageManager pm = context.getPackageManager();
			String appName = "";
            try {
                // If the lookup fails the label stays empty, but the package is still added.
                ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                appName = pm.getApplicationLabel(ai).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            service.processMap.put(packageName, appName);
		}

	}
}
