/*
 * Outgoing image row, matching the incoming one but built on the right-side base, so it shows the
 * send status and the user's own avatar. Rendering runs the base steps first, then an ImageMessage
 * fills the image, progress bar and rightMessage container. Non-image messages get only the base
 * rendering.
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

public class ImageRightRenderView extends RightRenderView {

    public ImageView imageView;
    public ProgressBar progressBar;
    public View messageContainer;

    public ImageRightRenderView(Context context) {
        super(context);
    }

    public ImageRightRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void inflateLayout(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.chat_item_right_image_message, this, true);
    }

    /**
     * Sets full-size layout params and vertical orientation; only the parent's context is used.
     */
    public static ImageRightRenderView createImageRightView(ViewGroup parent) {
        ImageRightRenderView itemView = new ImageRightRenderView(parent.getContext());
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		itemView.setOrientation(LinearLayout.VERTICAL);
		return itemView;
    }

    /**
     * Runs during the base constructor after inflateLayout, so the right image layout must hold
     * ivImage, pBImage and rightMessage.
     */
    @Override
    protected void findViews() {
        super.findViews();

        imageView = findViewById(R.id.ivImage);
        progressBar = findViewById(R.id.pBImage);
        messageContainer = findViewById(R.id.rightMessage);
    }

    @Override
    public void renderMessage(Message data, boolean hasCheckBox, ChatView chatView) {
        super.renderMessage(data, hasCheckBox, chatView);

        if (data instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) data;
            // The message draws its image and load progress into these widgets; the row itself
            // keeps only view references.
            imageMessage.renderImageMessageView(progressBar, imageView);
            // Bubble behaviour depends on the selection flag and the chat view, so both are passed
            // through.
            imageMessage.setView(messageContainer, hasCheckBox, chatView);
        }

    }
}
