package com.ralsadex.security.virusengine.entry;

import android.content.pm.PackageInfo;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One installed package to scan. packageName is the task-map and cache key; scanType is 288 for a
 * single-app real-time task; cacheTime is how long its verdict may be cached (ms). Real-time tasks
 * go first, the rest in the order they were made.
 */
public class ScanTask implements Comparable<ScanTask> {
    /** Lifetime of a verdict the cloud gave no cache time for. */
    public static final long DEFAULT_CACHE_TIME = 24 * 3600 * 1000L;

    private static final AtomicLong counter = new AtomicLong();

    public String packageName;
    public String apkPath;
    public String versionCode;
    public String lastUpdateTime;
    public int scanType;
    public long cacheTime = DEFAULT_CACHE_TIME;
    /** SHA-256 of the APK, hex; null where the file could not be read. */
    public String sha256;
    private final long order = counter.getAndIncrement();

    public ScanTask(PackageInfo info, int scanType) {
        this.packageName = info.packageName;
        this.apkPath = info.applicationInfo != null ? info.applicationInfo.sourceDir : null;
        this.versionCode = String.valueOf(info.versionCode);
        this.lastUpdateTime = String.valueOf(info.lastUpdateTime);
        this.scanType = scanType;
    }

    @Override
    public int compareTo(ScanTask other) {
        if ((scanType == 288) != (other.scanType == 288)) {
            return scanType == 288 ? -1 : 1;
        }
        return Long.compare(order, other.order);
    }
}
