package com.smart.antivrus.security.common.util;

public class GlobalState {
    /**
     * Set once a junk scan's results are stored; memory items arriving after that are ignored.
     */
    public static boolean junkCompleted = false;
}
