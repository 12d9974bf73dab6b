package com.ralsadex.security.virusengine.func_interface;

/**
 * Holds the start time of the running scan, stamped on every cache entry it writes.
 */
public interface ScanMessage {
    void setThisScanTime(long time);

    long getThisScanTime();
}
