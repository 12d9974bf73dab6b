package com.smart.antivrus.security.lock.permission;

/**
 * Tells which vendor ROM the phone runs, for OverlayPermission's vendor branches. The code names
 * these vendors only by letter (B, C, D, E), so no device of theirs can be told apart here: every
 * check reports false, and OverlayPermission takes its generic path.
 */
public class RomTypeDetector {

    public static boolean isBrandB() {
        return false;
    }

    public static boolean isBrandC() {
        return false;
    }

    public static boolean isBrandD() {
        return false;
    }

    public static boolean isBrandE() {
        return false;
    }
}
