package com.smart.ads.internal.bean;

import android.content.Context;

import com.smart.antivrus.security.common.util.DeviceUtils;
import com.smart.antivrus.security.common.util.DeviceStats;
import com.smart.antivrus.security.common.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class LocationInfoBean implements Serializable {

	private JSONObject locationJson;

	public LocationInfoBean(Context context) {
		String s = (String) DeviceUtils.getPreference(context.getApplicationContext(), "config", "location_info", java.lang.String.class, "");
		if (s != null)
			let: {
				try {
					if (s.length() > 0)
						locationJson = new JSONObject(s);
					break let;
				} catch (Exception exception) {
				}
				locationJson = null;
			}
	}

	public String getCountry() {
		String s = readCountry();
		if (StringUtil.isEmpty(s))
			s = DeviceStats.getDefaultCountry();
		return s;
	}

	public String readCountry() {
		String country = "null";
		try {
			if (locationJson != null && locationJson.has("country"))
				country = locationJson.getString("country");
		} catch (Exception exception) {
		}
		return country;
	}
}
