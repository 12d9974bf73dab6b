package com.ralsadex.security.virusengine.entry;

import android.content.pm.PackageInfo;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One installed package to scan. a package name (task-map and cache key), b APK path, c version
 * code, d last update time, g 288 for a single-app real-time task, l how long its verdict may be
 * cached (ms). Real-time tasks go first, the rest in the order they were made.
 */
public class ScanTask implements Comparable<ScanTask> {
    /** Lifetime of a verdict the cloud gave no cache time for. */
    public static final long DEFAULT_CACHE_TIME = 24 * 3600 * 1000L;

    private static final AtomicLong counter = new AtomicLong();

    public String a;
    public String b;
    public String c;
    public String d;
    public int g;
    public long l = DEFAULT_CACHE_TIME;
    /** SHA-256 of the APK, hex; null where the file could not be read. */
    public String sha256;
    private final long order = counter.getAndIncrement();

    public ScanTask(PackageInfo info, int g) {
        this.a = info.packageName;
        this.b = info.applicationInfo != null ? info.applicationInfo.sourceDir : null;
        this.c = String.valueOf(info.versionCode);
        this.d = String.valueOf(info.lastUpdateTime);
        this.g = g;
    }

    @Override
    public int compareTo(ScanTask other) {
        if ((g == 288) != (other.g == 288)) {
            return g == 288 ? -1 : 1;
        }
        return Long.compare(order, other.order);
    }
}
