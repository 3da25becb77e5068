/*
 * Incoming image row: it inflates the left image layout and adds the image, progress bar and
 * bubble container to the views the left-side base finds. On render the base classes first draw
 * the time, check box, sender and avatar, then an ImageMessage fills the image widgets. Messages
 * of other types get only the base rendering.
 */
package com.ixvoro.android.discovery.widget.renderView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.ImageMessage;
import com.ixvoro.android.discovery.model.Message;
import com.ixvoro.android.discovery.ui.chat.ChatView;

public class ImageLeftRenderView extends LeftRenderView {

    public ImageView imageView;
    public ProgressBar progressBar;
    public View messageContainer;

    public ImageLeftRenderView(Context context) {
        super(context);
    }

    public ImageLeftRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void inflateLayout(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.chat_item_left_image_message, this, true);
    }

    /**
     * Sets full-size layout params and vertical orientation; the view is not attached to the
     * parent.
     */
    public static ImageLeftRenderView createImageLeftView(ViewGroup parent) {
        ImageLeftRenderView itemView = new ImageLeftRenderView(parent.getContext());
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        itemView.setOrientation(LinearLayout.VERTICAL);
        return itemView;
    }

    /**
     * Called from the base constructor right after inflateLayout, so these ids must exist in the
     * left image layout.
     */
    @Override
    protected void findViews() {
        super.findViews();

        imageView = findViewById(R.id.ivImage);
        progressBar = findViewById(R.id.pBImage);
        messageContainer = findViewById(R.id.leftMessage);
    }

    @Override
    public void renderMessage(Message data, boolean hasCheckBox, ChatView chatView) {
        // Base rendering comes first, so the time, check box and sender state are set even when
        // the message is not an image.
        super.renderMessage(data, hasCheckBox, chatView);

        if (data instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) data;
            imageMessage.renderImageMessageView(progressBar, imageView);
            // The message binds its own bubble behaviour to the container, and the selection flag
            // and chat view are passed on to it.
            imageMessage.setView(messageContainer, hasCheckBox, chatView);
        }
    }
}
