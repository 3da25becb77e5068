/*
 * Builds and runs JSON POST calls to a backend picked from a newline-separated list of name=url
 * lines. Static factories fix the path, the body and a Jackson TypeReference. postForm then adds
 * the auth headers, sends the call through one lazily built OkHttpClient, and writes the parsed
 * result, a success flag and an error text onto that same instance. Each async entry point goes
 * through run, which calls postForm on the io scheduler and passes the filled instance to a
 * callback on the Android main thread. Server names and every URL built here are reparsed from
 * preferences on each call.
 */
package com.ixvoro.android.delivery.manager;

import android.os.Build;
import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixvoro.android.delivery.manager.util.JsonUtils;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.BagCard;
import com.ixvoro.android.delivery.model.BillMakerDto;
import com.ixvoro.android.delivery.model.BillTrackComplex;
import com.ixvoro.android.delivery.model.ChangePasswordRequest;
import com.ixvoro.android.delivery.model.City;
import com.ixvoro.android.delivery.model.DispatchTask;
import com.ixvoro.android.delivery.model.ErrorMessage;
import com.ixvoro.android.delivery.model.ModifyPasswordResultModel;
import com.ixvoro.android.delivery.model.QuerySiteRequest;
import com.ixvoro.android.delivery.model.RealNameInfo;
import com.ixvoro.android.delivery.model.RechargeBalance;
import com.ixvoro.android.delivery.model.RechargeInfoDetail;
import com.ixvoro.android.delivery.model.RechargeListRequest;
import com.ixvoro.android.delivery.model.RechargeSiteResponse;
import com.ixvoro.android.delivery.model.ScanUploadResult;
import com.ixvoro.android.delivery.model.ServerInfo;
import com.ixvoro.android.delivery.model.SiteEmployeeOperationInfoDto;
import com.ixvoro.android.delivery.model.SiteRechargeRequest;
import com.ixvoro.android.delivery.model.SiteRechargeResponse;
import com.ixvoro.android.delivery.model.SubmitVerifyCode;
import com.ixvoro.android.delivery.model.UserResult;
import com.ixvoro.android.delivery.model.VerifyCode;
import com.ixvoro.android.delivery.model.base.Employee;
import com.ixvoro.android.delivery.model.base.ProblemType;
import com.ixvoro.android.delivery.model.base.TabSignState;
import com.ixvoro.android.delivery.model.base.TabSite;
import com.ixvoro.android.delivery.model.cod.CodPaymentListReq;
import com.ixvoro.android.delivery.model.cod.CodPaymentListResponse;
import com.ixvoro.android.delivery.model.cod.SearchPaymentQRCodeRequest;
import com.ixvoro.android.delivery.model.cod.SearchPaymentQRCodeResponse;
import com.ixvoro.android.delivery.model.cod.SearchSpecialOrderRequest;
import com.ixvoro.android.delivery.model.cod.SearchSpecialOrderResponse;
import com.ixvoro.android.delivery.model.receivetask.AbnormalSiteResponse;
import com.ixvoro.android.delivery.model.receivetask.BillPrintInfoRequest;
import com.ixvoro.android.delivery.model.receivetask.BillPrintInfoResponse;
import com.ixvoro.android.delivery.model.receivetask.BindStampCodeResponse;
import com.ixvoro.android.delivery.model.receivetask.ComfirmCollectRequest;
import com.ixvoro.android.delivery.model.receivetask.ComfirmReceiveResponse;
import com.ixvoro.android.delivery.model.receivetask.DirectDispResponse;
import com.ixvoro.android.delivery.model.receivetask.EmployeeOrderStatusResponse;
import com.ixvoro.android.delivery.model.receivetask.PaymentQRCodeResponse;
import com.ixvoro.android.delivery.model.receivetask.PickFailedResponse;
import com.ixvoro.android.delivery.model.receivetask.ReceiveOrderResponse;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskBackResponse;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskDistributionRequest;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskRequest;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskResponse;
import com.ixvoro.android.delivery.model.upload.UploadModel;
import com.ixvoro.android.netmonitor.interceptor.NetMonitorInterceptor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.joda.time.DateTime;

