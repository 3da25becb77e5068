/*
 * Wraps one SDK conversation, one-to-one or group according to its type, and answers the
 * conversation list's questions about it: name, avatar, rank, summary, unread count and time.
 * Name, avatar URL and rank try the friend cache first, then the stranger cache, and fall back to
 * the peer id or a default. Group lookups go through the group cache instead. The last message
 * comes in from outside through setLastMessage and drives both the summary and the timestamp.
 * Unread count and mark-as-read go straight to the wrapped SDK conversation.
 */
package com.ixvoro.android.discovery.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.android.discovery.ui.chat.ChatActivity;
import com.ixvoro.android.discovery.util.DensityUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMUserProfile;

/**
 * 普通的Conversation(单聊或群聊)
 */

public class NormalConversation extends Conversation{

    /**
     * 会话的最后的一条消息
     */
    private Message lastMessage;
    private TIMConversation conversation;

    /**
     * Type and peer id are copied out once here, and every later cache lookup is keyed by this
     * peer id.
     */
    public NormalConversation(TIMConversation conversation){
        this.conversation = conversation;
        this.type = conversation.getType();
        this.identify = conversation.getPeer();
    }

    public void setLastMessage(Message message){
        this.lastMessage = message;
    }

    @Override
    public int getAvatar() {
        // Any type other than C2C and Group leaves ret at 0.
        int ret = 0;
        switch (type){
            case C2C:
                ret = R.drawable.chat_default_user_portrait_corner;
                break;
            case Group:
                ret = R.drawable.chat_default_group_avatar;
                break;
        }
        return ret;
    }

    @Override
    public String getAvatarUrl() {
        // A friend profile wins even if its URL is empty, because the stranger cache is then not
        // consulted. The method returns null when neither cache has the peer, or for other
        // conversation types.
        switch (type){
            case C2C:
                //优先展示好友信息，其次展示陌生人信息
                FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
                if (profile != null){
                    return profile.getAvatarUrl();
                }else {
                    TIMUserProfile timUserProfile = StrangerProfileInfo.getInstance().getStrangerProfile(getIdentify());
                    if (timUserProfile != null){
                        return timUserProfile.getFaceUrl();
                    }
                }
                break;
            case Group:
                GroupProfile groupProfile = GroupInfo.getInstance().getGroupProfile(identify);
                if (groupProfile != null){
                    return groupProfile.getAvatarUrl();
                }
                break;
        }
        return null;
    }

    @Override
    public void navToDetail(Context context) {
        // Read state is set first, then the chat screen is started with the same peer id and type.
        readAllMessage();
        ChatActivity.navToChat(context, identify, type);
    }

    /**
     * 获取最近聊天简述信息
     */
    @Override
    public CharSequence getLastMessageSummary() {
        if (lastMessage == null){
            return "";
        }
        // For a failed send, an ImageSpan covers the six characters of "failed" and draws the tip
        // icon in their place, and the summary follows. For example, summary "hi" shows as the
        // icon followed by "hi".
        if (lastMessage.isSendFail()){
            String tip = "failed";
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tip);
            Context context = DiscoveryManager.getInstance().getContext();
            Drawable drawable = context.getResources().getDrawable(R.drawable.chat_msg_tip);
            // Converting 12dp to pixels keeps the icon the same physical size across screen
            // densities.
            int size = DensityUtil.dip2px(12.0F, context);
            drawable.setBounds(0,0, size, size);
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            stringBuilder.setSpan(imageSpan, 0, tip.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return stringBuilder.append(lastMessage.getSummary());
        }
        // In groups, messages from other members get a sender prefix: sender "user1" with summary
        // "hi" gives "user1:hi". The sender name "@TIM#SYSTEM" gets the system notice label
        // instead.
        if (type == TIMConversationType.Group && !lastMessage.isSelf()){
            if (TextUtils.equals(lastMessage.getName(),"@TIM#SYSTEM")){//系统通知
                return "系统通知:"+lastMessage.getSummary();
            }else {
                return lastMessage.getName()+":"+lastMessage.getSummary();
            }
        }
        return lastMessage.getSummary();
    }

    /**
     * 聊天显示的名称
     */
    @Override
    public String getName() {
        // Each call overwrites the inherited name field, so that field only reflects the caches as
        // of the last getName call. The group branch falls back to the id when the group name is
        // empty. The personal branch tries the friend name, then the stranger nickname, then the
        // id.
        if (type == TIMConversationType.Group) {
            //群名称，否则群id
            name = GroupInfo.getInstance().getGroupName(identify);
            if (TextUtils.isEmpty(name)) name = identify;
        } else {
            FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
            //好友名称，其次陌生人昵称，否则id
            if (profile != null) {
                name = profile.getName();
            } else {
                TIMUserProfile timUserProfile = StrangerProfileInfo.getInstance().getStrangerProfile(identify);
                name = timUserProfile == null ? identify : timUserProfile.getNickName();
                if (TextUtils.isEmpty(name)) {
                    name = identify;
                }
            }
        }
        return name;
    }

    @Override
    public int getRank() {
        // Group conversations always rank 0. A stranger profile is wrapped in a FriendProfile only
        // so its rank is read the same way as a friend's.
        int rank = 0;
        if (type == TIMConversationType.C2C){
            //优先使用好友信息，其次使用陌生人信息
            FriendProfile friendProfile = FriendshipInfo.getInstance().getProfile(identify);
            if (friendProfile == null){
                TIMUserProfile timUserProfile = StrangerProfileInfo.getInstance().getStrangerProfile(identify);
                if (timUserProfile != null){
                    friendProfile = new FriendProfile(timUserProfile);
                }
            }
            if (friendProfile != null){
                rank = friendProfile.getRank();
            }
        }
        return rank;
    }

    /**
     * 获取未读消息数
     */
    @Override
    public long getUnreadNum() {
        // Returns 0 when no SDK conversation is held.
        if (conversation == null) {
            return 0;
        }
        return conversation.getUnreadMessageNum();
    }

    /**
     * 设置会话为已读
     */
    @Override
    public void readAllMessage() {
        if (conversation != null) {
            conversation.setReadMessage();
        }
    }

    /**
     * 获取最后一条消息时间
     */
    @Override
    public long getLastMessageTime() {
        // A conversation with no last message reports time 0; otherwise the SDK message's
        // timestamp is returned unchanged.
        if (lastMessage == null){
            return 0;
        }
        return lastMessage.getMessage().timestamp();
    }

}
