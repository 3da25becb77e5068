/*
 * Abstract base for one conversation-list entry. Subclasses supply the display data, unread count,
 * ordering rank, read marking and navigation. The base holds the peer identify, conversation type
 * and name.
 */
package com.ixvoro.android.discovery.model;

import android.content.Context;

import com.tencent.TIMConversationType;

/**
 * 会话列表中的一项
 */
public abstract class Conversation {

    protected String identify;
    protected TIMConversationType type;
    protected String name;

    public String getIdentify() {
        return identify;
    }

    abstract public int getAvatar();

    abstract public String getAvatarUrl();

    abstract public void navToDetail(Context context);

    abstract public CharSequence getLastMessageSummary();

    abstract public String getName();

    abstract public int getRank();

    abstract public long getUnreadNum();

    abstract public void readAllMessage();

    abstract public long getLastMessageTime();
}
