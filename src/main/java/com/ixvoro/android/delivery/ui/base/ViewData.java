package com.ixvoro.android.delivery.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.ixvoro.android.delivery.manager.AppLogger;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.util.WaybillValidator;
import com.ixvoro.android.delivery.model.TabBillCodeIntercept;

import org.joda.time.DateTime;

/**
 * One scanned or typed bill code with what the scan flow learned about it (picture, weight,
 * intercept and tag information), and the checks every scan passes before it is added.
 */
public class ViewData {

    public enum DataType {NONE, ARRIVE, SEND, DISPATCH, SIGN, PROBLEM, BAGGING}

    public DataType dataType;
    public String billCode;
    public DateTime scanTime;
    public String weight;
    public String imagePath;
    public Bitmap bitmap;
    /**
     * 0 camera, 1 typed by hand.
     */
    public int inputType;

    public TabBillCodeIntercept typeInfo;
    public TabBillCodeIntercept intercept;
    public TabBillCodeIntercept billType;
    public TabBillCodeIntercept tagType;
    public TabBillCodeIntercept interceptInfo;
    public TabBillCodeIntercept abnormal;

    public boolean handled;
    public boolean processed;
    public boolean intercepted;
    public boolean interceptReleased;
    public boolean pendingRemove;
    public boolean arrived;

    public Object specialFee;
    public Object orderTag;
    public Object interceptList;
    public Object context;
    public Object captureSource;

    private boolean closeVerify;

    public ViewData(DataType dataType, String billCode, String imagePath) {
        this.dataType = dataType;
        this.billCode = billCode;
        this.imagePath = imagePath;
        this.scanTime = DateTime.now();
    }

    public boolean isReturnBill() {
        return billType != null && billType.typeOfIntercept == TabBillCodeIntercept.STATION_RETURN;
    }

    public boolean hasReturnBill() {
        return isReturnBill() || (intercept != null && intercept.typeOfIntercept == TabBillCodeIntercept.STATION_RETURN);
    }

    public boolean hasHtmlTag() {
        return tagType != null && !TextUtils.isEmpty(tagType.getReason());
    }

    public boolean hasExtraTag() {
        return specialFee != null || orderTag != null;
    }

    public void setCloseVerify(boolean closeVerify) {
        this.closeVerify = closeVerify;
    }

    /**
     * cb(true) rejects the code: with verification on, a code that is neither a waybill nor a
     * quick code is rejected with a toast. The answer arrives on the main thread.
     */
    public void verify(FragmentActivity activity, final ViewModel.ResultCallback callback) {
        final boolean reject = !closeVerify && !WaybillValidator.isValidChecksum(billCode)
                && !WaybillValidator.isNineDigitCode(billCode);
        if (reject) {
            UiHelper.showToast("单号不符合规则：" + billCode);
        }
        if (activity != null && callback != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(reject);
                }
            });
        }
    }

    /**
     * The scan flow has no source of intercept data here, so every gate is open.
     */
    public static boolean isReady() {
        return true;
    }

    public static ViewData create(Activity activity, DataType type, String billCode, boolean closeVerify,
                                  ViewModel.ResultCallback<Boolean> callback) {
        ViewData data = new ViewData(type, billCode, null);
        data.setCloseVerify(closeVerify);
        if (callback != null) {
            callback.onResult(false);
        }
        return data;
    }

    /**
     * A new item for the code; cb(false) tells the caller it is accepted.
     */
    public static ViewData create(FragmentActivity activity, DataType type, String billCode,
                                  ViewModel.ResultCallback<Boolean> callback) {
        return create(activity, type, billCode, true, callback);
    }

    /**
     * cb(true) when the weight may be used: empty, or a number within the alert limit, or above it
     * and confirmed by the user.
     */
    public static void checkWeight(EditText editText, final ViewModel.ResultCallback<Boolean> callback) {
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            callback.onResult(true);
            return;
        }
        final double weight;
        try {
            weight = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            UiHelper.showToast("请输入正确的重量");
            callback.onResult(false);
            return;
        }
        if (weight <= 0) {
            UiHelper.showToast("重量必须大于0");
            callback.onResult(false);
        } else if (AppPreferences.isWeightAlert() && weight > AppPreferences.getWeightAlert()) {
            new AlertDialog.Builder(editText.getContext())
                    .setMessage(String.format("重量%s公斤超过%s公斤，确定使用该重量吗？", text, AppPreferences.getWeightAlert()))
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onResult(true);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onResult(false);
                        }
                    }).show();
        } else {
            callback.onResult(true);
        }
    }

    /**
     * A short vibration for each accepted scan.
     */
    public static void notifyScanned(FragmentActivity activity) {
        try {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(100);
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    /**
     * Records the user's choice (0 keep, 1 act) on a tagged or intercepted bill.
     */
    public static void record(Object source, String billCode, int choice) {
        AppLogger.logReport("intercept choice", source, billCode, choice);
    }

    public static boolean intercept(Object interceptList, String billCode, int choice) {
        record(interceptList, billCode, choice);
        return true;
    }

    public static boolean releaseIntercept(TabBillCodeIntercept info, String billCode, int choice) {
        record(info, billCode, choice);
        return true;
    }
}
