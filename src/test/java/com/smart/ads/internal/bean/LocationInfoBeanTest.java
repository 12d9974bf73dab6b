package com.smart.ads.internal.bean;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.smart.antivrus.security.common.util.DeviceUtils;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationInfoBeanTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void countryFallsBackToTheDefaultUntilALocationIsStored() {
        Locale.setDefault(Locale.GERMANY);
        assertEquals("DE", new LocationInfoBean(ctx).getCountry());

        DeviceUtils.putPreference(ctx, "config", "location_info", "{\"city\":\"Lyon\"}");
        assertEquals("DE", new LocationInfoBean(ctx).getCountry());

        DeviceUtils.putPreference(ctx, "config", "location_info", "{\"country\":\"FR\"}");
        assertEquals("FR", new LocationInfoBean(ctx).getCountry());
    }
}
