package com.ixvoro.android.delivery.ui.base;

import android.app.Activity;
import android.app.Dialog;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.LoadingBinding;

/**
 * The one loading dialog of the app: a spinner with a message.
 */
public class LoadingView {
    private static Dialog sDialog;

    /**
     * Replaces a loading dialog already showing.
     */
    public static void showLoading(Activity activity, String message, boolean cancelable) {
        dismissLoading();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LoadingBinding binding = UiHelper.inflateBinding(activity, R.layout.loading);
        binding.tvMessage.setText(message);
        Dialog dialog = new Dialog(activity, R.style.AppDialog);
        dialog.setContentView(binding.getRoot());
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        sDialog = dialog;
    }

    /**
     * Safe to call with no dialog showing or after its activity is gone.
     */
    public static void dismissLoading() {
        Dialog dialog = sDialog;
        sDialog = null;
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                // the window was already gone with its activity
            }
        }
    }
}
