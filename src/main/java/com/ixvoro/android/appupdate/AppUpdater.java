/*
 * Runs an in-app update as one shared instance. check() fetches version JSON on a background
 * thread and compares its versioncode with the installed one; if it is newer, a non-cancellable
 * dialog is shown on the main thread. Accepting starts download(), which streams the package to a
 * cache file while posting percent progress, then launches the package installer. Listener
 * callbacks go through mainHandler, and the volatile checking and downloading flags are cleared
 * inside the tasks posted there, so repeat calls do nothing while work runs. baseUrl must be set
 * first, since the version request and relative download urls both resolve against it.
 */
package com.ixvoro.android.appupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the server for the newest version of this app ({@code GET <baseUrl>api/appVersion}), and
 * when its version code is higher than the installed one, offers it; on consent downloads the
 * package and hands it to the installer.
 */
public class AppUpdater {
    private static final AppUpdater INSTANCE = new AppUpdater();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One client, with a 20 s connect and 60 s read timeout, serves both the version request and
     * the download.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
    private String baseUrl;
    private String siteCode;
    private UpdateListener listener;
    private volatile boolean checking;
    private volatile boolean downloading;
    /**
     * Kept only so isPromptShowing can report on the last dialog shown.
     */
    private AlertDialog prompt;

    public static AppUpdater getInstance() {
        return INSTANCE;
    }

    public AppUpdater setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public AppUpdater setSiteCode(String siteCode) {
        this.siteCode = siteCode;
        return this;
    }

    public AppUpdater setListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isPromptShowing() {
        return prompt != null && prompt.isShowing();
    }

    public boolean isChecking() {
        return checking;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Ignored while a check or download runs.
     */
    public void check(final Activity activity) {
        // A null activity or empty baseUrl returns silently, without any listener call.
        if (checking || downloading || activity == null || TextUtils.isEmpty(baseUrl)) {
            return;
        }
        checking = true;
        // The listener is captured now, so calling setListener during a check does not change who
        // receives this check's callbacks.
        final UpdateListener l = listener;
        final Context context = activity.getApplicationContext();
        if (l != null) {
            l.onCheckStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject version = fetchNewestVersion(context);
                    // optInt gives 0 when versioncode is missing, so such a reply never offers an
                    // update; a versioncode of 12 against an installed 11 does.
                    final boolean hasNewVersion = version.optInt("versioncode") > currentVersionCode(context);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            checking = false;
                            // When the activity is finishing, the dialog is skipped but
                            // onCheckResult still reports true.
                            if (hasNewVersion && !activity.isFinishing()) {
                                showPrompt(activity, version, l);
                            }
                            if (l != null) {
                                l.onCheckResult(hasNewVersion);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Network, HTTP-status, JSON and package-lookup failures all end here, where
                    // the flag is cleared before the error is reported.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            checking = false;
                            if (l != null) {
                                l.onCheckError("获取版本信息失败", e);
                            }
                        }
                    });
                }
            }
        }, "AppUpdater").start();
    }

    private JSONObject fetchNewestVersion(Context context) throws Exception {
        // resolve follows URL rules: a base path of /svc/ gives /svc/api/appVersion, while /svc
        // gives /api/appVersion. sitecode is always sent, and is empty when unset.
        HttpUrl url = HttpUrl.get(baseUrl).resolve("api/appVersion").newBuilder()
                .addQueryParameter("package", context.getPackageName())
                .addQueryParameter("sitecode", siteCode == null ? "" : siteCode).build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // The body must be a JSON object; anything else throws and is reported as a check
            // error.
            return new JSONObject(response.body().string());
        }
    }

    static int currentVersionCode(Context context) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return info.versionCode;
    }

    private void showPrompt(final Activity activity, final JSONObject version, final UpdateListener l) {
        // The title, message, download url and version code all come from the same version JSON;
        // the negative button only dismisses the dialog.
        prompt = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + version.optString("versionname"))
                .setMessage(version.optString("description"))
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(activity.getApplicationContext(), version.optString("url"), version.optInt("versioncode"), l);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void download(final Context context, final String url, final int versionCode, final UpdateListener l) {
        // A second tap while a download runs is ignored.
        if (downloading) {
            return;
        }
        downloading = true;
        if (l != null) {
            l.onDownloadStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File apk = save(context, url, versionCode, l);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            downloading = false;
                            if (l != null) {
                                l.onDownloadFinish();
                            }
                            install(context, apk);
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            downloading = false;
                            if (l != null) {
                                l.onDownloadError("下载更新失败", e);
                            }
                        }
                    });
                }
            }
        }, "AppUpdater").start();
    }

    private File save(Context context, String url, int versionCode, final UpdateListener l) throws IOException {
        // Uses the external cache, or the internal cache when getExternalCacheDir returns null
        // because external storage is unavailable.
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "update");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        // Named by package and version code, so downloading the same version again overwrites the
        // same file.
        File apk = new File(dir, context.getPackageName() + "-" + versionCode + ".apk");
        // The url from the version JSON is resolved against baseUrl: an absolute url is used as
        // given and a relative one is joined to the base.
        try (Response response = client.newCall(new Request.Builder().url(HttpUrl.get(baseUrl).resolve(url)).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the size is unknown, and then the reported percent stays 0.
            long total = response.body().contentLength();
            long done = 0;
            long shown = -1;
            byte[] buf = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    final long percent = total > 0 ? done * 100 / total : 0;
                    // Progress is posted only when the whole percent changes, and shown starts at
                    // -1 so the first read reports. A known length gives at most 101 posts,
                    // however many 8 KB reads occur.
                    if (percent != shown && l != null) {
                        shown = percent;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                l.onDownloadProgress(percent);
                            }
                        });
                    }
                }
            }
        }
        return apk;
    }

    private void install(Context context, File apk) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Install failures go to the current listener field, not to the listener captured for
            // this download.
            if (listener != null) {
                listener.onDownloadError("无法安装更新", e);
            }
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
