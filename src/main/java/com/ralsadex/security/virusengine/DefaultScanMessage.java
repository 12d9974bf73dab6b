package com.ralsadex.security.virusengine;

import com.ralsadex.security.virusengine.func_interface.ScanMessage;

/**
 * Start time of the running scan.
 */
public class DefaultScanMessage implements ScanMessage {
    private volatile long thisScanTime;

    public DefaultScanMessage() {
    }

    @Override
    public void setThisScanTime(long time) {
        thisScanTime = time;
    }

    @Override
    public long getThisScanTime() {
        return thisScanTime;
    }
}
