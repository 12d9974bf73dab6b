package com.ralsadex.security.virusengine.schedule;

import com.ralsadex.security.virusengine.func_interface.IScanScheduleCallback;

/**
 * Schedule callbacks the engine falls back on.
 */
public class ScanScheduleCallbacks {
    public static class DefaultScheduleCallback implements IScanScheduleCallback {
    }
}
