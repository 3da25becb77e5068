/*
 * Runs tasks on one shared cached thread pool, which reuses idle threads and creates new ones when
 * none is free.
 */
package com.ixvoro.android.discovery.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
