package com.ralsadex.security.virusengine.utils;

import android.content.Context;
import android.text.TextUtils;

import com.smart.antivrus.security.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps a virus description to the string resources it is made of. A description is either codes
 * ("test_file,privacy", as the signatures and the cloud give it) or their text, one per line.
 */
public class VirusDescriptionUtil {
    private static final String[] CODES = {"test_file", "privacy", "sms_fee", "ads"};
    private static final int[] TEXTS = {R.string.virus_desc_test_file, R.string.virus_desc_privacy, R.string.virus_desc_sms_fee, R.string.virus_desc_ads};

    /**
     * A description that names none of them gives the generic risk text; none gives nothing.
     */
    public static List<Integer> getDescriptionResList(Context context, String description) {
        List<Integer> ids = match(context, description);
        if (ids.isEmpty() && !TextUtils.isEmpty(description)) {
            ids.add(R.string.virus_desc_default);
        }
        return ids;
    }

    static List<Integer> match(Context context, String description) {
        List<Integer> ids = new ArrayList<>();
        if (TextUtils.isEmpty(description)) {
            return ids;
        }
        for (String line : description.split("\n")) {
            for (int i = 0; i < CODES.length; i++) {
                if (line.trim().equals(context.getString(TEXTS[i]))) {
                    add(ids, TEXTS[i]);
                }
            }
            for (String code : line.split(",")) {
                for (int i = 0; i < CODES.length; i++) {
                    if (code.trim().equalsIgnoreCase(CODES[i])) {
                        add(ids, TEXTS[i]);
                    }
                }
            }
        }
        return ids;
    }

    private static void add(List<Integer> ids, int id) {
        if (!ids.contains(id)) {
            ids.add(id);
        }
    }
}
