package com.smart.antivrus.security.smanager;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class SizeFormatterTest {

    @Test
    public void bytesKilobytesMegabytesAndGigabytesWithTheirDecimals() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            assertEquals("1023 B", SizeFormatter.formatSize(1023));
            assertEquals("1.0 KB", SizeFormatter.formatSize(1024));
            assertEquals("100.0 KB", SizeFormatter.formatSize(100 * 1024));
            // above 100 of a unit the decimal goes
            assertEquals("150 MB", SizeFormatter.formatSize(150L * 1024 * 1024));
            assertEquals("1023 MB", SizeFormatter.formatSize(1023L * 1024 * 1024));
            // but never for gigabytes
            assertEquals("150.0 GB", SizeFormatter.formatSize(150L * 1024 * 1024 * 1024));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
