/*
 * Plain, non-checkable row for group tip messages: the constructor inflates its layout and keeps
 * the single text view, the factory gives it full-size vertical layout params, and setItem writes
 * the message summary into that text.
 */
package com.ixvoro.android.discovery.widget.renderView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.Message;

public class GroupTipRenderView extends LinearLayout {

    protected TextView summaryView;

    public GroupTipRenderView(Context context) {
        this(context, null);
    }

    public GroupTipRenderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.chat_item_group_tip_message, this, true);
        // The summary label uses the systemMessage id, the same id the checkable rows use for
        // their time label.
        summaryView = findViewById(R.id.systemMessage);
    }

    /**
     * Only the parent's context is taken here; the new view is not added to the parent.
     */
    public static GroupTipRenderView createGroupTipView(ViewGroup parent) {
        GroupTipRenderView tipView = new GroupTipRenderView(parent.getContext());
        tipView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tipView.setOrientation(LinearLayout.VERTICAL);
        return tipView;
    }

    public void setItem(Message data) {
        summaryView.setText(data.getSummary());
    }
}
