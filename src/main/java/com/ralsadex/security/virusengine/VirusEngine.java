package com.ralsadex.security.virusengine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.ralsadex.security.virusengine.entry.ScanTask;
import com.ralsadex.security.virusengine.func_interface.IInitializationCallback;
import com.ralsadex.security.virusengine.func_interface.IRealTimeScanListener;
import com.ralsadex.security.virusengine.func_interface.IScanListener;
import com.ralsadex.security.virusengine.utils.LogUtils;

/**
 * The engine as the app sees it. open brings ScanEngine up once (from any thread) and tells the
 * callback on the caller's thread; listeners are called on the main thread.
 */
public class VirusEngine {
    private static VirusEngine instance;

    private volatile boolean ready = false;

    private VirusEngine() {
    }

    public static synchronized VirusEngine open(Context context, IInitializationCallback callback) {
        if (instance == null) {
            instance = new VirusEngine();
        }
        try {
            ScanEngine.getInstance().init(context);
            instance.ready = true;
            if (callback != null) {
                callback.onInitiaSuccess();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onInitialFailed();
            }
        }
        return instance;
    }

    /**
     * Scans every installed app. An engine that failed to open reports onError.
     */
    public void startQuickScan(Object options, final IScanListener listener) {
        if (!ready) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError("virus engine not initialized");
                }
            });
            return;
        }
        ScanEngine.getInstance().addScanListener(listener);
        ScanEngine.getInstance().startScan();
    }

    /**
     * Stops the quick scan; its listeners hear nothing more.
     */
    public void cancelQuickScan() {
        if (!ready) {
            return;
        }
        ((ScanResultDispatcher) ScanEngine.getInstance().getDelivery()).clearScanListeners();
        ScanEngine.getInstance().clearScanState();
    }

    /**
     * Scans one installed package; the verdict goes to listener.onScanRealTimeComplete.
     *
     * @throws IllegalStateException before the engine is open
     */
    public void isVirus(String pkg, IRealTimeScanListener listener) {
        if (!ready) {
            throw new IllegalStateException("virus engine not initialized");
        }
        ScanEngine engine = ScanEngine.getInstance();
        ScanTask task;
        try {
            task = new ScanTask(engine.getContext().getPackageManager().getPackageInfo(pkg, 0), 288);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.w("not installed: %s", pkg);
            return;
        }
        engine.addRealTimeListener(pkg, listener);
        engine.enqueue(task);
    }
}
