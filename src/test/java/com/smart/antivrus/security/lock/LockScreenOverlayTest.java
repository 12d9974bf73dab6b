package com.smart.antivrus.security.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.smart.ads.external.state.AdStateStore;
import com.smart.antivrus.security.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockScreenOverlayTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        LockScreenOverlay.close();
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private View overlayWindow() {
        List<View> views = windows();
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void sendBattery(int level, int status) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, status);
        app.sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsBatteryAndChargingStateAndTheFinishBroadcastClosesIt() {
        sendBattery(40, BatteryManager.BATTERY_STATUS_CHARGING);
        LockScreenOverlay.show(app);
        assertTrue(LockScreenOverlay.isShowing);
        View window = overlayWindow();
        assertEquals("40%", text(window, R.id.tv_lock_battery));
        assertEquals(app.getString(R.string.lock_charging), text(window, R.id.tv_lock_charging));
        assertFalse(text(window, R.id.tv_lock_time).isEmpty());

        // a second show while it is up adds no second window
        LockScreenOverlay.show(app);
        assertEquals(1, windows().size());

        sendBattery(41, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("41%", text(window, R.id.tv_lock_battery));
        assertEquals(app.getString(R.string.lock_not_charging), text(window, R.id.tv_lock_charging));

        assertEquals(0L, AdStateStore.getUnlockTime(app));
        app.sendBroadcast(new Intent(LockScreenOverlay.ACTION_FINISH));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LockScreenOverlay.isShowing);
        assertEquals(null, overlayWindow());
        assertTrue(System.currentTimeMillis() - AdStateStore.getUnlockTime(app) < 1000);
    }

    @Test
    public void aSwipeToTheRightUnlocksButAShortOneDoesNot() {
        LockScreenOverlay.show(app);
        View window = overlayWindow();
        window.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 300, 500);
        View slide = window.findViewById(R.id.lock_slide);

        swipe(slide, 60);
        assertTrue(LockScreenOverlay.isShowing);

        swipe(slide, 200);
        assertFalse(LockScreenOverlay.isShowing);
        assertTrue(AdStateStore.getUnlockTime(app) > 0);
    }

    /** Drags right by dx, lets the settle animation run and draws a frame. */
    private static void swipe(View slide, int dx) {
        long t = SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + dx / 2, 100, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10 + dx, 100, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10 + dx, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        slide.computeScroll();
    }
}
