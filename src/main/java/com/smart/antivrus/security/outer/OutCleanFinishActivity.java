/*
 * Specializes CleanFinishActivity for the post-install clean flow: the title comes from
 * R.string.outclean, the page type is 9, and initData sets a launch end time.
 */
package com.smart.antivrus.security.outer;

import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.CleanFinishActivity;
import com.smart.antivrus.security.main.App;

public class OutCleanFinishActivity extends CleanFinishActivity {

	@Override
	public int getTitleRes() {
		return R.string.outclean;
	}

	@Override
	public void initData() {
		// The value ranges from 10485760 to 115343359: 10·1024² plus the current millis modulo
		// 100·1024².
		App.getInstance().setLaunchEndTime(1024*1024*10+ System.currentTimeMillis() % (1024 * 1024 * 100));
	}


	@Override
	public int getPageType() {
		return 9;
	}
}
