package com.smart.antivrus.security.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.smart.ads.external.config.AppContextHolder;
import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.external.state.AdStatistics;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.SecuritySupportService;
import com.smart.antivrus.security.common.util.DeviceUtils;
import com.smart.antivrus.security.main.App;
import com.smart.antivrus.security.main.StartupActivity;
import com.vendor.server.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * LockScreenManager as SecuritySupportService runs it: screen, power, cover, call and unlock
 * events turn into the lock overlay, the clean after unlock or the unlock tip.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenManagerTest {

    private static final String LAUNCHER = "com.example.launcher";
    private Context ctx;
    private ServiceController<SecuritySupportService> service;
    private VendorServer server;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        ctx = App.applicationContext;
        service = Robolectric.buildService(SecuritySupportService.class).create();
    }

    @After
    public void tearDown() {
        LockScreenOverlay.close();
        service.destroy();
        TimeZone.setDefault(zone);
        if (server != null) {
            System.clearProperty("vendor.host");
            server.stop();
        }
    }

    private void send(Intent intent) {
        ctx.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Screen-on, then the overlay's 500 ms delay. */
    private void screenOn() {
        send(new Intent(Intent.ACTION_SCREEN_ON));
        idle(600);
    }

    /** Power connected while the app in front is the launcher (or not). */
    private void powerConnected(boolean onHome) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName launcher = new ComponentName(LAUNCHER, LAUNCHER + ".Home");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // As from 5.0: the process list holds only this app, the task list still shows home in front.
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = onHome ? launcher : new ComponentName("com.example.game", "com.example.game.Play");
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(front));
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(600);
    }

    /** The device clock reads half past the given hour. */
    private static void clockAt(int hour) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int minutes = hour * 60 + 30 - (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
        if (minutes > 12 * 60) {
            minutes -= 24 * 60;
        } else if (minutes < -12 * 60) {
            minutes += 24 * 60;
        }
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private Intent nextStarted() {
        return shadowOf((App) ctx).getNextStartedActivity();
    }

    private void unlock() {
        send(new Intent(Intent.ACTION_USER_PRESENT));
        idle(2100);
    }

    @Test
    public void screenOnAndPowerOnHomeShowTheOverlayAndACallOrAClosedCoverClosesIt() {
        AdStateStore.setRemoteLockState(ctx, "2,0,24,1,1");
        screenOn();
        assertFalse("the user switch is off", LockScreenOverlay.isShowing);

        AdStateStore.setUserLockState(ctx, true);
        screenOn();
        assertTrue(LockScreenOverlay.isShowing);
        Intent cover = new Intent("com.samsung.cover.OPEN").putExtra("coverOpen", false);
        send(cover);
        assertFalse(LockScreenOverlay.isShowing);

        powerConnected(false);
        assertFalse("not on the home screen", LockScreenOverlay.isShowing);
        powerConnected(true);
        assertTrue(LockScreenOverlay.isShowing);
        TelephonyManager phone = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LockScreenOverlay.isShowing);

        // the closes record the unlock time: an unlock right after shows nothing
        AdStateStore.setRemoteUnlockState(ctx, "2,0,24,1,1");
        AdStateStore.setLocalUnlockState(ctx, true);
        unlock();
        assertNull(nextStarted());
    }

    @Test
    public void theLockActStateKeepsTheOverlayAway() {
        AdStateStore.setRemoteLockState(ctx, "2,0,24,1,1");
        AdStateStore.setUserLockState(ctx, true);
        AdStateStore.setLockActState(ctx, true);
        screenOn();
        powerConnected(true);
        assertFalse(LockScreenOverlay.isShowing);

        AdStateStore.setLockActState(ctx, false);
        screenOn();
        assertTrue(LockScreenOverlay.isShowing);
    }

    @Test
    public void theRemoteHourWindowIsInclusiveAndWrapsPastMidnight() throws Exception {
        server = new VendorServer("{}", "", Collections.<String, String>emptyMap());
        System.setProperty("vendor.host", server.start(0));
        // 1 ignores the user switch
        AdStateStore.setRemoteLockState(ctx, "1,22,6,1,1");
        int[] inside = {22, 23, 0, 3, 6};
        for (int hour : inside) {
            clockAt(hour);
            screenOn();
            assertTrue("hour " + hour, LockScreenOverlay.isShowing);
            LockScreenOverlay.close();
        }
        int[] outside = {7, 12, 21};
        for (int hour : outside) {
            clockAt(hour);
            screenOn();
            assertFalse("hour " + hour, LockScreenOverlay.isShowing);
        }

        AdStateStore.setRemoteLockState(ctx, "1,8,18,1,1");
        clockAt(12);
        screenOn();
        assertTrue(LockScreenOverlay.isShowing);
        LockScreenOverlay.close();
        clockAt(20);
        screenOn();
        assertFalse(LockScreenOverlay.isShowing);

        // equal bounds: an empty window
        AdStateStore.setRemoteLockState(ctx, "1,12,12,1,1");
        clockAt(12);
        screenOn();
        assertFalse(LockScreenOverlay.isShowing);
    }

    @Test
    public void unlockOpensTheCleanScreenWhichEndsOnTheUnlockFinishPage() {
        AdStateStore.setRemoteUnlockState(ctx, "2,0,24,1,1");
        unlock();
        assertNull("the user switch is off", nextStarted());

        AdStateStore.setLocalUnlockState(ctx, true);
        unlock();
        Intent clean = nextStarted();
        assertEquals(UnLockCleanActivity.class.getName(), clean.getComponent().getClassName());

        ActivityController<UnLockCleanActivity> cleaning = Robolectric.buildActivity(UnLockCleanActivity.class, clean).setup();
        assertTrue(System.currentTimeMillis() - AdStateStore.getLastUnlockShowTime(ctx) < 1000);
        idle(4100);
        assertTrue(cleaning.get().isFinishing());
        Intent startup = nextStarted();
        assertEquals(StartupActivity.class.getName(), startup.getComponent().getClassName());

        DeviceUtils.setPrivacyAgreed(ctx, true);
        DeviceUtils.putPreference(ctx, "config", "is_new_user", false);
        Robolectric.buildActivity(StartupActivity.class, startup).setup();
        idle(1500);
        Intent finish = nextStarted();
        assertEquals(UnlockFinishActivity.class.getName(), finish.getComponent().getClassName());
        UnlockFinishActivity page = Robolectric.buildActivity(UnlockFinishActivity.class, finish).setup().get();
        assertEquals(ctx.getString(R.string.unlock_finish_title), ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void withAShowTimeTheUnlockShowsTheTipAndATapOpensTheClean() {
        AdStateStore.setRemoteUnlockState(ctx, "2,0,24,1,1");
        AdStateStore.setLocalUnlockState(ctx, true);
        AdStateStore.setRemoteUlkShowTime(ctx, 5);
        unlock();
        assertNull(nextStarted());
        View tip = windows().get(windows().size() - 1).findViewById(R.id.tip_view);
        assertNotNull(tip);

        tip.performClick();
        Intent clean = nextStarted();
        assertEquals(UnLockCleanActivity.class.getName(), clean.getComponent().getClassName());
        assertEquals("unlock", clean.getStringExtra("from"));
    }

    @Test
    public void theUnlockKeepsAwayFor10sAfterAnUnlockAndWithinTheInterval() {
        AdStateStore.setRemoteUnlockState(ctx, "2,0,24,1,1");
        AdStateStore.setLocalUnlockState(ctx, true);
        long now = System.currentTimeMillis();

        AdStateStore.setUnlockTime(ctx, now - 9000);
        unlock();
        assertNull(nextStarted());

        // checked again when the delayed clean runs
        AdStateStore.setUnlockTime(ctx, now - 11000);
        send(new Intent(Intent.ACTION_USER_PRESENT));
        idle(1000);
        AdStateStore.setUnlockTime(ctx, System.currentTimeMillis());
        idle(1100);
        assertNull(nextStarted());

        AdStateStore.setUnlockTime(ctx, now - 11000);
        AdStateStore.setUnlockIntervalTime(ctx, 60);
        AdStateStore.setLastUnlockShowTime(ctx, now - 30000);
        unlock();
        assertNull(nextStarted());

        AdStateStore.setLastUnlockShowTime(ctx, now - 61000);
        unlock();
        assertEquals(UnLockCleanActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