/**
 * One call to the delivery backend: a JSON POST to {@code baseUrl() + "api/<name>"} with the auth
 * headers, answered by JSON of type T. Run it blocking with {@link #postForm()} or on the io
 * scheduler with the async methods, whose callbacks get the finished request on the main thread.
 * The server is picked from the server list kept in {@link AppPreferences}.
 */
public class ApiRequest<T> {
    /**
     * Serves both as the plain JSON body type and as the type of the data part in multipart
     * uploads.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String SYNC_TIME_PATH = "api/syncTime";
    /**
     * 30 minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
     */
    private static final long TIME_DIFF_LIMIT = 30 * 60 * 1000L;
    /**
     * Created on first use by client() under the class lock, then shared by every request.
     */
    private static OkHttpClient client;

    private final String url;
    private final Object body;
    private final List<File> files;
    private final TypeReference<T> type;

    /**
     * Only postForm writes these. Until it has run, result is null, successful is false and
     * errorMessage is null.
     */
    private T result;
    private boolean successful;
    private String errorMessage;

    /**
     * ResultListener, ResultCallback and ResponseListener all have the same shape. Being separate
     * types is what lets requestAsync and subscribe be overloaded on them.
     */
    public interface ResultListener<T> {
        void onResult(ApiRequest<T> request);
    }

    public interface ResultCallback<T> {
        void onResult(ApiRequest<T> request);
    }

    public interface ResponseListener<T> {
        void onResponse(ApiRequest<T> request);
    }

    /**
     * Package-private, so code outside this package gets instances from the static factories. A
     * null or empty files list sends a plain JSON body.
     */
    ApiRequest(String url, Object body, List<File> files, TypeReference<T> type) {
        this.url = url;
        this.body = body;
        this.files = files;
        this.type = type;
    }

    public T getResult() {
        return result;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Blocking; never throws. Afterwards the result, the success flag and the error text are set.
     */
    public ApiRequest<T> postForm() {
        try {
            Request.Builder builder = new Request.Builder().url(url);
            addAuthHeaders(builder);
            builder.post(buildBody());
            // An IOException here, or a failure while reading the body below, goes to the outer
            // catch and leaves successful false.
            Response response = execute(builder.build());
            try {
                // The body is read in full before the status is checked, so the error branch can
                // parse it too.
                String text = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    // A 401 skips body parsing, sets the session's keep-logged-in flag and uses a
                    // fixed re-login text.
                    if (response.code() == 401) {
                        UserSession.setKeepLoggedIn(true);
                        errorMessage = "登录信息过期，请重新登录";
                    } else {
                        errorMessage = serverError(response.code(), text);
                    }
                } else {
                    // An empty body gives a null result without calling the parser.
                    result = TextUtils.isEmpty(text) ? null : JsonUtils.<T>fromJsonRef(text, type);
                    // A null result still counts as success for an empty or literal null body. For
                    // example, "null" gives true, while other text that parses to null gives false
                    // and the unrecognised-data text. If fromJsonRef throws instead, the outer
                    // catch sets the network text.
                    successful = result != null || TextUtils.isEmpty(text) || "null".equals(text.trim());
                    if (!successful) {
                        errorMessage = "服务器返回的数据无法识别";
                    }
                }
            } finally {
                // Runs on every path, including a throw from the parser, so the connection is
                // always released.
                response.close();
            }
        } catch (Exception e) {
            // Every failure ends here, from a malformed URL to a parse error. The url is logged,
            // and the generic network text replaces any message set earlier.
            AppLogger.logError(e, url);
            errorMessage = "网络连接失败，请检查网络后重试";
        }
        // Returning this allows chained use, as in syncTime().postForm() in isTimeSynced.
        return this;
    }

