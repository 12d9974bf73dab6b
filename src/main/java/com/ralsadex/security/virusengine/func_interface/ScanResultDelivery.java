package com.ralsadex.security.virusengine.func_interface;

import com.ralsadex.security.virusengine.entry.ScanInfo;
import com.ralsadex.security.virusengine.entry.ScanTask;

/**
 * Carries engine events to the listeners. Codes: 0 scan start (the scan's tasks), 1 one verdict,
 * 2 error (a message), 3 reset of the scan state.
 */
public interface ScanResultDelivery {
    void postScanInfo(int code, Object data);

    void postScanInfo(int code, ScanInfo info, ScanTask task);
}
