package com.smart.antivrus.security.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class CommonUtils {

    /**
     * The SIM's country code, or the network's when the SIM gives none.
     */
    public static String getCountry(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = manager.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = manager.getNetworkCountryIso();
        }
        return country;
    }

    /**
     * The country of the device's locale.
     */
    public static String getCurrentCountry() {
        return Locale.getDefault().getCountry();
    }
}
