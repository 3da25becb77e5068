/*
 * Static helpers shared by screens: runtime permission requests for an Activity or support
 * Fragment, toasts forced onto the main thread, data-binding inflation, image and bitmap loading,
 * text normalising, and small device and settings shortcuts. Most helpers get resources and system
 * services from the application context returned by getAppContext rather than from a caller's
 * activity. The one piece of shared state is currentToast, which showToastNow replaces on each
 * call, so a new message cancels the one on screen. requestPermissions only starts the system
 * request, so callers read the outcome later, with allGranted, in their permission result
 * callback.
 */
package com.ixvoro.android.delivery.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvoro.android.delivery.AppContext;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.MessageBinding;
import com.ixvoro.android.delivery.manager.AppExecutor;
import com.ixvoro.android.delivery.manager.AppLogger;
import com.ixvoro.android.delivery.manager.util.DeviceUtils;
import com.ixvoro.android.delivery.model.CellTower;
import com.ixvoro.android.delivery.model.DeviceInfo;
import com.ixvoro.android.delivery.model.Location;
import com.ixvoro.android.delivery.model.upload.UploadModel;
import com.ixvoro.android.delivery.ui.viewmodel.login.LoginViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UiHelper {
    /**
     * On API 23 and above, this asks for dark status-bar icons and lets the layout extend under
     * the status bar. Lower versions are left untouched because the light-status-bar flag does not
     * exist there. Any failure is ignored, so a styling call never throws to the caller.
     */
    public static void hideSystemUi(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 校验权限 支持Activity、Fragment
     */
    public static boolean requestPermissions(Object target, int requestCode, String... permission) {
        // A target that is neither an Activity nor a Fragment leaves activity null, and that value
        // is passed straight into the checks below.
        Activity activity = null;
        if (target instanceof Activity) {
            activity = (Activity) target;
        } else if (target instanceof Fragment) {
            activity = ((Fragment) target).getActivity();
        }
        List<String> permissionNotGrantedList = new ArrayList<>();
        boolean shouldShowRequestPermissionRationale = false;
        for (String p : permission) {
            boolean notGranted = false;
            try {
                // Only missing permissions are collected, so the later request and the dialog
                // cover just what is still needed.
                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                    notGranted = true;
                    permissionNotGrantedList.add(p);
                }
            } catch (Exception e) {
                // If the check throws, the permission counts as missing only from API 23 on, where
                // runtime permissions exist. On older versions it is treated as granted.
                if (Build.VERSION.SDK_INT >= 23) {
                    notGranted = true;
                    permissionNotGrantedList.add(p);
                }
            }
            // This is checked for each missing permission until the flag turns true. It turns true
            // when ActivityCompat reports that no rationale should be shown for that permission,
            // and then it stays true for the rest of the loop.
            if (notGranted && shouldShowRequestPermissionRationale == false) {
                try {
                    shouldShowRequestPermissionRationale = !ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Copied into a final local so the dialog's click listener can use it.
        final Activity finalActivity = activity;
        final String[] permissions = permissionNotGrantedList.toArray(new String[permissionNotGrantedList.size()]);
        if (permissions.length > 0) {
            // In the flagged case the user first sees a non-cancelable dialog. Only its confirm
            // button issues the request, and its cancel button closes it without asking. Fragment
            // targets request through the fragment, so the result comes back to that fragment's
            // onRequestPermissionsResult.
            if (shouldShowRequestPermissionRationale) {
                new AlertDialog.Builder(activity)
                        .setMessage("该操作需要获取权限,请在设置管理中配置权限")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (target instanceof Activity) {
                                    ActivityCompat.requestPermissions(finalActivity, permissions, requestCode);
                                } else if (target instanceof Fragment) {
                                    ((Fragment) target).requestPermissions(permissions, requestCode);
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            } else {
                if (target instanceof Activity) {
                    ActivityCompat.requestPermissions(finalActivity, permissions, requestCode);
                } else if (target instanceof Fragment) {
                    ((Fragment) target).requestPermissions(permissions, requestCode);
                }
            }
            // False means a request was started, or deferred behind the dialog, and the answer
            // arrives asynchronously. True means every permission was already granted, which
            // includes the case where none were passed.
            return false;
        } else {
            return true;
        }
    }

    public static boolean allGranted(int... grantResults) {
        // An empty result array, which Android delivers when a request is interrupted, counts as
        // not granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int each : grantResults) {
            if (each != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void setAdjustResize(Activity activity) {
        if (activity == null) {
            return;
        }
        // Makes the window resize for the soft keyboard. A null activity is ignored.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static int dp2px(float dp) {
        // The result is dp times display density, truncated toward zero by the int cast: at
        // density 1.5, 3dp gives 4.5 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getAppContext().getResources()
                .getDisplayMetrics());
    }

    public static int px2dp(float px) {
        final float scale = getAppContext().getResources().getDisplayMetrics().density;
        // Negative values pass through unchanged, so -2 stays -2. Other values are divided by
        // density and rounded: at density 2.0, 45px gives 22.5 and returns 23.
        return px < 0 ? (int) px : Math.round(px / scale);
    }

    /**
     * Null entries are skipped, so callers can pass optional views without checking each one.
     */
    static void setOnClickListeners(View.OnClickListener listener, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setOnClickListener(listener);
            }
        }
    }

    static void setOnLongClickListeners(View.OnLongClickListener listener, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setOnLongClickListener(listener);
            }
        }
    }

    public static android.support.v7.app.AlertDialog.Builder newAlertDialogBuilder(Activity activity) {
        return new android.support.v7.app.AlertDialog.Builder(activity);
    }

    /**
     * The application context from AppContext, used by the helpers below for resources, system
     * services and toasts.
     */
    public static Context getAppContext() {
        return AppContext.instance();
    }

    public static <T extends ViewDataBinding> T inflateBinding(Context context, int layoutId) {
        // Inflates with no parent and without attaching, so the root gets no layout params from a
        // container.
        return inflateBinding(context, layoutId, null, false);
    }

    public static <T extends ViewDataBinding> T inflateBinding(Context context, int layoutId, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, parent, attachToParent);
    }

    public static void initLinearRecycler(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The divider follows the manager's vertical orientation. Calling this twice on the same
        // list adds a second layout manager and a second divider decoration.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation()));
    }

    public static void showToast(final String message) {
        // Toasts must be shown on the main thread, so calls from other threads are posted there
        // through AppExecutor.
        if (AppExecutor.getInstance().isMainThread()) {
            showToastNow(message);
        } else {
            AppExecutor.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showToastNow(message);
                }
            });
        }
    }

    /**
     * The last toast shown. It is touched only by showToastNow, which showToast always runs on the
     * main thread.
     */
    private static Toast currentToast;

    private static void showToastNow(String message) {
        // Cancelling the previous toast first makes a new message replace the old one instead of
        // queuing behind it.
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
        // Uses a custom view inflated from R.layout.toast, with the message written into its
        // messageText view.
        currentToast = new Toast(getAppContext());
        MessageBinding binding = UiHelper.inflateBinding(getAppContext(), R.layout.toast);
        currentToast.setView(binding.getRoot());
        binding.messageText.setText(message);
        currentToast.setDuration(Toast.LENGTH_SHORT);
        currentToast.show();
    }

    public static int getColor(int colorId) {
        // Resolved through the application context's resources with no theme applied.
        return getAppContext().getResources().getColor(colorId);
    }

    public static String getString(int strId) {
        return getAppContext().getResources().getString(strId);
    }

    public static void loadImage(String url, ImageView view) {
        // Loads through the application context, so the request is not tied to an activity's
        // lifecycle. DiskCacheStrategy.ALL caches both the source and the transformed image on
        // disk.
        Glide.with(getAppContext())
                .load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(view);
    }

    public static Bitmap decodeBitmapFile(String filePath) {
        // Returns null for an empty path, a missing file, or a decode failure. Catching Throwable
        // also covers OutOfMemoryError from large images, which is logged together with the path.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(file.getPath());
        } catch (Throwable tr) {
            AppLogger.logError(tr, filePath);
            return null;
        }
        return bitmap;
    }

    public static Drawable getDrawableFromPath(String filePath) {
        // Returns null whenever decodeBitmapFile yields null, so callers must check before using
        // the drawable.
        Bitmap bitmap = decodeBitmapFile(filePath);
        if (bitmap != null) {
            return new BitmapDrawable(getAppContext().getResources(), bitmap);
        } else {
            return null;
        }

    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // From API 24 the mode argument is required, and FROM_HTML_MODE_LEGACY keeps the spacing
        // of the older single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    public static void setRequiredLabel(TextView view, String text) {

        // Appends a red asterisk. The whole string goes through fromHtml, so the text itself is
        // also read as HTML.
        String html = text + "<font color='red'>*</font>";
        view.setText(UiHelper.fromHtml(html));
    }

    public static boolean isTextChanged(String text1, String text2) {
        // Null and empty count as equal, so ("", null) is unchanged while ("a", null) is changed.
        // Every other pair is compared by content with TextUtils.equals.
        if (TextUtils.isEmpty(text1) && TextUtils.isEmpty(text2)) {
            return false;
        }
        return !TextUtils.equals(text1, text2);
    }

    public static boolean fileExists(String filePath) {
        // A null or empty path is reported as missing without touching the file system.
        return TextUtils.isEmpty(filePath) ? false : new File(filePath).exists();
    }

    public static boolean deleteFile(String filePath) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                return false;
            }
            File file = new File(filePath);
            // The delete is tried only on an existing file. False covers an empty path, a missing
            // file, a failed delete and an exception.
            return file.exists() && file.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Location getLocation() {
        return DeviceUtils.getLocation();
    }

    public static CellTower getCellTower() {
        return null;
    }

    public static DeviceInfo getDeviceInfo() {
        return DeviceUtils.buildDeviceInfo(getAppContext());
    }

    public static boolean isGpsEnabled() {
        try {
            LocationManager locationManager = (LocationManager) getAppContext().getSystemService(Context.LOCATION_SERVICE);
            // Reports whether the GPS provider is switched on, not whether a fix is available. Any
            // exception gives false.
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static void openLocationSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context. If no activity
        // handles location settings, the general settings screen is tried instead, and a second
        // failure is ignored.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                intent.setAction(Settings.ACTION_SETTINGS);
                context.startActivity(intent);
            } catch (Exception e1) {
            }
        }
    }

    public static void showLoadingDialog(Activity activity, String message) {
        showLoadingDialog(activity, message, false);
    }

    public static void showLoadingDialog(Activity activity, String message, boolean cancelable) {
        // Nothing is shown for a null activity or an empty message. This overload's caller passes
        // cancelable false.
        if (activity == null || TextUtils.isEmpty(message)) {
            return;
        }
        LoadingView.showLoading(activity, message, cancelable);
    }

    public static void dismissLoadingDialog() {
        LoadingView.dismissLoading();
    }

    public static String formatText(String text) {
        // Null, empty, or text that trims to "null" becomes an empty string. Any other text is
        // returned untrimmed, so " a " stays " a ".
        return TextUtils.isEmpty(text) ? "" : (TextUtils.equals("null", text.trim()) ? "" : text);
    }

    public static Dialog showReLoginDialog(final Activity activity) {
        // A missing or finishing activity gets no dialog, and null is returned.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        Dialog dia = new AlertDialog.Builder(activity).setMessage("\n\n    用户信息过期，请重新登录\n\n").setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The login screen is started from this activity, and then this activity finishes
                // so it does not stay beneath the login screen.
                new LoginViewModel().show(activity);
                activity.finish();
            }
        }).setNegativeButton("取消", null).show();
        return dia;
    }

    public static void enableCopyOnLongClick(final TextView... textViews) {
        for (final TextView textView : textViews) {
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Copies the trimmed text as plain text. The long click is always consumed,
                    // even when there is nothing to copy.
                    String text = textView.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        ClipboardManager cm = (ClipboardManager) getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText(null, text);
                        cm.setPrimaryClip(mClipData);
                        showToast("复制到剪贴板");
                    }
                    return true;
                }
            });
        }
    }

    public static boolean isBlank(String str) {
        // True for null, empty or whitespace-only strings.
        return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim());
    }

    public static void showUploadMessage(TextView messageText, UploadModel upload) {
        // A blank message only resets the text color and leaves visibility and the current text as
        // they are. A non-blank message makes the view visible and shows the text in the error
        // color.
        if (isBlank(upload.uploadMsg)) {
            messageText.setTextColor(UiHelper.getColor(R.color.colorText));
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setTextColor(UiHelper.getColor(R.color.font_error));
            messageText.setText(upload.uploadMsg);
        }
    }
}
