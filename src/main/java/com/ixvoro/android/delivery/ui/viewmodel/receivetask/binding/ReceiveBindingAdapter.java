/*
 * Data-binding adapters for receive-task list items: one adds a coloured marker label to a
 * DynamicHorizontalView, and one formats a distance number into a TextView. The marker goes only
 * on collected tasks that are direct-dispatch or whose sender-to-receiver distance lies in (0,
 * 5000]. Each marker is tagged with its drawable id, so the binding can run again on a recycled
 * view without stacking a second marker.
 */
package com.ixvoro.android.delivery.ui.viewmodel.receivetask.binding;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.util.Log;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.util.StringUtil;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskInfo;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.widget.DynamicHorizontalView;

public class ReceiveBindingAdapter {
    /**
     * Runs only when both attributes are bound; receiveTaskInfo must be non-null because the log
     * line below reads it before any check.
     */
    @BindingAdapter(value = {"sendertoreceiverdistance", "bean"})
    public static void bindSenderToReceiverDistance(DynamicHorizontalView borderHorizontalView, double distance,
                                                    ReceiveTaskInfo receiveTaskInfo) {
        Log.i("ReceiveBindAdapter", "into--[initTag]distance:" + distance + ",isDirectDisp:" + receiveTaskInfo.isDirectDisp);
        // Tasks that are not collected return early and leave the view untouched, so a marker
        // added by an earlier binding stays in place.
        if (!receiveTaskInfo.isCollected()) {
            return;
        }
        // 已添加过标签时不重复添加
        if (borderHorizontalView.findViewWithTag(R.drawable.direct_border_bg) != null) {
            return;
        } else {
            boolean isDirect = receiveTaskInfo.isDirectDisp;
            TextView distanceTextView;
            // Both branches build the same marker, and the distance test applies only to tasks
            // that are not direct-dispatch: 3200 gets a marker, while 0 or 5000.1 gets none.
            if (isDirect) {
                distanceTextView = createDistanceTag(borderHorizontalView.getContext(), "", R.color.font_error, R.drawable.direct_border_bg);
                distanceTextView.setTag(R.drawable.direct_border_bg);
                borderHorizontalView.addView(distanceTextView);
            } else if ((distance <= 5000 && distance > 0)) {
                distanceTextView = createDistanceTag(borderHorizontalView.getContext(), "", R.color.font_error, R.drawable.direct_border_bg);
                distanceTextView.setTag(R.drawable.direct_border_bg);
                borderHorizontalView.addView(distanceTextView);
            }
        }
    }

    /**
     * Text colour is resolved through the application context, not the passed context; the padding
     * of 6 is in raw pixels, while the text size is 13sp.
     */
    private static TextView createDistanceTag(Context context, String title, int colorResId, int resId) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(UiHelper.getAppContext().getResources().getColor(colorResId));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
        textView.setPadding(6, 0, 6, 0);
        textView.setBackgroundResource(resId);
        textView.setText(title);
        return textView;
    }

    @BindingAdapter(value = "distance")
    public static void bindDistance(TextView textView, double distance) {
        // Any negative distance clears the text.
        if (distance < 0) {
            textView.setText("");
        } else {
            // Despite its name, meter holds kilometres: 420 gives 0.42, which is below 0.5, so the
            // text is "420"; 1234 gives 1.234, which is shown through StringUtil.roundMoney.
            double meter = distance / (double) 1000;
            if (meter < 0.5) {
                textView.setText((int) distance + "");
            } else {
                textView.setText(StringUtil.roundMoney(meter) + "");
            }
        }
    }
}
