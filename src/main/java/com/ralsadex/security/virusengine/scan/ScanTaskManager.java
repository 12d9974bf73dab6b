package com.ralsadex.security.virusengine.scan;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ralsadex.security.virusengine.ScanEngine;
import com.ralsadex.security.virusengine.cache.CacheEntries.CacheEntry;
import com.ralsadex.security.virusengine.cache.ScanCache;
import com.ralsadex.security.virusengine.entry.ScanTask;
import com.ralsadex.security.virusengine.func_interface.ScanMessage;
import com.ralsadex.security.virusengine.func_interface.ScanResultDelivery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Feeds the engine: a quick scan's tasks, and the tasks in flight keyed by package.
 */
public class ScanTaskManager {
    private final Context context;
    private final ScanResultDelivery delivery;
    private final ScanSession session;
    private final ConcurrentHashMap<String, ScanTask> taskMap = new ConcurrentHashMap<>();

    public ScanTaskManager(Context context, PriorityBlockingQueue<ScanTask> localQueue, PriorityBlockingQueue<ScanTask> cloudQueue, ScanResultDelivery delivery, ScanCache cache, ScanMessage scanMessage, ScanSession session) {
        this.context = context.getApplicationContext();
        this.delivery = delivery;
        this.session = session;
    }

    /**
     * One task per installed package; the listeners get the scan's tasks (code 0) before any
     * verdict, or an error (code 2) when the packages can't be listed.
     */
    public void start() {
        List<ScanTask> tasks = new ArrayList<>();
        try {
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                tasks.add(new ScanTask(info, 0));
            }
        } catch (RuntimeException e) {
            delivery.postScanInfo(2, "cannot list installed packages: " + e);
            return;
        }
        delivery.postScanInfo(0, tasks);
        ScanEngine.getInstance().enqueueAll(tasks);
    }

    /**
     * Takes the task in; true when the cached entry answered it.
     */
    public boolean accept(ScanTask task, CacheEntry cached) {
        taskMap.put(task.packageName, task);
        return session.answerFromCache(task, cached, taskMap);
    }

    public void queryCloud(List<ScanTask> batch) {
        session.query(batch, taskMap);
    }

    /**
     * Forgets the tasks in flight, so none of them gets a verdict any more.
     */
    public void clear() {
        synchronized (taskMap) {
            taskMap.clear();
        }
    }
}
