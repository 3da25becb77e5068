/*
 * Replaces the process-wide uncaught-exception handler. On a crash it shows a toast, logs and
 * reports the exception, waits briefly, then restarts the app at the splash screen and kills the
 * process. install must run before any crash so the context is set. The previously installed
 * handler is used only if the restart step itself throws.
 */
package com.ixvoro.android.delivery.manager.log;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.AppLogger;
import com.ixvoro.android.delivery.ui.SplashActivity;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.crashlytics.android.Crashlytics;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler INSTANCE = new CrashHandler();
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Long lastResumeTime;

    private CrashHandler() {
    }

    public static void install(Context context) {
        INSTANCE.context = context;
        // Kept so that, if restarting fails, the crash can be passed on to whichever handler was
        // installed before.
        INSTANCE.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(INSTANCE);
    }

    private void setLastResumeTime(long value) {
        this.lastResumeTime = value;
    }

    private long elapsedSinceLastResume() {
        if (this.lastResumeTime == null) {
            return 0;
        }
        return System.currentTimeMillis() - this.lastResumeTime;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A Toast needs a thread with a prepared Looper, so a new one is started to show the
        // message and stamp the time it appeared.
        new Thread() {
            public void run() {
                Looper.prepare();
                Toast.makeText(context, "很抱歉,程序出现异常,即将退出", Toast.LENGTH_LONG).show();
                setLastResumeTime(System.currentTimeMillis());
                Looper.loop();
            }
        }.start();
        try {
            AppLogger.logError(ex);
            ApiRequest.reportCrash(ex);
            logException(ex);

            // Holds the toast on screen about two seconds: a stamp from 500 ms ago gives a 1500 ms
            // sleep, and if nothing is stamped yet, elapsed is 0 and the full 2000 ms is slept.
            long leftTime = 2000 - elapsedSinceLastResume();
            if (leftTime > 0) {
                Thread.sleep(leftTime);
            }
        } catch (Throwable err) {
        }

        try {
            ViewModel.finishAll();
            Intent intent = new Intent(context, SplashActivity.class);
            // Starting an activity from a context that may not be an Activity requires this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Throwable err) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            } else {
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /**
     * Both helpers swallow every Throwable so they cannot raise a second failure during crash
     * handling; empty messages and null exceptions are skipped.
     */
    public static void logMessage(String message) {
        try {
            if (!TextUtils.isEmpty(message)) {
                Crashlytics.log(message);
            }
        } catch (Throwable ex) {
        }
    }

    public static void logException(Throwable ex) {
        try {
            if (ex != null) {
                Crashlytics.logException(ex);
            }
        } catch (Throwable err) {
        }
    }
}
