/*
 * Describes one upload request: the source files, the object key, the multipart, retry and timeout
 * settings, and the encrypted and overwrite flags. Callers fill a Builder, which checks that each
 * file exists when it is added and checks the files and key in build(). A second constructor
 * rebuilds a job from an UploadTask restored from the database. UploadTask copies these settings
 * and fills a -1 retry count or timeout from the config.
 */
package com.ixvoro.android.bithive.upload;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArraySet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 上传工作
 */

public class UploadJob {

    private final List<String> filePaths;
    private final String objectKey;
    private final boolean multipart;
    private final int maxRetries;   // 最大重试次数
    private final int timeout;      // 请求超时设置
    private final boolean encrypted;    // 是否加密文件
    private final boolean overwrite;    // 是否覆盖同名文件

    /**
     * The builder's set is copied into a list, so duplicate paths are already gone. The list
     * follows the set's iteration order, not the order in which files were added.
     */
    UploadJob(Builder builder) {
        filePaths = new ArrayList(builder.filePaths);
        objectKey = builder.objectKey;
        multipart = builder.multipart;
        maxRetries = builder.maxRetries;
        timeout = builder.timeout;
        encrypted = builder.encrypted;
        overwrite = builder.overwrite;
    }

    /**
     * Takes the task's file list itself rather than a copy, so the task and the job share one
     * list. Overwrite is not stored with the job row, so restored jobs always report it as true.
     */
    UploadJob(UploadTask task) {
        filePaths = task.getFilePaths();
        objectKey = task.getObjectKey();
        multipart = task.isMultipart();
        maxRetries = task.getMaxRetries();
        timeout = task.getTimeout();
        encrypted = task.isEncrypted();
        overwrite = true;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public boolean isMultipart() {
        return multipart;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Returns the encrypted flag; UploadTask reads it into its encrypted field and DbEnqueueTask
     * saves it as deleteAfterSuccess.
     */
    public boolean isDeleteAfterUpload() {
        return encrypted;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    /**
     * Helper class for building Upload Job
     */
    public final static class Builder {

        Set<String> filePaths;
        String objectKey;
        /**
         * A value of -1 for retries or timeout means unset, and UploadTask then takes
         * config.getMaxRetry() or config.getConnectionTimeout(). A value of 0 or more is kept as
         * given.
         */
        int maxRetries = -1;    // 设置最大重传次数
        int timeout = -1;      // 设置上传超时时间
        boolean multipart = false;
        boolean encrypted = false;
        boolean overwrite = true;

        /**
         * The context is ignored, so this behaves exactly like the no-argument constructor.
         */
        @Deprecated
        public Builder(Context context) {
            this();
        }

        public Builder() {
            // wait to add target files when build job
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                filePaths = new ArraySet<>();
            } else {
                filePaths = new HashSet<>();
            }
        }

        public Builder addFilePath(String filePath) {
            // judge file path is null or empty
            if (TextUtils.isEmpty(filePath)) {
                throw new IllegalArgumentException("File path is empty.");
            }

            // delegate use another method
            File target = new File(filePath);
            addFile(target);

            return this;
        }

        /**
         * The file must exist and be a regular file at the moment it is added; later deletion is
         * not seen by the builder.
         */
        public Builder addFile(File target) {
            // invalid target file, if not exists
            if (target == null) {
                throw new NullPointerException("File is null.");
            }
            if (!target.exists()) {
                throw new IllegalArgumentException("File is not exists");
            }

            // invalid target file, if not a file
            if (!target.isFile()) {
                throw new IllegalArgumentException("Target is not a file");
            }
            // Stores getPath(), the path as it was given rather than made absolute.
            filePaths.add(target.getPath());

            return this;
        }

        public Builder setFileName(String key) {
            if (TextUtils.isEmpty(key)) {
                throw new IllegalArgumentException("Object key is empty.");
            }
            objectKey = key;

            return this;
        }

        public Builder setCompress(boolean multipart) {
            this.multipart = multipart;
            return this;
        }

        public Builder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public Builder setOverwrite(boolean overwrite) {
            this.overwrite = overwrite;
            return this;
        }

        /**
         * Each call makes a new UploadJob with its own list copy of the current file set.
         */
        public UploadJob build() {
            // can't found any target files need upload
            if (filePaths.isEmpty()) {
                throw new IllegalStateException("Upload targets is not empty.");
            }
            // More than one file always forces multipart, even after setCompress(false).
            if (filePaths.size() > 1) {
                multipart = true;
            }

            // object key is not set
            if (TextUtils.isEmpty(objectKey)) {
                throw new IllegalStateException("Object key haven't set.");
            }

            return new UploadJob(this);
        }
    }
}
