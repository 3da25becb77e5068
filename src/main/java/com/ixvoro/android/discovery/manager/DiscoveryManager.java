/*
 * Central singleton that connects the chat module to the host app. init stores the application
 * context, derives package-based identifiers, installs an offline-push notifier and starts the IM
 * SDK and its event singletons. Each configuration setter keeps its value in a field and also
 * writes it to the "discovery" SharedPreferences file, and the matching getter falls back to that
 * file when the field is empty, so values outlive the process. Sign-in runs registerDevice, which
 * fetches a userSig over HTTP, then login and doLogin against the IM account, and logout chooses
 * local-only or server cleanup from the shared status message. Call init first, since preference
 * access needs the context it sets.
 */
package com.ixvoro.android.discovery.manager;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.MainThread;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.event.ClearMessagesEvent;
import com.ixvoro.android.discovery.event.FriendshipEvent;
import com.ixvoro.android.discovery.event.GroupEvent;
import com.ixvoro.android.discovery.event.MessageNotifier;
import com.ixvoro.android.discovery.event.UserStatusNotifier;
import com.ixvoro.android.discovery.http.ApiServiceImp;
import com.ixvoro.android.discovery.im.IMAccountManager;
import com.ixvoro.android.discovery.im.IMSdkInitializer;
import com.ixvoro.android.discovery.model.CoreUserProfileInfo;
import com.ixvoro.android.discovery.model.DiscoveryDeviceInfo;
import com.ixvoro.android.discovery.model.DiscoveryResponse;
import com.ixvoro.android.discovery.model.FriendshipInfo;
import com.ixvoro.android.discovery.model.GroupInfo;
import com.ixvoro.android.discovery.model.StrangerProfileInfo;
import com.ixvoro.android.discovery.ui.chat.ChatActivity;
import com.ixvoro.android.discovery.util.ApiParamUtil;
import com.ixvoro.android.discovery.util.ApplicationHolder;
import com.ixvoro.android.discovery.util.FileUtil;
import com.ixvoro.android.discovery.util.LoginHelper;
import com.ixvoro.android.discovery.util.SoundPlayer;
import com.ixvoro.android.discovery.util.ToastUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushListener;
import com.tencent.TIMOfflinePushNotification;
import com.tencent.qalsdk.sdk.MsfSdkUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Set;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 通讯模块入口
 *
 */
public final class DiscoveryManager {

   /**
    * Built lazily by getInstance; volatile so the double-checked locking there cannot publish a
    * partly constructed object to another thread.
    */
   private static volatile DiscoveryManager instance = null;

    /**
     * Filled by saveDiscoveryConfig during init; the empty initial values make the getters read
     * the stored copies until init has run in this process.
     */
    private String discoveryAction = "";
    private String discoveryCategory = "";
    private String discoveryAuthority = "";
    private Context context;
    private String weiXinAppId;
    private String userId;
    private String userCode;
    private String siteCode;
    private String authType;
    private String appId;
    private String mapApiKey;
    private String baseUrl;
    /**
     * iconRes and theme are boxed so null can mean "not set in this process", which makes
     * getIconRes and getTheme read the stored value instead.
     */
    private Integer iconRes;
    private Integer theme;
    private String token;
    /**
     * Zero means unset: getAccountType and getSdkAppId then read the stored copies.
     */
    private int accountType;
    private int sdkAppId;

    /**
     * Null until setMenuUpdateTime runs; getMenuUpdateTime then uses the stored value or 0.
     */
    private Long menuUpdateTime;

    /**
     * Null until setLogEnabled runs; isLogEnabled then falls back to the stored flag, default
     * false.
     */
    private Boolean logEnabled;
    /**
     * sessionListener and whiteListFilter are package-private, so code in this package can assign
     * them directly; sessionListener has no setter in this class.
     */
    SessionListener sessionListener;
    NotifyListener notifyListener;
    private ToggleListener toggleListener;
    WhiteListFilter whiteListFilter;

    private DiscoveryManager() {
    }

