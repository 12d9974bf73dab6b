package com.smart.antivrus.security.lock.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OverlayPermissionTest {

    @Test
    public void theGuideShowsOnlyWithoutTheOverlayPermissionAndOpensItsSettingsPage() {
        Activity activity = Robolectric.setupActivity(Activity.class);

        ShadowSettings.setCanDrawOverlays(true);
        OverlayPermission.getInstance().requestPermission(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ShadowSettings.setCanDrawOverlays(false);
        OverlayPermission.getInstance().requestPermission(activity);
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(guide.isShowing());
        guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void anActivityThatAskedIsFreedOnceItIsDestroyed() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<Activity> asking = Robolectric.buildActivity(Activity.class).setup();
        OverlayPermission.getInstance().requestPermission(asking.get());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        asking.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        WeakReference<Activity> activity = new WeakReference<>(asking.get());
        asking = null;
        // Robolectric's own records of the last dialog shown.
        ShadowDialog.reset();
        ShadowAlertDialog.reset();
        for (int i = 0; i < 20 && activity.get() != null; i++) {
            System.gc();
        }
        assertNull(activity.get());
    }
}
