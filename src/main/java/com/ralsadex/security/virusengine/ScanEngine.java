/*
 * Process-wide singleton that wires the scanning pipeline together and owns its worker threads.
 * init builds the two-level cache, the result delivery and the shared ScanMessage, then the
 * ScanSession and ScanTaskManager that receive them. It then initializes the virus database, runs
 * one cache flush on the executor, and starts a ScanThread and a CloudQueryThread. Those threads
 * share the priority queues held here. init must run first, because startScan, clearScanState, the
 * listener methods and the URI builders all use fields that only init assigns. Tasks reach the
 * threads through enqueue or enqueueAll.
 */
package com.ralsadex.security.virusengine;

import android.content.Context;
import android.net.Uri;

import com.ralsadex.security.virusengine.core.VirusDbManager;
import com.ralsadex.security.virusengine.schedule.ScanScheduleCallbacks;
import com.ralsadex.security.virusengine.cache.ScanCache;
import com.ralsadex.security.virusengine.cache.memory.impl.MemoryCacheStore;
import com.ralsadex.security.virusengine.cache.database.impl.DatabaseCacheStore;
import com.ralsadex.security.virusengine.entry.ScanTask;
import com.ralsadex.security.virusengine.func_interface.IRealTimeScanListener;
import com.ralsadex.security.virusengine.func_interface.IScanListener;
import com.ralsadex.security.virusengine.func_interface.IScanScheduleCallback;
import com.ralsadex.security.virusengine.func_interface.ScanMessage;
import com.ralsadex.security.virusengine.func_interface.ScanResultDelivery;
import com.ralsadex.security.virusengine.scan.ScanSession;
import com.ralsadex.security.virusengine.scan.ScanTaskManager;
import com.ralsadex.security.virusengine.scan.SpecialPackages;
import com.ralsadex.security.virusengine.utils.LogUtils;

import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 病毒库管理类,使用单例模式,初始化病毒库
 */

public class ScanEngine {

    /**
     * Lazy holder idiom: the JVM creates INSTANCE once, when getInstance first loads this nested
     * class.
     */
    private static class SingletonHolder {
        private static final ScanEngine INSTANCE = new ScanEngine();
    }

    /**
     * Stays null unless setScheduleCallback is called; getScheduleCallback then returns a fresh
     * default callback on every call.
     */
    private IScanScheduleCallback scheduleCallback;
    public static ScanEngine getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Context context;
    private ScanResultDelivery delivery;
    private ScanCache cache;
    private ScanMessage scanMessage;

    /**
     * Tasks from enqueue and enqueueAll land in scanQueue; cloudQueue is shared by ScanThread,
     * CloudQueryThread and the task manager, and localQueue only by the task manager. With no
     * comparator, each queue orders tasks by ScanTask's natural ordering.
     */
    private final PriorityBlockingQueue<ScanTask> scanQueue = new PriorityBlockingQueue<>();
    private final PriorityBlockingQueue<ScanTask> cloudQueue = new PriorityBlockingQueue<>();
    private final PriorityBlockingQueue<ScanTask> localQueue = new PriorityBlockingQueue<>();
    private ScanTaskManager taskManager;

    private ScanThread scanThread;
    private CloudQueryThread cloudThread;

    /**
     * Runs the one-off cache flush from init and is handed out by getExecutor; cached pools create
     * threads on demand.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Becomes true only at the end of startWorkers, so an init that throws earlier leaves it false
     * and a later init call rebuilds everything.
     */
    private volatile boolean initialized = false;

    private volatile boolean realTimeEnabled = false;

    /**
     * Set once by checkSpecialPackage during init and never reset.
     */
    private volatile boolean special = false;

    /**
     * Skips the flush when the cache was never built.
     */
    private class CacheFlushTask implements Runnable {
        @Override
        public void run() {
            if (cache != null) {
                cache.flush();
            }
        }
    }

    private ScanEngine() {
    }

