/*
 * Provides one process-wide thread pool for background work such as database inserts. getInstance
 * lazily creates the single instance under a double-checked lock, and execute passes runnables to
 * a fixed-size pool whose unbounded queue holds any extra tasks.
 */
package com.ixvoro.android.netmonitor.executor;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetMonitorExecutor {

    private ThreadPoolExecutor executor;
    private long keepAliveTime = 1;
    private TimeUnit timeUnit = TimeUnit.HOURS;

    private int corePoolSize = Runtime.getRuntime().availableProcessors() + 1;
    private int maxPoolSize;

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile NetMonitorExecutor instance;

    public static NetMonitorExecutor getInstance() {
        if (instance == null) {
            synchronized (NetMonitorExecutor.class) {
                if (instance == null) {
                    instance = new NetMonitorExecutor();
                }
            }
        }

        return instance;
    }

    private NetMonitorExecutor() {
        Log.e("NetMonitor", "corePoolSize=" + corePoolSize);
        // Max equals core, so the pool size is fixed: with 4 processors it keeps 5 threads and
        // queues further tasks in the unbounded LinkedBlockingQueue.
        this.maxPoolSize = corePoolSize;

        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, timeUnit,
                new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.AbortPolicy());
    }

    public void execute(Runnable runnable) {
        if (executor == null) {
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(),
                    new ThreadPoolExecutor.AbortPolicy());
        }

        // A null runnable is dropped here instead of reaching ThreadPoolExecutor.execute, which
        // rejects null.
        if (runnable != null) {
            executor.execute(runnable);
        }

    }
}
