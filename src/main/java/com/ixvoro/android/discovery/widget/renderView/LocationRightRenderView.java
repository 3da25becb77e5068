/*
 * Outgoing location row, matching the incoming one but built on the right-side base, which adds
 * the description, send status and own avatar. Rendering runs the base steps first, then a
 * LocationMessage fills the snippet, title and map image and binds the rightMessage container.
 * Other message types get only the base rendering.
 */
package com.ixvoro.android.discovery.widget.renderView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.LocationMessage;
import com.ixvoro.android.discovery.model.Message;
import com.ixvoro.android.discovery.ui.chat.ChatView;

public class LocationRightRenderView extends RightRenderView {

    public TextView snippetView;
    public TextView titleView;
    public ImageView locationView;
    public View messageContainer;

    public LocationRightRenderView(Context context) {
        super(context);
    }

    public LocationRightRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void inflateLayout(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.chat_item_right_location_message, this, true);
    }

    /**
     * Sets full-size layout params and vertical orientation; the parent only supplies the context.
     */
    public static LocationRightRenderView createLocationRightView(ViewGroup parent) {
        LocationRightRenderView itemView = new LocationRightRenderView(parent.getContext());
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        itemView.setOrientation(LinearLayout.VERTICAL);
        return itemView;
    }

    /**
     * Called from the base constructor after inflateLayout, so the right location layout must hold
     * these ids, including rightMessage.
     */
    @Override
    protected void findViews() {
        super.findViews();

        snippetView = findViewById(R.id.snippet);
        titleView = findViewById(R.id.title);
        locationView = findViewById(R.id.ivLocation);
        messageContainer = findViewById(R.id.rightMessage);
    }

    @Override
    public void renderMessage(Message data, boolean hasCheckBox, ChatView chatView) {
        super.renderMessage(data, hasCheckBox,chatView);

        if (data instanceof LocationMessage) {
            LocationMessage locationMessage = (LocationMessage) data;
            locationMessage.renderLocationMessageView(snippetView, titleView, locationView);
            // Bubble behaviour is bound after the content, with the selection flag and chat view
            // passed through.
            locationMessage.setView(messageContainer, hasCheckBox, chatView);
        }
    }
}
