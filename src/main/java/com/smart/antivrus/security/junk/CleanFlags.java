package com.smart.antivrus.security.junk;

/**
 * Process-wide static flags shared by all callers; both start false.
 */
public class CleanFlags {
    public static boolean  cleaning = false;

    public static boolean scanning = false;
}