    /**
     * The unsynchronized null test keeps later calls lock-free, and the second test inside the
     * lock stops two racing threads from each building an instance.
     */
    public static DiscoveryManager getInstance() {
        if (instance == null) {
            synchronized (DiscoveryManager.class) {
                if (instance == null) {
                    instance = new DiscoveryManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化资源
     */
    public void init(Application application, int notificationIcon, boolean enableLog) {
        // A null application makes init do nothing, leaving context null so getPreferences returns
        // null and setters only update their fields.
        if (null != application) {
            ApplicationHolder.setApplication(application);

            context = application.getApplicationContext();

            // Kept in memory and also persisted, so getIconRes has a stored copy to use when the
            // field is null.
            this.iconRes = notificationIcon;
            SharedPreferences sp = getPreferences("discovery");
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putInt("iconRes", notificationIcon).apply();
                }
            }

            try {
                // Reads manifest meta-data for the map API key and the package name; a missing
                // package is only logged, leaving mapApiKey null and the discovery identifiers
                // unsaved.
                ApplicationInfo appInfo = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    if (appInfo.metaData != null) {
                        mapApiKey = appInfo.metaData.getString("com.amap.api.v2.apikey");
                    }

                    // Identifiers come from the host package name, e.g. package com.example.app
                    // gives com.example.app.Action, com.example.app.Category and
                    // com.example.app.provider.
                    String discoveryHost = appInfo.packageName;
                    final String discoveryAction = discoveryHost + ".Action";
                    final String discoveryCategory = discoveryHost + ".Category";
                    final String discoveryAuthority = discoveryHost + ".provider";
                    saveDiscoveryConfig(discoveryAction, discoveryCategory, discoveryAuthority);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Each init resets the theme to the module default and persists it, replacing any
            // value stored earlier.
            setTheme(R.style.DiscoveryAppTheme);

            initOfflinePush();

            // The SDK receives the enum ordinal: INFO when logging is requested, WARN otherwise.
            // This flag is not stored, so isLogEnabled reflects only setLogEnabled.
            TIMLogLevel logLevel = enableLog ? TIMLogLevel.INFO : TIMLogLevel.WARN;
            IMSdkInitializer.init(getContext(), logLevel.ordinal());

            FriendshipEvent.getInstance().init();
            GroupEvent.getInstance().init();

            // Starts with a non-empty status message that stays until a successful doLogin clears
            // it; logout treats a non-empty message as "no live session" and skips the server
            // logout.
            UserStatusNotifier.getInstance().setStatusMessage("请重新登录");
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the field when it is set, otherwise the stored value with 0 as default. Before init
     * both are missing, so null is returned.
     */
    public Integer getIconRes() {
        SharedPreferences sp = getPreferences("discovery");
        if (iconRes == null && sp != null) {
            return sp.getInt("iconRes", 0);
        }
        return iconRes;
    }

    void initOfflinePush() {
        // The push listener is installed only in the app's main process; other processes that run
        // init skip it.
        if (MsfSdkUtils.isMainProcess(getContext())) {
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    // Only pushes whose group receive option is ReceiveAndNotify produce a
                    // notification; the rest are dropped without logging.
                    if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                        Log.d("offLinePush", notification.getContent());
                        // The title falls back from the sender nickname to the push title, and the
                        // system sender marker is replaced with a fixed system-notice title.
                        String title = notification.getSenderNickName();
                        if (TextUtils.isEmpty(title)) {
                            title = notification.getTitle();
                        }
                        if (TextUtils.equals(title, "@TIM#SYSTEM")) {
                            title = "系统通知";
                        }
                        /// 直接发送通知到通知栏
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext());
                        builder.setContentTitle(title);
                        builder.setContentText(notification.getContent());
                        builder.setSmallIcon(getIconRes());
                        builder.setTicker("收到一条新消息");
                        builder.setAutoCancel(true);
                        // Sound and vibration both report false from 21:00 to 08:59, so at night
                        // only lights are used; e.g. at 10:00 with vibration off and sound on,
                        // DEFAULT_SOUND is chosen.
                        if (isSoundEnabled() && isVibrateEnabled()) {
                            builder.setDefaults(Notification.DEFAULT_ALL);
                        } else if (isVibrateEnabled()) {
                            builder.setDefaults(Notification.DEFAULT_VIBRATE);
                        } else if (isSoundEnabled()) {
                            builder.setDefaults(Notification.DEFAULT_SOUND);
                        } else {
                            builder.setDefaults(Notification.DEFAULT_LIGHTS);
                        }
                        PackageManager pm = getContext().getPackageManager();
                        // Tapping opens the app's launcher activity. The uptime-based request code
                        // gives notifications posted at different moments separate PendingIntents
                        // instead of one that FLAG_UPDATE_CURRENT would overwrite.
                        Intent intent = pm.getLaunchIntentForPackage(getContext().getPackageName());
                        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(pendingIntent);
                        android.app.NotificationManager manager = (android.app.NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        // The conversation id is the tag and the numeric id is fixed, so a new
                        // push for the same conversation replaces its earlier notification while
                        // different conversations stack.
                        manager.notify(notification.getConversationId(), 520, builder.build());
                    }
                }
            });
        }
    }

    /**
     * Sends the platform name, the token and the device info to the registration endpoint on an IO
     * thread and handles the reply on the main thread, which login requires. Transport errors and
     * unsuccessful replies reach the callback with code -1.
     */
    public void registerDevice(DiscoveryDeviceInfo deviceInfo, final LoginCallback callback) {
        Subscriber<DiscoveryResponse> loginSubscriber = new Subscriber<DiscoveryResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onNext(DiscoveryResponse discoveryResponse) {
                handleResponse(discoveryResponse);
            }

            // The response from onNext is taken unchecked as DiscoveryResponse<String>, so its
            // data is used as the userSig. A null response reports a fixed message, otherwise the
            // server's message is passed on.
            public void handleResponse(DiscoveryResponse<String> response) {
                if (response != null && response.isSuccess) {
                    Log.d("", "userSig received");
                    // The same callback is passed on, so the caller hears the final IM login
                    // result rather than the registration result.
                    getInstance().login(response.data, callback);
                } else {
                    if (callback != null) {
                        callback.onFailure(-1, response == null ? "设备注册信息为空" : response.message);
                    }
                }

            }

        };

        ApiServiceImp.getApiService()
                .registerDevice(ApiParamUtil.toParam("Android"), ApiParamUtil.toParam(getToken()), ApiParamUtil.toParam(deviceInfo))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginSubscriber);
    }

    /**
     * 播放自定义声音，本地不存在时先下载
     */
    public void downloadSound(final String name) {
        // Cached sounds live in the music directory under the name prefixed with discovery_, e.g.
        // name ding becomes discovery_ding; an existing file is played at once with no network
        // call.
        final String filePath = FileUtil.getFilePath("discovery_" + name, Environment.DIRECTORY_MUSIC);
        if (FileUtil.exists(filePath)) {
            try {
                FileInputStream fis = new FileInputStream(filePath);
                SoundPlayer.getInstance().play(fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return;
        }

        String type = "sound";
        // Download and saving run on IO threads; only playback is moved to the main thread.
        ApiServiceImp.getApiService()
                .download(type, name)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onErrorReturn(new Func1<Throwable, ResponseBody>() {
                    @Override
                    public ResponseBody call(Throwable throwable) {
                        Log.d("discovery", throwable.getMessage());
                        return null;
                    }
                })
                .flatMap(new Func1<ResponseBody, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final ResponseBody body) {
                        return Observable.create(new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(Subscriber<? super Boolean> subscriber) {
                                if (null != body) {
                                    // Saves under the same name that filePath points at, so the
                                    // FileInputStream below opens the file just written.
                                    boolean result = FileUtil.saveFile(body.byteStream(), "discovery_" + name, Environment.DIRECTORY_MUSIC);
                                    subscriber.onNext(result);
                                } else {
                                    subscriber.onNext(false);
                                }
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        // Playback happens only when saving reported success; on false nothing is
                        // played.
                        if (result) {
                            try {
                                FileInputStream fis = new FileInputStream(filePath);
                                SoundPlayer.getInstance().play(fis);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Scans conversations by index, skips System-type ones and stops at the first with a non-zero
     * unread count; with no conversations the result is false.
     */
    public boolean hasUnreadConversation() {
        long sum = TIMManager.getInstance().getConversationCount();
        boolean hasUnRead = false;
        for (long i = 0; i < sum; ++i) {
            TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
            if (conversation.getType() == TIMConversationType.System)
                continue;
            if (conversation.getUnreadMessageNum() != 0) {
                hasUnRead = true;
                break;
            }
        }
        return hasUnRead;
    }

    /**
     * Returns true only when it acted. With fromChat set and a non-null callback, the callback is
     * notified; otherwise the identify and type extras open ChatActivity. fromChat with a null
     * callback returns false and opens nothing.
     */
    public boolean handleChatIntent(Intent intent, ChatCallback callback) {
        if (intent != null) {
            boolean fromChat = intent.getBooleanExtra("fromChat", false);
            if (fromChat) {
                if (callback != null) {
                    callback.onChatOpened();
                    return true;
                }
            } else {
                String identify = intent.getStringExtra("identify");
                // type must be a serialized TIMConversationType; a missing extra yields null and
                // the method falls through to false.
                TIMConversationType type = (TIMConversationType) intent.getSerializableExtra("type");
                if (type != null && !TextUtils.isEmpty(identify)) {
                    ChatActivity.navToChat(getContext(), identify, type);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 登录im服务器
     */
    @MainThread
    void login(String userSig, final LoginCallback callback) {
        // Clears every posted notification of the app and the pending message state before signing
        // in; a null userSig is sent as an empty string.
        cancelNotifications();//取消所有通知
        ClearMessagesEvent.clear();
        userSig = userSig == null ? "" : userSig;
        doLogin(userSig, callback);
    }

    @MainThread
    void doLogin(final String userSig, final LoginCallback callback) {

        //连接到聊天服务器
        IMAccountManager.login(getUserId().replace("-", ""), userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码 code 和错误描述 desc，可用于定位请求失败原因
                Log.e("discovery", "login error : code " + code + " " + desc);
                switch (code) {
                    case 6208:
                        // 离线状态下被其他终端踢下线
                        Log.i("discovery", "离线状态下被其他终端踢下线");
                        // Retries with the same userSig and callback; the callback hears nothing
                        // until a later attempt succeeds or ends with a different code.
                        doLogin(userSig, callback);
                        break;
                    case 6200:
                        Log.i("discovery", "登录失败，当前无网络");
                        if (callback != null) {
                            callback.onFailure(code, desc);
                        }
                        // Both failure branches leave a non-empty status message, so a later
                        // logout only clears local data.
                        UserStatusNotifier.getInstance().setStatusMessage("登录失败，当前无网络");

                        break;
                    default:
                        Log.i("discovery", desc);
                        if (callback != null) {
                            callback.onFailure(code, desc);
                        }
                        UserStatusNotifier.getInstance().setStatusMessage("登录失败，请重新登录");
                        break;
                }
            }

            @Override
            public void onSuccess() {
                LoginHelper.onLoginSuccess();
                // The getInstance results are discarded, so these calls matter only for what first
                // access to those singletons does.
                MessageNotifier.getInstance();
                // Clearing the status marks the session as live, which makes logout go through the
                // IM server.
                UserStatusNotifier.getInstance().clearStatus();
                CoreUserProfileInfo.getInstance();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * 退出登录
     */
    @MainThread
    public void logout() {
        try {
            // A non-empty status means no successful login since init or since a failed attempt,
            // so only the local caches are cleared and the server is not contacted.
            if (!TextUtils.isEmpty(UserStatusNotifier.getInstance().getStatusMessage())) {
                //状态信息不为空时，只清理本地数据
                UserStatusNotifier.getInstance().reset();
                MessageNotifier.getInstance().clearInstance();
                FriendshipInfo.getInstance().clear();
                GroupInfo.getInstance().clear();
                CoreUserProfileInfo.getInstance().clear();
                StrangerProfileInfo.getInstance().clear();
            } else {
                // In this branch local caches are cleared only after the server confirms; on error
                // they stay, and a toast shows the SDK description or a fixed retry message.
                IMAccountManager.logout(new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.i("discovery", desc);
                        ToastUtil.show(getContext(), TextUtils.isEmpty(desc) ? "退出登录失败，请稍后重试" : desc);
                    }

                    @Override
                    public void onSuccess() {
                        UserStatusNotifier.getInstance().reset();
                        MessageNotifier.getInstance().clearInstance();
                        FriendshipInfo.getInstance().clear();
                        GroupInfo.getInstance().clear();
                        CoreUserProfileInfo.getInstance().clear();
                        StrangerProfileInfo.getInstance().clear();
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void cancelNotifications() {
        // Cancels every notification this app has posted, offline-push ones included; it needs the
        // context set by init.
        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * Chainable. Values go to the fields and the discovery file, so getUserId, getUserCode and
     * getSiteCode still work in a later process; before init only the fields change.
     */
    public DiscoveryManager setUserIdentity(String userId, String userCode, String siteCode) {
        this.userId = userId;
        this.userCode = userCode;
        this.siteCode = siteCode;
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("userId", userId);
            editor.putString("userCode", userCode);
            editor.putString("siteCode", siteCode);
            editor.apply();
        }
        return this;
    }

    /**
     * An empty field falls back to the stored id, default empty string; unlike getWeiXinAppId, the
     * stored value is not copied back into the field.
     */
    public String getUserId() {
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null && TextUtils.isEmpty(userId)) {
            return sp.getString("userId", "");
        }
        return userId;
    }

    public String getUserCode() {
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null && TextUtils.isEmpty(userCode)) {
            return sp.getString("userCode", "");
        }
        return userCode;
    }

    public String getSiteCode() {
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null && TextUtils.isEmpty(siteCode)) {
            return sp.getString("siteCode", "");
        }
        return siteCode;
    }

    public DiscoveryManager setMenuUpdateTime(long menuUpdateTime) {
        this.menuUpdateTime = menuUpdateTime;
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null) {
            sp.edit().putLong("menuUpdateTime", menuUpdateTime).apply();
        }
        return this;
    }

    /**
     * Field when set, else the stored value with 0 as default.
     */
    public long getMenuUpdateTime() {
        SharedPreferences sp = getPreferences("discovery");
        if (menuUpdateTime == null && sp != null) {
            return sp.getLong("menuUpdateTime", 0);
        }

        return menuUpdateTime;
    }

    /**
     * Uses the separate app_preferences file, keyed per menu update time, e.g. menuUpdateTime 42
     * stores under MenuRequestTime42.
     */
    public void saveMenuRequestTime(String menuUpdateTime, long requestTime) {
        SharedPreferences sp = getPreferences("app_preferences");
        if (sp != null) {
            sp.edit().putLong("MenuRequestTime" + menuUpdateTime, requestTime).apply();
        }
    }

    /**
     * Returns defaultTime when the key is absent or preferences are unavailable, or when reading
     * throws, such as a ClassCastException when the key holds a non-long value.
     */
    public long getMenuRequestTime(String menuUpdateTime, long defaultTime) {
        try {
            SharedPreferences sp = getPreferences("app_preferences");
            if (sp != null) {
                defaultTime = sp.getLong("MenuRequestTime" + menuUpdateTime, defaultTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultTime;
    }

    /**
     * A zero argument cannot be told apart from unset: the getters treat a zero field as missing
     * and read the stored copy, which is also 0 when none exists.
     */
    public DiscoveryManager setAccountInfo(int accountType, int sdkAppId) {
        this.accountType = accountType;
        this.sdkAppId = sdkAppId;
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("accountType", accountType);
            editor.putInt("sdkAppId", sdkAppId).apply();
        }
        return this;
    }

    public int getAccountType() {
        SharedPreferences sp = getPreferences("discovery");
        if (accountType == 0 && sp != null) {
            return sp.getInt("accountType", 0);
        }
        return accountType;
    }

    public int getSdkAppId() {
        SharedPreferences sp = getPreferences("discovery");
        if (sdkAppId == 0 && sp != null) {
            return sp.getInt("sdkAppId", 0);
        }
        return sdkAppId;
    }

    public DiscoveryManager setAppInfo(String appId, String authType) {
        this.appId = appId;
        this.authType = authType;
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("appId", appId);
            editor.putString("authType", authType).apply();
        }
        return this;
    }

    /**
     * An empty field falls back to the stored appId, which defaults to null rather than an empty
     * string.
     */
    public String getAppId() {
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null && TextUtils.isEmpty(appId)) {
            return sp.getString("appId", null);
        }
        return appId;
    }

    public String getAuthType() {
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null && TextUtils.isEmpty(authType)) {
            return sp.getString("authType", null);
        }
        return authType;
    }

    public DiscoveryManager setWeiXinAppId(String weiXinAppId) {
        this.weiXinAppId = weiXinAppId;
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null) {
            sp.edit().putString("weiXinAppId", weiXinAppId).apply();
        }
        return this;
    }

    /**
     * Unlike the other getters, a stored value is copied into the field so later calls skip the
     * preference read; null when never set.
     */
    public String getWeiXinAppId() {
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null && TextUtils.isEmpty(weiXinAppId)) {
            weiXinAppId = sp.getString("weiXinAppId", null);
        }
        return weiXinAppId;
    }

    /**
     * Set only by init from manifest meta-data; null before init or when the entry is absent.
     */
    public String getMapApiKey() {
        return mapApiKey;
    }

    public DiscoveryManager setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null) {
            sp.edit().putBoolean("enableLog", enabled).apply();
        }
        return this;
    }

    public boolean isLogEnabled() {
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null && logEnabled == null) {
            return sp.getBoolean("enableLog", false);
        }
        return logEnabled;
    }

    /**
     * 是否开启声音（晚九点到次日早九点关闭）
     */
    public boolean isSoundEnabled() {
        // Quiet hours use the device's local hour: 21 through 23 and 0 through 8 return false,
        // e.g. 08:59 is quiet and 09:00 is not. Outside them the stored isSound flag decides,
        // default true.
        Calendar calendar = Calendar.getInstance();
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        if (h >= 21 || h <= 8) {
            return false;//睡眠时间默认关闭
        }

        SharedPreferences sp = getPreferences("discovery");
        if (sp != null) {
            return sp.getBoolean("isSound", true);//默认开启
        }
        return true;
    }

    public boolean isVibrateEnabled() {
        // Same quiet-hours rule as isSoundEnabled, then the stored isVibrate flag, default true.
        Calendar calendar = Calendar.getInstance();
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        if (h >= 21 || h <= 8) {
            return false;//睡眠时间默认关闭
        }

        SharedPreferences sp = getPreferences("discovery");
        if (sp != null) {
            return sp.getBoolean("isVibrate", true);//默认开启
        }
        return true;
    }

    public DiscoveryManager setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null) {
            sp.edit().putString("baseUrl", baseUrl).apply();
        }
        return this;
    }

    /**
     * Null when neither the field nor a stored value exists.
     */
    public String getBaseUrl() {
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null && TextUtils.isEmpty(baseUrl)) {
            return sp.getString("baseUrl", null);
        }
        return baseUrl;
    }

    /**
     * Empty until init runs in this process; until then the value comes from the copy stored by an
     * earlier init.
     */
    public String getDiscoveryAction() {
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null && TextUtils.isEmpty(discoveryAction)) {
            return sp.getString("discoveryAction", null);
        }
        return discoveryAction;
    }

    /**
     * Called from init; all three values go through one editor and are applied together.
     */
    private void saveDiscoveryConfig(String discoveryAction, String discoveryCategory, String discoveryAuthority) {
        this.discoveryAction = discoveryAction;
        this.discoveryCategory = discoveryCategory;
        this.discoveryAuthority = discoveryAuthority;
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("discoveryAction", discoveryAction);
            editor.putString("discoveryAuthority", discoveryAuthority);
            editor.putString("discoveryCategory", discoveryCategory).apply();
        }
    }

    public String getDiscoveryCategory() {
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null && TextUtils.isEmpty(discoveryCategory)) {
            return sp.getString("discoveryCategory", null);
        }
        return discoveryCategory;
    }

    public String getDiscoveryAuthority() {
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null && TextUtils.isEmpty(discoveryAuthority)) {
            return sp.getString("discoveryAuthority", null);
        }
        return discoveryAuthority;
    }

    public DiscoveryManager setToken(String token) {
        this.token = token;
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null) {
            sp.edit().putString("token", token).apply();
        }
        return this;
    }

    /**
     * Field first, else the stored token with null as default; registerDevice sends whatever this
     * returns.
     */
    public String getToken() {
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null && TextUtils.isEmpty(token)) {
            return sp.getString("token", null);
        }
        return token;
    }

    /**
     * A null or empty name selects the app's default SharedPreferences. Without a context, null is
     * returned, and the callers in this class check for that.
     */
    public SharedPreferences getPreferences(String name) {
        if (TextUtils.isEmpty(name)) {
            return getDefaultPreferences();
        }
        if (getContext() != null) {
            return getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return null;
    }

    public SharedPreferences getDefaultPreferences() {
        if (getContext() != null) {
            return PreferenceManager.getDefaultSharedPreferences(getContext());
        }
        return null;
    }

    public void setInputMethod(String inputMethod) {
        try {
            // The per-user file is named by the URL-encoded user id, e.g. a b@c becomes a+b%40c,
            // so characters such as / cannot break the file name. The empty-id check keeps values
            // out of the default preferences that an empty name would select.
            SharedPreferences sp = getPreferences(URLEncoder.encode(getUserId(), "UTF-8"));
            if (sp != null && !TextUtils.isEmpty(getUserId())) {
                sp.edit().putString("inputMethod", inputMethod).apply();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void setUserInt(String key, int value) {
        try {
            SharedPreferences sp = getPreferences(URLEncoder.encode(getUserId(), "UTF-8"));
            if (sp != null && !TextUtils.isEmpty(getUserId())) {
                sp.edit().putInt(key, value).apply();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when there is no user id, no context or no stored value.
     */
    public int getUserInt(String key) {
        try {
            SharedPreferences sp = getPreferences(URLEncoder.encode(getUserId(), "UTF-8"));
            if (sp != null && !TextUtils.isEmpty(getUserId())) {
                return sp.getInt(key, 0);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setToggleListener(ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public ToggleListener getToggleListener() {
        return toggleListener;
    }

    public void setWhiteList(Set<String> whiteList) {
        try {
            SharedPreferences sp = getPreferences(URLEncoder.encode(getUserId(), "UTF-8"));
            if (sp != null) {
                sp.edit().putStringSet("key_white_list", whiteList).apply();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public Set<String> getWhiteList() {
        try {
            SharedPreferences sp = getPreferences(URLEncoder.encode(getUserId(), "UTF-8"));
            if (sp != null) {
                // Null when no list has been stored.
                return sp.getStringSet("key_white_list", null);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * init calls this with the module default on every start, after the context is set, so that
     * value is persisted.
     */
    public DiscoveryManager setTheme(Integer theme) {
        this.theme = theme;
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null) {
            sp.edit().putInt("key_discovery_theme", theme).apply();
        }
        return this;
    }

    /**
     * A null field is filled from the stored value; a stored 0 counts as no theme, and null is
     * returned.
     */
    public Integer getTheme() {
        SharedPreferences sp = getPreferences("discovery");
        if (sp != null && theme == null) {
            int oldTheme = sp.getInt("key_discovery_theme", 0);
            if (oldTheme != 0) {
                theme = oldTheme;
            }
        }
        return theme;
    }

    public void setWhiteListFilter(WhiteListFilter whiteListFilter) {
        this.whiteListFilter = whiteListFilter;
    }

    public WhiteListFilter getWhiteListFilter() {
        return whiteListFilter;
    }

    public SessionListener getSessionListener() {
        return sessionListener;
    }

    public NotifyListener getNotifyListener() {
        return notifyListener;
    }

    public void setNotifyListener(NotifyListener notifyListener) {
        this.notifyListener = notifyListener;
    }
}
