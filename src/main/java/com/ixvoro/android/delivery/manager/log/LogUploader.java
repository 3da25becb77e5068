/*
 * Sends scan and network-monitoring records to a remote log service through BSLogManager, which
 * init configures with an endpoint, a project name, an interval and a credentials requester. When
 * credentials are needed, the requester posts the cached user's codes and token to a registration
 * URL on a background executor. It then hands either the parsed credentials or a failure message
 * back through the callback. Release and test builds differ in project name, registration URL and
 * interval, all fixed when the class loads. Test builds also enable the manager's own logging and
 * skip both upload methods.
 */
package com.ixvoro.android.delivery.manager.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixvoro.android.bslog.core.BSLogManager;
import com.ixvoro.android.bslog.core.LogData;
import com.ixvoro.android.bslog.core.callback.CredentialsCallback;
import com.ixvoro.android.bslog.core.callback.CredentialsRequester;
import com.ixvoro.android.bslog.core.model.StsCredentials;
import com.ixvoro.android.bslog.core.model.StsResponse;
import com.ixvoro.android.delivery.manager.AppExecutor;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.AppLogger;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.UserResult;
import com.ixvoro.android.netmonitor.model.NetMonitorModel;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LogUploader {

    private static final String LOG_PROJECT = AppPreferences.isTestBuild() ? "delivery-dev" : "delivery";
    private static final String STS_REGISTER_URL = AppPreferences.isTestBuild()
            ? "https://stslog.appcloud.example:8010/sts/delivery/regist"
            : "https://stslog.appcloud.example/sts/delivery/regist";
    private static final String SLS_ENDPOINT = "cn-hangzhou.log.aliyuncs.com";
    /**
     * Gives 60 000 ms for test builds and 180 000 ms otherwise; passed to BSLogManager.setInterval
     * in init.
     */
    private static final int TIMEOUT_MS = AppPreferences.isTestBuild() ? 60 * 1000 : 180 * 1000;

    /**
     * Runs on AppExecutor so the blocking HTTP call does not run on the caller's thread; each
     * outcome, including exceptions, is reported through the callback.
     */
    private static final CredentialsRequester stsCallback = new CredentialsRequester() {
        @Override
        public void request(final CredentialsCallback callback) {
            AppExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The endpoint is set again before every credentials request, using the
                        // same service-url lookup as init.
                        BSLogManager.getInstance().setEndpoint(AppPreferences.getServiceUrl("sls", SLS_ENDPOINT));
                        OkHttpClient client = ApiRequest.newClientBuilder().build();
                        UserResult user = UserSession.getCachedUser();
                        // Site code, user code and token must all be non-empty because they form
                        // the request body; otherwise the request fails without any network call.
                        if (user == null || TextUtils.isEmpty(user.siteCode) || TextUtils.isEmpty(user.userCode) || TextUtils.isEmpty(user.token)) {
                            callback.onFailure("can't instance login user info");
                            return;
                        }
                        RequestBody body = new FormBody.Builder()
                                .add("usercode", user.userCode)
                                .add("sitecode", user.siteCode)
                                .add("token", user.token)
                                .build();
                        Request request = new Request.Builder()
                                .url(AppPreferences.getServiceUrl("sts", STS_REGISTER_URL))
                                .post(body)
                                .build();
                        Response response = client.newCall(request).execute();
                        String json = response.body().string();
                        StsResponse stsResponse = JSON.parseObject(json, StsResponse.class);
                        // Only code 200 counts as success, and its data field is a JSON string
                        // parsed a second time into StsCredentials; any other code reports the raw
                        // response text.
                        if (stsResponse.code == 200) {
                            StsCredentials credentials = JSON.parseObject(stsResponse.data, StsCredentials.class);
                            callback.onSuccess(credentials);
                        } else {
                            callback.onFailure("can't instance credentials from response:" + json);
                        }
                    } catch (Exception ex) {
                        callback.onFailure(ex == null ? "error" : ex.getMessage());
                    }
                }
            });
        }
    };

    /**
     * Has no body; a call only has the effect of initializing this class, and with it the static
     * constants, if that has not happened yet.
     */
    public static void noop() {
    }

    /**
     * Configures the shared BSLogManager singleton with the endpoint, project, interval and the
     * credentials requester above.
     */
    public static void init(Context context) {
        BSLogManager.getInstance().init(context);
        BSLogManager.getInstance().initUploader(AppPreferences.getServiceUrl("sls", SLS_ENDPOINT), LOG_PROJECT, stsCallback);
        BSLogManager.getInstance().setInterval(TIMEOUT_MS);
        if (AppPreferences.isTestBuild()) {
            BSLogManager.getInstance().setLogEnabled(true);
        }
    }

    /**
     * Sends a failure to Crashlytics as a breadcrumb message followed by the exception.
     */
    private static void logError(String message, Throwable ex) {
        CrashHandler.logMessage(message);
        CrashHandler.logException(ex);
    }

    /**
     * The arguments are always written to the local log first. The record is queued only when
     * source is non-empty, scanCount is non-zero and the build is not a test build. It is built on
     * AppExecutor, so the user fields are read at that later moment.
     */
    public static void uploadScanLog(final String source, final int scanCount, final String bltDevice, final String bltMac, final int bltScanCount, final String scanTime) {
        AppLogger.log(source, scanCount, bltDevice, bltMac, bltScanCount, scanTime);
        if (TextUtils.isEmpty(source) || scanCount == 0 || AppPreferences.isTestBuild()) {
            AppLogger.log("onLogScanEvent event is null");
            return;
        }
        AppExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogData logData = new LogData();
                    // The topic is the user's guid, and numeric fields are stored as strings;
                    // scanTime goes through String.valueOf, so a null becomes the text "null".
                    logData.logStore = "scanlogstore";
                    logData.topic = UserSession.getHsUserGuid();
                    logData.put("scanCount", String.valueOf(scanCount));
                    logData.put("scanTime", String.valueOf(scanTime));
                    logData.put("bltDevice", bltDevice);
                    logData.put("bltMac", bltMac);
                    logData.put("bltScanCount", String.valueOf(bltScanCount));
                    logData.put("source", source);
                    logData.put("userCode", UserSession.getUserCode()); //工号
                    logData.put("siteCode", UserSession.getSiteCode());
                    logData.put("device", Build.FINGERPRINT);
                    logData.put("ver", "Android-83");
                    BSLogManager.getInstance().addLog(logData);
                } catch (Exception ex) {
                    AppLogger.logError(ex);
                    logError("uploadScanLog" + source, ex);
                }
            }
        });
    }

    /**
     * Unlike uploadScanLog, this builds and queues the record on the calling thread; null events
     * and test builds are dropped without logging.
     */
    public static void uploadNetMonitorLog(final NetMonitorModel event) {
        if (event == null || AppPreferences.isTestBuild()) {
            return;
        }
        try {
            LogData logData = new LogData();
            logData.logStore = "netmonitorstore";
            logData.topic = UserSession.getHsUserGuid();
            logData.put("host", event.host);
            logData.put("url", event.url);
            logData.put("protocol", event.protocol);
            logData.put("method", event.method);
            logData.put("clientIp", event.clientIp);
            logData.put("serverIp", event.serverIp);
            logData.put("status", String.valueOf(event.status));
            logData.put("requestTime", Long.toString(event.requestTime));
            logData.put("responseTime", Long.toString(event.responseTime));
            logData.put("requestLength", Long.toString(event.requestLength));
            logData.put("responseLength", Long.toString(event.responseLength));
            logData.put("costTime", String.valueOf(event.costTime));
            logData.put("sequence", event.sequence);
            logData.put("userCode", UserSession.getUserCode()); //工号
            logData.put("siteCode", UserSession.getSiteCode());
            logData.put("device", Build.FINGERPRINT);
            logData.put("ver", "Android-83");
            BSLogManager.getInstance().addLog(logData);
        } catch (Exception ex) {
            AppLogger.logError(ex);
            logError("uploadNetMonitorLog" + event.sequence, ex);
        }
    }
}