    /**
     * Runs only once initialized is true-free; later calls return without touching any field.
     */
    public void init(Context context) throws Exception {
        try {
            if (!initialized) {
                // Keeps the application context rather than the caller's, and all context-based
                // URIs and stores below use it.
                this.context = context.getApplicationContext();
                cache = new CacheManager(new MemoryCacheStore(), new DatabaseCacheStore(this.context));
                delivery = new ScanResultDispatcher(new ScanCallbackQueue());
                scanMessage = new DefaultScanMessage();
                ScanSession scanSession = new ScanSession(this.context,cache,delivery,scanMessage);
                // Order matters: cache, delivery and scanMessage must exist before ScanSession and
                // the task manager, which take them as constructor arguments.
                taskManager = new ScanTaskManager(context,localQueue, cloudQueue, delivery, cache,scanMessage,scanSession);
                scanThread = new ScanThread(scanQueue, cloudQueue, taskManager, cache, delivery, scanMessage);
                VirusDbManager.getInstance().init(this.context, null);
                checkSpecialPackage();
                executor.execute(new CacheFlushTask());
                // startWorkers shuts down the ScanThread built above and starts fresh instances of
                // both workers.
                startWorkers();
            }
        } catch (Exception e) {
            // The stack trace is logged and the same exception rethrown, so the caller still sees
            // the failure.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Casts delivery to ScanResultDispatcher, the type init assigns; before init delivery is null
     * and this call throws NullPointerException.
     */
    public void addRealTimeListener(String pkg,IRealTimeScanListener listener){
        ((ScanResultDispatcher)getDelivery()).addRealTimeListener(pkg, listener);
    }

    public void addScanListener(IScanListener listener){
        ((ScanResultDispatcher)getDelivery()).addScanListener(listener);
    }

    public void setRealTimeEnabled(boolean enabled){
        this.realTimeEnabled = enabled;
    }

    public ExecutorService getExecutor(){
        return executor;
    }

    /**
     * Stops any running workers first, so repeated calls never leave two threads draining the same
     * queue.
     */
    private void startWorkers() {
        stopWorkers();
        LogUtils.i("invoked");

        scanThread = new ScanThread(scanQueue, cloudQueue, taskManager, cache, delivery, scanMessage);
        scanThread.start();

        cloudThread = new CloudQueryThread(cloudQueue, taskManager);
        cloudThread.start();

        initialized = true;
    }

    /**
     * Clears old state before stamping the time, so the new start time is not posted along with
     * leftover tasks.
     */
    public void startScan() {
        clearScanState();
        //reset this scan time
        scanMessage.setThisScanTime(System.currentTimeMillis());
        LogUtils.d("===本次扫描开始时间UTC %d", System.currentTimeMillis());
        taskManager.start();
    }

    /**
     * A terminated Thread cannot be restarted, so each dead or missing worker is replaced by a new
     * instance over the same queues.
     */
    private void ensureWorkersAlive() {
        if (scanThread == null || !scanThread.isAlive()) {
            scanThread = new ScanThread(scanQueue, cloudQueue, taskManager, cache, delivery, scanMessage);
            scanThread.start();
        }

        if (cloudThread == null || !cloudThread.isAlive()) {
            cloudThread = new CloudQueryThread(cloudQueue, taskManager);
            cloudThread.start();
        }
    }

    /**
     * Null checks cover the first startWorkers call, when no worker exists yet.
     */
    private void stopWorkers() {
        if (scanThread != null) {
            scanThread.shutdown();
        }
        if (cloudThread != null) {
            cloudThread.shutdown();
        }
    }

    /**
     * The queues are final and always non-null, but delivery is not checked, so calling this
     * before init throws NullPointerException.
     */
    public void clearScanState() {
        if (taskManager != null) {
            taskManager.clear();
        }
        if (scanQueue != null) {
            scanQueue.clear();
        }
        if (cloudQueue != null) {
            cloudQueue.clear();
        }
        if (localQueue != null) {
            localQueue.clear();
        }
        // After emptying the queues and the task manager, posts scan info with code 3 and no
        // payload.
        delivery.postScanInfo(3, null);
    }

    /**
     * Unlike enqueue, this never checks whether the workers are alive.
     */
    public void enqueueAll(Collection<ScanTask> tasks) {
        scanQueue.addAll(tasks);
    }

    /**
     * Only tasks with scanType 288 first revive dead workers; every task goes to the same queue.
     */
    public void enqueue(ScanTask task) {
        if (task.scanType == 288) {
            ensureWorkersAlive();
            scanQueue.add(task);
        } else {
            scanQueue.add(task);
        }
    }

    public ScanResultDelivery getDelivery() {
        return delivery;
    }

    public IScanScheduleCallback getScheduleCallback() {
        return scheduleCallback==null?new ScanScheduleCallbacks.DefaultScheduleCallback():scheduleCallback;
    }

    public void setScheduleCallback(IScanScheduleCallback callback){
        this.scheduleCallback = callback;
    }

    public Context getContext() {
        return context;
    }

    public Uri getCacheUri(){
        return Uri.parse("content://" + context.getPackageName()+".provider.virus/viruscaches");
    }

    public String getCleanConfigUri(){
        return "content://" + context.getPackageName()+".config.sdk.clean";
    }

    private void checkSpecialPackage(){
        if(SpecialPackages.isSpecialPackage(context.getPackageName())){
            special = true;
        }
    }

    public boolean isSpecial(){
        return special;
    }

}
