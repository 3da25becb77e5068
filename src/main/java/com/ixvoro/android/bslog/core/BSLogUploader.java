/*
 * Sends stored log rows to the remote log service. upload checks the credentials cached in
 * BSLogManager and asks for new ones through requestCredentials when they are absent or expired.
 * It then builds a LogClient, and uploadPending reads up to 1000 rows, groups them by store and
 * then by user id, and posts each group as one LogGroup. Rows are deleted only after their group
 * is accepted, so rows of a failed group remain for a later run. uploadMode, set by setConfig,
 * chooses between a blocking post and an async post with callbacks.
 */
package com.ixvoro.android.bslog.core;

import android.util.Log;

import com.ixvoro.android.aliyun.sls.ClientConfiguration;
import com.ixvoro.android.aliyun.sls.LogClient;
import com.ixvoro.android.aliyun.sls.LogException;
import com.ixvoro.android.aliyun.sls.core.auth.StsTokenCredentialProvider;
import com.ixvoro.android.aliyun.sls.core.callback.CompletedCallback;
import com.ixvoro.android.aliyun.sls.model.LogGroup;
import com.ixvoro.android.aliyun.sls.request.PostLogRequest;
import com.ixvoro.android.aliyun.sls.result.PostLogResult;
import com.ixvoro.android.bslog.core.callback.CredentialsCallback;
import com.ixvoro.android.bslog.core.db.LogItem;
import com.ixvoro.android.bslog.core.model.StsCredentials;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class BSLogUploader {
    /**
     * Stays -1 until setConfig sets it to 2; upload logs an error for any value other than 1 or 2.
     */
    private int uploadMode = -1;

    private String endpoint;
    /**
     * Package-visible so BSLogManager.setEndpoint can pass it back into setConfig.
     */
    String project;

    /**
     * Replaced by createClient on every upload.
     */
    private LogClient client;

    void setConfig(String ep, String pj) {
        uploadMode = 2;
        endpoint = ep;
        project = pj;
    }

    void upload() {
        if (uploadMode == 1) {
            uploadPending();
        } else if (uploadMode == 2) {
            StsCredentials stsCredentials = BSLogManager.getInstance().getCredentials();
            // When no credentials are cached or outTime reports them expired, the upload continues
            // asynchronously in onSuccess; on failure nothing is uploaded this round.
            if (stsCredentials == null || stsCredentials.outTime()) {
                BSLogger.debug("BSLogUploader", "credentials not outTime,try request new one");
                BSLogManager.getInstance().requestCredentials(new CredentialsCallback() {
                    @Override
                    public void onSuccess(StsCredentials credentials) {
                        BSLogger.debug("BSLogUploader", "request new credentials success");
                        createClient(credentials);
                        uploadPending();
                    }

                    @Override
                    public void onFailure(String msg) {
                        BSLogger.error("BSLogUploader", "requestNewStsCredentials fail,abort upload. msg:" + msg);
                    }
                });
            } else {
                // A fresh client is built from the cached credentials on each upload, so a new
                // endpoint from setConfig is used from the next upload on.
                createClient(stsCredentials);
                uploadPending();
            }
        } else {
            BSLogger.error("BSLogUploader", "unknow upload mode");
        }
    }

    private void createClient(StsCredentials stsCredentials) {
        StsTokenCredentialProvider credentialProvider = new StsTokenCredentialProvider(stsCredentials.AccessKeyId, stsCredentials.AccessKeySecret, stsCredentials.SecurityToken);

        //create client
        ClientConfiguration conf = new ClientConfiguration();
        // Connection and socket timeouts are 15000 ms each, with at most 5 concurrent requests and
        // 2 retries on error.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        client = new LogClient(endpoint, credentialProvider, conf);
    }


    private void uploadPending() {
        // At most 1000 rows per run; rows beyond that wait for a later upload.
        List<LogItem> logList = BSLogManager.getInstance().getDatabase().getLogItemDao().queryRecent(1000);
        if (logList == null || logList.isEmpty()) {
            BSLogger.info("BSLogUploader", "no data list");
            return;
        }
        BSLogger.info("BSLogUploader", "uploadOnce load list size:" + logList.size());
        // Two-level map from store to user id to rows, e.g. rows (s1,u1), (s1,u2), (s1,u1) become
        // {s1: {u1: [r1, r3], u2: [r2]}} and result in two posts.
        HashMap<String, HashMap<String, ArrayList<LogItem>>> groupHashMap = new HashMap<>();
        for (LogItem data : logList) {
            try {
                HashMap<String, ArrayList<LogItem>> storeMap;
                if (groupHashMap.containsKey(data.store)) {
                    storeMap = groupHashMap.get(data.store);
                } else {
                    storeMap = new HashMap<>();
                    groupHashMap.put(data.store, storeMap);
                }

                ArrayList<LogItem> userlIst;
                if (storeMap.containsKey(data.userId)) {
                    userlIst = storeMap.get(data.userId);
                } else {
                    userlIst = new ArrayList<>();
                    storeMap.put(data.userId, userlIst);
                }

                userlIst.add(data);
            } catch (Exception exception) {
                BSLogger.debug("BSLogUploader", "trans data error", exception);
            }
        }
        // Reached only when every loaded row failed grouping.
        if (groupHashMap.size() == 0) {
            BSLogger.warn("BSLogUploader", "empty groupHashMap");
            return;
        }

        for (String store : groupHashMap.keySet()) {
            HashMap<String, ArrayList<LogItem>> userMap = groupHashMap.get(store);

            for (String userId : userMap.keySet()) {
                uploadGroup(store, userId, userMap.get(userId));
            }
        }
    }

    private void uploadGroup(final String store, final String userId, final List<LogItem> items) {
        try {
            // One LogGroup per (store, user id) pair, built with that user id.
            LogGroup logGroup = new LogGroup("", userId);
            for (LogItem logItem : items) {
                com.ixvoro.android.aliyun.sls.model.Log log = new com.ixvoro.android.aliyun.sls.model.Log();
                // Converts the Date's milliseconds to whole seconds, e.g. 1500000000123 ms gives
                // 1500000000.
                log.putTime((int) (logItem.logTime.getTime() / 1000));

                // data must hold a JSON object whose top-level keys each become one content field
                // with a string value; text that is not valid JSON throws, sending the whole group
                // to the catch below unposted, so all its rows stay stored.
                JSONObject dataJson = new JSONObject(logItem.data);
                Iterator<String> keys = dataJson.keys();
                if (keys == null) {
                    Log.w("BSLogUploader", "can't get data json keys:" + logItem.data);
                    continue;
                }

                while (keys.hasNext()) {
                    String key = keys.next();
                    log.putContent(key, dataJson.getString(key));
                }
                logGroup.putLog(log);
            }

            //上传
            if (uploadMode == 1) {
                // Mode 1 posts synchronously and deletes the group's rows, matched by id, right
                // after the call returns.
                client.postLog(logGroup, store);
                BSLogManager.getInstance().getDatabase().getLogItemDao().delete(items);

                BSLogger.debug("BSLogUploader", "upload and delete store:" + store + " userid:" + userId + " count:" + items.size());
            } else if (uploadMode == 2) {
                // Mode 2 posts asynchronously; the captured items list is deleted only in
                // onSuccess.
                PostLogRequest rq = new PostLogRequest(project, store, logGroup);
                client.asyncPostLog(rq, new CompletedCallback<PostLogRequest, PostLogResult>() {
                    @Override
                    public void onSuccess(PostLogRequest request, PostLogResult result) {
                        if (items == null || items.isEmpty()) {
                            BSLogger.warn("BSLogUploader", "asyncPostLog success,but can't get request data list");
                        } else {
                            BSLogManager.getInstance().getDatabase().getLogItemDao().delete(items);
                            BSLogger.debug("BSLogUploader", "upload and delete store:" + request.logStoreName + " userid:" + userId + " count:" + items.size());
                        }
                    }

                    @Override
                    public void onFailure(PostLogRequest request, LogException exception) {
                        //记录是上传失败的item
                        BSLogger.warn("BSLogUploader", "asyncPostLog fail store:" + request.logStoreName + " userid:" + userId + " count:" + items.size());
                    }
                });
            } else {
                BSLogger.error("BSLogUploader", "uploadList error,unknow upload mode");
            }
        } catch (Exception exception) {
            // Any exception while building or posting a group is logged at debug level and leaves
            // that group's rows stored.
            BSLogger.debug("BSLogUploader", "upload to alilog error", exception);
        }
    }
}
