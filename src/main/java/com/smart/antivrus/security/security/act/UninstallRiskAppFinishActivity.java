/*
 * Finish screen shown after risky apps are resolved; it adds no data and supplies only its title
 * and page type.
 */
package com.smart.antivrus.security.security.act;

import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.CleanFinishActivity;

public class UninstallRiskAppFinishActivity extends CleanFinishActivity {

    @Override
    public void initData() {

    }

    @Override
    public int getTitleRes() {
        return R.string.antivirus_scan_app_risks;
    }

    @Override
    public int getPageType() {
        return 12;
    }

}
