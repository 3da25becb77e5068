/*
 * Renders an outgoing, right-aligned text message and mirrors the left-side item with a different
 * layout and the rightMessage TextView. findViews runs the superclass lookups before finding that
 * view. renderMessage runs the superclass rendering first, then, only for a TextMessage, passes
 * the TextView, needShowTime and the ChatView to the message's setView so it fills in its own
 * content.
 */
package com.ixvoro.android.discovery.widget.renderView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.Message;
import com.ixvoro.android.discovery.model.TextMessage;
import com.ixvoro.android.discovery.ui.chat.ChatView;

public class TextRightRenderView extends RightRenderView {
    TextView messageView;

    public TextRightRenderView(Context context) {
        super(context);
    }

    public TextRightRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void inflateLayout(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.chat_item_right_text_message, this, true);
    }

    /**
     * Builds the view with the parent's context, sizes it to match the parent and stacks children
     * vertically; it does not attach the view.
     */
    public static TextRightRenderView create(ViewGroup parent) {
        TextRightRenderView textRightRenderView = new TextRightRenderView(parent.getContext());
        textRightRenderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textRightRenderView.setOrientation(LinearLayout.VERTICAL);
        return textRightRenderView;
    }


    @Override
    protected void findViews() {
        super.findViews();
        messageView = findViewById(R.id.rightMessage);
    }

    @Override
    public void renderMessage(Message message, boolean needShowTime, ChatView chatView) {
        super.renderMessage(message, needShowTime, chatView);
        // Other message types are left to the superclass, so messageView keeps whatever an earlier
        // bind set.
        if (message instanceof TextMessage) {
            ((TextMessage) message).setView(messageView, needShowTime, chatView);
        }
    }
}
