package com.smart.antivrus.security.common.util;

import android.content.Context;
import android.text.format.Formatter;

public class StringUtil {

    /**
     * True for null, "" and the literal "null" (what LocationInfoBean.readCountry returns when no
     * country is stored).
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0 || "null".equals(s);
    }

    /**
     * A size in bytes as a file size, e.g. "1.50 MB".
     */
    public static String format(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}
