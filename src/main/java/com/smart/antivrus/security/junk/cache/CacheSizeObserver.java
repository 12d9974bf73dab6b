/*
 * Receives the package-stats callback for one package and folds its cache size into the ScanTask
 * it was built with: it sets the task's cacheSize, adds it to totalSize, and appends a
 * FileScanInfo to the shared results list when the size is positive and the task has no error.
 * completedCount is raised on every callback, even after an exception set hasError, so code
 * counting completions sees each package.
 */
package com.smart.antivrus.security.junk.cache;

import android.annotation.SuppressLint;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Build;

import com.smart.antivrus.security.R;
import com.smart.antivrus.security.common.bean.FileScanInfo;
import com.smart.antivrus.security.common.util.CacheUtil;

import java.util.List;

final class CacheSizeObserver extends IPackageStatsObserver.Stub {
    final ScanTask scanner;
    long totalCacheSize;
    String packageName;
    private List<FileScanInfo> results;

    public CacheSizeObserver(ScanTask scanner, String packageName, List<FileScanInfo> results) {
        this.scanner = scanner;
        this.totalCacheSize = 0;
        this.packageName = packageName;
        this.results = results;
    }

    @Override
    @SuppressLint("NewApi")
    public final void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
        // The succeeded flag is not checked; sizes are read from stats as given.
        this.scanner.lastSize = 0L;
        this.scanner.cacheSize = stats.cacheSize;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // From API 14 external cache counts too, e.g. 2048 internal plus 1024 external
                // bytes gives an entry of 3072 bytes.
                this.scanner.cacheSize += stats.externalCacheSize;
                if (this.scanner.cacheSize > 0) {
                    FileScanInfo scanInfo = new FileScanInfo();
                    scanInfo.name = CacheUtil.getAppName(this.scanner.context, this.packageName);
                    scanInfo.summary = this.packageName;
                    scanInfo.bytesTotal = this.scanner.cacheSize;
                    if (!this.scanner.hasError) {
                        this.results.add(scanInfo);
                        ScanTask.updateCurrentName(this.scanner, scanInfo.name);
                    }
                }
                this.scanner.totalSize += this.scanner.cacheSize;
            } else {
                if (stats.cacheSize > 0) {
                    FileScanInfo scanInfo = new FileScanInfo();
                    scanInfo.name = CacheUtil.getAppName(this.scanner.context, this.packageName);
                    scanInfo.summary = this.packageName;
                    scanInfo.bytesTotal = stats.cacheSize;
                    if (!this.scanner.hasError) {
                        this.results.add(scanInfo);
                        // Below API 14 the progress label is prefixed with the system_cache
                        // string.
                        ScanTask.updateCurrentName(this.scanner, this.scanner.context.getString(R.string.system_cache) + scanInfo.name);
                    }
                }
                this.scanner.totalSize += stats.cacheSize;
            }
        } catch (Exception ex) {
            // Once set, hasError stops later callbacks from adding entries, though their sizes
            // still go into totalSize.
            this.scanner.hasError = true;
        }
        this.scanner.completedCount++;
    }
}
