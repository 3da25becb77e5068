package com.ixvoro.android.appupdate;

/**
 * Progress of an update check and download; every call arrives on the main thread.
 */
public interface UpdateListener {
    void onCheckStart();

    void onCheckError(String message, Throwable error);

    void onCheckResult(boolean hasNewVersion);

    void onDownloadProgress(long progress);

    void onDownloadError(String message, Throwable error);

    void onDownloadStart();

    void onDownloadFinish();
}
