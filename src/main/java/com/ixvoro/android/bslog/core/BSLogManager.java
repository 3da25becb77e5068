/*
 * Process-wide singleton that wires the logging pipeline together. init opens the Room database
 * and starts the LogThread worker, addLog hands each LogData to that worker's Handler, and upload
 * delegates to the BSLogUploader that initUploader creates. It also caches the latest
 * StsCredentials obtained through the app-supplied CredentialsRequester, and the uploader reads
 * them before building a client. init must run before addLog or getDatabase are used, and
 * initUploader must run before upload does anything.
 */
package com.ixvoro.android.bslog.core;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.os.Message;

import com.ixvoro.android.bslog.core.callback.CredentialsCallback;
import com.ixvoro.android.bslog.core.callback.CredentialsRequester;
import com.ixvoro.android.bslog.core.worker.LogThread;
import com.ixvoro.android.bslog.core.db.BSLogDB;
import com.ixvoro.android.bslog.core.model.StsCredentials;

public class BSLogManager {
    private static String TAG = "BSLogManager";
    /**
     * Default flush delay of 300000 ms (1000 * 60 * 5, five minutes), passed to LogThread as the
     * countdown length.
     */
    private int logInterval = 1000 * 60 * 5;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private volatile static BSLogManager instance;
    private BSLogManager() {
    }
    public static BSLogManager getInstance() {
        if (instance == null)
            synchronized (BSLogManager.class) {
                if (instance == null) {
                    instance = new BSLogManager();
                }
            }
        return instance;
    }

    private Context context;
    private BSLogDB database;
    private LogThread logThread;

    /**
     * Each call builds a new database and starts another worker thread, and the fields then point
     * at the newest ones.
     */
    public void init(Context appContext) {
        context = appContext;
        database = Room.databaseBuilder(context,
                BSLogDB.class, "BSLogDB").build();
        BSLogger.debug(TAG, "init start bLogThread");
        logThread = new LogThread(logInterval);
        logThread.start();
    }

    private BSLogUploader uploader;
    private CredentialsRequester callback;
    public void initUploader(String endpoint, String project, CredentialsRequester remoteCallback) {
        uploader = new BSLogUploader();
        uploader.setConfig(endpoint, project);
        callback = remoteCallback;
    }

    /**
     * Points the uploader at another endpoint; clients built after this call post there.
     */
    public void setEndpoint(String endpoint) {
        if (uploader != null) {
            // Keeps the current project name; setConfig also resets the upload mode.
            uploader.setConfig(endpoint, uploader.project);
        }
    }

    /**
     * Reaches a running LogThread, which uses the value only for countdown timers it creates
     * afterwards.
     */
    public void setInterval(int milliseconds) {
        this.logInterval = milliseconds;
        if (logThread != null) {
            logThread.setInterval(logInterval);
        }
    }

    private StsCredentials credentials;
    StsCredentials getCredentials() {
        return credentials;
    }

    public BSLogDB getDatabase() {
        return database;
    }

    public void addLog(LogData logData) {
        Message handlerMessage = new Message();
        handlerMessage.what = LogThread.HANDLER_MSG_TYPEO_SINGLE;
        handlerMessage.obj = logData;
        // The Handler exists only once LogThread.run has prepared its Looper; until then
        // getHandler returns null.
        logThread.getHandler().sendMessage(handlerMessage);
    }

    public void upload() {
        if (uploader == null) {
            BSLogger.debug(TAG, "uploader not init");
            return;
        }
        uploader.upload();
    }

    /**
     * Wraps the listener so a successful response is cached in credentials before it is forwarded,
     * while failures are only forwarded; with no registered requester neither callback runs.
     */
    void requestCredentials(final CredentialsCallback listener) {
        if (callback != null) {
            callback.request(new CredentialsCallback() {
                @Override
                public void onSuccess(StsCredentials response) {
                    credentials = response;
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (listener != null) {
                        listener.onFailure(msg);
                    }
                }
            });
        }

    }

    public void setLogEnabled(boolean enabled){
        BSLogger.setEnabled(enabled);
    }
}
