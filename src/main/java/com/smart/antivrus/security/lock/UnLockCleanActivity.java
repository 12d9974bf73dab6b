package com.smart.antivrus.security.lock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.smart.ads.external.state.AdStateStore;
import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.BaseActivity;
import com.smart.antivrus.security.common.ClearMemoryService;
import com.smart.antivrus.security.main.StartupActivity;

/**
 * The full-screen clean after an unlock, opened by LockScreenManager or by a tap on the unlock tip.
 * Like QuickCleanActivity it turns a ring while ClearMemoryService stops the background apps, and
 * about four seconds later opens StartupActivity aimed at UnlockFinishActivity. Opening records
 * the show time that LockScreenManager's interval guard reads.
 */
public class UnLockCleanActivity extends BaseActivity {

    private Intent mClearMemorySrv;
    private final Handler handler = new Handler();

    private final Runnable openFinish = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(UnLockCleanActivity.this, StartupActivity.class);
            intent.putExtra("from", UnLockCleanActivity.class.getSimpleName());
            intent.putExtra("to", UnlockFinishActivity.class.getSimpleName());
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdStateStore.setLastUnlockShowTime(this, System.currentTimeMillis());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_unlock_clean);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_quick);
        animation.setInterpolator(new LinearInterpolator());
        findViewById(R.id.iv_unlock_clean).startAnimation(animation);

        findViewById(R.id.iv_unlock_clean_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mClearMemorySrv = new Intent(this, ClearMemoryService.class);
        startService(mClearMemorySrv);
        handler.postDelayed(openFinish, 4000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled clean opens no finish page.
        handler.removeCallbacks(openFinish);
        stopService(mClearMemorySrv);
    }
}
