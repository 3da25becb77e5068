/*
 * Represents a background-type message that carries no displayable content. It keeps the
 * underlying message, but returns null for render type, summary, copy text and share message, and
 * its save and setView do nothing, so callers must handle those nulls.
 */
package com.ixvoro.android.discovery.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixvoro.android.discovery.ui.chat.ChatAdapter;
import com.ixvoro.android.discovery.ui.chat.ChatView;
import com.tencent.TIMMessage;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

public class BackgroundMessage extends Message{

    public BackgroundMessage(TIMMessage message) {
        type = "background";
        this.message = message;
    }

    @Override
    public ChatAdapter.RenderType getRenderType() {
        return null;
    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public void save(Activity activity) {

    }

    @Override
    protected String getCopyText(int pos) {
        return null;
    }

    @Override
    protected WXMediaMessage buildWXMessage(Context context,int pos) {
        return null;
    }

    @Override
    public void setView(View view, boolean isLeft, ChatView chatView) {

    }
}
