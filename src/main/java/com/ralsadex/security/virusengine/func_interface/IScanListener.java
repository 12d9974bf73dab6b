package com.ralsadex.security.virusengine.func_interface;

import com.ralsadex.security.virusengine.entry.ScanInfo;

import java.util.List;

/**
 * Quick-scan progress, on the main thread: onScanStart, then onScanProgress and onScanOneComplete
 * per app, then exactly one onScanFinish or onError.
 */
public interface IScanListener {
    void onScanStart(int totalNum);

    void onScanProgress(int scanned);

    void onScanOneComplete(int fileType, ScanInfo scanInfo);

    void onScanFinish(List<ScanInfo> scanInfoList);

    void onError(String msg);
}
