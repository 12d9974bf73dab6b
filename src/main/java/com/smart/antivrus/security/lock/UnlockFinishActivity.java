package com.smart.antivrus.security.lock;

import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.QuickFinishActivity;

/**
 * The finish page of the clean after an unlock, reached through StartupActivity from
 * UnLockCleanActivity: the quick boost finish page under its own title and page type.
 */
public class UnlockFinishActivity extends QuickFinishActivity {

    @Override
    public int getTitleRes() {
        return R.string.unlock_finish_title;
    }

    @Override
    public int getPageType() {
        return 10;
    }
}
