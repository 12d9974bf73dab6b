/*
 * Supplies the quick-boost finish page with its title, page type 6 and a boost size stored on the
 * App instance.
 */
package com.smart.antivrus.security.common;

import com.smart.antivrus.security.R;
import com.smart.antivrus.security.main.App;

public class QuickFinishActivity extends CleanFinishActivity {

	@Override
	public int getTitleRes() {
		return R.string.quick_clenk_name;
	}

	@Override
	public void initData() {
		// 加速完成页面随机取一个加速值
		long boostSize = 100 * 1024l * 1024l + System.currentTimeMillis() % (1024 * 1024l * 300);
		App.getInstance().setLaunchStartTime(boostSize);
	}

	@Override
	public int getPageType() {
		return 6;
	}
}
