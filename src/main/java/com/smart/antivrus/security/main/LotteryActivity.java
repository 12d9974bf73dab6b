/*
 * Shows a prize wheel: tapping the pointer spins the dial once with a decelerating rotation, and
 * an ad is shown when it stops. A bulb image turns in steps while the wheel is idle; a spin
 * cancels it and the ad callback restarts it. Every ad call passes 13, and after each show the ad
 * is released and preloaded again so the next spin can show one.
 */
package com.smart.antivrus.security.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.smart.ads.internal.cache.AdManager;
import com.smart.ads.internal.service.AdCacheService;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.BaseActivity;

import java.util.Random;

public class LotteryActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bulb;
    private ObjectAnimator dialAnimator;
    private ValueAnimator bulbAnimator;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        setupViews();
        // Each repeat of this 300 ms animator turns the bulb 9 degrees, about 30 degrees per
        // second; the animated value itself is never read.
        bulbAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        bulbAnimator.setDuration(300);
        bulbAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bulbAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                bulb.setRotation(bulb.getRotation() + 9);
            }
        });
        bulbAnimator.setStartDelay(200);
        bulbAnimator.start();
    }

    private void setupViews() {
        AdCacheService.preloadAd(13);
        findViewById(R.id.icon_back).setOnClickListener(this);
        findViewById(R.id.lottery_pointer).setOnClickListener(this);
        ImageView dial = (ImageView) findViewById(R.id.lottery_dial);
        bulb = (ImageView) findViewById(R.id.lottery_bulb);
        dialAnimator = createDialAnimator(dial);
        dialAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AdCacheService.showAdWithListener(13, getApplicationContext(), new AdManager.ShowCallback() {
                    @Override
                    public void onShow() {
                        AdCacheService.releaseAd(13);
                        AdCacheService.preloadAd(13);
                        // The bulb restarts only from this callback, after the ad has shown.
                        if (bulbAnimator != null && ! bulbAnimator.isStarted()) {
                            bulbAnimator.start();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                finish();
                break ;
            case R.id.lottery_pointer:
            // A tap during a spin does nothing, so a spin can't restart midway.
            if (dialAnimator != null && ! dialAnimator.isStarted()) {
                dialAnimator.start();
                if (bulbAnimator != null && bulbAnimator.isStarted()) {
                    bulbAnimator.cancel();
                }
            }
            break ;
            default:
            break ;
        }
    }
    
    private ObjectAnimator createDialAnimator(View dial) {
        // Duration is 5000 to 5999 ms and the end angle 2000 to 2499 degrees; e.g. 5300 ms and
        // 2160 degrees is six full turns. Both are drawn once when the views are set up, so every
        // later spin takes the same time and angle, starting again from 0 degrees.
        int duration = new Random().nextInt(1000) + 5000;
        float angle = new Random().nextInt(500) + 2000f;
        PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0.f, 0.f),
                Keyframe.ofFloat(1f, angle));
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(dial, holder);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Running animators are cancelled so they stop when the activity is destroyed. The dial's
        // listener goes first, as a cancel also ends it, and no ad is shown after leaving.
        if (dialAnimator != null && dialAnimator.isStarted()) {
            dialAnimator.removeAllListeners();
            dialAnimator.cancel();
        }
        if (bulbAnimator != null && bulbAnimator.isStarted()) {
            bulbAnimator.cancel();
        }
    }
}
