package com.smart.antivrus.security.lock;

import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.CleanFinishActivity;
import com.smart.antivrus.security.main.App;

/**
 * The finish page of the clean after an unlock, reached through StartupActivity from
 * UnLockCleanActivity.
 */
public class UnlockFinishActivity extends CleanFinishActivity {

    @Override
    public int getTitleRes() {
        return R.string.unlock_finish_title;
    }

    @Override
    public void initData() {
        // As on the quick boost finish page: a random boost value.
        long l = 100 * 1024l * 1024l + System.currentTimeMillis() % (1024 * 1024l * 300);
        App.getInstance().setLaunchStartTime(l);
    }

    @Override
    public int getPageType() {
        return 10;
    }
}
