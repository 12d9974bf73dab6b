package com.smart.antivrus.security.junk.cache;

import com.smart.antivrus.security.common.SecurityLocalService;
import com.smart.antivrus.security.common.util.CleanerHelper;
import com.smart.antivrus.security.main.App;

/**
 * Runs CleanerHelper.loadIgnoreList once on a background thread when first created. Readiness is
 * reported through isInitialized and App.setReady.
 */
public final class CleanManager {
    private static CleanManager instance = null;
    private SecurityLocalService service;
    private CleanerHelper cleaner;
    private boolean initialized = true;
    private App app = null;

    /**
     * The app is marked not ready before the thread starts, so readers cannot see it ready before
     * loadIgnoreList finishes.
     */
    private CleanManager(SecurityLocalService service) {
        this.service = service;
        this.app = (App) service.getApplication();
        this.initialized = false;
        this.app.setReady(false);
        this.cleaner = new CleanerHelper();
        new Thread(new CleanRunnable(this)).start();
    }

    /**
     * If loadIgnoreList throws, initialized and the app's ready flag both stay false.
     */
    private void runClean() {
        try {
            this.initialized = false;
            this.cleaner.loadIgnoreList(this.service);
            this.initialized = true;
            this.app.setReady(true);
        } catch (Exception ex) {
        }
    }

    /**
     * Keeps the first instance. Later service arguments are ignored.
     */
    public static CleanManager getInstance(SecurityLocalService service) {
        if (instance != null) {
            return instance;
        }
        instance = new CleanManager(service);
        return instance;
    }

    final class CleanRunnable implements Runnable {
        final CleanManager manager;

        CleanRunnable(CleanManager manager) {
            this.manager = manager;
        }

        @Override
        public final void run() {
            this.manager.runClean();
        }
    }

    public final CleanerHelper getCleaner() {
        return this.cleaner;
    }

    public final boolean isInitialized() {
        return this.initialized;
    }
}
