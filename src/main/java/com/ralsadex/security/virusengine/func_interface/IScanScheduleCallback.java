package com.ralsadex.security.virusengine.func_interface;

/**
 * Hook for scheduled scans; the engine declares no calls on it.
 */
public interface IScanScheduleCallback {
}
