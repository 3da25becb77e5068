/*
 * ListView adapter over the message list owned by ChatActivity. A message's RenderType picks both
 * its view type (the ordinal) and its row class. create() builds a fresh row for that type, and
 * getView casts the recycled or new view to the same class and renders the message with the
 * current check mode and ChatView callbacks. Group tips, and any type without its own case, fall
 * through to the GroupTipRenderView branch.
 */
package com.ixvoro.android.discovery.ui.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvoro.android.discovery.model.Message;
import com.ixvoro.android.discovery.widget.renderView.GroupTipRenderView;
import com.ixvoro.android.discovery.widget.renderView.ImageLeftRenderView;
import com.ixvoro.android.discovery.widget.renderView.ImageRightRenderView;
import com.ixvoro.android.discovery.widget.renderView.ListRenderView;
import com.ixvoro.android.discovery.widget.renderView.LocationLeftRenderView;
import com.ixvoro.android.discovery.widget.renderView.LocationRightRenderView;
import com.ixvoro.android.discovery.widget.renderView.SingleCardRenderView;
import com.ixvoro.android.discovery.widget.renderView.TextLeftRenderView;
import com.ixvoro.android.discovery.widget.renderView.TextRightRenderView;

import java.util.List;

/**
 * 聊天消息列表，每种消息一种行视图；选择模式下显示勾选框
 */
public class ChatAdapter extends BaseAdapter {

    /**
     * Order matters, because the ordinals are used as view-type ids and getViewTypeCount is the
     * number of constants. A new constant needs matching cases in both getView and create.
     */
    public enum RenderType {
        MESSAGE_TYPE_MINE_TEXT, MESSAGE_TYPE_OTHER_TEXT, MESSAGE_TYPE_MINE_IMAGE, MESSAGE_TYPE_OTHER_IMAGE,
        MESSAGE_TYPE_MINE_LOCATION, MESSAGE_TYPE_OTHER_LOCATION, MESSAGE_TYPE_CARD_LIST, MESSAGE_TYPE_CARD,
        MESSAGE_TYPE_GROUP_TIP
    }

    /**
     * The same list object the activity edits, not a copy, so the activity must trigger
     * notifyDataSetChanged after each change.
     */
    private final List<Message> messages;
    private final ChatView chatView;
    private boolean checkMode;

    public ChatAdapter(List<Message> messages, ChatView chatView) {
        this.messages = messages;
        this.chatView = chatView;
    }

    /**
     * Re-renders every row, so each shows or hides its check box.
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        notifyDataSetChanged();
    }

    public boolean isCheckMode() {
        return checkMode;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Message getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each message's unique id, and hasStableIds declares them stable. With
        // multiple choice, ListView can then track checked rows by id when rows shift.
        return messages.get(position).getMsgUniqueId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return RenderType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // A message with a null render type would throw here, which is why ChatActivity filters
        // such messages out before adding them.
        return messages.get(position).getRenderType().ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message message = messages.get(position);
        RenderType type = message.getRenderType();
        // ListView only hands back a recycled view of the same item view type, so a reused view
        // always matches the cast below.
        View view = convertView != null ? convertView : create(type, parent);
        switch (type) {
            case MESSAGE_TYPE_MINE_TEXT:
                ((TextRightRenderView) view).renderMessage(message, checkMode, chatView);
                break;
            case MESSAGE_TYPE_OTHER_TEXT:
                ((TextLeftRenderView) view).renderMessage(message, checkMode, chatView);
                break;
            case MESSAGE_TYPE_MINE_IMAGE:
                ((ImageRightRenderView) view).renderMessage(message, checkMode, chatView);
                break;
            case MESSAGE_TYPE_OTHER_IMAGE:
                ((ImageLeftRenderView) view).renderMessage(message, checkMode, chatView);
                break;
            case MESSAGE_TYPE_MINE_LOCATION:
                ((LocationRightRenderView) view).renderMessage(message, checkMode, chatView);
                break;
            case MESSAGE_TYPE_OTHER_LOCATION:
                ((LocationLeftRenderView) view).renderMessage(message, checkMode, chatView);
                break;
            case MESSAGE_TYPE_CARD_LIST:
                ((ListRenderView) view).renderMessage(message, checkMode, chatView);
                break;
            case MESSAGE_TYPE_CARD:
                ((SingleCardRenderView) view).renderMessage(message, checkMode, chatView);
                break;
            // The default branch covers MESSAGE_TYPE_GROUP_TIP, which binds through setItem and
            // ignores check mode and callbacks.
            default:
                ((GroupTipRenderView) view).setItem(message);
                break;
        }
        return view;
    }

    /**
     * Each case must build the same row class that getView casts to for that type.
     */
    private View create(RenderType type, ViewGroup parent) {
        switch (type) {
            case MESSAGE_TYPE_MINE_TEXT:
                return TextRightRenderView.create(parent);
            case MESSAGE_TYPE_OTHER_TEXT:
                return TextLeftRenderView.create(parent);
            case MESSAGE_TYPE_MINE_IMAGE:
                return ImageRightRenderView.createImageRightView(parent);
            case MESSAGE_TYPE_OTHER_IMAGE:
                return ImageLeftRenderView.createImageLeftView(parent);
            case MESSAGE_TYPE_MINE_LOCATION:
                return LocationRightRenderView.createLocationRightView(parent);
            case MESSAGE_TYPE_OTHER_LOCATION:
                return LocationLeftRenderView.createLocationLeftView(parent);
            case MESSAGE_TYPE_CARD_LIST:
                return ListRenderView.createListView(parent);
            case MESSAGE_TYPE_CARD:
                return SingleCardRenderView.create(parent);
            default:
                return GroupTipRenderView.createGroupTipView(parent);
        }
    }
}
