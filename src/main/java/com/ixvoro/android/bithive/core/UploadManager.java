/*
 * Uploads local files to OSS using short-lived STS credentials. upload runs one job on the
 * caller's thread after queuing it for storage, while background tasks are loaded from the
 * database into uploadQueue and handed by the submit thread to a fixed pool whenever
 * NetworkMonitor has enabled uploading. Every upload first obtains the shared STS token under
 * stsLock, zips multi-file tasks into the cache, then puts the object. Outcomes are written back
 * through the single database queue and, for background tasks, reported to the task's listener on
 * the main thread.
 */
package com.ixvoro.android.bithive.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixvoro.android.bithive.BitHiveConfig;
import com.ixvoro.android.bithive.db.BitHiveDatabase;
import com.ixvoro.android.bithive.db.task.DbEnqueueTask;
import com.ixvoro.android.bithive.db.task.DbLoadTasks;
import com.ixvoro.android.bithive.db.task.DbOperation;
import com.ixvoro.android.bithive.db.task.DbResultRecord;
import com.ixvoro.android.bithive.exception.MaxErrorRetryException;
import com.ixvoro.android.bithive.exception.ShutdownException;
import com.ixvoro.android.bithive.exception.StsServerException;
import com.ixvoro.android.bithive.upload.UploadJob;
import com.ixvoro.android.bithive.upload.UploadListener;
import com.ixvoro.android.bithive.upload.UploadResult;
import com.ixvoro.android.bithive.upload.UploadTask;
import com.ixvoro.android.bithive.util.DebugFlags;
import com.ixvoro.android.bithive.util.Utils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class UploadManager {
    private final Context appContext;
    private final Handler mainHandler;
    private final BitHiveDatabase database;
    /**
     * One DatabaseThread consumes this queue, so database operations run one at a time in the
     * order they were enqueued.
     */
    private final BlockingQueue<DbOperation> dbQueue;
    /**
     * Background tasks waiting for the submit thread; it is filled from the database by
     * DbLoadTasks.
     */
    private final BlockingDeque<UploadTask> uploadQueue;

    /**
     * Set by shutdown and read without locking by the worker threads and postToMain.
     */
    private boolean shutdown = false;
    private BitHiveConfig config;
    private NetworkMonitor networkMonitor;

    private Thread dbThread;               // 数据库线程
    private ExecutorService uploadExecutor; // 线程池

    private Thread submitThread;  // 调度线程
    /**
     * Toggled by NetworkMonitor through startUpload and stopUpload; it gates only the submit
     * thread, not direct calls to upload.
     */
    private boolean uploadEnabled = false;

    private ThreadPoolExecutor syncExecutor;

    /**
     * Shared by all uploads and replaced only in requestStsToken; it may hold a failed response
     * whose federationToken is null.
     */
    private StsResponse stsToken = null;
    private boolean fetchingSts = false;
    private final Object stsLock = new Object();

    public UploadManager(Context context, BitHiveConfig config) {
        appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        database = BitHiveDatabase.getInstance(context);
        dbQueue = new LinkedBlockingQueue<>();
        uploadQueue = new LinkedBlockingDeque<>();
        applyConfig(config);
    }

    private void applyConfig(BitHiveConfig config) {
        this.config = config;
        if (stsToken != null) {
            this.stsToken.federationToken.setExpiration(Long.MAX_VALUE);
        }
        networkMonitor = new NetworkMonitor(this, config);
        // Registering the monitor lets network changes start or pause the submit thread's work.
        networkMonitor.start(appContext);
        uploadExecutor = Executors.newFixedThreadPool(config.getThreadCount(), new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "BitHive-Core");
            }
        });
        // Core and maximum size are both the thread count, and with allowCoreThreadTimeOut threads
        // idle for 15 seconds exit, so an idle pool holds no threads.
        syncExecutor = new ThreadPoolExecutor(
            config.getThreadCount(),
            config.getThreadCount(),
            15L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "BitHive-Sync");
            }
        });
        syncExecutor.allowCoreThreadTimeOut(true);
        // 从数据库中拿出待上传的文件
        enqueueDbOperation(new DbLoadTasks(database, config));
    }

    public void shutdown() {
        // Set first so that postToMain, posted runnables and the submit loop see it before the
        // threads are interrupted.
        shutdown = true;
        networkMonitor.stop();
        mainHandler.removeCallbacksAndMessages(null);
        // Executor shutdown lets running uploads finish but accepts no new ones.
        uploadExecutor.shutdown();
        syncExecutor.shutdown();
        try {
            if (dbThread != null && dbThread.isAlive()) {
                dbThread.interrupt();
            }
        } catch (Exception e) {
            // ignore
        } finally {
            dbThread = null;
        }
        try {
            if (submitThread != null && submitThread.isAlive()) {
                // The interrupt wakes the submit thread from takeFirst or sleep; its loop then
                // sees shutdown and ends.
                submitThread.interrupt();
            }
        } catch (Exception e) {
            // ignore
        } finally {
            submitThread = null;
        }
    }

    /**
     * 开始上传某个文件
     *
     * @param job 上传任务，包括 objectKey等
     */
    public UploadResult upload(@Nullable UploadJob job) {
        // A null job fails at once, and nothing is stored or recorded.
        if (job == null) {
            return UploadResult.failure("UploadJob is null.");
        }
        // The store operation is only queued; performUpload runs right away on the caller's thread
        // without waiting for it.
        UploadTask task = new UploadTask(job, config, false, null);
        // 保持至数据库
        enqueueDbOperation(new DbEnqueueTask(database, task));
        // 直接启动上传
        return performUpload(task);
    }

    @Nullable
    private UploadResult performUpload(UploadTask task) {
        // Tasks stored under a different appId or user prefix than the current config are refused
        // without a database record or listener call.
        if (!TextUtils.equals(task.getAppId(), config.getAppId()) ||
            !TextUtils.equals(task.getUserId(), config.getPrefix())) {
            return UploadResult.failure("AppId or UserId is changed.");
        }
        final UploadJob job = task.getJob();
        UploadCallback callback = new UploadCallback(task);
        // Background tasks use the SDK's asynchronous put and report through UploadCallback;
        // foreground ones block here and return the result.
        final boolean async = task.isBackground();
        try {
            if (shutdown) {
                // Thrown inside the try so that it is handled like any other failure, recorded and
                // reported.
                throw new ShutdownException();
            }
            // Start is reported before the token wait, so a listener may see a start followed by a
            // token failure.
            callback.onUploadStart(job);
            // Blocks until a token is present; throws MaxErrorRetryException after
            // task.getMaxRetries() failed fetches.
            StsResponse stsToken = awaitStsToken(task);
            String tmpFile = null;
            if (task.isMultipart()) {
                Utils.logDebug("starting zip file(s)");
                File cacheDir = new File(appContext.getCacheDir(), "BitHiveTmp");
                if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                    throw new IOException("Can not create cache dir");
                }
                // The name takes the form 7_<millis>.zip for record 7; the timestamp keeps
                // repeated attempts of one record from reusing a zip file.
                File tmpFile0 = new File(cacheDir, task.getRecordId() + "_" + System.currentTimeMillis() + ".zip");
                Utils.zipFiles(task.getFilePaths().toArray(new String[0]),
                        tmpFile0.getPath());
                // 更新任务文件地址
                tmpFile = tmpFile0.getPath();
            } else {
                // A single-file task uploads its source path directly, and that file is removed
                // only if the job asks for deletion after success.
                tmpFile = task.getFilePaths().get(0);
            }
            OSS oss = createOssClient(appContext, stsToken, task);
            // The key is the server-given fileStoreDir joined with the task's key; the bucket
            // comes from config, not from the STS reply.
            PutObjectRequest put = new PutObjectRequest(config.getBucket(),
                    Utils.joinPath(stsToken.fileStoreDir, task.getObjectKey()), tmpFile);
            // Asks the SDK to compare a CRC-64 of the uploaded data with the server's value.
            put.setCRC64(OSSRequest.CRC64Config.YES);
            if (!job.isOverwrite()) {
                ObjectMetadata metadata = new ObjectMetadata();
                // With this header OSS refuses the put when an object with this key already
                // exists.
                metadata.setHeader("x-oss-forbid-overwrite", "true");
                put.setMetadata(metadata);
            }
            if (async) {
                // A separate callback receives SDK progress and completion, deleting the zip and
                // recording the outcome itself, so null returned here means in progress, not
                // failure.
                UploadCallback callback0 = new UploadCallback(task);
                put.setProgressCallback(callback0);
                oss.asyncPutObject(put, callback0);
                return null;
            } else {
                // 等待上传结束
                if (oss.putObject(put) != null) {
                    // 上传成功
                    String objectKey = Utils.joinPath(stsToken.fileStoreDir, task.getObjectKey());
                    // The result carries the same joined key that was sent in the put request.
                    UploadResult result = UploadResult.success(objectKey);
                    if (task.isMultipart()) {
                        Utils.deleteFile(tmpFile);
                    }
                    // onUploadSuccess queues a success record and deletes the source files when
                    // the job asks for that.
                    callback.onUploadSuccess(job, result);
                    return result;
                } else {
                    // 上传失败
                    UploadResult result = UploadResult.failure("Upload result is null");
                    recordFailure(task, result);
                    if (task.isMultipart()) {
                        Utils.deleteFile(tmpFile);
                    }
                    return result;
                }
            }
        } catch (ShutdownException| MaxErrorRetryException| StsServerException| IOException| ClientException | ServiceException e) {
            // Known failures become a failure result that carries the exception message.
            UploadResult result = UploadResult.failure(e.getMessage());
            recordFailure(task, result);
            if (DebugFlags.verbose) {
                e.printStackTrace();
            }
            callback.onUploadFailure(job, result);
            return result;
        } catch (Exception e) {
            // 捕获其他未知异常，避免应用程序崩溃
            UploadResult result = UploadResult.failure(e.getMessage());
            recordFailure(task, result);
            // In a development build, an unknown exception escapes to the caller after being
            // recorded, without a listener call.
            if (DebugFlags.developEnv) {
                // 在开发模式下抛出一异常
                throw e;
            } else if (DebugFlags.verbose) {
                e.printStackTrace();
            }
            callback.onUploadFailure(job, result);
            return result;
        }
    }

    /**
     * Throws ShutdownException once shut down, and the posted runnable checks the flag again, so
     * work posted just before shutdown does not run.
     */
    private void postToMain(@NonNull final Runnable runnable) {
        if (shutdown) {
            throw new ShutdownException();
        }
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!shutdown) {
                        runnable.run();
                    }
                }
            });
        }
    }

    /**
     * Waits on stsLock only when ensureStsToken reports another fetch in progress; an interrupt is
     * logged and the wait resumes.
     */
    private StsResponse awaitStsToken(UploadTask task) throws MaxErrorRetryException {
        synchronized (stsLock) {
            while (!ensureStsToken(task)) {
                try {
                    stsLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return stsToken;
        }
    }

    /**
     * Runs with stsLock held by awaitStsToken, so a fetch blocks other uploads at the lock until
     * it ends, and they then find the fresh token. It returns true whenever any response was
     * stored, even an unsuccessful one, which createOssClient later rejects.
     */
    private boolean ensureStsToken(UploadTask task) {
        OSSFederationToken federationToken = stsToken != null ? stsToken.federationToken : null;
        // Expiration is compared in seconds: at 5,000,000 ms the current time is 5000, so an
        // expiration of 5001 is still valid and 5000 forces a new fetch. A failed response has no
        // federationToken and is always fetched again.
        if (federationToken != null && federationToken.getExpiration() > System.currentTimeMillis() / 1000) {
            return true;
        }
        if (fetchingSts) {
            return false;
        }
        fetchingSts = true;
        BitHiveConfig config = this.config;
        final int stsMaxRetryCount = task.getMaxRetries();
        // an expired token must not end the loop below as if it had been fetched
        stsToken = null;
        int i = 0;
        // At most getMaxRetries() requests, e.g. 3 means up to 3; with 0 no request is made and
        // MaxErrorRetryException follows.
        for (; i < stsMaxRetryCount; i++) {
            requestStsToken(config);
            if (stsToken != null) {
                break;
            }
        }
        // 结束 STS token 获取状态
        fetchingSts = false;
        // Reached only when no attempt stored a response; for example, a limit of 3 and three IO
        // errors leave i at 3.
        if (stsToken == null && i >= stsMaxRetryCount) {
            throw new MaxErrorRetryException();
        }
        // Wakes threads that found a fetch in progress and are waiting in awaitStsToken.
        stsLock.notifyAll();
        return true;
    }

    /**
     * Makes one request. URL and IO errors are logged and leave stsToken unchanged, while any body
     * read in full, even one with an error code, is stored as a StsResponse.
     */
    private synchronized void requestStsToken(BitHiveConfig config) {
        Utils.logDebug("starting request STS token");
        Map<String, Object> query = new HashMap<>();
        query.put("appId", config.getAppId());
        query.put("user", config.getPrefix());
        query.put("token", config.getAccessKey());
        try {
            // The appId, user prefix and access key travel as query parameters appended by
            // Utils.appendQuery.
            URL url = new URL(Utils.appendQuery(config.getStsServer(), query));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 15000 ms gives the connection 15 seconds to open and each read 15 seconds to answer.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            String result = Utils.readStream(conn.getInputStream(), "utf-8");
            StsResponse response = new StsResponse(result);
            Utils.logDebug("request STS token success: result=" + response);
            // config is the snapshot taken by ensureStsToken, so a reply fetched for an older
            // config is dropped and never reaches uploads under the new one.
            if (this.config.equals(config)) {
                // 保存到 client 中
                this.stsToken = response;
            }
        } catch (MalformedURLException e) {
            Utils.logError("request STS token failed: ", e);
        } catch (IOException e) {
            Utils.logError("request STS token failed: ", e);
        }
    }

    private OSS createOssClient(Context appContext , StsResponse stsToken, UploadTask task) {
        // Rejects both a missing response and one whose code is not 200, such as a reply parsed as
        // code -1 from malformed JSON.
        if (stsToken == null || !stsToken.isSuccess()) {
            throw new StsServerException();
        }
        OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(stsToken.federationToken);
        ClientConfiguration clientConf = new ClientConfiguration();
        // The task's timeout serves as both connection and socket timeout, and its retry limit
        // also caps the SDK's own retries after an error.
        int connectTimeout = task.getTimeout();
        int maxErrorRetry = task.getMaxRetries();
        clientConf.setConnectionTimeout(connectTimeout);
        clientConf.setSocketTimeout(connectTimeout);
        clientConf.setMaxErrorRetry(maxErrorRetry);
        // The endpoint comes from config, not from the STS reply.
        return new OSSClient(appContext, config.getEndpoint(), provider, clientConf);
    }

    private void recordSuccess(UploadTask task, UploadResult result) {
        // Records carry 200 for success or -1 for failure, together with the time of recording.
        enqueueDbOperation(new DbResultRecord(database, task, 200, new Date(), result));
    }

    private void recordFailure(UploadTask task, UploadResult result) {
        enqueueDbOperation(new DbResultRecord(database, task, -1, new Date(), result));
    }

    private void enqueueDbOperation(DbOperation o) {
        dbQueue.add(o);
        // Starts a DatabaseThread when none is running, so the first operation queued after
        // construction starts it.
        if (dbThread == null || !dbThread.isAlive()) {
            dbThread = new DatabaseThread();
            dbThread.start();
        }
    }

    /**
     * Called by NetworkMonitor. Only one SubmitThread runs at a time; a live one sees the flag
     * turn true within its 5-second poll.
     */
    void startUpload() {
        Utils.logDebug("start perform Upload");
        uploadEnabled = true;
        if (submitThread == null || !submitThread.isAlive()) {
            submitThread = new SubmitThread();
            submitThread.setPriority(Thread.NORM_PRIORITY);
            submitThread.start();
        }
    }

    void stopUpload() {
        Utils.logDebug("stop perform Upload");
        // The submit thread keeps running but takes no new tasks, while uploads already handed to
        // the pool continue.
        uploadEnabled = false;
    }

    /**
     * Created per upload, it adapts OSS SDK callbacks to UploadListener events, records outcomes
     * in the database, and forwards events to the task's listener on the main thread for
     * background tasks only.
     */
    private class UploadCallback
            implements OSSCompletedCallback, OSSProgressCallback, UploadListener {
        private UploadTask uploadTask;

        private UploadCallback(UploadTask uploadTask) {
            this.uploadTask = uploadTask;
        }

        @Override
        public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
            // The casts hold because performUpload attaches this callback only to
            // PutObjectRequests.
            onOssFailure((PutObjectRequest) request, clientException, serviceException);
        }

        @Override
        public void onProgress(Object request, long currentSize, long totalSize) {
            onOssProgress((PutObjectRequest) request, currentSize, totalSize);
        }

        @Override
        public void onSuccess(OSSRequest request, OSSResult result) {
            onOssSuccess((PutObjectRequest) request, (PutObjectResult) result);
        }

        /*--------------------------------------------------
         *
         * Upload Listener
         *
         * ------------------------------------------------*/

        @Override
        public void onUploadStart(@NonNull final UploadJob job) {
            Utils.logDebug("onUploadStart: jobObjectKey=" + job.getObjectKey());
            final UploadListener listener = uploadTask.getListener();
            // Foreground tasks get no listener call here, since their caller receives the result
            // of upload directly.
            if (uploadTask.isBackground() && listener != null) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploadStart(job);
                    }
                });
            }
        }

        @Override
        public void onUploadProgress(@NonNull final UploadJob job,
                                     final long currentSize,
                                     final long totalSize) {
            Utils.logDebug("onUploadProgress: jobObjectKey=" + job.getObjectKey() + ", currentSize=" + currentSize + ", totalSize=" + totalSize);
            final UploadListener listener = uploadTask.getListener();
            if (uploadTask.isBackground() && listener != null) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploadProgress(job, currentSize, totalSize);
                    }
                });
            }
        }

        @Override
        public void onUploadSuccess(@NonNull final UploadJob job, final UploadResult result) {
            Utils.logDebug("onUploadSuccess: jobObjectKey=" + job.getObjectKey() + ", ossObjectKey=" + result.getObjectPath());
            // Queued on this thread before the listener is posted to the main thread.
            recordSuccess(uploadTask, result);
            if (job.isDeleteAfterUpload()) {
                for (String str : job.getFilePaths()) {
                    Utils.deleteFile(str);
                }
            }
            final UploadListener listener = uploadTask.getListener();
            if (uploadTask.isBackground() && listener != null) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploadSuccess(job, result);
                    }
                });
            }
        }

        @Override
        public void onUploadFailure(@Nullable final UploadJob job, final UploadResult result) {
            Utils.logDebug("onUploadFailure: jobObjectKey=" + (job != null ? job.getObjectKey() : null) + ", failureReason=" + result.getReason());
            recordFailure(uploadTask, result);
            final UploadListener listener = uploadTask.getListener();
            if (uploadTask.isBackground() && listener != null) {
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploadFailure(job, result);
                    }
                });
            }
        }

        /*--------------------------------------------------
         *
         * OSS Callback
         *
         * ------------------------------------------------*/

        public void onOssProgress(PutObjectRequest request, long currentSize, long totalSize) {
            onUploadProgress(uploadTask.getJob(), currentSize, totalSize);
        }

        public void onOssSuccess(PutObjectRequest request, PutObjectResult result) {
            String ossObjectKey = request.getObjectKey();
            // Async multipart uploads delete their temporary zip here on success, and likewise in
            // onOssFailure.
            if (uploadTask.isMultipart()) {
                Utils.deleteFile(request.getUploadFilePath());
            }
            onUploadSuccess(uploadTask.getJob(), UploadResult.success(ossObjectKey));
        }

        public void onOssFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            String failureReason = "";
            // A client error takes precedence over a service error; with neither, the reason is an
            // empty string.
            if (clientException != null) {
                failureReason = "clientException:" + clientException.getMessage();
            } else if (serviceException != null) {
                failureReason = "serviceException:" + serviceException.getMessage();
            }
            if (uploadTask.isMultipart()) {
                Utils.deleteFile(request.getUploadFilePath());
            }
            onUploadFailure(uploadTask.getJob(), UploadResult.failure(failureReason));
        }
    }

    private final class SubmitThread extends Thread {
        private SubmitThread() {
            super("BitHive-SubmitRequest");
        }

        @Override
        public void run() {
            // Loops until shutdown; an interrupt or other exception is logged and the flag is
            // checked again.
            while (!shutdown) {
                try {
                    // 上传开关关闭期间不会提交任何任务
                    while (!uploadEnabled) {
                        // Polls every 5 seconds, so enabling uploads can take up to 5 seconds to
                        // have an effect.
                        Thread.sleep(5000L);
                    }
                    // 从队列中拿出上传任务
                    final UploadTask task = uploadQueue.takeFirst();
                    if (task == null) {
                        continue;
                    }
                    // Nothing reads this future; background outcomes are reported through
                    // UploadCallback and the database.
                    FutureTask<UploadResult> futureTask = new FutureTask<>(new Callable<UploadResult>() {
                        @Override
                        public UploadResult call() throws Exception {
                            return doUpload();
                        }

                        public UploadResult doUpload() throws Exception {
                            return performUpload(task);
                        }
                    });
                    // Checked again because shutdown may have been set while takeFirst was
                    // blocking.
                    if (!shutdown) {
                        // 开启线程开始上传
                        uploadExecutor.submit(futureTask);
                    }
                } catch (Exception e) {
                    Utils.logWarning(e);
                }
            }
        }
    }

    private final class DatabaseThread extends Thread {
        private DatabaseThread() {
            super("BitHive-DatabaseTransaction");
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // Blocks for the next operation, so operations run strictly one at a time in
                    // queue order.
                    DbOperation o = dbQueue.take();
                    if (o == null) {
                        // 读取到空消息
                        if (shutdown) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    // DbLoadTasks reads pending tasks and appends them to uploadQueue for the
                    // submit thread; every other operation simply runs.
                    if (o instanceof DbLoadTasks) {
                        List<UploadTask> tasks = ((DbLoadTasks) o).loadUploads();
                        if (tasks != null) {
                            uploadQueue.addAll(tasks);
                        }
                    } else {
                        o.call();
                    }
                } catch (Exception e) {
                    // A failing operation is logged and does not stop the thread.
                    Utils.logWarning(e);
                }
            }
        }
    }
}
