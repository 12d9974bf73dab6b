/*
 * Holds five integer limits and turns them into and out of one comma-separated string in a fixed
 * field order; resetToDefaults restores the initial values so one instance can be reused.
 */
package com.smart.ads.internal.bean;

import com.smart.antivrus.security.common.util.StringUtil;

public class FrequencyConfig {

	public int showCount = 0;

	public int clickCount = 0;

	public int intervalHours = 24;

	public int dayLimit = 1;

	public int weekLimit = 1;

	public FrequencyConfig() {
	}

	/**
	 * Parses five comma-separated values; otherwise the defaults are kept.
	 */
	public FrequencyConfig(String config) {
		if (!StringUtil.isEmpty(config)) {
			String[] values = config.split(",");
			// Exactly five parts are needed, so "3,2,24,1" keeps the defaults; in "3,2,x,1,1"
			// parsing stops at x, leaving showCount 3, clickCount 2 and the rest unchanged.
			if (values != null && values.length == 5) {
				try {
					this.showCount = Integer.valueOf(values[0]);
					this.clickCount = Integer.valueOf(values[1]);
					this.intervalHours = Integer.valueOf(values[2]);
					this.dayLimit = Integer.valueOf(values[3]);
					this.weekLimit = Integer.valueOf(values[4]);
				} catch (Exception e) {
				}
			}
		}
	}

	public String toConfigString() {
		StringBuffer sb = new StringBuffer();
		sb.append(showCount);
		sb.append(",");
		sb.append(clickCount);
		sb.append(",");
		sb.append(intervalHours);
		sb.append(",");
		sb.append(dayLimit);
		sb.append(",");
		sb.append(weekLimit);
		return sb.toString();
	}

	public void resetToDefaults() {
		this.showCount = 0;
		this.clickCount = 0;
		this.intervalHours = 24;
		this.dayLimit = 1;
		this.weekLimit = 1;
	}
}
