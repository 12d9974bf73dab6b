/*
 * Fetches location JSON from the ipinfo.io service on a fresh thread and stores the raw text under
 * config/location_info, where LocationInfoBean reads it.
 */
package com.smart.ads.internal.service2;

import android.content.Context;

import com.smart.ads.internal.http.HttpFetcher;
import com.smart.antivrus.security.common.util.DeviceUtils;
import com.smart.antivrus.security.common.util.DeviceStats;

public class LocationFetcher {

	private Context appContext;

	private static LocationFetcher instance = null;

	/**
	 * Singleton holding the application context, so repeated calls share one instance.
	 */
	public static synchronized LocationFetcher getInstance(Context context) {
		if (instance == null) {
			instance = new LocationFetcher(context);
		}
		return instance;
	}

	private LocationFetcher(Context context) {
		super();
		appContext = context.getApplicationContext();
	}

	public void fetchLocation() {
		if (DeviceStats.isNetworkAvailable())
		{
			new Thread() {
				@Override
				public void run() {
					try {
						HttpFetcher client = new HttpFetcher(appContext, ServerApi.url("http://ipinfo.io/json"), null);
						String location = client.fetch();
						// An empty or failed response keeps the previously stored location; errors
						// are dropped silently.
						if (location != null && location.length() > 0) {
							DeviceUtils.putPreference(appContext, "config", "location_info", location);
						}
					} catch (Exception e) {

					}
				}

			}.start();

		}
	}

}
