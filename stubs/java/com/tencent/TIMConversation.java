package com.tencent;

/* Stand-in for the Tencent IM SDK (not served by any registry): a working in-process replacement backed by the local server. */
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();
    private final Set<String> seen = new HashSet<>();
    long unread;
    long lastSeq;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public synchronized long getUnreadMessageNum() {
        return unread;
    }

    public void setReadMessage() {
        final long seq;
        synchronized (this) {
            unread = 0;
            for (TIMMessage m : messages) {
                m.read = true;
            }
            seq = lastSeq;
        }
        if (seq > 0) {
            TIMServer.call(null, new TIMServer.Call<Object>() {
                @Override
                public Object run() throws Exception {
                    JSONObject body = new JSONObject();
                    body.put("type", type.name());
                    body.put("peer", peer);
                    body.put("seq", seq);
                    return TIMServer.post("im/read", body);
                }
            });
        }
    }

    /**
     * The message gets this conversation, the sender, the time, an id and the Sending status before
     * this returns; images are uploaded first, then the server relays it.
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        synchronized (this) {
            messages.remove(msg);
            messages.add(msg);
        }
        msg.conversation = this;
        msg.sender = TIMManager.getInstance().identifier == null ? "" : TIMManager.getInstance().identifier;
        msg.senderProfile = TIMManager.getInstance().selfProfile;
        msg.self = true;
        msg.read = true;
        msg.time = System.currentTimeMillis() / 1000;
        msg.msgId = UUID.randomUUID().toString();
        msg.status = TIMMessageStatus.Sending;
        synchronized (this) {
            seen.add(msg.msgId);
        }
        TIMServer.call(new TIMValueCallBack<JSONObject>() {
            @Override
            public void onError(int code, String desc) {
                msg.status = TIMMessageStatus.SendFail;
                if (cb != null) {
                    cb.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(JSONObject answer) {
                msg.status = TIMMessageStatus.SendSucc;
                msg.seq = answer.optLong("seq");
                synchronized (TIMConversation.this) {
                    lastSeq = Math.max(lastSeq, msg.seq);
                }
                if (cb != null) {
                    cb.onSuccess(msg);
                }
            }
        }, new TIMServer.Call<JSONObject>() {
            @Override
            public JSONObject run() throws Exception {
                JSONArray elems = new JSONArray();
                for (TIMElem e : msg.elems) {
                    if (e instanceof TIMImageElem && ((TIMImageElem) e).getImageList().isEmpty()) {
                        File file = new File(((TIMImageElem) e).getPath());
                        if (!file.isFile()) {
                            throw new TIMServer.Failure(6004, "文件不存在");
                        }
                        JSONObject up = (JSONObject) TIMServer.request("im/file", TIMServer.read(new FileInputStream(file)), "application/octet-stream");
                        TIMServer.addImages((TIMImageElem) e, up.optString("uuid"), TIMServer.absolute(up.optString("url")));
                    }
                    elems.put(TIMServer.toJson(e));
                }
                JSONObject body = new JSONObject();
                body.put("type", type.name());
                body.put("to", peer);
                body.put("msgId", msg.msgId);
                body.put("elems", elems);
                return TIMServer.post("im/send", body);
            }
        });
    }

    /** Up to {@code count} messages older than {@code last} (null: the newest), newest first. */
    public void getMessage(final int count, final TIMMessage last, final TIMValueCallBack<List<TIMMessage>> cb) {
        // Pages come only from the messages this object holds in memory. The Tencent SDK's
        // getMessage also pulls older history from its cloud when local records run short.
        TIMServer.main(new Runnable() {
            @Override
            public void run() {
                List<TIMMessage> page;
                synchronized (TIMConversation.this) {
                    int end = last == null ? messages.size() : messages.indexOf(last);
                    if (end < 0) {
                        end = 0;
                    }
                    page = new ArrayList<>(messages.subList(Math.max(0, end - count), end));
                }
                Collections.reverse(page);
                cb.onSuccess(page);
            }
        });
    }

    synchronized boolean remove(TIMMessage msg) {
        return messages.remove(msg);
    }

    /** Stores a message the server relayed; false when it was seen before (an own message coming back, or one removed here). */
    synchronized boolean receive(TIMMessage msg) {
        lastSeq = Math.max(lastSeq, msg.seq);
        if (!seen.add(msg.msgId)) {
            return false;
        }
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).seq > msg.seq) {
            i--;
        }
        messages.add(i, msg);
        if (!msg.read) {
            unread++;
        }
        return true;
    }
}
