/*
 * Static helpers that start the app's subsystems, run auto-login and the base-data sync, upload
 * scan records and print shipping labels over Bluetooth. Base data from the server is stored as
 * JSON in AppData rows, and successful uploads as BillCode rows. Every one of these reads and
 * writes is scoped by the type string from typeNames plus the UserSession site code and user code,
 * so results change when the session user changes. autoLogin and initApp run the sync steps on the
 * AppExecutor, while upload(List) and the database readers block the calling thread and are
 * wrapped in asynchronous variants where needed. Database-backed members rely on init having
 * opened the database first.
 */
package com.ixvoro.android.delivery.manager;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.ixvoro.android.delivery.AppContext;
import com.ixvoro.android.delivery.manager.database.AppDao;
import com.ixvoro.android.delivery.manager.database.AppDatabase;
import com.ixvoro.android.delivery.manager.log.CrashHandler;
import com.ixvoro.android.delivery.manager.log.LogUploader;
import com.ixvoro.android.delivery.manager.util.DeviceUtils;
import com.ixvoro.android.delivery.manager.util.JsonUtils;
import com.ixvoro.android.delivery.manager.util.PushCommandHandler;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.manager.util.WaybillValidator;
import com.ixvoro.android.delivery.model.GprsErrorCode;
import com.ixvoro.android.delivery.model.ImgInfo;
import com.ixvoro.android.delivery.model.ScanUploadResult;
import com.ixvoro.android.delivery.model.ScanUploadResultMessage;
import com.ixvoro.android.delivery.model.base.Customer;
import com.ixvoro.android.delivery.model.base.Employee;
import com.ixvoro.android.delivery.model.base.ProblemDescribe;
import com.ixvoro.android.delivery.model.base.ProblemType;
import com.ixvoro.android.delivery.model.base.TabSignState;
import com.ixvoro.android.delivery.model.database.AppData;
import com.ixvoro.android.delivery.model.database.BillCode;
import com.ixvoro.android.delivery.model.receivetask.BillPrintInfo;
import com.ixvoro.android.delivery.model.receivetask.BillPrintInfoRequest;
import com.ixvoro.android.delivery.model.receivetask.BillPrintInfoResponse;
import com.ixvoro.android.delivery.model.receivetask.EmployeeOrderStatusResponse;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskInfo;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskResponse;
import com.ixvoro.android.delivery.model.upload.Arrive;
import com.ixvoro.android.delivery.model.upload.Bagging;
import com.ixvoro.android.delivery.model.upload.Dispatch;
import com.ixvoro.android.delivery.model.upload.Problem;
import com.ixvoro.android.delivery.model.upload.Receive;
import com.ixvoro.android.delivery.model.upload.Send;
import com.ixvoro.android.delivery.model.upload.Sign;
import com.ixvoro.android.delivery.model.upload.UploadModel;
import com.ixvoro.android.delivery.model.upload.UploadResult;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.city.CityViewModel;
import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.android.discovery.manager.LoginCallback;
import com.ixvoro.android.discovery.manager.NotifyListener;
import com.ixvoro.android.netmonitor.NetworkMonitor;
import com.external.sdk.core.SdkInitializer;
import com.lq.bluetoothlibrary.HPRTBluetoothSearchActivity;
import com.lq.bluetoothlibrary.application.BTApplication;
import com.lq.bluetoothlibrary.bean.HPRTBlueTooth;
import com.lq.bluetoothlibrary.service.HPRTBlueToothService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;

/**
 * All members are static; most methods catch their own exceptions, log them through AppLogger and
 * return an empty list, false, 0 or null instead of throwing.
 */
public class ManagerUtils {
    public static Context getContext() {
        return AppContext.instance();
    }

    /**
     * Resolves the DAO through the AppDatabase singleton on every call; callers catch the checked
     * Exception it declares and fall back to a default result.
     */
    public static AppDao getDatabase() throws Exception {
        return AppDatabase.getInstance(getContext()).getAppDao();
    }

    /**
     * The steps run in order inside one try, so a Throwable from an earlier step, such as the
     * crash handler or opening the database, skips every later initializer and is only logged.
     */
    public static void init(Context context) {
        try {
            CrashHandler.install(context);
            getDatabase(); // opens the database early
            SdkInitializer.init(context);
            LogUploader.init(context);
            NetworkMonitor.init(AppContext.instance());
        } catch (Throwable e) {
            AppLogger.logError(e);
        }
    }

