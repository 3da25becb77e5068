package com.ixvoro.android.delivery.ui.viewmodel.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.arch.core.util.Function;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Browser;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alipay.sdk.app.PayTask;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.AppExecutor;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.util.DeviceUtils;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.PayResult;
import com.ixvoro.android.delivery.model.upload.Sign;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.sign.SignEditViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.sign.SignViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.net.URLDecoder;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;

/**
 * Most helpers are static and take the Activity or Context as an argument, so they work without an
 * instance; only the WebView, the two chooser callbacks, billcode and alipayFunction are
 * per-instance state.
 */
public class WebViewModel extends ViewModel {

    /**
     * Prefix checked by isBestApp; every other scheme constant starts with it, so each of them
     * skips the external-app hand-off in shouldOverrideUrlLoading.
     */
    public static final String BESTAPP = "bestapp";
    /**
     * VIEW and VIEW_ANDROID are both accepted by isView; loadUrl only logs such URLs and never
     * loads them.
     */
    public static final String VIEW = "bestapp://com.ixvoro.app.bexrunner";
    public static final String VIEW_ANDROID = "bestapp://com.ixvoro.android.bexrunner";
    /**
     * Full-screen command: loadUrl hides the action bar and loads the target taken from its "url"
     * query parameter.
     */
    public static final String OPEN = "bestapp://fullscreen";
    /**
     * Close command: loadUrl fires the default view callback with true and finishes the activity.
     */
    public static final String CLOSE = "bestapp://close";
    /**
     * Alipay command: it either carries "qr_pay_url", which is loaded in the page, or "pay_params"
     * plus "complete_url", which are passed to the Alipay SDK.
     */
    public static final String ALIPAY = "bestapp://alipaypay";
    /**
     * WeChat pay command, whose "pay_params" query value holds an &-separated key=value list that
     * weixinPay parses.
     */
    public static final String WEIXINPAY = "bestapp://weixinpay";
    /**
     * Web-page share command, read by shareWeiXin from its title, desc, icon and link query
     * parameters.
     */
    public static final String SHARE = "bestapp://share_wx";
    /**
     * Image share command, which needs both the "type" and "url" query parameters or loadUrl shows
     * an error toast.
     */
    public static final String SHARE_IMAGE = "bestapp://share_img";
    /**
     * Saves the image named by the "url" query parameter into the device gallery.
     */
    public static final String APP_DOWNLOAD_IMAGE_PAY = "bestapp://download/image";
    /**
     * Payment-request command, handed unchanged as a parsed Uri to onUrlLoading.
     */
    public static final String APP_PAY = "bestapp://payment-request";
    private WebView webView;
    private String mTitle;
    private String mUrl;

    /**
     * Set by the legacy openFileChooser overloads, answered with a single Uri and cleared in
     * onActivityResult.
     */
    private ValueCallback<Uri> mValueCallback;
    /**
     * Set by onShowFileChooser, answered with a Uri array (or null) and cleared in
     * onActivityResult; at most one of the two is meant to be pending per picker.
     */
    private ValueCallback<Uri[]> mValueCallbacks;
    /**
     * Request code that lets onActivityResult tell the image picker's result apart from other
     * activity results.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 8001;

    /**
     * Bill number from setOnSignCallback; when it is non-empty, reaching the pay-success URL opens
     * the sign dialog.
     */
    private String billcode;
    /**
     * Consulted after an Alipay app launch succeeds: null or a TRUE result keeps this screen open,
     * and any other result finishes the activity.
     */
    private Function<String, Boolean> alipayFunction;

    /**
     * Only stores the values; processExtra reads them in onCreate, so an empty url here makes the
     * screen toast and finish at once.
     */
    public WebViewModel setWebView(String title, String url) {
        this.mTitle = title;
        this.mUrl = url;
        return this;
    }

    /**
     * Registers the default-slot callback, which is fired with true when the page sends the close
     * command and on every back press that reaches onBackPressed.
     */
    public WebViewModel setOnFinishCallback(ResultCallback<Boolean> callback) {
        addViewCallback(callback);
        return this;
    }

