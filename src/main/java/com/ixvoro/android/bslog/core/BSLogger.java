/*
 * Each method checks one shared flag and writes to the Log level it names only while the flag is
 * set; only debug has an overload that also takes a Throwable.
 */
package com.ixvoro.android.bslog.core;

import android.util.Log;

/**
 * Logcat output of the log module, silent unless enabled.
 */
public class BSLogger {
    /**
     * Volatile, so a setEnabled call on one thread is seen by logging calls on other threads; it
     * starts false, so nothing is written before setEnabled(true).
     */
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.d(tag, msg, tr);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
