/*
 * Keeps one shared loading dialog. Showing a new dialog first dismisses the previous one, and
 * dismissLoading drops the reference afterwards.
 */
package com.ixvoro.android.discovery.util;

import android.app.Activity;
import android.app.ProgressDialog;

public class DialogUtils {
    private static ProgressDialog loading;

    public static void showLoading(Activity activity, String message) {
        // At most one dialog exists at a time, so an earlier one is closed before the new one is
        // created.
        dismissLoading();
        loading = new ProgressDialog(activity);
        loading.setMessage(message);
        loading.setCancelable(true);
        loading.show();
    }

    public static void dismissLoading() {
        if (loading != null) {
            if (loading.isShowing()) {
                try {
                    loading.dismiss();
                } catch (IllegalArgumentException e) {
                    // 所在窗口已关闭
                }
            }
            // The reference is dropped even when the dialog was not showing, so the dialog and its
            // activity are no longer held.
            loading = null;
        }
    }
}
