/*
 * Messages in this stub are plain in-memory records whose fields TIMManager fills from the local
 * server's JSON; getMsgUniqueId comes from a per-process counter, so it is not stable across
 * restarts.
 */
package com.tencent;

/* Stand-in for the Tencent IM SDK (not served by any registry): a working in-process replacement backed by the local server. */
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    private static final AtomicLong IDS = new AtomicLong();

    final List<TIMElem> elems = new ArrayList<>();
    final long uniqueId = IDS.incrementAndGet();
    String msgId = "";
    String sender = "";
    boolean self;
    boolean read;
    long time = System.currentTimeMillis() / 1000;
    long seq;
    TIMMessageStatus status = TIMMessageStatus.SendSucc;
    TIMConversation conversation;
    TIMUserProfile senderProfile;
    TIMGroupMemberInfo senderMember;

    /**
     * Returns 0 for every element in this stub, so no failure code ever comes back.
     */
    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public long getElementCount() {
        return elems.size();
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return self;
    }

    /** Seconds. */
    public long timestamp() {
        return time;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public boolean isRead() {
        return read;
    }

    /** Deletes the message from the local store of its conversation. */
    public boolean remove() {
        return conversation != null && conversation.remove(this);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public TIMUserProfile getSenderProfile() {
        return senderProfile;
    }

    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        return senderMember;
    }
}
