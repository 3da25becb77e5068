/*
 * Runtime form of one upload, built either from a new UploadJob plus the config or from a saved
 * job row and its file rows. The first path fills unset (-1) retry and timeout values from the
 * config and holds the listener only weakly. The second path rebuilds an UploadJob from its own
 * fields. recordId stays 0 until DbEnqueueTask saves the task and sets it, and DbResultRecord
 * reads it back to update the row.
 */
package com.ixvoro.android.bithive.upload;

import com.ixvoro.android.bithive.BitHiveConfig;
import com.ixvoro.android.bithive.db.FileTarget;
import com.ixvoro.android.bithive.db.JobRecord;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class UploadTask {
    private long recordId = 0;  // 上传工作于数据库中的记录id
    private String userId;  // 上传用户Id
    private String appId;   // 上传与用户下的应用id
    private String channel; // 上传渠道
    private String objectKey;  // 上传后的Object Key
    private List<String> filePaths; // 源文件列表
    private boolean multipart;
    private int maxRetries;   // 最大重试次数
    private int timeout;      // 请求超时设置
    private WeakReference<UploadListener> listener;
    private boolean background; // 是否为后台任务，true表示后台任务
    private UploadJob job;      // 任务工作
    private boolean encrypted;

    public UploadTask(UploadJob job, BitHiveConfig config, boolean background, UploadListener listener) {
        this.appId = config.getAppId();
        // The config prefix becomes the user id, and DbLoadTasks queries saved jobs by the same
        // prefix.
        this.userId = config.getPrefix();
        this.channel = config.getAccessKey();
        this.background = background;
        // With a null job only the config fields are set. The object key, file list, listener and
        // job stay null, and multipart, retries and timeout stay false or 0.
        if (job != null) {
            this.objectKey = job.getObjectKey();
            // The job's list is used directly, so the task and the job share it.
            this.filePaths = job.getFilePaths();
            this.multipart = job.isMultipart();
            // Only values below 0 fall back. A job value of 0 is kept, while the Builder default
            // of -1 becomes config.getMaxRetry(); the timeout line works the same way with
            // config.getConnectionTimeout().
            this.maxRetries = job.getMaxRetries() > -1 ? job.getMaxRetries() : config.getMaxRetry();
            this.timeout = job.getTimeout() > -1 ? job.getTimeout() : config.getConnectionTimeout();
            // Held weakly so the task does not keep the listener alive; getListener() returns null
            // once the listener is gone, or when none was given.
            this.listener = listener != null ? new WeakReference<>(listener) : null;
            this.encrypted = job.isDeleteAfterUpload();
            this.job = job;
        }
    }

    /**
     * 根据数据库中的记录创建上传任务
     */
    public UploadTask(JobRecord record, List<FileTarget> files) {
        this.recordId = record.id;
        this.appId = record.appId;
        this.userId = record.userId;
        // The channel is not saved with the job row, so restored tasks have an empty one.
        this.channel = "";
        this.objectKey = record.jobObjectKey;
        this.filePaths = new ArrayList<>();
        for (FileTarget target : files) {
            this.filePaths.add(target.path);
        }
        this.multipart = record.zipEnabled;
        // Reads the crossed columns that DbEnqueueTask writes: requestTimeout holds the retry
        // count and requestMaxErrorRetry holds the timeout.
        this.maxRetries = record.requestTimeout;
        this.timeout = record.requestMaxErrorRetry;
        this.background = false;
        this.listener = null;
        // A null column, or any value other than 1, reads as not encrypted.
        this.encrypted = record.deleteAfterSuccess != null && record.deleteAfterSuccess == 1;
        // Built last because UploadJob(UploadTask) reads every field set above. The job shares
        // this task's file list and has overwrite set to true.
        this.job = new UploadJob(this);
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppId() {
        return appId;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    public boolean isMultipart() {
        return multipart;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getTimeout() {
        return timeout;
    }

    public UploadListener getListener() {
        return listener != null ? listener.get() : null;
    }

    public boolean isBackground() {
        return background;
    }

    public UploadJob getJob() {
        return job;
    }

    public boolean isEncrypted() {
        return encrypted;
    }
}
