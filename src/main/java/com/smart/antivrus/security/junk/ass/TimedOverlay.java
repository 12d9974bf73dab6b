package com.smart.antivrus.security.junk.ass;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * A guide drawn over whatever screen is on top (the system settings), removed after a time. It
 * takes no touches, so the screen below stays usable.
 */
public class TimedOverlay {
    private WindowManager windowManager;
    private View view;
    private WindowManager.LayoutParams layoutParams;
    private long duration;

    private TimedOverlay(Context context, int layout, long duration) {
        Context appContext = context.getApplicationContext();
        this.windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        this.view = LayoutInflater.from(appContext).inflate(layout, null);
        this.duration = duration;
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
    }

    public static TimedOverlay create(Context context, int layout, long duration) {
        return new TimedOverlay(context, layout, duration);
    }

    public void show() {
        windowManager.addView(view, layoutParams);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() != null) {
                    windowManager.removeView(view);
                }
            }
        }, duration);
    }
}
