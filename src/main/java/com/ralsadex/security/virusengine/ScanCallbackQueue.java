package com.ralsadex.security.virusengine;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs engine callbacks on the main thread, in the order they were posted.
 */
public class ScanCallbackQueue {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ScanCallbackQueue() {
    }

    public void post(Runnable callback) {
        handler.post(callback);
    }
}
