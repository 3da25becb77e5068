/*
 * Shows a short toast and does nothing when the context is null; showToast only forwards to show.
 */
package com.ixvoro.android.discovery.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }
}
