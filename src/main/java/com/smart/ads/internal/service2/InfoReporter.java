/*
 * Sends device and ad-count statistics to the config endpoint on a background task and hands the
 * reply to ServerApi.applyConfig. It is a process-wide singleton, so the context and payload given
 * on the first getInstance call are kept and later arguments are ignored.
 */
package com.smart.ads.internal.service2;

import android.content.Context;

import com.smart.ads.external.state.AdStateStore;
import com.smart.antivrus.security.common.util.DeviceStats;
import com.smart.antivrus.security.smanager.ThreadManager;

public class InfoReporter {

    private Context appContext;
    private String payload;

    private static InfoReporter instance = null;

    public static synchronized InfoReporter getInstance(Context context, String payload) {
        if (instance == null) {
            instance = new InfoReporter(context, payload);
        }
        return instance;
    }

    private InfoReporter(Context context, String payload) {
        super();
        appContext = context.getApplicationContext();
        this.payload = payload;
    }

    /**
     * Without a network nothing is posted; the request runs 200 ms later on ThreadManager.
     */
    public void reportInfo() {
        if (DeviceStats.isNetworkAvailable())
        {
            ThreadManager.getInstance().postDelayed(1, new Runnable() {

                @Override
                public void run() {
                    try
                    {
                        String params = ServerApi.buildStatParams(appContext, payload);
                        String response = ServerApi.httpPost(appContext, ServerApi.url("http://m.vendor.example/v3/service/getInfo?avc=1"), params);
                        // Show counts are reset only after a reply arrives, so with no reply they
                        // stay for the next report; applyConfig itself returns early on null.
                        if (response != null) {
                            AdStateStore.resetAdShowCounts();
                        }
                        ServerApi.applyConfig(appContext, response);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, 200L);

        }

    }

}
