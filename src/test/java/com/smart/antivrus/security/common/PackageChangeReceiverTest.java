package com.smart.antivrus.security.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.smart.antivrus.security.lock.LockScreenManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * SecurityLocalService's app-label map follows installs and removals; a start puts the service in
 * the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageChangeReceiverTest {
    @Test
    public void theAppLabelMapFollowsInstallsAndRemovals() throws Exception {
        ServiceController<SecurityLocalService> controller = Robolectric.buildService(SecurityLocalService.class).create();
        SecurityLocalService service = controller.get();
        for (int i = 0; i < 200 && !service.isCacheReady(); i++) {
            Thread.sleep(10);
        }
        assertTrue(service.isCacheReady());

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(service.getPackageManager()).installPackage(info);
        Uri data = Uri.parse("package:com.example.notes");
        service.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, data));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Notes", service.getProcessMap().get("com.example.notes"));

        service.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, data));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.getProcessMap().containsKey("com.example.notes"));
        controller.destroy();
    }

    @Test
    public void aStartPutsTheServiceInTheForeground() {
        ServiceController<SecurityLocalService> controller = Robolectric.buildService(SecurityLocalService.class).create().startCommand(0, 1);
        assertNotEquals(0, shadowOf(controller.get()).getLastForegroundNotificationId());
        assertFalse(shadowOf(controller.get()).isForegroundStopped());
        controller.destroy();
    }
}
