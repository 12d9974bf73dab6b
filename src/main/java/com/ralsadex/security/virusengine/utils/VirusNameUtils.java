package com.ralsadex.security.virusengine.utils;

import android.content.Context;
import android.text.TextUtils;

import com.smart.antivrus.security.R;

import java.util.Locale;

/**
 * Threat types: "clean" for code -10000, else the type word found in a virus name or cloud type
 * ("virus" when none is).
 */
public class VirusNameUtils {
    private static final String[] TYPES = {"trojan", "adware", "spyware", "riskware", "test"};
    private static final int[] NAMES = {R.string.virus_type_trojan, R.string.virus_type_adware, R.string.virus_type_spyware, R.string.virus_type_riskware, R.string.virus_type_test};

    public static String typeFromCode(int code) {
        return code == -10000 ? "clean" : "virus";
    }

    public static String typeFromName(String name) {
        if (!TextUtils.isEmpty(name)) {
            String lower = name.toLowerCase(Locale.US);
            for (String type : TYPES) {
                if (lower.contains(type)) {
                    return type;
                }
            }
        }
        return "virus";
    }

    public static String localizedName(Context context, String type) {
        if ("clean".equals(type)) {
            return context.getString(R.string.virus_type_clean);
        }
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) {
                return context.getString(NAMES[i]);
            }
        }
        return context.getString(R.string.virus_type_virus);
    }
}
