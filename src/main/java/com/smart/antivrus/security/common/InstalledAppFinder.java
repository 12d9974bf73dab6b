/*
 * Takes one snapshot of the installed application list when constructed, then answers lookups by
 * exact process name against that snapshot, returning the first matching entry or null.
 */
package com.smart.antivrus.security.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class InstalledAppFinder {
	private List<ApplicationInfo> installedApps;

	public InstalledAppFinder(Context context) {
		installedApps = context.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
	}

	public ApplicationInfo findByProcessName(String processName) {
		if (processName == null) {
			return null;
		}

		ApplicationInfo result = null;
		// Linear scan over the snapshot, which is never refreshed, so apps installed after
		// construction are not found.
		for (ApplicationInfo app : installedApps) {
			if (processName.equals(app.processName)) {
				result = app;
				break;
			}
		}

		return result;
	}

}
