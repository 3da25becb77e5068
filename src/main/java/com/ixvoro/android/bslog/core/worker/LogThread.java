/*
 * Worker thread with its own Looper that persists incoming logs away from the caller's thread. A
 * single message carries one LogData and a batch message carries a list; each is converted to
 * LogItem rows and inserted through LogItemDao. Every successful insert makes sure a LogCountTimer
 * is running, so an upload follows about interval ms after the first log stored since the previous
 * countdown ended.
 */
package com.ixvoro.android.bslog.core.worker;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.ixvoro.android.bslog.core.BSLogManager;
import com.ixvoro.android.bslog.core.BSLogger;
import com.ixvoro.android.bslog.core.LogData;
import com.ixvoro.android.bslog.core.db.LogConverters;
import com.ixvoro.android.bslog.core.db.LogItem;

import java.util.List;

public class LogThread extends Thread {
    private static String TAG = "BLogThread";
    public static final int HANDLER_MSG_TYPEO_SINGLE = 0x1;
    public static final int HANDLER_MSG_TYPEO_BATCH = 0x2;

    private int interval;
    /**
     * Null until run has prepared the Looper, so messages can be posted only after the thread has
     * started running.
     */
    Handler handler = null;
    LogCountTimer countTimer;

    public LogThread(int countInterval) {
        interval = countInterval;
    }

    public void setInterval(int countInterval) {
        interval = countInterval;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void run() {
        // Looper.prepare must come before the Handler bound to this thread is created; Looper.loop
        // then blocks here, dispatching messages until the looper quits.
        Looper.prepare();
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }

                if (msg.what == HANDLER_MSG_TYPEO_SINGLE) {
                    handleSingle(msg);
                } else if (msg.what == HANDLER_MSG_TYPEO_BATCH) {
                    handleBatch(msg);
                } else {
                    BSLogger.warn(TAG, "unknow msg typo");
                }
            }
        };
        Looper.loop();
    }

    private void handleSingle(@NonNull Message msg) {
        LogData log = (LogData) msg.obj;
        if (log != null) {
            LogItem item = LogConverters.toEntity(log);
            BSLogManager.getInstance().getDatabase().getLogItemDao().insert(item);
            BSLogger.debug(TAG, "addSingle,item:" + item.data);
            startCountTimer();
        } else {
            BSLogger.debug(TAG, "addSingle fail,empty msg obj");
        }
    }

    private void handleBatch(@NonNull Message msg) {
        // obj must be a List of LogData; an empty or null list inserts nothing and starts no
        // timer.
        List<LogData> dist = (List<LogData>) msg.obj;
        if (dist != null && !dist.isEmpty()) {
            List<LogItem> list = LogConverters.toEntityList(dist);
            BSLogManager.getInstance().getDatabase().getLogItemDao().insertList(list);
            BSLogger.debug(TAG, "addList,num:" + list.size());
            startCountTimer();
        } else {
            BSLogger.debug(TAG, "addList fail,empty msg obj");
        }
    }


    /**
     * A timer is created only when none exists or the last one has finished, so logs arriving
     * during a countdown do not delay the upload; e.g. with 300000 ms, logs at 0 s and 200 s are
     * both uploaded at about 300 s. interval is read here, so setInterval affects only the next
     * timer, and the 10000 ms tick only logs.
     */
    private synchronized void startCountTimer() {
        if (countTimer == null || countTimer.finished) {
            countTimer = new LogCountTimer(interval, 10 * 1000);
            countTimer.start();
            BSLogger.debug(TAG, "create new countTimer");
        }
    }
}
