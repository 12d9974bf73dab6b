package com.smart.ads.internal.service2;

import android.content.Context;

import com.smart.antivrus.security.common.util.DeviceUtils;
import com.smart.antivrus.security.common.util.DeviceStats;

import org.json.JSONObject;

/**
 * Fetches the server time, which may differ from the client's.
 */

public class TimeSync
{

	private Context appContext;

	private int serverHour = 0;

	// the client's hour read as serverHour is, at the same sync; -1 before any sync
	private volatile int clientHour = -1;

	private static TimeSync instance = null;

	private TimeSync(Context context)
	{
		super();
		appContext = context.getApplicationContext();
	}

	public static synchronized TimeSync getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new TimeSync(context);
		}
		return instance;
	}

	/**
	 * Requests the server time in the background and keeps its hour in serverHour.
	 */
	public void syncTime()
	{
		if (DeviceStats.isNetworkAvailable())
		{
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						JSONObject request = new JSONObject();
						request.put("tim", System.currentTimeMillis());
						String response = ServerApi.httpPost(appContext,
								ServerApi.url("http://m.vendor.example/v2/service/getTime?avc=1"),
								request.toString());
						if (response != null)
						{
							JSONObject srvObj = new JSONObject(response);
							if (srvObj.has("time"))
							{
								int time = srvObj.getInt("time");
								time = DeviceUtils.getUtcHour(time);
								serverHour = time + DeviceUtils.getTimeOffset();
								clientHour = DeviceUtils.getUtcHour((int) (System.currentTimeMillis() / 1000))
										+ DeviceUtils.getTimeOffset();
							}
						}
					}
					catch (Exception e)
					{

					}
				}
			}.start();
		}
	}

	/**
	 * Returns the current hour of day by the server's clock: the client's hour, moved by the hours
	 * the server was ahead at the last sync (none before any sync).
	 */
	public int getServerHour()
	{
		int hour = DeviceUtils.getHourOfDay(System.currentTimeMillis());
		if (clientHour < 0)
		{
			return hour;
		}
		return (hour + serverHour - clientHour + 48) % 24;
	}

}
