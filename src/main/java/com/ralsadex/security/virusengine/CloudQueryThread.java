package com.ralsadex.security.virusengine;

import com.ralsadex.security.virusengine.entry.ScanTask;
import com.ralsadex.security.virusengine.scan.ScanTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Worker (daemon) that sends the tasks waiting in the cloud queue to the cloud in batches.
 */
public class CloudQueryThread extends Thread {
    private static final int BATCH = 50;

    private final PriorityBlockingQueue<ScanTask> cloudQueue;
    private final ScanTaskManager taskManager;
    private volatile boolean quit = false;

    public CloudQueryThread(PriorityBlockingQueue<ScanTask> cloudQueue, ScanTaskManager taskManager) {
        super("virus-cloud");
        setDaemon(true);
        this.cloudQueue = cloudQueue;
        this.taskManager = taskManager;
    }

    public void shutdown() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            List<ScanTask> batch = new ArrayList<>();
            try {
                batch.add(cloudQueue.take());
            } catch (InterruptedException e) {
                continue;
            }
            cloudQueue.drainTo(batch, BATCH - 1);
            taskManager.queryCloud(batch);
        }
    }
}
