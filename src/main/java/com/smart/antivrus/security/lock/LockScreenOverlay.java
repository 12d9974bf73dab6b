package com.smart.antivrus.security.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.smart.ads.external.state.AdStateStore;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.util.BatteryUtil;
import com.smart.antivrus.security.lock.view.MyTipSlidingLayout;

import java.util.Date;

/**
 * The lock and charging screen: one full-screen window over the keyguard with the time, the
 * battery level and the charging state. LockScreenManager shows it at screen-on and when power is
 * connected on the home screen, on the main thread. A swipe to the right closes it, and so does
 * the finish broadcast LockScreenManager sends on a ringing call or a closed cover. Closing records
 * the unlock time, so the unlock clean and tip keep away for the next 10 s.
 */
public class LockScreenOverlay {

    static final String ACTION_FINISH = "com.smart.antivrus.security.action_finish_quick_charging";

    /** True from show until the window is closed. */
    public static boolean isShowing;

    private static Context context;
    private static WindowManager windowManager;
    private static View overlayView;
    private static BroadcastReceiver receiver;

    /**
     * Does nothing while the window is up. When the window cannot be added (overlays not allowed),
     * nothing stays registered and isShowing stays false.
     */
    public static void show(Context ctx) {
        if (isShowing) {
            return;
        }
        context = ctx.getApplicationContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        View view = LayoutInflater.from(context).inflate(R.layout.lock_screen_overlay, null);
        MyTipSlidingLayout slidingLayout = (MyTipSlidingLayout) view.findViewById(R.id.lock_slide);
        slidingLayout.setTouchView(slidingLayout);
        slidingLayout.setOnSlidingListener(new MyTipSlidingLayout.SlidingListener() {
            @Override
            public void onSlidingStart() {
            }

            @Override
            public void onSlidingOpened() {
                close();
            }

            @Override
            public void onSlidingClosed() {
            }
        });
        try {
            windowManager.addView(view, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        overlayView = view;
        isShowing = true;
        updateTime();

        receiver = new OverlayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FINISH);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // The battery broadcast is sticky: the current state comes back at once.
        Intent battery = context.registerReceiver(receiver, filter);
        updateBattery(battery);
    }

    /**
     * Removes the window, stops listening and records the unlock time.
     */
    static void close() {
        if (!isShowing) {
            return;
        }
        isShowing = false;
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            windowManager.removeView(overlayView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        receiver = null;
        overlayView = null;
        AdStateStore.setUnlockTime(context, System.currentTimeMillis());
    }

    private static void updateTime() {
        TextView time = (TextView) overlayView.findViewById(R.id.tv_lock_time);
        time.setText(DateFormat.getTimeFormat(context).format(new Date()));
    }

    /**
     * Charging and full count as charging, as in the notification bar.
     */
    private static void updateBattery(Intent battery) {
        TextView level = (TextView) overlayView.findViewById(R.id.tv_lock_battery);
        level.setText(BatteryUtil.getBatteryLevel(context) + "%");
        int status = battery == null ? BatteryManager.BATTERY_STATUS_UNKNOWN
                : battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        TextView state = (TextView) overlayView.findViewById(R.id.tv_lock_charging);
        state.setText(charging ? R.string.lock_charging : R.string.lock_not_charging);
    }

    private static class OverlayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // A broadcast queued before close still arrives here.
            if (!isShowing) {
                return;
            }
            String action = intent.getAction();
            if (ACTION_FINISH.equals(action)) {
                close();
            } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                updateTime();
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                updateBattery(intent);
            }
        }
    }
}
