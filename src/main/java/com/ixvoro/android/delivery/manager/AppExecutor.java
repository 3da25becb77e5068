/*
 * Provides one shared object that runs background work on a thread pool and runs UI work on the
 * Android main thread. Callers get it from getInstance, pass background tasks to execute, and pass
 * main-thread work to runOnMainThread. runOnMainThread runs the task at once when already on the
 * main thread and otherwise posts it through a Handler created on first use. The instance and the
 * handler are both created lazily with double-checked locking on volatile fields.
 */
package com.ixvoro.android.delivery.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AppExecutor {
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * object.
     */
    private static volatile AppExecutor instance;

    /**
     * Volatile for the same double-checked locking in getMainHandler, guarded by handlerLock
     * rather than the class lock.
     */
    private volatile Handler mainHandler;
    /**
     * Names pool threads "AppExecutor #1", "#2" and so on; the counter is shared by every thread
     * this factory creates.
     */
    private final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AppExecutor #" + threadCounter.getAndIncrement());
        }
    };
    /**
     * Keeps 2 core threads with no upper bound, and extra idle threads end after 60 s. A
     * SynchronousQueue stores no tasks, so each task goes to an idle thread or to a new one. A
     * rejected task runs on the caller's thread.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(2, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            threadFactory,
            new ThreadPoolExecutor.CallerRunsPolicy()) {
        // Per pool thread, so each task's start time is kept apart from other threads; it is set
        // only on test builds.
        private final ThreadLocal<Long> startTime = new ThreadLocal<>();

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            if (AppPreferences.isTestBuild()) {
                startTime.set(System.nanoTime());
            }
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            AppPreferences.isTestBuild();
        }
    };

    private final Object handlerLock = new Object();

    private AppExecutor() {
    }

    public static AppExecutor getInstance() {
        if (instance == null) {
            synchronized (AppExecutor.class) {
                if (instance == null) {
                    instance = new AppExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * A null command is dropped silently instead of reaching the pool.
     */
    public void execute(Runnable command) {
        if (command == null) {
            return;
        }

        executor.execute(command);
    }

    public void runOnMainThread(Runnable command) {
        if (command == null) {
            return;
        }

        // On the main thread the task finishes before this method returns; from other threads it
        // runs later, in main-queue order.
        if (isMainThread()) {
            command.run();
        } else {
            getMainHandler().post(command);
        }
    }

    public Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (handlerLock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
