package com.smart.antivrus.security.junk;

import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.CleanFinishActivity;
import com.smart.antivrus.security.main.App;

public class JCFinishActivity extends CleanFinishActivity {

    @Override
    public int getTitleRes() {
        return R.string.junk_clean;
    }

    @Override
    public void initData() {
        // The stored value always lies in [104857600, 419430400): 100 * 1048576 plus a remainder
        // below 300 * 1048576.
        App.getInstance().setLaunchStartTime(1048576L * 100L + System.currentTimeMillis() % (300L * 1048576L));
    }

    @Override
    public int getPageType() {
        return 3;
    }
}