    /**
     * doAutoLogin runs on the AppExecutor, and its boolean is delivered with postValue, so
     * observers of the returned LiveData get a value only after the background work ends.
     */
    public static MutableLiveData<Boolean> autoLogin() {
        final MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        AppExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean finish = doAutoLogin();
                liveData.postValue(finish);
            }
        });
        return liveData;
    }

    /**
     * finish starts true and each failed check sets it to false. No check returns early, so
     * initAppStart always runs. Example: a stored version code of 82 is replaced by 83, the logout
     * flag is set and finish becomes false. The logout check then also fails, so the 30-minute
     * sync below is skipped.
     */
    private static boolean doAutoLogin() {
        AppLogger.log("auto login start");
        boolean finish = true;
        int appVersionCode = AppPreferences.getAppVersionCode();
        // app version changed since the last start
        if (83 != appVersionCode) {
            AppPreferences.setAppVersionCode(83);
            AppPreferences.setLogout(true);
            finish = false;
        }
        initAppStart();
        // Any one of these blocks the result: the logout flag, a session that needs login, or
        // auto-login being switched off.
        if (AppPreferences.isLogout() || UserSession.isLoginRequired()
                || !AppPreferences.isAutoLogin()) {
            finish = false;
        }
        // The sync runs here synchronously on the executor thread, only while finish is still true
        // and the last recorded sync is more than 30 minutes old. Example: last sync at 10:00 and
        // now 10:31 means it runs, now 10:20 means it is skipped. A null listener means no
        // progress is posted.
        if (finish && AppPreferences.getLastSyncTime().plusMinutes(30).isBeforeNow()) {
            runAppInit(null);
        }
        // Without a synced server time the result is false even when every other check passed.
        if (!ApiRequest.isTimeSynced()) {
            finish = false;
        }
        AppLogger.log("auto login finish", finish);
        // isLoginRequired is checked again after the sync and discovery steps, so a session that
        // needs login at this point still yields false.
        return finish && !UserSession.isLoginRequired();
    }

    /**
     * Only when a cached user exists: configures the discovery service without a callback and asks
     * for the order-taking status asynchronously. A failure is logged with the CleanTask tag and
     * does not stop auto-login.
     */
    private static void initAppStart() {
        AppLogger.log("appStartInit start");
        try {
            if (UserSession.getCachedUser() != null) {
                ManagerUtils.startDiscovery(null);
                loadEmployeeOrderStatus();
            }
        } catch (Exception e) {
            AppLogger.logError(e, "CleanTask");
        }
        AppLogger.log("appStartInit finish");
    }

    /**
     * Public asynchronous entry to the base-data sync; the listener receives its progress messages
     * on the main thread through notifyProgress.
     */
    public static void initApp(final ProgressListener listener) {
        AppExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                runAppInit(listener);
            }
        });
    }

    /**
     * Runs the syncs one after another on the calling thread. Each sync returns early when login
     * is required, and their return values are not read. The final progress call with finish true
     * and recordSyncTime therefore happen whether or not an individual sync stored data.
     */
    private static void runAppInit(ProgressListener listener) {
        AppLogger.log("appInit start");
        notifyProgress(false, "开始同步基础数据...", listener);
        notifyProgress(false, "正在同步用户信息...", listener);
        AppLogger.log("正在同步用户信息...");
        syncEmployees();
        notifyProgress(false, "正在同步问题类型...", listener);
        AppLogger.log("正在同步问题类型...");
        syncProblemTypes();
        notifyProgress(false, "正在同步省市县信息...", listener);
        AppLogger.log("正在同步省市县信息...");
        syncCity();
        // Tab sign states are synced without a progress message of their own.
        syncTabSignStates();
        notifyProgress(true, "完成初始化工作", listener);
        // The time recorded here is what the 30-minute check in doAutoLogin compares against.
        AppPreferences.recordSyncTime();
        AppLogger.log("appInit finish");
    }

    /**
     * Asynchronous. A successful response stores the open flag in preferences, and an unsuccessful
     * one shows a toast with the server's error message. When the request yields no result object,
     * nothing happens.
     */
    private static void loadEmployeeOrderStatus() {
        if (UserSession.isLoginRequired()) return;
        ApiRequest.getEmployeeOrderStatus().requestAsync(new ApiRequest.ResultCallback<EmployeeOrderStatusResponse>() {
            @Override
            public void onResult(ApiRequest<EmployeeOrderStatusResponse> apiResponse) {
                if (apiResponse.getResult() != null) {
                    if (apiResponse.getResult().success) {
                        AppPreferences.setEmployeeOrderStatus(apiResponse.getResult().isEmpOrderStatusOpen);
                    } else {
                        UiHelper.showToast("获取接单状态失败，" + apiResponse.getResult().errorMessage);
                    }
                }
            }
        });
    }

    /**
     * Configures the DiscoveryManager singleton from preferences and UserSession: account and app
     * info, base URL, token, user identity, and a menu update interval of 300 in test builds or 2
     * * 60 * 60 = 7200 otherwise. It then sets the white list and push listener. callback is only
     * handed to registerDevice, so it never reaches the manager when login is required. Any
     * Throwable is logged.
     */
    public static void startDiscovery(LoginCallback callback) {
        try {
            //设置应用的信息
            DiscoveryManager.getInstance().setAccountInfo(AppPreferences.appPort, AppPreferences.appCode)
                    .setAppInfo(ApiRequest.getWalletAppSecret(), "4")
                    .setWeiXinAppId(ApiRequest.getWeChatAppId())
                    //设置基础路径
                    .setBaseUrl(ApiRequest.getDiscoverBaseUrl())
                    //设置Logger开关
                    .setLogEnabled(true)
                    //设置用户token
                    .setToken(UserSession.getToken())
                    //设置菜单更新时间
                    .setMenuUpdateTime(AppPreferences.isTestBuild() ? 300L : 2 * 60 * 60L)
                    //设置用户的身份信息
                    .setUserIdentity(UserSession.getHsUserGuid(), UserSession.getUserCode(), UserSession.getSiteCode());
            DiscoveryManager.getInstance().setWhiteList(AppPreferences.getWhiteList());
            //设置消息监听器
            DiscoveryManager.getInstance().setNotifyListener(new NotifyListener() {
                @Override
                public void onNotify(String s) {
                    // Every notification string is handed unchanged to
                    // PushCommandHandler.dispatchCommands.
                    PushCommandHandler.dispatchCommands(s);
                }
            });
            // The device is registered only for a logged-in session; configuration above happens
            // in either case.
            if (!UserSession.isLoginRequired()) {
                DiscoveryManager.getInstance().registerDevice(DeviceUtils.buildDiscoveryDeviceInfo(), callback);
            }
        } catch (Throwable e) {
            AppLogger.logError(e);
        }
    }

    /**
     * Posting through the main handler lets listeners update UI. Posts are queued in call order,
     * so the messages arrive in the order runAppInit sends them. With a null listener nothing is
     * posted.
     */
    private static void notifyProgress(final boolean finish, final String description, final ProgressListener listener) {
        if (listener != null) {
            AppExecutor.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onProgress(finish, description);
                    }
                }
            });
        }
    }

    /**
     * Maps model classes to the type strings written to AppData.type and BillCode.type and used in
     * every query. A class missing here gets null from getTypeName, so a new synced or uploaded
     * model needs its own entry to get a distinct type.
     */
    private static final ArrayMap<Class<?>, String> typeNames = new ArrayMap<>();
    static {
        typeNames.put(Customer.class, "Customer");
        typeNames.put(Employee.class, "Employee");
        typeNames.put(ProblemType.class, "ProblemType");
        typeNames.put(ProblemDescribe.class, "ProblemDescribe");
        typeNames.put(Arrive.class, "Arrive");
        typeNames.put(Bagging.class, "Bagging");
        typeNames.put(Dispatch.class, "Dispatch");
        typeNames.put(Problem.class, "Problem");
        typeNames.put(Receive.class, "Receive");
        typeNames.put(Send.class, "Send");
        typeNames.put(Sign.class, "Sign");
    }

    private static String getTypeName(Class<?> c) {
        return typeNames.get(c);
    }

    /**
     * Deletes only the rows of this type that belong to the current site and user.
     */
    private static void deleteAllOfType(Class<?> clazz) throws Exception {
        getDatabase().deleteAppData(getTypeName(clazz), UserSession.getSiteCode(), UserSession.getUserCode());
    }

    /**
     * Loads this type's AppData rows for the current site and user and deserializes each JSON
     * payload into clazz. The returned list is new and never null, and it is empty when no rows
     * exist.
     */
    private static <T> List<T> queryAll(Class<T> clazz) throws Exception {
        List<AppData> list = getDatabase().getAppDataByUser(getTypeName(clazz),
                UserSession.getSiteCode(), UserSession.getUserCode());
        List<T> result = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (AppData item : list) {
                T entity = JsonUtils.fromJsonClass(item.data, clazz);
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * Looks a row up by its key, which the syncs fill with employeeCode or problemCode. Returns
     * null when no row matches.
     */
    private static <T> T getByCode(Class<T> clazz, String key) throws Exception {
        AppData appData = getDatabase().findAppDataByKey(getTypeName(clazz),
                UserSession.getSiteCode(), UserSession.getUserCode(), key);
        return appData == null ? null : JsonUtils.fromJsonClass(appData.data, clazz);
    }

    /**
     * Replaces the whole TabSignState table only when the server returns a non-empty list, so an
     * empty or failed response keeps the previously stored states.
     */
    private static void syncTabSignStates() {
        if (UserSession.isLoginRequired()) return;
        try {
            ApiRequest<List<TabSignState>> apiRequest = ApiRequest.syncSubStates(0L).postForm();
            if (apiRequest.getResult() != null && !apiRequest.getResult().isEmpty()) {
                getDatabase().deleteAllTabSignStates();
                getDatabase().insertTabSignStates(apiRequest.getResult());
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    /**
     * Reads only the states the DAO treats as active; an empty list on error.
     */
    public static List<TabSignState> getTabSignStates() {
        try {
            return getDatabase().getActiveTabSignStates();
        } catch (Exception e) {
            AppLogger.logError(e);
            return new ArrayList<>();
        }
    }

    /**
     * Existing Employee rows for this site and user are deleted only when the server sends a
     * non-empty list. Each employee is then stored as JSON keyed by employeeCode, which
     * getEmployee looks up. The type string comes from the first record's runtime class. The
     * return value reflects only whether the request succeeded, not whether rows were replaced.
     */
    private static boolean syncEmployees() {
        if (UserSession.isLoginRequired()) return false;
        try {
            ApiRequest<List<Employee>> apiRequest = ApiRequest.syncEmployees().postForm();
            if (apiRequest.getResult() != null && !apiRequest.getResult().isEmpty()) {
                deleteAllOfType(Employee.class);
                List<AppData> list = new ArrayList<>();
                String type = getTypeName(apiRequest.getResult().get(0).getClass());
                for (Employee record : apiRequest.getResult()) {
                    AppData data = new AppData();
                    data.type = type;
                    data.key = record.employeeCode;
                    data.data = JsonUtils.toJson(record);
                    data.user = UserSession.getUserCode();
                    data.site = UserSession.getSiteCode();
                    list.add(data);
                }
                getDatabase().insertAppDataList(list);
            }
            return apiRequest.isSuccessful();
        } catch (Exception e) {
            AppLogger.logError(e);
            return false;
        }
    }

    /**
     * City data is synced by CityViewModel; this only adds the login guard.
     */
    private static void syncCity() {
        if (UserSession.isLoginRequired()) return;
        CityViewModel.syncCity();
    }

    /**
     * Same replace-on-non-empty pattern as syncEmployees, keyed by problemCode; getProblemTypes
     * reads these rows back.
     */
    private static boolean syncProblemTypes() {
        if (UserSession.isLoginRequired()) return false;
        try {
            ApiRequest<List<ProblemType>> apiRequest = ApiRequest.syncProblemTypes().postForm();
            if (apiRequest.getResult() != null && !apiRequest.getResult().isEmpty()) {
                deleteAllOfType(ProblemType.class);
                List<AppData> list = new ArrayList<>();
                String type = getTypeName(apiRequest.getResult().get(0).getClass());
                for (ProblemType record : apiRequest.getResult()) {
                    AppData data = new AppData();
                    data.type = type;
                    data.key = record.problemCode;
                    data.data = JsonUtils.toJson(record);
                    data.user = UserSession.getUserCode();
                    data.site = UserSession.getSiteCode();
                    list.add(data);
                }
                getDatabase().insertAppDataList(list);
            }
            return apiRequest.isSuccessful();
        } catch (Exception e) {
            AppLogger.logError(e);
            return false;
        }
    }

    /**
     * Each entry has the form "label:::full text". The label is the whole content when it is
     * shorter than 11 characters, otherwise its first 10 characters. Example: a 15-character
     * content ABCDEFGHIJKLMNO gives ABCDEFGHIJ:::ABCDEFGHIJKLMNO. The keyword only decides whether
     * stored descriptions are read; it does not filter them.
     */
    public static List<String> getProblemDescribeSuggestions(String keyword) {
        List<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            try {
                List<ProblemDescribe> list = queryAll(ProblemDescribe.class);
                if (list != null && !list.isEmpty()) {
                    for (ProblemDescribe record : list) {
                        if (record.content == null) {
                            continue;//跳过空内容
                        }
                        result.add(record.content.length() < 11 ? record.content + ":::" + record.content :
                                record.content.substring(0, 10) + ":::" + record.content);
                    }
                }
            } catch (Exception e) {
                AppLogger.logError(e);
            }
        }
        // The preference templates are appended in every case, including an empty keyword and a
        // database error.
        result.addAll(AppPreferences.getExceptionTemplates());
        return result;
    }

    /**
     * Same label format as getProblemDescribeSuggestions but without templates; returns an empty
     * list when nothing is stored or the read fails.
     */
    public static List<String> getProblemDescribeList() {
        List<String> result = new ArrayList<>();
        List<ProblemDescribe> list = null;
        try {
            list = queryAll(ProblemDescribe.class);
        } catch (Exception e) {
            AppLogger.logError(e);
        }
        if (list == null || list.size() == 0) {
            return result;
        }
        for (ProblemDescribe record : list) {
            if (record.content == null) {
                continue;//跳过空内容
            }
            result.add(record.content.length() < 11 ? record.content + ":::" + record.content :
                    record.content.substring(0, 10) + ":::" + record.content);
        }
        return result;
    }

    /**
     * Returns the stored problem types, or an empty list when the read throws.
     */
    public static List<ProblemType> getProblemTypes() {
        List<ProblemType> list = null;
        try {
            list = queryAll(ProblemType.class);
        } catch (Exception e) {
            AppLogger.logError(e);
        }
        return list == null ? new ArrayList<ProblemType>() : list;
    }

    /**
     * When no Employee row exists for the logged-in user's own code, a minimal Employee is built
     * from the session and the cached user's name. Any other unknown code yields null. If no
     * cached user exists, the resulting exception is caught and null is returned.
     */
    public static Employee getEmployee(String employeeCode) {
        try {
            Employee employee = getByCode(Employee.class, employeeCode);
            if (employee == null && TextUtils.equals(employeeCode, UserSession.getUserCode())) {
                employee = new Employee();
                employee.employeeCode = UserSession.getUserCode();
                employee.employeeName = UserSession.getCachedUser().userName;
            }
            return employee;
        } catch (Exception e) {
            AppLogger.logError(e);
            return null;
        }
    }

    /**
     * Filled once at class load from ApiRequest. getUploadUrl joins ApiRequest.baseUrl() with the
     * path of the given class.
     */
    private static final ArrayMap<Class<?>, String> uploadPaths = new ArrayMap<>();
    static {
        uploadPaths.put(Receive.class, ApiRequest.getReceivePath());
        uploadPaths.put(Send.class, ApiRequest.getSendPath());
        uploadPaths.put(Arrive.class, ApiRequest.getArrivePath());
        uploadPaths.put(Dispatch.class, ApiRequest.getDispatchPath());
        uploadPaths.put(Bagging.class, ApiRequest.getBaggingPath());
        uploadPaths.put(Sign.class, ApiRequest.getSignPath());
        uploadPaths.put(Problem.class, ApiRequest.getProblemPath());
    }

    private static String getUploadUrl(Class<?> c) {
        return ApiRequest.baseUrl() + uploadPaths.get(c);
    }

    /**
     * Runs the blocking upload on the io scheduler and delivers the result on the main thread.
     * upload(List) catches every Throwable itself and always returns a result. Disposing the
     * returned Disposable stops delivery to the callback.
     */
    public static Disposable upload(final List<?> list, final ViewModel.ResultCallback<UploadResult> callback) {
        return Observable.fromCallable(new Callable<UploadResult>() {
            @Override
            public UploadResult call() throws Exception {
                return upload(list);
            }
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UploadResult>() {
                    @Override
                    public void accept(UploadResult uploadResult) throws Exception {
                        if (callback != null) callback.onResult(uploadResult);
                    }
                });
    }

    /**
     * Works in three phases. First, each UploadModel gets a CID, Sign and Problem images are
     * attached, and models are indexed by CID, by bill code and, for nine-digit codes, in stamps.
     * Second, stamp codes are exchanged for server bill codes through getBillDetail. Third, the
     * remaining models and image files are posted with scanUpload, and each model is marked as a
     * success or failure. Finally the original codes are restored and the successes are saved.
     */
    public static UploadResult upload(List<?> list) {
        UploadResult result = new UploadResult();
        try {
            if (list == null || list.isEmpty()) {
                AppLogger.log("The upload data size is  empty");
                return result;
            }
            // The endpoint is chosen from the first element's class, so every element of the list
            // is sent to that type's endpoint.
            String uploadUrl = getUploadUrl(list.get(0).getClass());
            if (TextUtils.isEmpty(uploadUrl)) {
                AppLogger.log("The upload server url  is  null");
                return result;
            }
            //准备去上传的数据，每个Model分配一个递增的Cid
            ArrayMap<Long, UploadModel> cidMap = new ArrayMap<>();
            // billCodeMap decides what is sent. Models sharing a bill code overwrite each other
            // here, so only the last one with that code is uploaded, while cidMap keeps every
            // model.
            ArrayMap<String, UploadModel> billCodeMap = new ArrayMap<>();
            // stamps holds models whose bill code passes WaybillValidator.isNineDigitCode; their
            // codes are swapped for server bill codes before sending.
            ArrayMap<String, UploadModel> stamps = new ArrayMap<>();
            List<File> fileList = new ArrayList<>();
            // The counter pre-increments from 0, so the first model gets CID 1. Models that later
            // fail for a missing image still use up a number, and elements that are not
            // UploadModel get none.
            int cid = 0;
            for (Object obj : list) {
                if (obj instanceof UploadModel) {
                    UploadModel model = (UploadModel) obj;
                    ++cid;
                    model.setCID(cid);
                    // Sign and Problem may carry a local image. Without an image path they are
                    // indexed like any other model. With a path the file must exist; otherwise the
                    // model fails at once with an image-missing message and is never sent.
                    if (obj instanceof Sign) {
                        if (TextUtils.isEmpty(((Sign) obj).getImagePath())) {
                            cidMap.put(model.getCID(), model);
                            billCodeMap.put(model.getBillCode(), model);
                            if (WaybillValidator.isNineDigitCode(model.getBillCode())) {
                                stamps.put(model.getBillCode(), model);
                            }
                        } else {
                            File imageFile = new File(((Sign) obj).getImagePath());
                            if (imageFile.exists()) {
                                ImgInfo imgInfo = new ImgInfo();
                                // setCID already ran above, so the image entry carries the same
                                // CID as its model.
                                imgInfo.CID = ((Sign) obj).getCID();
                                imgInfo.imgName = imageFile.getName();
                                imgInfo.createdTime = ((Sign) obj).getScanTime();
                                // Files are collected in model order and go out with the models in
                                // a single request.
                                fileList.add(imageFile);
                                ((Sign) obj).imgInfoList = Collections.singletonList(imgInfo);
                                cidMap.put(model.getCID(), model);
                                billCodeMap.put(model.getBillCode(), model);
                                if (WaybillValidator.isNineDigitCode(model.getBillCode())) {
                                    stamps.put(model.getBillCode(), model);
                                }
                            } else {
                                model.uploadMsg = "图片不存在";
                                result.addFail(model);
                            }
                        }
                    } else if (obj instanceof Problem) {
                        if (TextUtils.isEmpty(((Problem) obj).getImagePath())) {
                            cidMap.put(model.getCID(), model);
                            billCodeMap.put(model.getBillCode(), model);
                            if (WaybillValidator.isNineDigitCode(model.getBillCode())) {
                                stamps.put(model.getBillCode(), model);
                            }
                        } else {
                            File imageFile = new File(((Problem) obj).getImagePath());
                            if (imageFile.exists()) {
                                ImgInfo imgInfo = new ImgInfo();
                                imgInfo.CID = ((Problem) obj).getCID();
                                imgInfo.imgName = imageFile.getName();
                                imgInfo.createdTime = ((Problem) obj).getScanTime();
                                fileList.add(imageFile);
                                ((Problem) obj).imgInfoList = Collections.singletonList(imgInfo);
                                cidMap.put(model.getCID(), model);
                                billCodeMap.put(model.getBillCode(), model);
                                if (WaybillValidator.isNineDigitCode(model.getBillCode())) {
                                    stamps.put(model.getBillCode(), model);
                                }
                            } else {
                                model.uploadMsg = "图片不存在";
                                result.addFail(model);
                            }
                        }
                    } else {
                        cidMap.put(model.getCID(), model);
                        billCodeMap.put(model.getBillCode(), model);
                        if (WaybillValidator.isNineDigitCode(model.getBillCode())) {
                            stamps.put(model.getBillCode(), model);
                        }
                    }
                }
            }
            // Reached when the list held no UploadModel or every model failed for a missing image;
            // the result then holds only those failures.
            if (billCodeMap.isEmpty()) {
                AppLogger.log("The upload data is not  UploadModel");
                return result;
            }
            if (!stamps.isEmpty()) {
                // One request covers all stamp codes. A transport failure, a null body, success
                // false or an empty task list aborts the whole upload with only a message set, and
                // nothing is sent.
                ApiRequest<ReceiveTaskResponse> apiRequest = ApiRequest
                        .getBillDetail(null, new ArrayList<>(stamps.keySet()), null)
                        .postForm();
                if (!apiRequest.isSuccessful() || apiRequest.getResult() == null) {
                    result.setMessage(apiRequest.getErrorMessage());
                    return result;
                }
                if (!apiRequest.getResult().success) {
                    String errorMsg = apiRequest.getResult().errorMessage;
                    result.setMessage(TextUtils.isEmpty(errorMsg) ? "服务异常，获取订单信息失败" : errorMsg);
                    return result;
                }
                if (apiRequest.getResult().taskList == null || apiRequest.getResult().taskList.isEmpty()) {
                    result.setMessage("服务异常,无订单信息返回");
                    return result;
                }
                // match records whether the server returned exactly one task per stamp. When it
                // did not, stamps left without a usable task are failed by the loop below.
                boolean match = apiRequest.getResult().taskList.size() == stamps.size();
                HashSet<String> codes = new HashSet<>();
                UploadModel model;
                for (ReceiveTaskInfo task : apiRequest.getResult().taskList) {
                    // Tasks are matched to stamps by quickOrder; a task whose quickOrder is not in
                    // stamps is ignored.
                    model = stamps.get(task.quickOrder);
                    if (model != null) {
                        if (TextUtils.isEmpty(task.billCode)) {
                            model.uploadMsg = "服务异常，快单查询运单返回运单号为空";
                            result.addFail(model);
                            //删除不需要上传的数据
                            billCodeMap.remove(model.getBillCode());
                            cidMap.remove(model.getCID());
                            stamps.remove(model.getBillCode());
                        } else {
                            // stampCode keeps the nine-digit code and the model's bill code
                            // becomes the server's, so the scan is sent under the real bill code.
                            // The swap is reversed after the upload.
                            model.stampCode = task.quickOrder;
                            model.setBillCode(task.billCode);
                            codes.add(task.quickOrder);
                        }
                    }
                }
                if (!match) {
                    // The keys are iterated over a copy because stamps is modified inside the
                    // loop. Example: stamps A, B and C with tasks only for A and B gives match
                    // false and codes {A, B}, so C fails and is removed from all three maps.
                    for (String code : new ArrayList<>(stamps.keySet())) {
                        if (!codes.contains(code)) {
                            model = stamps.get(code);
                            if (model != null) {
                                model.uploadMsg = "服务异常，快单查询运单返回运单号为空";
                                result.addFail(model);
                                //删除不需要上传的数据
                                billCodeMap.remove(model.getBillCode());
                                cidMap.remove(model.getCID());
                                stamps.remove(model.getBillCode());
                            }
                        }
                    }
                }
            }
            //及时检测，过虑不需要上传的数据
            if (billCodeMap.isEmpty()) {
                AppLogger.log("The upload data is empty");
                return result;
            }
            // Exactly one model is sent per distinct original bill code, in billCodeMap's
            // iteration order, which need not match the input order.
            List<UploadModel> modelList = new ArrayList<>(billCodeMap.values());
            ApiRequest<ScanUploadResult> apiRequest = ApiRequest.scanUpload(uploadUrl,
                    modelList, fileList).postForm();
            // On a transport failure or an empty body, the method returns with the request's error
            // message and no model is marked.
            if (!apiRequest.isSuccessful() || apiRequest.getResult() == null) {
                result.setMessage(apiRequest.getErrorMessage());
                return result;
            }
            ScanUploadResult scanUploadResult = apiRequest.getResult();
            // Every model settled by this response gets the same uploadTime, which
            // saveUploadRecords stores and countToday later filters on.
            DateTime now = DateTime.now();
            // The first flag branch sets keep-logged-in and a message only; no model is marked as
            // a success or failure.
            if (scanUploadResult.serverFlag == GprsErrorCode.Token失效请重新获取.getErrorcode()) {
                UserSession.setKeepLoggedIn(true);
                result.setMessage("登录信息过期");
            } else if (scanUploadResult.serverFlag == GprsErrorCode.成功.getErrorcode()) {
                // Successes are taken from handledScanIdList, which holds CIDs, when it is
                // non-empty. Otherwise they come from handledScan entries, matched first by CID
                // and then by bill code. Entries that match no model are skipped.
                if (scanUploadResult.handledScanIdList != null && scanUploadResult.handledScanIdList.size() > 0) {
                    for (Long cid_ : scanUploadResult.handledScanIdList) {
                        UploadModel model_ = cidMap.get(cid_);
                        if (model_ != null) {
                            model_.uploadMsg = "上传成功";
                            model_.uploadTime = now;
                            result.addSuccess(model_);
                        }
                    }
                } else if (scanUploadResult.handledScan != null && !scanUploadResult.handledScan.isEmpty()) {
                    for (ScanUploadResultMessage cid_ : scanUploadResult.handledScan) {
                        UploadModel model_ = cidMap.get(cid_.CID);
                        if (model_ == null) {
                            model_ = billCodeMap.get(cid_.billCode);
                        }
                        if (model_ != null) {
                            model_.uploadMsg = "上传成功";
                            model_.uploadTime = now;
                            result.addSuccess(model_);
                        }
                    }
                }
                if (scanUploadResult.unhandledScan != null && scanUploadResult.unhandledScan.size() > 0) {
                    for (ScanUploadResultMessage cid_ : scanUploadResult.unhandledScan) {
                        UploadModel model_ = cidMap.get(cid_.CID);
                        if (model_ == null) {
                            model_ = billCodeMap.get(cid_.billCode);
                        }
                        // A duplicate-data error is recorded as a success, so the model is saved
                        // like any other uploaded scan. Any other error is reported through
                        // AppLogger.logReport and fails the model with the server's message, or a
                        // generic one when that is empty.
                        if (cid_.errorFlag == GprsErrorCode.不允许重复数据.getErrorcode()) {
                            if (model_ != null) {
                                model_.uploadMsg = "单号已上传，请勿重复上传";
                                model_.uploadTime = now;
                                result.addSuccess(model_);
                            }
                        } else {
                            // The report tag is the simple class name of the first sent model, the
                            // same type that chose the endpoint.
                            AppLogger.logReport(modelList.get(0).getClass().getSimpleName(),
                                    cid_.billCode, cid_.errorMessage, cid_.serializedObject);
                            String resultMessage = TextUtils.isEmpty(cid_.errorMessage) ? "服务异常，无错误信息返回" : cid_.errorMessage;
                            if (model_ != null) {
                                model_.uploadMsg = resultMessage;
                                model_.uploadTime = now;
                                result.addFail(model_);
                            }
                        }
                    }
                }
            } else {
                // Any other server flag only sets a message that includes serverMessage; no model
                // is marked.
                String resultMessage = "服务异常，上传失败 " + scanUploadResult.serverMessage;
                result.setMessage(resultMessage);
            }
            //恢复运单号
            for (UploadModel model_ : stamps.values()) {
                // After the phase-two swap, stampCode held the nine-digit code S and the bill code
                // was the server's B. Now stampCode becomes B and the bill code returns to S. A
                // stamp model that got no server code keeps its code and gets stampCode equal to
                // it.
                String stamp = model_.stampCode;
                model_.stampCode = model_.getBillCode();
                if (!TextUtils.isEmpty(stamp)) {
                    model_.setBillCode(stamp);
                }
            }
            // isSuccess is true exactly when no model failed, counting image-missing and lookup
            // failures as well as server rejections.
            result.isSuccess = result.getFailBillCodes().isEmpty();
            // Successes include the duplicate-data case, so those scans are also written to the
            // local record table.
            saveUploadRecords(result.getSuccessBillCodes());
            // Only the working collections are cleared; the models stay reachable through result.
            modelList.clear();
            cidMap.clear();
            billCodeMap.clear();
        } catch (Throwable e) {
            AppLogger.logError(e);
        }
        return result;
    }

    /**
     * Writes one BillCode per successful model, with the model's JSON. After the restoration
     * above, a stamp model has stampCode B and bill code S, so record.bill gets B and record.code
     * gets S. Other models get bill set to their bill code and code set to null. The type string
     * is taken from the first non-null model and applied to every record. Returns false when the
     * list is empty or the write throws.
     */
    private static boolean saveUploadRecords(List<UploadModel> list) {
        try {
            if (list == null || list.isEmpty()) {
                return false;
            }
            List<BillCode> records = new ArrayList<>(list.size());
            String type = null;
            for (UploadModel m : list) {
                if (m == null) continue;
                if (type == null) {
                    type = getTypeName(m.getClass());
                }
                BillCode record = new BillCode();
                String stamp = m.stampCode;
                String bill = m.getBillCode();
                record.bill = TextUtils.isEmpty(stamp) ? bill : stamp;
                record.user = UserSession.getUserCode();
                record.site = UserSession.getSiteCode();
                record.code = TextUtils.isEmpty(stamp) ? null : bill;
                record.time = m.uploadTime;
                record.type = type;
                record.data = JsonUtils.toJson(m);
                records.add(record);
            }
            if (!records.isEmpty()) {
                getDatabase().insertBillCodes(records);
                return true;
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        }
        return false;
    }

    /**
     * Counts this type's BillCode rows for the current site and user with times between today at
     * 00:00:00 and 23:59:59. The end is one day after the start minus one second. Returns 0 on
     * error.
     */
    public static long countToday(Class<?> clazz) {
        try {
            DateTime date = new DateTime(DateTime.now().getYear(), DateTime.now().getMonthOfYear(),
                    DateTime.now().getDayOfMonth(), 0, 0, 0);
            DateTime last = date.plusDays(1).minusSeconds(1);
            return getDatabase().countBillCodesInRange(getTypeName(clazz),
                    UserSession.getSiteCode(), UserSession.getUserCode(), date, last);
        } catch (Exception e) {
            AppLogger.logError(e);
            return 0;
        }
    }

    /**
     * Deserializes each stored BillCode back into clazz, restores uploadTime from the row and
     * keeps the row in record, so deleteRecord can remove that exact row. Rows come in the order
     * findBillCodesOrdered returns. Returns null on error, unlike the other readers, which return
     * empty lists.
     */
    public static <T> List<T> getUploadRecords(Class<T> clazz) {
        try {
            List<T> result = new ArrayList<>();
            List<BillCode> list = getDatabase().findBillCodesOrdered(getTypeName(clazz),
                    UserSession.getSiteCode(), UserSession.getUserCode());
            if (list != null) {
                for (BillCode m : list) {
                    T t = JsonUtils.fromJsonClass(m.data, clazz);
                    if (t instanceof UploadModel) {
                        ((UploadModel) t).uploadTime = m.time;
                        ((UploadModel) t).record = m;
                    }
                    result.add(t);
                }
            }
            return result;
        } catch (Exception e) {
            AppLogger.logError(e);
            return null;
        }
    }

    /**
     * Models loaded through getUploadRecords carry their row and are deleted as that entity. Other
     * models are deleted by type and bill code through deleteByBillCode. True only when the DAO
     * reports at least one deleted row.
     */
    public static boolean deleteRecord(@NonNull UploadModel model) {
        try {
            if (model.record != null) {
                return getDatabase().deleteBillCodeEntity(model.record) > 0;
            } else {
                return deleteByBillCode(model.getClass(), model.getBillCode());
            }
        } catch (Exception e) {
            AppLogger.logError(e);
            return false;
        }
    }

    public static boolean deleteByBillCode(Class<?> clazz, String billCode) {
        try {
            return getDatabase().deleteBillCodeByBill(getTypeName(clazz),
                    UserSession.getSiteCode(), UserSession.getUserCode(), billCode) > 0;
        } catch (Exception e) {
            AppLogger.logError(e);
            return false;
        }
    }

    /**
     * Codes passing WaybillValidator.isValidChecksum are looked up with findBillCodeByBill, and
     * all others with findBillCodeByCode. This matches saveUploadRecords, which puts the server
     * bill code in bill and the nine-digit code in code for stamp models.
     */
    public static boolean hasRecord(Class<?> clazz, String code) {
        try {
            if (WaybillValidator.isValidChecksum(code)) {
                return getDatabase().findBillCodeByBill(getTypeName(clazz),
                        UserSession.getSiteCode(), UserSession.getUserCode(), code) != null;
            }
            return getDatabase().findBillCodeByCode(getTypeName(clazz),
                    UserSession.getSiteCode(), UserSession.getUserCode(), code) != null;
        } catch (Exception e) {
            AppLogger.logError(e);
            return false;
        }
    }

    /**
     * The window runs from today's midnight to the next midnight. An empty code returns false
     * without touching the database. The result is true when findBillIdInRange returns a positive
     * value.
     */
    public static boolean hasBaggingToday(String code) {
        if (TextUtils.isEmpty(code)) return false;
        try {
            DateTime now = DateTime.now();
            DateTime dateTime = new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), 0, 0);
            DateTime dateTimeEnd = dateTime.plusDays(1);
            return getDatabase().findBillIdInRange(getTypeName(Bagging.class),
                    UserSession.getSiteCode(), UserSession.getUserCode(), code, dateTime, dateTimeEnd) > 0;
        } catch (Exception e) {
            AppLogger.logError(e);
            return false;
        }
    }

    /**
     * Loads every Dispatch row for the code and checks its JSON: dispatchMan must equal the given
     * one, and scanTime must lie strictly between today's midnight and the next midnight, so a
     * scan at exactly 00:00:00.000 does not count. An exception, such as a row without scanTime,
     * is logged and yields false.
     */
    public static boolean hasDispatchToday(String code, String dispatchMan) {
        if (TextUtils.isEmpty(code)) return false;
        try {
            DateTime now = DateTime.now();
            DateTime dateTime = new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), 0, 0);
            DateTime dateTimeEnd = dateTime.plusDays(1);
            List<BillCode> list = getDatabase().findBillCodesByBill(getTypeName(Dispatch.class),
                    UserSession.getSiteCode(), UserSession.getUserCode(), code);
            if (list != null && !list.isEmpty()) {
                for (BillCode c : list) {
                    Dispatch d = JsonUtils.fromJsonClass(c.data, Dispatch.class);
                    if (d != null && TextUtils.equals(dispatchMan, d.dispatchMan)
                            && d.scanTime.isAfter(dateTime) && d.scanTime.isBefore(dateTimeEnd)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        }
        return false;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * context rather than from an Activity. Any failure only shows a toast.
     */
    public static void openBluetoothSearch() {
        try {
            Intent i = new Intent(getContext(), HPRTBluetoothSearchActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(i);
        } catch (Exception e) {
            UiHelper.showToast("当前蓝牙打印设备发生错误，请联系提供商");
        }
    }

    /**
     * Builds one print request per task, stamped with the current time, and hands them to
     * printBills. tasks must not be null.
     */
    public static Disposable fetchPrintInfo(List<ReceiveTaskInfo> tasks, ResultCallback<ArrayMap<String, String>> callback) {
        List<BillPrintInfoRequest> requests = new ArrayList<>();
        for (ReceiveTaskInfo t : tasks) {
            BillPrintInfoRequest r = new BillPrintInfoRequest();
            r.orderId = t.logisticId;
            r.billCode = t.billCode;
            r.stampCode = t.quickOrder;
            r.operateTime = DateTime.now();
            requests.add(r);
        }
        return printBills(requests, callback);
    }

    /**
     * Asynchronous. A successful response yields an orderId-to-billCode map and one label per
     * BillPrintInfo, which are passed to printLabels. The callback fires in every case with the
     * map. The map is empty when the response is missing, unsuccessful or has no entries; the last
     * two cases also show a toast.
     */
    public static Disposable printBills(@NonNull List<BillPrintInfoRequest> requests, final ResultCallback<ArrayMap<String, String>> callback) {
        return ApiRequest.getBillPrintInfo(requests).requestAsync(new ApiRequest.ResultCallback<BillPrintInfoResponse>() {
            @Override
            public void onResult(ApiRequest<BillPrintInfoResponse> apiResponse) {
                ArrayMap<String, String> result = new ArrayMap<>();
                BillPrintInfoResponse response = apiResponse.getResult();
                if (response != null) {
                    if (!response.isSuccess) {
                        UiHelper.showToast(TextUtils.isEmpty(response.errorMsg) ? "服务失败，无失败信息返回" : response.errorMsg);
                    } else {
                        if (response.billPrinterInfos == null || response.billPrinterInfos.isEmpty()) {
                            UiHelper.showToast("无订单号信息返回");
                        } else {
                            for (BillPrintInfo info : response.billPrinterInfos) {
                                // A repeated orderId keeps the bill code of its last entry.
                                result.put(info.orderId, info.billCode);
                            }
                            final List<HPRTBlueTooth> labels = new ArrayList<>();
                            for (BillPrintInfo info : response.billPrinterInfos) {
                                HPRTBlueTooth tooth = new HPRTBlueTooth();
                                tooth.setLogisticsProviderCode("");
                                tooth.setCompanyName("示例快递");
                                tooth.setMailNo(info.billCode);
                                tooth.setReceiverMan(info.acceptMan);
                                // The mobile number is preferred; the landline number is used only
                                // when the mobile number is empty.
                                tooth.setReceiverManPhone(!TextUtils.isEmpty(info.acceptManMobile) ? info.acceptManMobile : info.acceptManPhone);
                                tooth.setReceiverManAddress(info.acceptAddress);
                                tooth.setReceiverProvince(info.acceptProvinceName);
                                tooth.setReceiverCity(info.acceptCityName);
                                tooth.setReceiverArea(info.acceptCountyName);
                                tooth.setSenderMan(info.sendMan);
                                tooth.setSenderManPhone(!TextUtils.isEmpty(info.sendManMobile) ? info.sendManMobile : info.sendManPhone);
                                tooth.setSenderManAddress(info.sendAddress);
                                tooth.setSenderProvince(info.sendProvinceName);
                                tooth.setSenderCity(info.sendCityName);
                                tooth.setSenderArea(info.sendCountyName);
                                tooth.setRemark(UiHelper.formatText(info.remark));
                                tooth.setRemark1("");
                                tooth.setMarkDestination("");
                                tooth.setPackageCenterName("");
                                tooth.setPkgCode("");
                                tooth.setSortingCode(info.sortingCode);
                                tooth.setDeliveryCode(info.stampCode);
                                // An insured bill gets type "3" and its insurance value as money,
                                // or empty money when the value is 0. Otherwise the type is "0". A
                                // positive COD amount overrides both with type "1" and the COD
                                // amount. Example: insured with value 200 and COD 50 gives type
                                // "1" and money from 50.
                                tooth.setExpressType(info.isInsurance ? "3" : "0");
                                tooth.setSpecialMoney(info.insuranceValue == 0 ? "" : String.valueOf(info.insuranceValue));
                                if (info.codAmount > 0) {
                                    tooth.setExpressType("1");
                                    tooth.setSpecialMoney(String.valueOf(info.codAmount));
                                }
                                labels.add(tooth);
                            }
                            printLabels(labels);
                        }
                    }
                }
                if (callback != null) callback.onResult(result);
            }
        });
    }

    /**
     * When Bluetooth is off or no printer is connected, this shows a toast, opens the printer
     * search screen and registers a listener whose callback() prints every label once the service
     * invokes it. Otherwise each label is printed right away in list order. A null list is
     * ignored, and failures are logged.
     */
    static void printLabels(final List<HPRTBlueTooth> tooths) {
        if (tooths == null) return;
        try {
            final BTApplication app = BTApplication.getInstance(getContext());
            if (!app.isBluetooth() || !app.getHPRTBlueToothService().isBlueToothConnect()) {
                UiHelper.showToast("请先连接蓝牙打印设备");
                openBluetoothSearch();
                app.getHPRTBlueToothService().setOnCallBackListener(new HPRTBlueToothService.OnCallBackListener() {
                    @Override
                    public void btpCallback(Object obj, Boolean state) {

                    }

                    @Override
                    public void callback() {
                        for (HPRTBlueTooth bean : tooths) {
                            app.getHPRTBlueToothService().print(bean, null, false);
                        }
                    }
                });
            } else {
                for (HPRTBlueTooth bean : tooths) {
                    app.getHPRTBlueToothService().print(bean, null, false);
                }
            }
        } catch (Throwable e) {
            AppLogger.logError(e);
        }
    }

    /**
     * Receives sync progress from runAppInit on the main thread; isFinish is true only for the
     * final message.
     */
    public interface ProgressListener {
        void onProgress(boolean isFinish, String msg);
    }

    /**
     * Callback for the asynchronous print lookup; printBills invokes it on every response with a
     * map that may be empty.
     */
    public interface ResultCallback<V> {
        void onResult(V result);
    }
}
