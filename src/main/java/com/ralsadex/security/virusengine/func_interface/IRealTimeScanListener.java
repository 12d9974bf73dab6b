package com.ralsadex.security.virusengine.func_interface;

import com.ralsadex.security.virusengine.entry.ScanInfo;

/**
 * Verdict of a single-package scan (VirusEngine.isVirus), on the main thread.
 */
public interface IRealTimeScanListener {
    void onScanRealTimeComplete(ScanInfo scanInfo);
}
