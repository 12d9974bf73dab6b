package com.smart.antivrus.security.junk;

public class JunkLoadState {
    /**
     * Cleared when the junk screen builds its groups for a new scan.
     */
    public static boolean loading = false;
}
