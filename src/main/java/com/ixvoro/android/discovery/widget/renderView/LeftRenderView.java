/*
 * Base for incoming rows: after the shared time and check box step it picks the sender's display
 * name and avatar, wires avatar taps to a profile screen, and loads the avatar with Glide. Group
 * and other conversations take different paths. Groups resolve the sender from the message and
 * from two profile caches, while other chats use the friend profile held by the chat view.
 * Subclasses supply the layout and call this renderMessage before drawing their own content.
 */
package com.ixvoro.android.discovery.widget.renderView;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.FriendProfile;
import com.ixvoro.android.discovery.model.FriendshipInfo;
import com.ixvoro.android.discovery.model.GroupMemberProfile;
import com.ixvoro.android.discovery.model.Message;
import com.ixvoro.android.discovery.model.StrangerProfileInfo;
import com.ixvoro.android.discovery.ui.chat.ChatView;
import com.ixvoro.android.discovery.ui.profile.GroupMemberProfileActivity;
import com.ixvoro.android.discovery.ui.profile.ProfileActivity;
import com.ixvoro.android.discovery.util.JsonUtil;
import com.ixvoro.android.discovery.widget.RoundedCornersTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;

public abstract class LeftRenderView extends CheckableRenderView {
	
    protected ImageView avatarView;
    protected TextView senderView;

    public LeftRenderView(Context context) {
        super(context);
    }

    public LeftRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
	protected void findViews() {
		super.findViews();

		avatarView = findViewById(R.id.leftAvatar);
		senderView = findViewById(R.id.sender);
    }

	@Override
    protected void renderMessage(Message data, boolean hasCheckBox, ChatView chatView) {
		super.renderMessage(data, hasCheckBox, chatView);

		String avatarUrl = "";
		final TIMMessage message = data.getMessage();
        TIMConversation conversation = message.getConversation();
        // Only group messages show the sender label; every other conversation type hides it in the
        // else branch.
        if (conversation.getType() == TIMConversationType.Group) {
            senderView.setVisibility(VISIBLE);

            String name = "";
            FriendProfile userProfile = null;

			// Get the sender information
			TIMUserProfile senderProfile = message.getSenderProfile();
            TIMGroupMemberInfo senderGroupInfo = message.getSenderGroupMemberProfile();

            // Set the user nick name
            if (senderGroupInfo != null) {
            	name = senderGroupInfo.getNameCard();
            }
            if (senderProfile != null && TextUtils.isEmpty(name)) {
            	name = senderProfile.getNickName();
            }
            if (TextUtils.isEmpty(name)) {
            	name = data.getSender();
            }
            senderView.setText(name);

            // Set the user profile
			if (senderProfile != null) {
				userProfile = new FriendProfile(senderProfile);
				avatarUrl = userProfile.getAvatarUrl();
			}
			if (TextUtils.isEmpty(avatarUrl)) {
            	userProfile = FriendshipInfo.getInstance().getProfile(data.getSender());
            	if (userProfile != null) {
            		avatarUrl = userProfile.getAvatarUrl();
				}
			}
			if (TextUtils.isEmpty(avatarUrl)) {
				TIMUserProfile strangerInfo = StrangerProfileInfo.getInstance().getStrangerProfile(data.getSender());
				if (strangerInfo != null) {
					userProfile = new FriendProfile(strangerInfo);
					avatarUrl = strangerInfo.getFaceUrl();
				}
			}

            // An empty userId means no profile was found; the tap handler then does nothing unless
            // group member info exists.
            final String userId;
            if (userProfile == null) {
            	userId = "";
			} else {
            	userId = userProfile.getIdentify();
			}

            // In selection mode the avatar stops taking taps. Otherwise a tap opens the group
            // member screen with the member info serialized as JSON under "data", or else opens
            // the plain profile by id.
            if (hasCheckBox) {
                avatarView.setClickable(false);
            } else {
				avatarView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (senderGroupInfo != null) {
							Intent intent = new Intent(getContext(), GroupMemberProfileActivity.class);
							intent.putExtra("data", JsonUtil.toJson(new GroupMemberProfile(senderGroupInfo)));
							getContext().startActivity(intent);
						} else {
							if (!TextUtils.isEmpty(userId)) {
								ProfileActivity.navToProfile(getContext(), userId);
							}
						}
					}
				});
			}
        } else {
            senderView.setVisibility(GONE);

			// The avatar here comes from the chat partner's profile held by the chat view, not
			// from the message.
			final FriendProfile userProfile = chatView.getFriendProfile();
			if (userProfile != null) {
				avatarUrl = userProfile.getAvatarUrl();
			}
			if (hasCheckBox) {
				avatarView.setClickable(false);
			} else {
				avatarView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (userProfile != null) {
							ProfileActivity.navToProfile(getContext(), userProfile.getIdentify());
						}
					}
				});
			}
        }

		// Glide shows the default portrait as a placeholder while loading, applies the
		// rounded-corner transformation, and caches both source and transformed data on disk.
		if (!TextUtils.isEmpty(avatarUrl)) {
			Glide.with(getContext())
					.asBitmap().load(avatarUrl)
					.apply(new RequestOptions()
							.placeholder(R.drawable.chat_default_user_portrait_corner)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.dontTransform().transform(new RoundedCornersTransformation(getContext(), 6, 0)))
					.into(avatarView);
		} else {
			// Clearing any pending Glide request first stops an earlier load for this view from
			// replacing the default portrait later.
			Glide.with(getContext()).clear(avatarView);
			avatarView.setImageResource(R.drawable.chat_default_user_portrait_corner);
		}
    }
}
