/*
 * Adds auth headers from DiscoveryManager to every outgoing request, plus platform, package and
 * version headers, then passes the request down the OkHttp chain. When the response status is
 * anything other than 200, it posts a toast on the main thread: one message for 403 and another
 * for every other code. The response is always returned unchanged, so callers still see the error.
 * If DiscoveryManager has no Context, the package name stays empty, the version code stays 0 and
 * no toast is shown.
 */
package com.ixvoro.android.discovery.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.android.discovery.util.ToastUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 自定义请求拦截器：设置请求头相关配置
 */
public class NetInterceptor implements Interceptor {
    private static final String TAG = "NetInterceptor";
    private static final String Key_AuthUserId = "X-Auth-UserId";
    private static final String Key_AuthUser = "X-Auth-User";
    private static final String Key_AuthToken = "X-Auth-Token";
    private static final String Key_AuthAppId = "X-Auth-AppId";
    private static final String Key_AuthType = "X-Auth-Type";
    private static final String Key_AuthSite = "X-Auth-Site";
    private static final String Key_AuthPlatformId = "X-Platform-Id";
    private static final String Key_SystemType = "X-SystemType";
    private static final String Key_PackageName = "X-PackageName";
    private static final String Key_SystemVersion = "X-SystemVersion";
    private static final String Key_AppVersion = "X-AppVersion";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // set the headers
        DiscoveryManager discoveryManager = DiscoveryManager.getInstance();
        // These defaults are sent when the context is missing or the package lookup fails.
        String packageName = "";
        int appVersionCode = 0;
        Context context = discoveryManager.getContext();
        if(context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                // Looks up this app's own package; versionCode is the integer build number, not
                // the version name.
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                appVersionCode = packageInfo.versionCode;
                packageName = packageInfo.packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // addHeader appends instead of replacing, so a header already on the incoming request
        // would be sent twice. The app id goes out under both X-Auth-AppId and X-Platform-Id.
        builder.addHeader(Key_AuthUserId, discoveryManager.getUserId())
                .addHeader(Key_AuthUser, discoveryManager.getUserCode())
                .addHeader(Key_AuthToken, discoveryManager.getToken())
                .addHeader(Key_AuthAppId, discoveryManager.getAppId())
                .addHeader(Key_AuthPlatformId, discoveryManager.getAppId())
                .addHeader(Key_AuthType, discoveryManager.getAuthType())
                .addHeader(Key_AuthSite, discoveryManager.getSiteCode())
                .addHeader(Key_SystemType, "android")
                .addHeader(Key_PackageName, packageName)
                .addHeader(Key_SystemVersion, Build.VERSION.SDK_INT + "")
                .addHeader(Key_AppVersion, appVersionCode + "");
        // Rebuilds the request with its original method and body, so only the headers change.
        request = builder.method(request.method(), request.body()).build();
        Response response = chain.proceed(request);
        // Toasts must be shown on the UI thread, while intercept runs on OkHttp's calling thread.
        Handler handler = new Handler(Looper.getMainLooper());
        final Context appContext = context;
        // Only exactly 200 counts as success; a 201 or 204, for example, also triggers the
        // server-error toast.
        if(response.code() != 200){
            if(response.code() == 403){
                if(appContext != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(appContext, "验证失败");
                        }
                    });
                }
            }else {
                if(appContext != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(appContext, "服务器返回异常");
                        }
                    });
                }
            }
        }
        return response;
    }
}