    private RequestBody buildBody() {
        // A null body is still sent, as the empty JSON object.
        String json = body == null ? "{}" : JsonUtils.toJson(body);
        if (files == null || files.isEmpty()) {
            return RequestBody.create(JSON, json);
        }
        // When there are files, the JSON moves into a form part named data. Each file becomes a
        // files part typed image/jpeg, whatever its real format.
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("data", null, RequestBody.create(JSON, json));
        for (File file : files) {
            multipart.addFormDataPart("files", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        }
        return multipart.build();
    }

    private static String serverError(int code, String text) {
        // Only text starting with { is parsed. errorMessage wins over message, and if neither is
        // set (for example a 500 answered with an HTML page), the text names the status code.
        ErrorMessage error = text.trim().startsWith("{") ? JsonUtils.fromJsonClass(text, ErrorMessage.class) : null;
        if (error != null && !TextUtils.isEmpty(error.errorMessage)) {
            return error.errorMessage;
        }
        if (error != null && !TextUtils.isEmpty(error.message)) {
            return error.message;
        }
        return "服务器异常(" + code + ")，请稍后重试";
    }

    private Disposable run(Consumer<ApiRequest<T>> consumer) {
        // fromCallable defers postForm until subscription. Because postForm catches its own
        // errors, the consumer receives this instance whether the call succeeded or not.
        return Observable.fromCallable(new Callable<ApiRequest<T>>() {
            @Override
            public ApiRequest<T> call() throws Exception {
                return postForm();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    /**
     * The returned Disposable lets a caller stop delivery, for example when a screen closes. A
     * null listener still runs the request and drops the result.
     */
    public Disposable requestAsync(final ResultListener<T> listener) {
        return run(new Consumer<ApiRequest<T>>() {
            @Override
            public void accept(ApiRequest<T> request) throws Exception {
                if (listener != null) listener.onResult(request);
            }
        });
    }

    public Disposable requestAsync(final ResultCallback<T> callback) {
        return run(new Consumer<ApiRequest<T>>() {
            @Override
            public void accept(ApiRequest<T> request) throws Exception {
                if (callback != null) callback.onResult(request);
            }
        });
    }

    /**
     * subscribe and subscribeListener add no behaviour and only forward to requestAsync.
     */
    public Disposable subscribe(ResultListener<T> listener) {
        return requestAsync(listener);
    }

    public Disposable subscribe(ResultCallback<T> callback) {
        return requestAsync(callback);
    }

    public Disposable subscribeListener(ResultListener<T> listener) {
        return requestAsync(listener);
    }

    /**
     * The Disposable is dropped, so this callback cannot be cancelled and fires even after the
     * caller has gone.
     */
    public void execute(final ResponseListener<T> listener) {
        run(new Consumer<ApiRequest<T>>() {
            @Override
            public void accept(ApiRequest<T> request) throws Exception {
                if (listener != null) listener.onResponse(request);
            }
        });
    }

    public void executeWithResult(ResultCallback<T> callback) {
        requestAsync(callback);
    }

    public void sendAndForget() {
        // The cast selects the ResultCallback overload. A bare null would be ambiguous between the
        // two requestAsync methods.
        requestAsync((ResultCallback<T>) null);
    }

    // ==================== client and headers ====================

    public static OkHttpClient.Builder newClientBuilder() {
        // Returns a new builder on each call, so a caller can change it without touching the
        // shared client.
        return new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new NetMonitorInterceptor());
    }

    /**
     * Being synchronized, two threads that call this together still build just one client.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = newClientBuilder().build();
        }
        return client;
    }

    /**
     * Blocks the calling thread, and the caller must close the returned Response.
     */
    public static Response execute(Request request) throws IOException {
        return client().newCall(request).execute();
    }

    /**
     * The same headers as the GPS upload; user and token only once someone is logged in.
     */
    public static void addAuthHeaders(Request.Builder builder) {
        // A header is left out while its session value is null; an empty string would still be
        // sent.
        if (UserSession.getHsUserGuid() != null) {
            builder.addHeader("userId", UserSession.getHsUserGuid());
        }
        if (UserSession.getToken() != null) {
            builder.addHeader("token", UserSession.getToken());
        }
        // systemVersion joins a prefix to the API level; for example, SDK 28 gives android_28.
        builder.addHeader("appVersion", String.valueOf(83)).addHeader("systemVersion", "android" + "_" + Build.VERSION.SDK_INT);
        builder.addHeader("appName", "delivery").addHeader("package", "com.example.delivery");
    }

    // ==================== servers ====================

    private static LinkedHashMap<String, String> servers() {
        // Reparsed on every call, so a changed preference applies to the next request. Insertion
        // order is kept, which makes the first valid line the default server.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (String line : AppPreferences.getServerList().split("\n")) {
            int i = line.indexOf('=');
            if (i > 0) {
                String url = line.substring(i + 1).trim();
                map.put(line.substring(0, i).trim(), url.endsWith("/") ? url : url + "/");
            }
        }
        return map;
    }

    public static String[] getServerNames() {
        return servers().keySet().toArray(new String[0]);
    }

    /**
     * The chosen server, or the first of the list when none or an unknown one is chosen.
     */
    public static String getCurrentServerName() {
        LinkedHashMap<String, String> servers = servers();
        String name = AppPreferences.getServerName();
        if (name == null || !servers.containsKey(name)) {
            // Null only when no line of the list is valid.
            return servers.isEmpty() ? null : servers.keySet().iterator().next();
        }
        return name;
    }

    public static void setServer(String name) {
        AppPreferences.setServerName(name);
    }

    public static String baseUrl() {
        String name = getCurrentServerName();
        // With no servers this is empty, so URLs become bare paths such as api/syncTime. OkHttp's
        // Request.Builder rejects those with IllegalArgumentException, which postForm catches.
        return name == null ? "" : servers().get(name);
    }

    /**
     * Each server with the address that answers its time, for the server check.
     */
    public static List<ServerInfo> getServerInfos() {
        List<ServerInfo> list = new ArrayList<>();
        for (Map.Entry<String, String> e : servers().entrySet()) {
            ServerInfo info = new ServerInfo();
            info.serverName = e.getKey();
            info.serverUrl = e.getValue() + SYNC_TIME_PATH;
            list.add(info);
        }
        return list;
    }

    /**
     * Blocking. Asks the server for its time: true when the device clock is within 30 minutes of
     * it. Without an answer, true when the time was once synced.
     */
    public static boolean isTimeSynced() {
        // A network call, so it must run off the main thread.
        ApiRequest<DateTime> request = syncTime().postForm();
        if (request.isSuccessful() && request.getResult() != null) {
            // Saved before the drift check, so the server time is kept even when the device clock
            // is too far off.
            AppPreferences.setLatestServerTimestamp(request.getResult());
            // For example, a server time of 10:00 against a device time of 10:29 is 29 minutes and
            // gives true; 10:31 gives false.
            return Math.abs(request.getResult().getMillis() - System.currentTimeMillis()) <= TIME_DIFF_LIMIT;
        }
        // After a failed call, any earlier successful sync is enough to report true.
        return AppPreferences.getLatestServerTimestamp() > 0;
    }

    /**
     * These scan paths carry no base URL, while scanUpload posts to its url exactly as given.
     */
    public static String getReceivePath() {
        return "api/scanUpload/receive";
    }

    public static String getSendPath() {
        return "api/scanUpload/send";
    }

    public static String getArrivePath() {
        return "api/scanUpload/arrive";
    }

    public static String getDispatchPath() {
        return "api/scanUpload/dispatch";
    }

    public static String getBaggingPath() {
        return "api/scanUpload/bagging";
    }

    public static String getSignPath() {
        return "api/scanUpload/sign";
    }

    public static String getProblemPath() {
        return "api/scanUpload/problem";
    }

    public static String getWeChatAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    public static String getWalletAppSecret() {
        return "YOUR_WALLET_APP_SECRET";
    }

    public static String getWalletBaseUrl() {
        // Reads the current server on each call, so switching servers moves every wallet URL too.
        return baseUrl() + "wallet/";
    }

    public static String getWalletRechargeUrl() {
        // Codes are appended as they stand; a null session value becomes the text null in the
        // query.
        return getWalletBaseUrl() + "bestapppay/recharge?sitecode=" + UserSession.getSiteCode() + "&usercode=" + UserSession.getUserCode();
    }

    public static String getWalletSyncUrl(String orderId, String type) {
        return getWalletBaseUrl() + "bestapppay/syncresult?orderid=" + orderId + "&type=" + type;
    }

    public static String getDiscoverBaseUrl() {
        return baseUrl();
    }

    public static String getDraftArticleUrl() {
        return baseUrl() + "article/draft";
    }

    /**
     * Sends the crash in the background; never throws.
     */
    public static void reportCrash(Throwable ex) {
        // The try also covers building the request, such as the session getters and the
        // stack-trace text. The send itself runs on the io scheduler.
        try {
            post("reportCrash", params("usercode", UserSession.getUserCode(), "sitecode", UserSession.getSiteCode(),
                    "appversion", 83, "device", Build.MODEL, "systemversion", Build.VERSION.RELEASE,
                    "time", DateTime.now(), "stacktrace", AppLogger.stackTraceToString(ex)), new TypeReference<Object>() {
            }).sendAndForget();
        } catch (Throwable ignored) {
        }
    }

    // ==================== requests ====================

    private static <T> ApiRequest<T> post(String name, Object body, TypeReference<T> type) {
        return new ApiRequest<>(baseUrl() + "api/" + name, body, null, type);
    }

    private static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Keys and values are paired in order, and an odd trailing element is dropped; for
        // example, (a, 1, b) gives {a=1}. A key that is not a String throws ClassCastException.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * No body, so {} is posted, and the answer is parsed straight into a Joda DateTime.
     */
    public static ApiRequest<DateTime> syncTime() {
        return post("syncTime", null, new TypeReference<DateTime>() {
        });
    }

    public static ApiRequest<UserResult> validateUser(String userCode, String password, String siteCode) {
        // The password travels in the JSON body with the other login fields.
        return post("validateUser", params("usercode", userCode, "password", password, "sitecode", siteCode,
                "appversion", 83), new TypeReference<UserResult>() {
        });
    }

    public static ApiRequest<Object> logout() {
        return post("logout", null, new TypeReference<Object>() {
        });
    }

    public static ApiRequest<VerifyCode> sendVerifyCode() {
        return post("sendVerifyCode", null, new TypeReference<VerifyCode>() {
        });
    }

    public static ApiRequest<SubmitVerifyCode> submitVerifyCode(String verifyCodeToken, String code) {
        return post("submitVerifyCode", params("verifycodetoken", verifyCodeToken, "verifycode", code), new TypeReference<SubmitVerifyCode>() {
        });
    }

    public static ApiRequest<ModifyPasswordResultModel> changeMobilePassword(ChangePasswordRequest request) {
        return post("changeMobilePassword", request, new TypeReference<ModifyPasswordResultModel>() {
        });
    }

    public static ApiRequest<List<Employee>> syncEmployees() {
        return post("syncEmployees", null, new TypeReference<List<Employee>>() {
        });
    }

    public static ApiRequest<List<ProblemType>> syncProblemTypes() {
        return post("syncProblemTypes", null, new TypeReference<List<ProblemType>>() {
        });
    }

    public static ApiRequest<List<TabSignState>> syncSubStates(long syncVersion) {
        return post("syncSubStates", params("syncversion", syncVersion), new TypeReference<List<TabSignState>>() {
        });
    }

    public static ApiRequest<List<City>> syncCantonInfo(long syncVersion) {
        return post("syncCantonInfo", params("syncversion", syncVersion), new TypeReference<List<City>>() {
        });
    }

    public static ApiRequest<EmployeeOrderStatusResponse> getEmployeeOrderStatus() {
        return post("getEmployeeOrderStatus", null, new TypeReference<EmployeeOrderStatusResponse>() {
        });
    }

    public static ApiRequest<EmployeeOrderStatusResponse> setEmployeeOrderStatus(boolean open) {
        return post("setEmployeeOrderStatus", params("isemporderstatusopen", open), new TypeReference<EmployeeOrderStatusResponse>() {
        });
    }

    /**
     * The scans as JSON, with their pictures as multipart files when there are any.
     */
    public static ApiRequest<ScanUploadResult> scanUpload(String uploadUrl, List<UploadModel> models, List<File> files) {
        // Bypasses post(), so uploadUrl must already be a full URL, such as baseUrl() +
        // getReceivePath().
        return new ApiRequest<>(uploadUrl, models, files, new TypeReference<ScanUploadResult>() {
        });
    }

    public static ApiRequest<ReceiveTaskResponse> getBillDetail(List<String> billCodes, List<String> quickOrders, List<String> logisticIds) {
        // Each list goes in whole under its own key; a null list is passed to JsonUtils as a null
        // value.
        return post("getBillDetail", params("billcodes", billCodes, "quickorders", quickOrders, "logisticids", logisticIds),
                new TypeReference<ReceiveTaskResponse>() {
                });
    }

    public static ApiRequest<ReceiveTaskResponse> getReceiveTaskList(ReceiveTaskRequest request) {
        return post("getReceiveTaskList", request, new TypeReference<ReceiveTaskResponse>() {
        });
    }

    public static ApiRequest<ReceiveOrderResponse> searchBillDetailSingle(String waybillNo, String packageNo) {
        return post("searchBillDetailSingle", params("billcode", waybillNo, "packageno", packageNo), new TypeReference<ReceiveOrderResponse>() {
        });
    }

    public static ApiRequest<ComfirmReceiveResponse> confirmReceive(List<ComfirmCollectRequest> requests) {
        return post("confirmReceive", requests, new TypeReference<ComfirmReceiveResponse>() {
        });
    }

    public static ApiRequest<DirectDispResponse> directDispatch(List<ComfirmCollectRequest> requests) {
        return post("directDispatch", requests, new TypeReference<DirectDispResponse>() {
        });
    }

    public static ApiRequest<ReceiveTaskBackResponse> reDispatchBill(List<ReceiveTaskDistributionRequest> requests) {
        return post("reDispatchBill", requests, new TypeReference<ReceiveTaskBackResponse>() {
        });
    }

    public static ApiRequest<PickFailedResponse> updateBillWeight(Double weight, String logisticId) {
        return post("updateBillWeight", params("weight", weight, "logisticid", logisticId), new TypeReference<PickFailedResponse>() {
        });
    }

    public static ApiRequest<PickFailedResponse> pickBillFailed(String logisticId, String reason) {
        return post("pickBillFailed", params("logisticid", logisticId, "reason", reason), new TypeReference<PickFailedResponse>() {
        });
    }

    public static ApiRequest<BindStampCodeResponse> pushStampCode(String stampCode, String logisticId) {
        return post("pushStampCode", params("stampcode", stampCode, "logisticid", logisticId), new TypeReference<BindStampCodeResponse>() {
        });
    }

    public static ApiRequest<PaymentQRCodeResponse> getPaymentQrCode(String logisticId, String payType, double amount) {
        return post("getPaymentQrCode", params("logisticid", logisticId, "paytype", payType, "amount", amount),
                new TypeReference<PaymentQRCodeResponse>() {
                });
    }

    public static ApiRequest<BillPrintInfoResponse> getBillPrintInfo(List<BillPrintInfoRequest> requests) {
        return post("getBillPrintInfo", requests, new TypeReference<BillPrintInfoResponse>() {
        });
    }

    public static ApiRequest<List<DispatchTask>> getToDispatchList(DateTime since) {
        // The DateTime is written by JsonUtils, so the mapper decides its wire format.
        return post("getToDispatchList", params("starttime", since), new TypeReference<List<DispatchTask>>() {
        });
    }

    public static ApiRequest<BillTrackComplex> getBillTrackComplex(String billCode) {
        return post("getBillTrackComplex", params("billcode", billCode), new TypeReference<BillTrackComplex>() {
        });
    }

    public static ApiRequest<RealNameInfo> checkRealNameByBillCode(String billCode) {
        return post("checkRealNameByBillCode", params("billcode", billCode), new TypeReference<RealNameInfo>() {
        });
    }

    public static ApiRequest<RealNameInfo> checkRealNameByOrderId(String orderId) {
        return post("checkRealNameByOrderId", params("orderid", orderId), new TypeReference<RealNameInfo>() {
        });
    }

    public static ApiRequest<TabSite> searchTabSite(String siteCode) {
        return post("searchTabSite", params("sitecode", siteCode), new TypeReference<TabSite>() {
        });
    }

    public static ApiRequest<List<TabSite>> querySite(QuerySiteRequest request) {
        return post("querySite", request, new TypeReference<List<TabSite>>() {
        });
    }

    public static ApiRequest<AbnormalSiteResponse> queryAbnormalSite(String siteCode) {
        return post("queryAbnormalSite", params("sitecode", siteCode), new TypeReference<AbnormalSiteResponse>() {
        });
    }

    public static ApiRequest<BagCard> getBagCard(String bagCode) {
        return post("getBagCard", params("bagcardcode", bagCode), new TypeReference<BagCard>() {
        });
    }

    public static ApiRequest<BillMakerDto> queryBillMakerInfo(String address) {
        return post("queryBillMakerInfo", params("address", address), new TypeReference<BillMakerDto>() {
        });
    }

    public static ApiRequest<BillMakerDto> queryDestinationByAddress(City city, String keyword) {
        // The City object is nested whole under the city key.
        return post("queryDestinationByAddress", params("city", city, "keyword", keyword), new TypeReference<BillMakerDto>() {
        });
    }

    public static ApiRequest<List<SiteEmployeeOperationInfoDto>> getSiteEmployeeOperationInfo(DateTime start, DateTime end) {
        return post("getSiteEmployeeOperationInfo", params("starttime", start, "endtime", end),
                new TypeReference<List<SiteEmployeeOperationInfoDto>>() {
                });
    }

    public static ApiRequest<RechargeBalance> getSiteBalance() {
        return post("getSiteBalance", null, new TypeReference<RechargeBalance>() {
        });
    }

    public static ApiRequest<RechargeSiteResponse> getRechargeList(RechargeListRequest request) {
        // Request objects like this one are serialized as the whole body, so their fields decide
        // the JSON keys.
        return post("getRechargeList", request, new TypeReference<RechargeSiteResponse>() {
        });
    }

    public static ApiRequest<RechargeInfoDetail> getRechargeDetail(String rechargeNo) {
        return post("getRechargeDetail", params("rechargeno", rechargeNo), new TypeReference<RechargeInfoDetail>() {
        });
    }

    public static ApiRequest<SiteRechargeResponse> siteRecharge(SiteRechargeRequest request) {
        return post("siteRecharge", request, new TypeReference<SiteRechargeResponse>() {
        });
    }

    public static ApiRequest<CodPaymentListResponse> getCodPaymentList(CodPaymentListReq request) {
        return post("getCodPaymentList", request, new TypeReference<CodPaymentListResponse>() {
        });
    }

    public static ApiRequest<SearchSpecialOrderResponse> searchSpecialOrder(SearchSpecialOrderRequest request) {
        return post("searchSpecialOrder", request, new TypeReference<SearchSpecialOrderResponse>() {
        });
    }

    public static ApiRequest<SearchPaymentQRCodeResponse> searchPaymentQrCode(SearchPaymentQRCodeRequest request) {
        // Like the other COD calls, the typed request is the body and the typed response comes
        // back through result.
        return post("searchPaymentQrCode", request, new TypeReference<SearchPaymentQRCodeResponse>() {
        });
    }
}