    /**
     * Registers the callback in slot 1, which showSignDialog fires after the sign record is saved
     * or deleted; billcode also arms the pay-success check in shouldOverrideUrlLoading.
     */
    public WebViewModel setOnSignCallback(String billcode, ResultCallback<Boolean> callback) {
        this.billcode = billcode;
        addViewCallback(1, callback);
        return this;
    }

    /**
     * The confirm button builds a Sign record for billcode, stamped with the current time, the
     * session's user and site codes, and the current location and cell tower, then opens
     * SignEditViewModel on it. Save shows the stored record in SignViewModel, fires slot 1 and
     * finishes; delete fires slot 1 and finishes. Cancel finishes without firing slot 1.
     */
    private void showSignDialog() {
        newDialogBuilder().setMessage(String.format("单号：%s \n 是否确认签收？", billcode))
                .setPositiveButton("去签收", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppPreferences.setSpecialSign(false);
                        Sign sign = new Sign();
                        sign.billCode = billcode;
                        sign.scanTime = new DateTime();
                        sign.scanMan = UserSession.getUserCode();
                        sign.scanSite = UserSession.getSiteCode();
                        sign.location = UiHelper.getLocation();
                        sign.cellTower = UiHelper.getCellTower();
                        // ViewData is created with the SIGN type and keyed by the same bill number
                        // that was put on the record.
                        sign.viewData = ViewData.create(getActivity(), ViewData.DataType.SIGN, sign.billCode,
                                true, null);

                        new SignEditViewModel()
                                .setSignView(sign)
                                .setSaveCallback(new ResultCallback<Sign>() {
                                    @Override
                                    public void onResult(Sign sign) {
                                        new SignViewModel().setSignView(sign).show(getActivity());
                                        // Slot 1 must fire before finish() so the caller hears
                                        // about the signature while this view model is still
                                        // alive.
                                        onViewCall(1, true);
                                        finish();
                                    }
                                })
                                .setDeleteCallback(new ResultCallback<Sign>() {
                                    @Override
                                    public void onResult(Sign sign) {
                                        onViewCall(1, true);
                                        finish();
                                    }
                                })
                                .show(getActivity());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling closes the web screen without notifying the sign callback, so
                        // the caller sees no result for this bill.
                        finish();
                    }
                }).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = getActivity().findViewById(android.R.id.content);

        webView = new WebView(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(webView);

        setWebViewConfig(webView);
        webView.setWebChromeClient(getWebChromeClient());
        webView.setWebViewClient(getWebViewClient());
        webView.setDownloadListener(getDownloadListener());

        processExtra();
    }

    /**
     * All four entry points open the same image picker; the openFileChooser overloads store the
     * single-Uri callback and onShowFileChooser stores the Uri-array callback, and
     * onActivityResult answers whichever one is set.
     */
    private WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                mValueCallback = valueCallback;
                openImageChooser();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                mValueCallback = valueCallback;
                openImageChooser();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mValueCallback = valueCallback;
                openImageChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mValueCallbacks = filePathCallback;
                openImageChooser();
                // Returning true promises WebView that filePathCallback will be invoked;
                // onActivityResult keeps that promise even on cancel by passing null, which lets
                // the page open the picker again.
                return true;
            }
        };
    }


    /**
     * Page-start events strip injected JavaScript interfaces, and every navigation is routed
     * through a fixed order of checks before anything loads.
     */
    private WebViewClient getWebViewClient() {
        return new WebViewClient() {

            @Override
            public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                onPageStart(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                log(URLDecoder.decode(url));
                if (isAlipay(url) || isWeixinPay(url)) {
                    // The payment runs in a fresh WebViewModel with no title. When weixinPay
                    // succeeds, that screen finishes itself, and this page stays where it was.
                    new WebViewModel().setWebView(null, url).show(getActivity());
                    return true;
                }

                if (!isBestApp(url) && url.contains("alipay")) {
                    loadUrl(getActivity(), view, url);
                    return true;
                }

                if (!isBestApp(url) && !AppPreferences.isUrlInWhiteList(url)) {
                    startActionView(getActivity(), url);
                    return true;
                }

                // The sign dialog is shown while the success page still loads underneath it, so
                // the user sees the wallet result behind the prompt.
                if (isPaySuccess(url) && !TextUtils.isEmpty(billcode)) {
                    showSignDialog();
                    loadUrl(getActivity(), view, url);
                    return true;
                }

                loadUrl(getActivity(), view, url);
                return true;
            }
        };
    }

    private boolean isPaySuccess(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(ApiRequest.getWalletBaseUrl() + "bestapppay/syncresult");
    }

    /**
     * The title is applied before the URL is checked, and an empty URL ends the screen with a
     * toast instead of leaving a blank page.
     */
    private void processExtra() {
        setTitle(mTitle);

        if (TextUtils.isEmpty(mUrl)) {
            toast("地址不能为空");
            finish();
            return;
        }
        loadUrl(getActivity(), webView, mUrl);
    }


    /**
     * The request asks for openable content of any image type, and the chooser wrapper lets the
     * user pick among all apps that can supply it.
     */
    private void openImageChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "选择图片"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null != mValueCallback) {
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                mValueCallback.onReceiveValue(result);
                mValueCallback = null;
            } else if (null != mValueCallbacks && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri[] results = null;
                if (resultCode == Activity.RESULT_OK && null != data) {
                    String dataString = data.getDataString();
                    android.content.ClipData clipData = data.getClipData();
                    if (null != clipData) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            android.content.ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }

                mValueCallbacks.onReceiveValue(results);
                mValueCallbacks = null;
            }
        }
    }

    /**
     * Downloads are not handled in-app; the URL goes to whatever app accepts ACTION_VIEW, and a
     * failed launch is silently ignored by startActionView.
     */
    private DownloadListener getDownloadListener() {
        return new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                startActionView(getActivity(), url);
            }
        };
    }


    /**
     * Resuming the WebView restarts its processing after onPause; any exception is printed and
     * ignored so the rest of the resume still runs.
     */
    @Override
    public void onResume() {
        if (webView != null) {
            try {
                webView.onResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pausing the WebView while the screen is hidden stops its work in the background; the
        // null check covers calls made after onDestroy has cleared the field.
        if (webView != null) {
            try {
                webView.onPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onPause();
    }

    /**
     * Child views are removed before destroy() releases the WebView, and the field is nulled so
     * onResume and onPause skip a destroyed view.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Back steps through the page history first; only when there is no earlier page does the key
     * reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The default callback is fired with true on every back press, whatever super.onBackPressed()
     * returns.
     */
    @Override
    protected boolean onBackPressed() {
        boolean isFinished = super.onBackPressed();
        onViewCall(true);
        return isFinished;
    }

    /**
     * Called from loadUrl with the parsed payment-request Uri; the body is empty here, so whatever
     * happens for that command is decided by an override.
     */
    protected void onUrlLoading(WebView webView, Uri uri) {

    }

    /**
     * Public and static so it can be applied to any WebView. JavaScript must be enabled for pages
     * to drive the bestapp commands. The hardware-layer, viewport and mixed-content settings sit
     * in their own try block, so if one of them throws, the earlier settings and debugging setup
     * still apply.
     */
    public static void setWebViewConfig(WebView w) {
        w.getSettings().setJavaScriptEnabled(true);
        w.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        w.getSettings().setSavePassword(false);
        // 移除系统注入的 JS 接口
        w.removeJavascriptInterface("searchBoxJavaBridge_");
        setWebViewCacheEnable(w, true);

        try {
            w.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            w.getSettings().setLoadWithOverviewMode(true);
            w.getSettings().setUseWideViewPort(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets an HTTPS page load some HTTP content; the call only
                // exists from API 21 on, hence the version check.
                w.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setWebContentsDebugging();
    }

    /**
     * Remote inspection is switched on only for debug builds and on API 19 or later; any Throwable
     * is swallowed so configuration never fails because of this step.
     */
    public static void setWebContentsDebugging() {
        try {
            if (AppPreferences.isDebugBuild()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * DOM storage, file access and the application cache all follow the same flag, and the cache
     * files live in the app's own cache directory. This class calls it only with true.
     */
    private static void setWebViewCacheEnable(WebView w, boolean enable) {
        w.getSettings().setDomStorageEnabled(enable);
        String cacheDirPath = w.getContext().getCacheDir().getAbsolutePath();
        w.getSettings().setAppCachePath(cacheDirPath);
        w.getSettings().setAllowFileAccess(enable);
        w.getSettings().setAppCacheEnabled(enable);
    }


    /**
     * Runs on every page start, so the interfaces are stripped again for each new page; a null
     * view is ignored.
     */
    private void onPageStart(WebView view, String url) {
        if (view == null) {
            return;
        }
        // 移除系统注入的辅助功能 JS 接口
        view.removeJavascriptInterface("accessibility");
        view.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Null-tolerant prefix test: an empty or null value on either side gives false, so
     * startsWith(null, "a") and startsWith("abc", "") are both false.
     */
    public static boolean startsWith(String main, String start) {
        return !TextUtils.isEmpty(main) && !TextUtils.isEmpty(start) && main.startsWith(start);
    }

    public static boolean isBestApp(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(WebViewModel.BESTAPP);
    }

    public static boolean isOpen(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(WebViewModel.OPEN);
    }

    public static boolean isClose(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(WebViewModel.CLOSE);
    }

    public static boolean isAlipay(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(WebViewModel.ALIPAY);
    }

    public static boolean isWeixinPay(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(WebViewModel.WEIXINPAY);
    }

    public static boolean isShare(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(WebViewModel.SHARE);
    }

    public static boolean isShareImage(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(WebViewModel.SHARE_IMAGE);
    }

    /**
     * Accepts both the app-style and android-style VIEW prefixes.
     */
    public static boolean isView(String url) {
        return !TextUtils.isEmpty(url) &&
                (url.startsWith(WebViewModel.VIEW) || url.startsWith(VIEW_ANDROID));
    }

    /**
     * A non-empty title is shown with the bar visible; a null or empty title hides the bar
     * entirely.
     */
    public static void setActionBarTitle(ActionBar actionBar, String title) {
        if (actionBar != null) {
            if (!TextUtils.isEmpty(title)) {
                actionBar.setTitle(title);
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    /**
     * Uses this instance's WebView, so it is only usable between onCreate and onDestroy.
     */
    public void loadUrl(Activity activity, String url) {
        loadUrl(activity, webView, url);
    }

    /**
     * The three Alipay app hand-off forms are handled first and return before the action bar is
     * touched. Every other URL first shows or hides the bar based on its current title, then is
     * dispatched on its bestapp prefix. Only unmatched URLs, the full-screen target and an Alipay
     * QR URL reach the final WebView load. The activity must be an AppCompatActivity because of
     * the cast below.
     */
    private void loadUrl(Activity activity, WebView view, String url) {
        if (url.startsWith("intent://platformapi/startapp")) {
            String appUrl = url.replaceFirst("intent://platformapi/startapp\\?", "alipays://platformapi/startApp?");
            if (startActionView(view.getContext(), appUrl)) {
                if (alipayFunction == null || alipayFunction.apply(url) == Boolean.TRUE) {
                    // do nothing.
                } else {
                    activity.finish();
                }
            } else {
                try {
                    view.goBack();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        // A page that wraps an Alipay launch keeps the real target in its "scheme" query
        // parameter. The current time in milliseconds is appended as "_t", so launches made at
        // different milliseconds use different URLs. If no app accepts the result, the original
        // wrapper page is loaded in the WebView.
        if (url.contains("mobilecodec") && url.contains("alipays") && url.contains("platformapi") && url.contains("startapp")) {
            Uri uri = Uri.parse(url);
            uri = Uri.parse(uri.getQueryParameter("scheme"));
            String appUrl = uri.buildUpon()
                    .appendQueryParameter("_t", String.valueOf(System.currentTimeMillis()))
                    .toString();
            if (startActionView(view.getContext(), appUrl)) {
                if (alipayFunction == null || alipayFunction.apply(url) == Boolean.TRUE) {
                    // do nothing.
                } else {
                    activity.finish();
                }
            } else {
                view.loadUrl(url);
            }
            return;
        }

        // A direct Alipay app link launches the app, and if nothing handles it the WebView steps
        // back, the same as the intent form above.
        if (url.startsWith("alipays://platformapi/startapp?")) {
            if (startActionView(view.getContext(), url)) {
                if (alipayFunction == null || alipayFunction.apply(url) == Boolean.TRUE) {
                    // do nothing.
                } else {
                    activity.finish();
                }
            } else {
                try {
                    view.goBack();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            CharSequence titleSequence = actionBar.getTitle();
            // The literal text "null" is treated as no title as well, so a title built from a null
            // string still hides the bar.
            if (!TextUtils.isEmpty(titleSequence) && !TextUtils.equals(titleSequence, "null")) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }

        // The default callback is fired with true before the activity finishes, so the caller
        // hears the result first.
        if (isClose(url)) {
            onViewCall(true);
            activity.finish();
            return;
        }

        // With a QR URL, the title is set and the QR page is loaded by the final view.loadUrl.
        // Without one, alipay() is run through enqueue and the complete URL it returns is loaded
        // when the result arrives, so nothing loads right away.
        if (isAlipay(url)) {
            String s = alipayQrUrl(url);
            if (!TextUtils.isEmpty(s)) {
                setActionBarTitle(actionBar, "支付宝支付");
                url = s;
            } else {
                final String payUrl = url;
                enqueue(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return alipay(activity, payUrl);
                    }
                }, new ResultCallback<String>() {
                    @Override
                    public void onResult(String s) {
                        view.loadUrl(s);
                    }
                });
                return;
            }
        } else if (isWeixinPay(url)) {
            // A true result means WeChat accepted the pay request, so this screen closes. On false
            // it stays open, although isWXInstall's dialog may still finish it.
            if (weixinPay(activity, url)) {
                activity.finish();
            }
            return;
        } else if (isOpen(url)) {
            if (actionBar != null) {
                actionBar.setTitle(null);
                actionBar.hide();
            }
            url = Uri.parse(url).getQueryParameter("url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
        } else if (isShareImage(url)) {
            Uri uri = Uri.parse(url);
            final String type = uri.getQueryParameter("type");
            final String wxUrl = uri.getQueryParameter("url");
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(wxUrl)) {
                toast("分享图片参数错误！");
                return;
            }
            shareWeiXinImage(activity, type, wxUrl);
            return;
        } else if (isShare(url)) {
            shareWeiXin(activity, url);
            return;
        } else if (isView(url)) {
            Log.i("bestApp", "url:" + url + ";page:" + Uri.parse(url).getPath());
            return;
        } else if (url.startsWith(APP_PAY)) {
            Uri uri = Uri.parse(url);
            onUrlLoading(view, uri);
            return;
        } else if (url.startsWith(APP_DOWNLOAD_IMAGE_PAY)) {
            Uri uri = Uri.parse(url);
            final String imageUrl = uri.getQueryParameter("url");
            if (TextUtils.isEmpty(imageUrl)) {
                toast("图片参数错误！");
                return;
            }
            AppExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 下载原图到缓存文件
                        File cacheFile = Glide.with(activity).load(imageUrl)
                                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        File photoFile = new File(cacheFile.getPath().concat(".jpg"));
                        cacheFile.renameTo(photoFile);
                        if (photoFile.exists()) {
                            try {
                                // 插入图库
                                MediaStore.Images.Media.insertImage(
                                        activity.getContentResolver(), photoFile.getAbsolutePath(), photoFile.getName(), null);

                                // 通知图库更新
                                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.parse("file://" + photoFile.getPath())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The toast is posted to the UI thread because this code runs inside
                            // the executor task.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UiHelper.showToast("图片已保存");
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }
        // Ordinary web URLs, and any URL rewritten by an earlier branch, end up here.
        view.loadUrl(url);
    }

    /**
     * The link falls back to the whole command URL when "link" is empty. Each share target builds
     * its message and sends it to WeChat inside an AppExecutor task, because buildWXWebMessage
     * waits on Glide. The copy and browser actions use the same link, and isWeChat is true only
     * when a WeChat app id is configured.
     */
    public static void shareWeiXin(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        final String title = uri.getQueryParameter("title");
        final String desc = uri.getQueryParameter("desc");
        final String icon = uri.getQueryParameter("icon");
        boolean isWeChat = false;
        final String link;
        if (!TextUtils.isEmpty(uri.getQueryParameter("link"))) {
            link = uri.getQueryParameter("link");
        } else {
            link = url;
        }
        if (!TextUtils.isEmpty(ApiRequest.getWeChatAppId())) {
            isWeChat = true;
        }
        final Activity myActivity = activity;
        final String copyLink = link;
        new ShareViewModel()
                .setData(true, isWeChat)
                .setTimelineCallback(new ResultCallback<View>() {
                    @Override
                    public void onResult(View view) {
                        AppExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                WXMediaMessage message = buildWXWebMessage(myActivity, link, title, desc, icon);
                                sendWXMessage(myActivity, SendMessageToWX.Req.WXSceneTimeline, message);
                            }
                        });
                    }
                })
                .setSessionCallback(new ResultCallback<View>() {
                    @Override
                    public void onResult(View view) {
                        AppExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                WXMediaMessage message = buildWXWebMessage(myActivity, link, title, desc, icon);
                                sendWXMessage(myActivity, SendMessageToWX.Req.WXSceneSession, message);
                            }
                        });
                    }
                })
                .setFavoriteCallback(new ResultCallback<View>() {
                    @Override
                    public void onResult(View view) {
                        AppExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                WXMediaMessage message = buildWXWebMessage(myActivity, link, title, desc, icon);
                                sendWXMessage(myActivity, SendMessageToWX.Req.WXSceneFavorite, message);
                            }
                        });
                    }
                })
                .setCopyLinkCallback(new ResultCallback<View>() {
                    @Override
                    public void onResult(View view) {
                        AppExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                copyToClipboard(activity, copyLink);
                            }
                        });
                    }
                })
                .setExplorerCallback(new ResultCallback<View>() {
                    @Override
                    public void onResult(View view) {
                        AppExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                openBrowser(activity, copyLink);
                            }
                        });
                    }
                })
                .showAsDialog(activity);
    }

    /**
     * Tagging the intent with this app's package as the browser application id lets a browser
     * reuse one window for this app's links; when no app can view the URL, the failure is only
     * logged.
     */
    public static void openBrowser(Context context, String url) {
        final Uri bcUri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, bcUri);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.w("URLSpan", "Actvity was not found for intent, " + intent.toString());
        }
    }


    /**
     * Puts the link on the clipboard as plain text labelled "copytext" and confirms with a toast.
     */
    private static void copyToClipboard(Activity activity, String url) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("copytext", url);
        cm.setPrimaryClip(data);
        UiHelper.showToast("成功复制到剪贴板");
    }

    /**
     * Returns true only when startActivity returns normally; any Throwable, such as no matching
     * app or an unparseable URL, gives false, which callers use to choose a fallback.
     */
    public static boolean startActionView(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static String alipayQrUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri;
        try {
            uri = Uri.parse(url);
            return uri.getQueryParameter("qr_pay_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String alipay(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri;
        try {
            uri = Uri.parse(url);
            PayTask task = new PayTask(activity);
            String payUrl = uri.getQueryParameter("pay_params");
            String completeUrl = uri.getQueryParameter("complete_url");
            String info = task.pay(payUrl, true);
            PayResult result = new PayResult(info);
            String resultStatus = result.getResultStatus();
            return Uri.parse(completeUrl).buildUpon()
                    .appendQueryParameter("result_status", resultStatus)
                    .toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Throws on a null activity. When WeChat is missing it shows a non-cancelable dialog whose
     * buttons both finish the activity, one after opening the WeChat download page. The flag is
     * returned at once, without waiting for the dialog.
     */
    private static boolean isWXInstall(final Activity activity, final IWXAPI msgApi) {
        if (activity == null) {
            throw new NullPointerException("The activity cant not be null.");
        }
        //判断是否有微信
        boolean bFlag = msgApi.isWXAppInstalled();
        if (!bFlag) {
            new AlertDialog.Builder(activity)
                    .setTitle("下载提示")
                    .setMessage("支付需要安装微信，是否下载微信？")
                    .setCancelable(false)
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            UiHelper.showToast("请自行下载并安装微信再进行支付");
                            activity.finish();
                        }
                    })
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            final Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("http://weixin.qq.com/d"));
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    })
                    .show();
        }
        return bFlag;
    }

    /**
     * The pay_params value is split on "&" into key=value pairs matched by key prefix; appid
     * always takes the configured app id instead of the page's value. For
     * "partnerid=1&prepayid=2&sign=ab", partnerId is "1", prepayId "2" and sign "ab". The method
     * returns true only when sendReq accepts the request, and false for an empty pay_params or a
     * missing WeChat install.
     */
    public static boolean weixinPay(final Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ApiRequest.getWeChatAppId());
        if (!isWXInstall(activity, api)) {
            return false;
        }
        Uri uri;
        uri = Uri.parse(url);
        String payFormat = uri.getQueryParameter("pay_params");
        if (!TextUtils.isEmpty(payFormat)) {
            // The backslash escapes "&" for the regex, so the split happens on a literal
            // ampersand.
            String[] payArray = payFormat.split("\\&");
            if (payArray != null) {
                PayReq req = new PayReq();
                String value;
                for (String str : payArray) {
                    value = getValue(str);
                    if (str.startsWith("appid")) {
                        req.appId = ApiRequest.getWeChatAppId();
                    } else if (str.startsWith("partnerid")) {
                        req.partnerId = value;
                    } else if (str.startsWith("prepayid")) {
                        req.prepayId = value;
                    } else if (str.startsWith("noncestr")) {
                        req.nonceStr = value;
                    } else if (str.startsWith("package")) {
                        req.packageValue = value;
                    } else if (str.startsWith("sign")) {
                        req.sign = value;
                    } else if (str.startsWith("timestamp")) {
                        req.timeStamp = value;
                    }
                }
                api.registerApp(ApiRequest.getWeChatAppId());
                if (api.sendReq(req)) {
                    return true;
                } else {
                    UiHelper.showToast("微信支付失败，参数错误");
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Returns everything after the first '=', so "noncestr=a=b" gives "a=b"; with no '=' the index
     * is -1 and the whole string comes back.
     */
    private static String getValue(String str) {
        final int start = str.indexOf("=");
        return str.substring(start + 1, str.length());
    }

    /**
     * Type "0" shares to a WeChat chat, "1" to the timeline and "2" saves the image to the
     * gallery, while any other type does nothing. type must be non-null, because a switch on a
     * null String throws.
     */
    public static void shareWeiXinImage(final Activity activity,
                                        String type,
                                        final String url) {
        switch (type) {
            case "0":
                AppExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        WXMediaMessage message = buildWXImageMessage(activity, url);
                        sendWXMessage(activity, SendMessageToWX.Req.WXSceneSession, message);
                    }
                });
                break;
            case "1":
                AppExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        WXMediaMessage message = buildWXImageMessage(activity, url);
                        sendWXMessage(activity, SendMessageToWX.Req.WXSceneTimeline, message);
                    }
                });
                break;
            case "2":
                AppExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 下载原图到缓存文件
                            File cacheFile = Glide.with(activity).load(url)
                                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                            File photoFile = new File(cacheFile.getPath().concat(".jpg"));
                            cacheFile.renameTo(photoFile);

                            // Same gallery-save sequence as the download command in loadUrl:
                            // rename to ".jpg", insert into MediaStore, broadcast a scan, then
                            // toast on the UI thread.
                            if (photoFile != null && photoFile.exists()) {
                                try {
                                    // 插入图库
                                    MediaStore.Images.Media.insertImage(
                                            activity.getContentResolver(), photoFile.getAbsolutePath(), photoFile.getName(), null);

                                    // 通知图库更新
                                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.parse("file://" + photoFile.getPath())));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UiHelper.showToast("图片已保存");
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The toast is shown directly on the main thread; from any other thread it is posted through
     * the activity's runOnUiThread.
     */
    public static void toast(final Activity activity, final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            UiHelper.showToast(message);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UiHelper.showToast(message);
                }
            });
        }
    }

    /**
     * Each check shows its own toast and returns false: WeChat not installed, a timeline share on
     * too old an API level, or a failed registerApp or sendReq. The transaction id is the current
     * time in milliseconds.
     */
    public static boolean sendWXMessage(Activity activity, int scene, WXMediaMessage message) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ApiRequest.getWeChatAppId(), false);
        if (!api.isWXAppInstalled()) {
            toast(activity, "未检测到微信");
            return false;
        }
        // 发送朋友圈需判断版本
        if (SendMessageToWX.Req.WXSceneTimeline == scene
                && api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
            toast(activity, "微信版本不支持发送朋友圈");
            return false;
        }
        // 将该app注册到微信
        if (!api.registerApp(ApiRequest.getWeChatAppId())) {
            toast(activity, "微信版本不支持");
            return false;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = System.currentTimeMillis() + "";
        req.message = message;
        req.scene = scene;
        if (!api.sendReq(req)) {
            toast(activity, "微信版本不支持");
            return false;
        }
        return true;
    }

    /**
     * Minimum value of getWXAppSupportAPI() required by sendWXMessage for timeline shares only.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * With no icon, the launcher icon is scaled to 118x118 as the thumbnail; otherwise Glide
     * fetches the icon fit-centred within 118x118. submit().get() blocks until the bitmap is
     * ready, which is why every caller in this class runs it inside an AppExecutor task. Any
     * Throwable gives null.
     */
    public static WXMediaMessage buildWXWebMessage(Context context, String url, String title, String desc, String icon) {
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = desc;
            if (TextUtils.isEmpty(icon)) {
                Bitmap src = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                Bitmap thumb = Bitmap.createScaledBitmap(src, 118, 118, true);
                msg.thumbData = DeviceUtils.bitmapToPng(thumb, true);
            } else {
                Bitmap thumb = Glide.with(context).asBitmap().apply(new RequestOptions().fitCenter()).load(icon).submit(118, 118).get();
                msg.thumbData = DeviceUtils.bitmapToPng(thumb, false);
            }
            msg.mediaObject = webpage;
            return msg;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The image is loaded fit-centred within 480x640 and sent as the message content, and a
     * 118x118 rescale of it becomes the thumbnail. This call also blocks on Glide and returns null
     * on any Throwable.
     */
    public static WXMediaMessage buildWXImageMessage(Context context, String url) {
        try {
            Bitmap thumb = Glide.with(context)
                    .asBitmap()
                    .apply(new RequestOptions().fitCenter())
                    .load(url)
                    .submit(480, 640)
                    .get();

            WXImageObject imgObj = new WXImageObject(thumb);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            thumb = Bitmap.createScaledBitmap(thumb, 118, 118, true);
            msg.thumbData = DeviceUtils.bitmapToPng(thumb, false);
            return msg;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Must be set before loadUrl launches an Alipay app link, since the function is read at that
     * moment.
     */
    public void setAlipayFunction(Function<String, Boolean> alipayFunction) {
        this.alipayFunction = alipayFunction;
    }
}
