/*
 * Gives callers delayed posting and bulk cancellation on one of three handler slots through a
 * lazily created singleton. Slot 0 is bound to the looper of the thread that first calls
 * getInstance; slots 1 and 2 each get a named low-priority HandlerThread the first time they are
 * used. Handlers are created once and reused for the life of the process.
 */
package com.smart.antivrus.security.smanager;

import android.os.Handler;
import android.os.HandlerThread;

import java.security.InvalidParameterException;

/**
 * Keeps one handler per thread id: id 0 uses the handler created with the
 * instance, other ids get a lazily started HandlerThread.
 */
public class ThreadManager {
    /**
     * Indexed by thread id 0 to 2; threadNames uses the same indexes for the HandlerThread names.
     */
    private static final Handler[] handlers;
    private static final String[] threadNames;

    /**
     * The holder class defers construction until getInstance is first called, and class
     * initialization runs it only once.
     */
    private static class InstanceHolder {
        private static ThreadManager instance = new ThreadManager();
    };

    static {
        handlers = new Handler[3];
        threadNames = new String[] {
                "thread_ui", "thread_background", "thread_data"
        };
    }

    /**
     * A no-argument Handler uses the calling thread's looper, so the first getInstance call must
     * come from a thread that has one.
     */
    private ThreadManager() {
        // init main handler

        handlers[0] = new Handler();

    }

    public static ThreadManager getInstance() {
        return InstanceHolder.instance;
    }

    public void postDelayed(final int id, final Runnable runnable, final long delayMillis) {
        Handler handler = getHandler(id);
        handler.postDelayed(runnable, delayMillis);
    }

    public void cancelAll(final int id) {
        Handler handler = getHandler(id);
        // Passing null removes every pending runnable and message on that handler, not only those
        // posted through this class.
        handler.removeCallbacksAndMessages(null);
    }

    private Handler getHandler(int id) {
        // Only ids 0, 1 and 2 are valid; anything else throws InvalidParameterException.
        if (id < 0 || id >= 3) {
            throw new InvalidParameterException();
        }
        // The unsynchronized check skips the lock once a handler exists; the second check inside
        // stops two threads from each starting a thread for the same id.
        if (handlers[id] == null) {
            synchronized (handlers) {
                if (handlers[id] == null) {
                    HandlerThread thread = new HandlerThread(threadNames[id]);
                    if (id != 0) {
                        thread.setPriority(Thread.MIN_PRIORITY);
                    }
                    // The thread is started before getLooper, which waits until the thread's
                    // looper is ready.
                    thread.start();

                    Handler handler = new Handler(thread.getLooper());
                    handlers[id] = handler;
                }
            }
        }
        return handlers[id];
    }

}
