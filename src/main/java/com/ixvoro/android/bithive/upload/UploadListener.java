/*
 * Callbacks for one UploadJob: start, progress as current and total size, then success or failure
 * carrying an UploadResult.
 */
package com.ixvoro.android.bithive.upload;

public interface UploadListener {

    void onUploadStart(UploadJob job);

    void onUploadProgress(UploadJob job, long currentSize, long totalSize);

    void onUploadSuccess(UploadJob job, UploadResult result);

    void onUploadFailure(UploadJob job, UploadResult result);
}
