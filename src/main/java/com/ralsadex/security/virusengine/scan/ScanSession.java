package com.ralsadex.security.virusengine.scan;

import android.content.Context;
import android.text.TextUtils;

import com.ralsadex.security.engine.ScanRequest;
import com.ralsadex.security.virusengine.cache.CacheEntries.CacheEntry;
import com.ralsadex.security.virusengine.cache.ScanCache;
import com.ralsadex.security.virusengine.core.CloudVerdictService;
import com.ralsadex.security.virusengine.core.VirusDbManager;
import com.ralsadex.security.virusengine.entry.ScanRequestInfo;
import com.ralsadex.security.virusengine.entry.ScanTask;
import com.ralsadex.security.virusengine.func_interface.ScanMessage;
import com.ralsadex.security.virusengine.func_interface.ScanResultDelivery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns answers into verdicts: a live cache entry, else the cloud, else the local engine. A task
 * no longer in the task map (its scan was cleared) gets none; verdicts are handled under the
 * map's lock so a clear never falls between the check and the verdict.
 */
public class ScanSession {
    private final Context context;
    private final ScanCache cache;
    private final ScanResultDelivery delivery;
    private final ScanMessage scanMessage;

    public ScanSession(Context context, ScanCache cache, ScanResultDelivery delivery, ScanMessage scanMessage) {
        this.context = context;
        this.cache = cache;
        this.delivery = delivery;
        this.scanMessage = scanMessage;
    }

    /**
     * Answers from entry when it holds a verdict for this same version of the app; the verdict
     * keeps the entry's remaining lifetime and is not cached again.
     */
    public boolean answerFromCache(ScanTask task, CacheEntry entry, ConcurrentHashMap<String, ScanTask> taskMap) {
        if (entry == null || entry.i != 2 || !TextUtils.equals(entry.d, task.versionCode) || !TextUtils.equals(entry.p, task.lastUpdateTime)) {
            return false;
        }
        ScanRequest request = new ScanRequest(task.packageName, entry.m);
        request.virusName = entry.g;
        request.virusDescription = entry.h;
        request.file = null;
        task.cacheTime = entry.expiresAt() - System.currentTimeMillis();
        List<CacheEntry> entries = new ArrayList<>();
        synchronized (taskMap) {
            if (taskMap.get(task.packageName) == task) {
                if (entry.l == 0) {
                    CacheEntryHelper.handleInfectedResult(context, cache, scanMessage, delivery, task, taskMap, entries, request);
                } else if (entry.l == 2) {
                    CacheEntryHelper.handleSuspiciousResult(context, cache, scanMessage, delivery, task, taskMap, entries, request);
                } else {
                    CacheEntryHelper.handleCleanResult(context, cache, scanMessage, delivery, task, taskMap, entries, request);
                }
            }
        }
        return true;
    }

    /**
     * Asks the cloud about the batch; its answer or failure comes back through CloudQueryCallback.
     */
    public void query(List<ScanTask> batch, ConcurrentHashMap<String, ScanTask> taskMap) {
        ScanRequestInfo info = new ScanRequestInfo();
        for (ScanTask task : batch) {
            info.requests.add(new ScanRequest(task.packageName, task.sha256));
            info.hashes.add(task.sha256);
        }
        CloudQueryCallback callback = new CloudQueryCallback(this, info, new ArrayList<CacheEntry>(), taskMap, info.requests);
        try {
            CloudVerdictService.query(info, callback);
        } catch (RuntimeException e) {
            callback.onFail(-1, e.toString());
        }
    }

    /**
     * The cloud answered (one JSON per request, in order): each usable verdict is taken, the rest
     * go to the local engine.
     */
    public void parseNeedQueryByVSMToScanSource(ScanRequestInfo info, List answers, List<CacheEntry> cacheEntries, ConcurrentHashMap<String, ScanTask> taskMap) {
        List<ScanRequest> local = new ArrayList<>();
        for (int i = 0; i < info.requests.size(); i++) {
            ScanRequest request = info.requests.get(i);
            request.cloudResponse = i < answers.size() ? (String) answers.get(i) : null;
            synchronized (taskMap) {
                ScanTask task = taskMap.get(request.packageName);
                if (task != null && !CacheEntryHelper.handleCloudResponse(context, delivery, cache, scanMessage, task, taskMap, cacheEntries, request)) {
                    local.add(request);
                }
            }
        }
        parseListToScanSource(info, local, cacheEntries, taskMap);
    }

    /**
     * The local engine decides each request.
     */
    public void parseListToScanSource(ScanRequestInfo info, List<ScanRequest> requests, List<CacheEntry> cacheEntries, ConcurrentHashMap<String, ScanTask> taskMap) {
        for (ScanRequest request : requests) {
            synchronized (taskMap) {
                ScanTask task = taskMap.get(request.packageName);
                if (task == null) {
                    continue;
                }
                int verdict = VirusDbManager.getInstance().scan(request);
                if (verdict == VirusDbManager.INFECTED) {
                    CacheEntryHelper.handleInfectedResult(context, cache, scanMessage, delivery, task, taskMap, cacheEntries, request);
                } else if (verdict == VirusDbManager.SUSPICIOUS) {
                    CacheEntryHelper.handleSuspiciousResult(context, cache, scanMessage, delivery, task, taskMap, cacheEntries, request);
                } else {
                    CacheEntryHelper.handleCleanResult(context, cache, scanMessage, delivery, task, taskMap, cacheEntries, request);
                }
            }
        }
    }
}
