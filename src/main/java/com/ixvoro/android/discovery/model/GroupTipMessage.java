/*
 * Message wrapper for group tip messages. It renders with the group-tip row type and summarizes as
 * a fixed label. It has no share payload, no copy text, no per-view binding and nothing to save.
 */
package com.ixvoro.android.discovery.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixvoro.android.discovery.ui.chat.ChatAdapter;
import com.ixvoro.android.discovery.ui.chat.ChatView;
import com.tencent.TIMMessage;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * 群提示消息（成员进出等），只显示摘要
 */
public class GroupTipMessage extends Message {

    public GroupTipMessage(TIMMessage msg) {
        type = MessageFactory.TYPE_GROUP_TIPS;
        message = msg;
    }

    @Override
    protected WXMediaMessage buildWXMessage(Context context, int id) {
        return null;
    }

    @Override
    protected String getCopyText(int id) {
        return null;
    }

    @Override
    public ChatAdapter.RenderType getRenderType() {
        return ChatAdapter.RenderType.MESSAGE_TYPE_GROUP_TIP;
    }

    @Override
    public void setView(View view, boolean readonly, ChatView chatView) {
    }

    @Override
    public void save(Activity activity) {
    }

    @Override
    public String getSummary() {
        return "[群提示]";
    }
}
