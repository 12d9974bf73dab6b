/*
 * Turns a byte count into a short text with B, KB, MB or GB, using 1024-based units and the
 * default locale's number format. For example, 500 gives "500 B", 1536 gives "1.5 KB" and 150 MiB
 * gives "150 MB".
 */
package com.smart.antivrus.security.smanager;

/**
 * 将包大小进行转换
 */
public class SizeFormatter {

    public static String formatSize(long size) {
        String suffix = null;
        float fSize = 0;
        final long mb = 1024 * 1024;
        final long gb = mb * 1024;
        if (size >= gb) {
            suffix = "GB";
            fSize = size / (float) gb;
            // Gigabytes always keep one decimal, e.g. 3 GiB gives "3.0 GB".
            return String.format("%.1f " + suffix, fSize);
        } else if (size >= mb) {
            suffix = "MB";
            fSize = size / (float) mb;
        } else if (size >= 1024) {
            suffix = "KB";
            fSize = size / (float) 1024;

        } else {
            return String.format("%d B", size);
        }

        // Above 100 the decimal is dropped, so 100.0 KB prints as "100.0 KB" but 100.5 KB as "101
        // KB" after rounding.
        if (fSize > 100) {
            return String.format("%.0f " + suffix, fSize);
        } else {
            return String.format("%.1f " + suffix, fSize);
        }
    }

}
