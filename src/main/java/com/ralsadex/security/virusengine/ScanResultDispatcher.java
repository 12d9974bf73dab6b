package com.ralsadex.security.virusengine;

import com.ralsadex.security.virusengine.entry.ScanInfo;
import com.ralsadex.security.virusengine.entry.ScanTask;
import com.ralsadex.security.virusengine.func_interface.IRealTimeScanListener;
import com.ralsadex.security.virusengine.func_interface.IScanListener;
import com.ralsadex.security.virusengine.func_interface.ScanResultDelivery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns engine events into listener calls on the main thread. Code 0 starts a scan (its tasks),
 * 1 is one verdict, 2 an error (a message), 3 resets the scan. A quick scan counts only verdicts
 * of its own tasks and finishes when each has one; a real-time task's verdict goes to the
 * listener registered for its package.
 */
public class ScanResultDispatcher implements ScanResultDelivery {
    private final ScanCallbackQueue callbackQueue;
    private final List<IScanListener> scanListeners = new CopyOnWriteArrayList<>();
    private final Map<String, IRealTimeScanListener> realTimeListeners = new ConcurrentHashMap<>();

    // Touched only on the main thread.
    private final Set<ScanTask> pending = Collections.newSetFromMap(new IdentityHashMap<ScanTask, Boolean>());
    private final List<ScanInfo> results = new ArrayList<>();

    public ScanResultDispatcher(ScanCallbackQueue callbackQueue) {
        this.callbackQueue = callbackQueue;
    }

    public void addRealTimeListener(String pkg, IRealTimeScanListener listener) {
        realTimeListeners.put(pkg, listener);
    }

    public void addScanListener(IScanListener listener) {
        scanListeners.add(listener);
    }

    public void clearScanListeners() {
        scanListeners.clear();
    }

    @Override
    public void postScanInfo(final int code, final Object data) {
        callbackQueue.post(new Runnable() {
            @Override
            public void run() {
                dispatch(code, data);
            }
        });
    }

    @Override
    public void postScanInfo(final int code, final ScanInfo info, final ScanTask task) {
        callbackQueue.post(new Runnable() {
            @Override
            public void run() {
                dispatchVerdict(info, task);
            }
        });
    }

    private void dispatch(int code, Object data) {
        pending.clear();
        results.clear();
        if (code == 0) {
            List<?> tasks = (List<?>) data;
            for (Object task : tasks) {
                pending.add((ScanTask) task);
            }
            for (IScanListener listener : scanListeners) {
                listener.onScanStart(tasks.size());
            }
            finishIfDone();
        } else if (code == 2) {
            for (IScanListener listener : scanListeners) {
                listener.onError((String) data);
            }
        }
    }

    private void dispatchVerdict(ScanInfo info, ScanTask task) {
        if (task.scanType == 288) {
            IRealTimeScanListener listener = realTimeListeners.remove(task.packageName);
            if (listener != null) {
                listener.onScanRealTimeComplete(info);
            }
            return;
        }
        if (!pending.remove(task)) {
            return;
        }
        results.add(info);
        for (IScanListener listener : scanListeners) {
            listener.onScanProgress(results.size());
            listener.onScanOneComplete(info.fileType, info);
        }
        finishIfDone();
    }

    private void finishIfDone() {
        if (pending.isEmpty()) {
            List<ScanInfo> all = new ArrayList<>(results);
            results.clear();
            for (IScanListener listener : scanListeners) {
                listener.onScanFinish(all);
            }
        }
    }
}
