/*
 * Base for checkable chat rows: the constructor inflates a layout supplied by the subclass into
 * this view, then looks up the shared time label and check box, and renderMessage fills those
 * before subclasses draw their own content. Subclasses override inflateLayout and extend
 * findViews, and both run inside this super constructor. Subclass fields assigned in findViews
 * must therefore have no field initializers, because those run afterwards and would reset the
 * fields.
 */
package com.ixvoro.android.discovery.widget.renderView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.Message;
import com.ixvoro.android.discovery.ui.chat.ChatView;
import com.ixvoro.android.discovery.util.AccountUtil;
import com.ixvoro.android.delivery.ui.widget.CheckableLinearLayout;

import java.util.Date;

public abstract class CheckableRenderView extends CheckableLinearLayout {

    protected TextView timeView;
    protected CheckBox checkBox;

    public CheckableRenderView(Context context) {
        this(context, null);
    }

    public CheckableRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout(context, attrs);
        findViews();
    }

    /**
     * Must attach the row's layout to this view; findViews runs right after it and needs the ids
     * it looks up to exist in that layout.
     */
    public abstract void inflateLayout(Context context, AttributeSet attrs);

    protected void findViews() {
        timeView = findViewById(R.id.systemMessage);
        checkBox = findViewById(R.id.checkBox);
    }

    protected void renderMessage(Message message, boolean showCheckBox, ChatView chatView) {
        timeView.setVisibility(message.isHasTime() ? VISIBLE : GONE);
        // The timestamp is scaled by 1000 into the milliseconds Date expects, so 90 becomes 90000;
        // the long literal keeps the product in long arithmetic.
        timeView.setText(AccountUtil.formatTime(new Date(message.getMessage().timestamp() * 1000L)));

        if (showCheckBox) {
            checkBox.setVisibility(VISIBLE);
            // In selection mode any change to the check state tells the chat view to refresh its
            // action panel.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    chatView.updateActionPannel();
                }
            });
        } else {
            checkBox.setVisibility(GONE);
            // Clearing the listener means later check changes on this row no longer reach the chat
            // view.
            checkBox.setOnCheckedChangeListener(null);
        }
    }
}
