/*
 * Base for outgoing rows: after the shared time and check box step it shows an optional
 * description, loads the current user's avatar with Glide, and wires avatar taps to a profile
 * screen. It also reflects the message's send status with a spinner or an error icon. The avatar
 * URL is taken only from the core user profile instance, never from the message. Tapping the error
 * icon of a failed message asks the chat view to resend it.
 */
package com.ixvoro.android.discovery.widget.renderView;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.CoreUserProfileInfo;
import com.ixvoro.android.discovery.model.GroupMemberProfile;
import com.ixvoro.android.discovery.model.Message;
import com.ixvoro.android.discovery.ui.chat.ChatView;
import com.ixvoro.android.discovery.ui.profile.GroupMemberProfileActivity;
import com.ixvoro.android.discovery.ui.profile.ProfileActivity;
import com.ixvoro.android.discovery.util.JsonUtil;
import com.ixvoro.android.discovery.widget.RoundedCornersTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;

public abstract class RightRenderView extends CheckableRenderView {

    protected ImageView avatarView;
    protected ProgressBar sendingView;
    protected ImageView sendErrorView;
    protected TextView descView;

    public RightRenderView(Context context) {
        super(context);
    }

    public RightRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
	protected void findViews() {
		super.findViews();

		avatarView = findViewById(R.id.rightAvatar);

        sendingView = findViewById(R.id.sending);
        sendErrorView = findViewById(R.id.sendError);

        descView = findViewById(R.id.rightDesc);
    }

	@Override
    protected void renderMessage(final Message data, boolean hasCheckBox, final ChatView chatView) {
		super.renderMessage(data, hasCheckBox, chatView);

		final TIMMessage message = data.getMessage();
        String desc = data.getDesc();
        // Null and empty descriptions both hide the label.
        if (desc == null || desc.equals("")) {
            descView.setVisibility(GONE);
        } else {
            descView.setVisibility(VISIBLE);
            descView.setText(desc);
        }

        String avatarUrl = "";
        // With no own profile loaded, or an empty face URL, the default portrait is set instead of
        // starting a Glide load.
        final TIMUserProfile userProfile = CoreUserProfileInfo.getInstance().getProfile();
        if (userProfile != null) {
            avatarUrl = userProfile.getFaceUrl();
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(getContext())
					.asBitmap().load(avatarUrl)
					.apply(new RequestOptions()
							.placeholder(R.drawable.chat_default_user_portrait_corner)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.dontTransform().transform(new RoundedCornersTransformation(getContext(), 6, 0)))
					.into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.chat_default_user_portrait_corner);
        }

        // Selection mode disables avatar taps. Otherwise, in a group, a tap opens the member info
        // when the message carries it and returns; every other case opens the user's own profile
        // if one is loaded.
        if (hasCheckBox) {
			avatarView.setClickable(false);
		} else {
		    avatarView.setOnClickListener(new OnClickListener() {
		        @Override
		        public void onClick(View v) {
                    // The conversation type and member info are read when the tap happens, not
                    // when the row is rendered.
                    if (message.getConversation().getType() == TIMConversationType.Group) {
                        TIMGroupMemberInfo senderGroupInfo = message.getSenderGroupMemberProfile();
                        if (senderGroupInfo != null) {
                            Intent intent = new Intent(getContext(), GroupMemberProfileActivity.class);
                            intent.putExtra("data", JsonUtil.toJson(new GroupMemberProfile(senderGroupInfo)));
                            getContext().startActivity(intent);
                            return;
                        }
                    }
		        	if (userProfile != null) {
						ProfileActivity.navToProfile(getContext(), userProfile.getIdentifier());
					}
				}
		    });
		}

		// Sending shows only the spinner, SendSucc hides both, and SendFail shows only the error
		// icon. Any other status leaves both views as a previous binding set them.
		switch (message.status()) {
		case Sending:
		    sendErrorView.setVisibility(GONE);
			sendingView.setVisibility(VISIBLE);
			break;
		case SendSucc:
			sendErrorView.setVisibility(GONE);
			sendingView.setVisibility(GONE);
			break;
		case SendFail:
            sendErrorView.setVisibility(VISIBLE);
			sendingView.setVisibility(GONE);
			// The retry listener is set only for failed messages; it resends the bound message
			// through the chat view and is skipped when the chat view is null.
			sendErrorView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (chatView != null)
					    chatView.resend(data);
				}
			});
			break;
		default:
			break;
		}
    }
}
