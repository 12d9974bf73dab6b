package com.smart.antivrus.security.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.smart.ads.external.state.AdStateStore;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.model.FlagHolder;
import com.smart.antivrus.security.lock.LockScreenManagerTest;
import com.smart.antivrus.security.main.App;
import com.smart.antivrus.security.main.StartupActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/**
 * The toolbar notification that SecuritySupportService keeps: shown when its switches are on, a
 * shortcut per feature, a close button, and the Settings/home toggles.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationBarManagerTest {
    private ServiceController<SecuritySupportService> controller;

    @After
    public void tearDown() {
        controller.destroy();
    }

    private SecuritySupportService start(String remote, boolean user) {
        Context ctx = App.applicationContext;
        AdStateStore.setRemoteNotifyBarState(ctx, remote);
        AdStateStore.setUserNotifyBarState(ctx, user);
        controller = Robolectric.buildService(SecuritySupportService.class).create().startCommand(0, 1);
        idle(1600);
        return controller.get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Notification bar() {
        NotificationManager nm = (NotificationManager) App.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(10002);
    }

    @Test
    public void theBarShowsItsShortcutsAndCloseRemovesItAndTurnsTheUserSwitchOff() throws Exception {
        // a restarted service's bar works as the first one's
        start("2,0,24,1,1", true);
        controller.destroy();
        start("2,0,24,1,1", true);
        Notification notification = bar();
        assertNotNull(notification);
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags);

        final PendingIntent[] sent = new PendingIntent[1];
        RemoteViews.InteractionHandler handler = new RemoteViews.InteractionHandler() {
            @Override
            public boolean onInteraction(View v, PendingIntent pendingIntent, RemoteViews.RemoteResponse response) {
                sent[0] = pendingIntent;
                return true;
            }
        };
        View bar = notification.contentView.apply(App.applicationContext, new FrameLayout(App.applicationContext), handler);
        int[] ids = {R.id.liner_main, R.id.liner_memory_speed, R.id.liner_antivirus, R.id.liner_rubbish_clean, R.id.notify_appmanager};
        String[] targets = {"MainActivity", "PBActivity", "SecurityScanActivity", "JCActivity", "AppManageActivity"};
        for (int i = 0; i < ids.length; i++) {
            bar.findViewById(ids[i]).performClick();
            Intent intent = shadowOf(sent[0]).getSavedIntent();
            assertEquals(StartupActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("toolbar", intent.getStringExtra("from"));
            assertEquals(targets[i], intent.getStringExtra("to"));
        }

        bar.findViewById(R.id.fl_close).performClick();
        sent[0].send();
        idle(100);
        assertNull(bar());
        assertFalse(AdStateStore.getUserNotifyBarState(App.applicationContext));
    }

    @Test
    public void theBarFollowsItsSwitchesAndTheSettingsToggle() throws Exception {
        // the server leaves it to the user, who has not turned it on
        start("2,0,24,1,1", false);
        assertNull(bar());

        FlagHolder on = new FlagHolder();
        on.setFlag(true);
        EventBus.getDefault().post(on);
        for (int i = 0; i < 100 && bar() == null; i++) {
            Thread.sleep(10);
            idle(100);
        }
        assertNotNull(bar());

        FlagHolder off = new FlagHolder();
        EventBus.getDefault().post(off);
        for (int i = 0; i < 100 && bar() != null; i++) {
            Thread.sleep(10);
            idle(100);
        }
        assertNull(bar());
        assertFalse(AdStateStore.getUserNotifyBarState(App.applicationContext));
        controller.destroy();

        // the server's 1 turns it on whatever the user switch says, and its 0 keeps it off
        start("1,0,24,1,1", false);
        assertNotNull(bar());
        controller.destroy();
        start("0,0,24,1,1", true);
        assertNull(bar());
    }
}
