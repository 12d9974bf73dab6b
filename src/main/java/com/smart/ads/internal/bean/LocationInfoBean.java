/*
 * Reads the location JSON stored under config/location_info and answers the country from it,
 * falling back to the device default when readCountry gives an empty value.
 */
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
		// An empty or unparsable stored string leaves locationJson null, so readCountry returns
		// its default.
		String json = (String) DeviceUtils.getPreference(context.getApplicationContext(), "config", "location_info", String.class, "");
		if (json != null) {
			try {
				if (json.length() > 0)
					locationJson = new JSONObject(json);
			} catch (Exception exception) {
				locationJson = null;
			}
		}
	}

	public String getCountry() {
		String country = readCountry();
		if (StringUtil.isEmpty(country))
			country = DeviceStats.getDefaultCountry();
		return country;
	}

	public String readCountry() {
		// With no stored country the result is the four-letter text "null", not a Java null.
		String country = "null";
		try {
			if (locationJson != null && locationJson.has("country"))
				country = locationJson.getString("country");
		} catch (Exception exception) {
		}
		return country;
	}
}
