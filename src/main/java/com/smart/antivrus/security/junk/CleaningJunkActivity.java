package com.smart.antivrus.security.junk;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.BaseActivity;

/**
 * Spins four rings while the displayed size counts down to 0, then opens the finish page and
 * closes itself.
 */
public class CleaningJunkActivity extends BaseActivity {

    private Context context;
    private int junkSize;
    private String junkUnit;
    private TextView sizeText;
    /**
     * Number of turns after the first, each turn lasting 2000 ms; the countdown duration is also
     * derived from it.
     */
    private int repeatCount = 3; // 旋轉的次數

    private ImageView outerRingOne;
    private ImageView outerRingTwo;
    private ImageView innerRingOne;
    private ImageView innerRingTwo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaning_junk);
        context = this;

        // Falls back to 0 when the "size" extra is missing.
        junkSize = getIntent().getIntExtra("size",0);
        // Must be present, because the check below calls equalsIgnoreCase on it.
        junkUnit = getIntent().getStringExtra("unit");
        sizeText = (TextView) findViewById(R.id.junk_cleaning_size);
        sizeText.setText(junkSize + junkUnit);

        // 如果清除的垃圾小於50MB, 則動畫轉動一次
        if ((junkSize<50 && junkUnit.equalsIgnoreCase("MB")) || junkUnit.equalsIgnoreCase("KB")) {
            // A single 2000 ms turn; this also gives the countdown a duration of 0, so the number
            // jumps straight to 0. Any KB amount always takes this path.
            repeatCount = 0;
        }

        // Both calls read repeatCount, so it has to be settled before this point.
        startRingAnimations();
        startCountdown();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    private void startRingAnimations() {
        outerRingOne = (ImageView) findViewById(R.id.junk_cleaning_outer1);
        outerRingTwo = (ImageView) findViewById(R.id.junk_cleaning_outer2);
        innerRingOne = (ImageView) findViewById(R.id.junk_cleaning_inner1);
        innerRingTwo = (ImageView) findViewById(R.id.junk_cleaning_inner2);

        // The views are looked up before any spin starts because the end listener clears all four
        // of them.
        startClockwiseSpin(innerRingOne);
        startClockwiseSpin(outerRingOne);
        startCounterSpin(innerRingTwo);

        startCounterSpin(outerRingTwo);
    }

    /**
     * Helper method to spin a view
     */
    private void startClockwiseSpin(View view){
        // RELATIVE_TO_SELF with 0.5f centres the pivot on the view; RESTART begins each turn afresh.
        // Total time is (repeatCount + 1) * 2000 ms, e.g. 3 gives 8000 ms.
        RotateAnimation rotation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(2000L);
        rotation.setRepeatMode(Animation.RESTART);
        rotation.setRepeatCount(repeatCount);
        rotation.setInterpolator(new LinearInterpolator());

        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing all four stops the counter spins, which have no end listener of their
                // own.
                outerRingOne.clearAnimation();
                outerRingTwo.clearAnimation();
                innerRingOne.clearAnimation();
                innerRingTwo.clearAnimation();

                openFinishPage();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(rotation);
    }

    /**
     * Helper method to spin a view counter-clockwise
     */
    private void startCounterSpin(View view) {
        // Reversed angles turn the ring counter-clockwise; it only stops when the clockwise
        // listener clears it.
        RotateAnimation rotation = new RotateAnimation(359, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(2000L);
        rotation.setRepeatMode(Animation.RESTART);
        rotation.setRepeatCount(repeatCount);
        rotation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotation);
    }

    /**
     * 顯示要清除的垃圾大小
     */
    private void startCountdown() {
        // Counts from junkSize down to 0 over repeatCount * 2000 ms, e.g. 3 gives 6000 ms.
        ValueAnimator animator = ValueAnimator.ofInt(junkSize, 0);
        animator.setDuration(repeatCount * 2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Only the number is shown during the countdown; the unit is dropped.
                sizeText.setText(value + "");
            }
        });
        animator.start();
    }

    /**
     * Open the finished page, then close this activity
     */
    private void openFinishPage() {
        // Both clockwise rings end (the first clears the second), but the page opens once.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(CleaningJunkActivity.this, JCFinishActivity.class);
        // Size and unit are sent as one string, e.g. 120 and "MB" give "120MB".
        intent.putExtra("size", junkSize+junkUnit);
        intent.putExtra("from", JCActivity.class.getSimpleName());
        intent.putExtra("isJustCleaned", false);
        startActivity(intent);
        // Finishing here keeps Back from returning to the animation.
        CleaningJunkActivity.this.finish();
    }
}
