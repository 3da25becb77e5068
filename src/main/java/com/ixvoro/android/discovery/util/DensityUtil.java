/*
 * Converts dp to pixels and sets an activity's title, preferring the support ActionBar when one is
 * present.
 */
package com.ixvoro.android.discovery.util;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public class DensityUtil {

    public static int dip2px(float dpValue, Context context) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5, 3 dp gives
        // 4.5 + 0.5 = 5, and 10 dp gives 15.5, which truncates to 15.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dpValue, Context context) {
        return dip2px(dpValue, context);
    }

    /**
     * 设置标题栏文字
     */
    public static void applyTitle(Activity activity, String title) {
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
                return;
            }
        }
        // Fallback for activities that are not AppCompatActivity or have no support ActionBar.
        activity.setTitle(title);
    }
}
