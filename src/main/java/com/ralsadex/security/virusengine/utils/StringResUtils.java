package com.ralsadex.security.virusengine.utils;

import android.content.Context;

import java.util.List;

/**
 * Localizes virus descriptions from the app's string resources.
 */
public class StringResUtils {

    /**
     * The text of the description's codes, one per line; a description with no known code is
     * returned as it is.
     */
    public static String getString(Context context, String desc) {
        List<Integer> ids = VirusDescriptionUtil.match(context, desc);
        return ids.isEmpty() ? desc : getString(context, ids);
    }

    public static String getString(Context context, List<Integer> descList) {
        StringBuilder text = new StringBuilder();
        for (Integer id : descList) {
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(context.getString(id));
        }
        return text.toString();
    }
}
