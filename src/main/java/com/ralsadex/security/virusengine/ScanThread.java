package com.ralsadex.security.virusengine;

import com.ralsadex.security.virusengine.cache.CacheEntries.CacheEntry;
import com.ralsadex.security.virusengine.cache.ScanCache;
import com.ralsadex.security.virusengine.entry.ScanTask;
import com.ralsadex.security.virusengine.func_interface.ScanMessage;
import com.ralsadex.security.virusengine.func_interface.ScanResultDelivery;
import com.ralsadex.security.virusengine.scan.ScanTaskManager;
import com.ralsadex.security.virusengine.utils.LogUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Worker (daemon) that takes each task: a live cache entry answers it, otherwise the APK is hashed
 * and the task goes on to the cloud queue.
 */
public class ScanThread extends Thread {
    private final PriorityBlockingQueue<ScanTask> scanQueue;
    private final PriorityBlockingQueue<ScanTask> cloudQueue;
    private final ScanTaskManager taskManager;
    private final ScanCache cache;
    private volatile boolean quit = false;

    public ScanThread(PriorityBlockingQueue<ScanTask> scanQueue, PriorityBlockingQueue<ScanTask> cloudQueue, ScanTaskManager taskManager, ScanCache cache, ScanResultDelivery delivery, ScanMessage scanMessage) {
        super("virus-scan");
        setDaemon(true);
        this.scanQueue = scanQueue;
        this.cloudQueue = cloudQueue;
        this.taskManager = taskManager;
        this.cache = cache;
    }

    public void shutdown() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            ScanTask task;
            try {
                task = scanQueue.take();
            } catch (InterruptedException e) {
                continue;
            }
            CacheEntry cached = null;
            try {
                cached = cache.get(task.packageName);
            } catch (RuntimeException e) {
                LogUtils.w("cache read failed: %s", e);
            }
            if (!taskManager.accept(task, cached)) {
                task.sha256 = sha256(task.apkPath);
                cloudQueue.add(task);
            }
        }
    }

    /**
     * Lower-case hex SHA-256 of the file, or null when it can't be read.
     */
    private static String sha256(String path) {
        if (path == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            InputStream in = new FileInputStream(path);
            try {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtils.w("cannot hash %s: %s", path, e);
            return null;
        }
    }
}
