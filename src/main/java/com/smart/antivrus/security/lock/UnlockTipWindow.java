/*
 * Shows a one-line tip in a system overlay window at the top of the screen that slides in, stays
 * for a set time and slides out. getInstance rebuilds the window, view and handler from the given
 * context and hold time unless a tip is on screen. showTip then adds the view and starts a 500 ms
 * slide-in; when the slide-in ends it posts the slide-out after delayMillis, and the end of the
 * slide-out removes the view. Dragging cancels pending hides and animations, releasing reschedules
 * the hide, sliding open removes the tip, and a click opens UnLockCleanActivity. Shows, slide
 * dismissals and clicks each log an analytics event with the country.
 */
package com.smart.antivrus.security.lock;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.smart.ads.external.state.AdStateStore;
import com.smart.ads.internal.bean.LocationInfoBean;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.lock.view.MyTipSlidingLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UnlockTipWindow {

    /**
     * Created eagerly, but its fields stay null until the first getInstance call, so showTip can
     * only run after one.
     */
    private final static UnlockTipWindow instance = new UnlockTipWindow();

    private Context context;
    private Handler handler;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View tipView;
    private MyTipSlidingLayout slidingLayout;
    /**
     * Hold time in ms between the end of the slide-in and the start of the slide-out; each init
     * replaces it.
     */
    private long delayMillis = 5000;
    private String[] tipTexts;
    /**
     * Index of the next tip text; it cycles through 0, 1 and 2.
     */
    private int tipIndex;
    private ObjectAnimator showAnimator, hideAnimator;
    /**
     * True from addView until removeTip; it blocks both a second showTip and re-initialisation in
     * getInstance.
     */
    private boolean tipShowing;

    private UnlockTipWindow() {
    }

    /**
     * Nothing is shown within 10 s of the recorded unlock time, while the keyguard is locked,
     * while LockScreenOverlay is showing, or while a tip is already up.
     */
    public void showTip() {
        long lastUnlockTime = AdStateStore.getUnlockTime(context);
        boolean suppressedByUnlock = (System.currentTimeMillis() - lastUnlockTime) < 10000;
        if (!suppressedByUnlock &&
                !LockSecurityHelper.isKeyguardLocked(context)
                && !LockScreenOverlay.isShowing
                && !tipShowing
                ) {
            TextView tvTipContent = (TextView) tipView.findViewById(R.id.tv_tip_content);
            // Resetting at 3 keeps the index in 0..2, so the modulo leaves it unchanged. Example:
            // successive shows use entries 0, 1, 2, 0. tipTexts needs at least three entries.
            if (tipIndex == 3) {
                tipIndex = 0;
            }
            tvTipContent.setText(tipTexts[(tipIndex++) % 3]);
            // addView throws on a view that is still attached, so any leftover attachment is
            // removed first; removeTip also clears tipShowing, which is set again just after.
            removeTip();
            windowManager.addView(tipView, layoutParams);
            tipShowing = true;
            startShowAnimation();
            LocationInfoBean bean = new LocationInfoBean(context);
            HashMap map = new HashMap();
            map.put("country", bean.getCountry());
            MobclickAgent.onEvent(context, "unlock_tips_show_conut", map);
        }
    }

    /**
     * time is in ms. While a tip is showing, the instance is returned untouched, so a new context
     * or hold time is ignored until the tip is removed.
     */
    public static UnlockTipWindow getInstance(Context context ,int time) {
        if (!instance.tipShowing) {
            instance.init(context ,time);
        }
        return instance;
    }

    /**
     * Every field is rebuilt from the given context: a handler on its main looper, the
     * application's window manager, the layout params, and a freshly inflated view.
     */
    private void init(Context context ,int time) {
        delayMillis = time;
        this.context = context;
        handler = new Handler(this.context.getMainLooper());
        windowManager = (WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ERROR places the tip above ordinary app windows, and FLAG_NOT_FOCUSABLE lets
        // key input go to the window underneath.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;


        layoutParams.format = PixelFormat.TRANSLUCENT;

        // Full width and content height, anchored at top centre; the slide animations move the
        // layout between -80 dp and 0 along Y from this position.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;


        setupView();
    }

    private void setupView() {
        tipView = LayoutInflater.from(context).inflate(R.layout.unlock_clean_tip_view, null);

        slidingLayout = (MyTipSlidingLayout) tipView.findViewById(R.id.tip_view);
        tipTexts = context.getResources().getStringArray(R.array.unlock_clean_tip);

        // The sliding layout serves as both the touch target and the animated view.
        slidingLayout.setTouchView(slidingLayout);
        slidingLayout.setOnSlidingListener(new MyTipSlidingLayout.SlidingListener() {
            @Override
            public void onSlidingOpened() {
                // Sliding fully open dismisses the tip at once, without the slide-out animation.
                removeTip();
                LocationInfoBean bean = new LocationInfoBean(context);
                HashMap map = new HashMap();
                map.put("country", bean.getCountry());
                MobclickAgent.onEvent(context, "unlock_tips_slidingcancel_count", map);
            }

            @Override
            public void onSlidingClosed() {
                // Releasing without dismissing restarts the full hold time before the slide-out.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startHideAnimation();
                    }
                }, delayMillis);
            }

            @Override
            public void onSlidingStart() {
                // Drops pending hide runnables and stops both animations while the user drags; their
                // listeners go first, so the cancel neither posts a hide nor removes the tip.
                handler.removeCallbacksAndMessages(null);
                if (showAnimator != null) {
                    showAnimator.removeAllListeners();
                    showAnimator.cancel();
                }
                if (hideAnimator != null) {
                    hideAnimator.removeAllListeners();
                    hideAnimator.cancel();
                }
            }
        });

        slidingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UnLockCleanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "unlock");
                context.startActivity(intent);
                // Clearing the handler drops a pending slide-out. hideAnimator keeps its listener,
                // so cancelling it while it runs also fires its end callback and calls removeTip.
                // The second removeTip below is harmless because it checks the parent first.
                handler.removeCallbacksAndMessages(null);
                if (showAnimator != null) {
                    showAnimator.removeAllListeners();
                    showAnimator.cancel();
                }
                if (hideAnimator != null) {
                    hideAnimator.cancel();
                }
                removeTip();
                LocationInfoBean bean = new LocationInfoBean(context);
                HashMap map = new HashMap();
                map.put("country", bean.getCountry());
                MobclickAgent.onEvent(context, "unlock_tips_click_conut", map);
            }
        });
    }

    /**
     * Slides from -80 dp to 0 over 500 ms. Only its end callback posts the hide, so a cancel made
     * after removeAllListeners leaves the tip in place.
     */
    private void startShowAnimation() {
        showAnimator = ObjectAnimator.ofFloat(slidingLayout, "translationY", -dpToPx(80f),
                0);
        showAnimator.setDuration(500);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startHideAnimation();
                    }
                }, delayMillis);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        showAnimator.start();
    }

    private int dpToPx(float dpValue) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 80 dp at density 2.66 is 212.8, plus 0.5 gives 213.3,
        // truncated to 213.
        return (int) (dpValue * density + 0.5f);
    }

    private void startHideAnimation() {
        hideAnimator = ObjectAnimator.ofFloat(slidingLayout, "translationY", 0,
                -dpToPx(80f));
        hideAnimator.setDuration(500);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The view is detached only once the slide-out has finished.
                removeTip();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        hideAnimator.start();
    }

    private void removeTip() {
        // The flag clears even when the view was never attached, so a later getInstance can
        // re-initialise; removeView failures are printed and swallowed.
        tipShowing = false;
        if (tipView != null && tipView.getParent() != null) {
            try {
                windowManager.removeView(tipView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
