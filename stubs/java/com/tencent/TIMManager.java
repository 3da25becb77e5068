/*
 * Unlike the SDK, which connects to Tencent's service, this stub logs in against the local server,
 * polls it for new messages while logged in, and keeps conversations only in memory, clearing them
 * on init, login and logout.
 */
package com.tencent;

/* Stand-in for the Tencent IM SDK (not served by any registry): a working in-process replacement backed by the local server. */
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Login checks the signature with the IM side of the local server, whose address is the discovery
 * base URL the app configures (preferences "discovery", key baseUrl). After login a poller fetches
 * the messages other users send and hands them to the message listeners on the main thread.
 */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private Context context;
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private TIMUserStatusListener userStatusListener;
    private TIMOfflinePushListener offlinePushListener;
    private final List<TIMConversation> conversations = new ArrayList<>();
    volatile String identifier;
    volatile TIMUserProfile selfProfile;
    private volatile Thread poller;
    private volatile long lastSeq;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        stop();
    }

    /**
     * Empty in this stub; the SDK uses the level to set how much it logs.
     */
    public void setLogLevel(TIMLogLevel level) {
    }

    /**
     * No effect in this stub.
     */
    public void disableAutoReport() {
    }

    /**
     * No effect in this stub.
     */
    public void disableCrashReport() {
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        // The listener is stored but never called by this stub, so no offline push notification
        // reaches the app.
        offlinePushListener = listener;
    }

    /**
     * sdkAppId is ignored here; the server is chosen by the saved base URL instead.
     */
    public void login(int sdkAppId, final TIMUser user, final String sig, final TIMCallBack cb) {
        stop();
        TIMServer.base = context == null ? null
                : context.getSharedPreferences("discovery", Context.MODE_PRIVATE).getString("baseUrl", null);
        TIMServer.user = user.identifier;
        TIMServer.sig = sig;
        TIMServer.call(new TIMValueCallBack<Object[]>() {
            @Override
            public void onError(int code, String desc) {
                TIMServer.user = null;
                cb.onError(code, desc);
            }

            @Override
            public void onSuccess(Object[] answer) {
                identifier = user.identifier;
                selfProfile = (TIMUserProfile) answer[0];
                deliver((JSONArray) answer[1], false);
                startPoller();
                cb.onSuccess();
            }
        }, new TIMServer.Call<Object[]>() {
            @Override
            public Object[] run() throws Exception {
                if (TIMServer.base == null) {
                    throw new TIMServer.Failure(6200, "无法连接服务器");
                }
                TIMServer.post("im/login", new JSONObject());
                TIMUserProfile self = TIMFriendshipManager.profiles(TIMServer.get("im/profile")).get(0);
                return new Object[]{self, TIMServer.get("im/poll?after=0")};
            }
        });
    }

    public void logout(final TIMCallBack cb) {
        final boolean loggedIn = identifier != null;
        // Logout in this stub only clears local state and sends no request to the server.
        stop();
        TIMServer.main(new Runnable() {
            @Override
            public void run() {
                if (loggedIn) {
                    cb.onSuccess();
                } else {
                    cb.onError(6014, "未登录");
                }
            }
        });
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        for (TIMConversation c : conversations) {
            if (c.getType() == type && c.getPeer().equals(peer)) {
                return c;
            }
        }
        TIMConversation c = new TIMConversation(type, peer);
        conversations.add(c);
        return c;
    }

    public synchronized long getConversationCount() {
        return conversations.size();
    }

    public synchronized TIMConversation getConversationByIndex(long index) {
        return conversations.get((int) index);
    }

    private void stop() {
        poller = null;
        identifier = null;
        selfProfile = null;
        TIMServer.user = null;
        synchronized (this) {
            conversations.clear();
            lastSeq = 0;
        }
    }

    private void startPoller() {
        final Thread thread = new Thread("tim-poll") {
            @Override
            public void run() {
                while (poller == this) {
                    try {
                        final JSONArray batch = TIMServer.get("im/poll?wait=1000&after=" + lastSeq);
                        if (batch.length() > 0 && poller == this) {
                            lastSeq = batch.getJSONObject(batch.length() - 1).optLong("seq");
                            TIMServer.main(new Runnable() {
                                @Override
                                public void run() {
                                    deliver(batch, true);
                                }
                            });
                        }
                    } catch (TIMServer.Failure e) {
                        if (e.code == 70013 && poller == this) {
                            poller = null;
                            TIMServer.main(new Runnable() {
                                @Override
                                public void run() {
                                    if (userStatusListener != null) {
                                        userStatusListener.onUserSigExpired();
                                    }
                                }
                            });
                        } else if (!pause()) {
                            return;
                        }
                    } catch (Exception e) {
                        if (!pause()) {
                            return;
                        }
                    }
                }
            }
        };
        thread.setDaemon(true);
        poller = thread;
        thread.start();
    }

    /** Waits a second before the poller tries again; false when interrupted. */
    private static boolean pause() {
        try {
            Thread.sleep(1000);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /** Stores relayed messages; the new ones go to every listener when {@code notify}. */
    void deliver(JSONArray batch, boolean notify) {
        if (identifier == null) {
            return;
        }
        List<TIMMessage> fresh = new ArrayList<>();
        for (int i = 0; i < batch.length(); i++) {
            JSONObject o = batch.optJSONObject(i);
            lastSeq = Math.max(lastSeq, o.optLong("seq"));
            TIMMessage m = new TIMMessage();
            JSONArray elems = o.optJSONArray("elems");
            for (int j = 0; elems != null && j < elems.length(); j++) {
                TIMElem e = TIMServer.fromJson(elems.optJSONObject(j));
                if (e != null) {
                    m.addElement(e);
                }
            }
            m.msgId = o.optString("msgId");
            m.seq = o.optLong("seq");
            m.sender = o.optString("from");
            m.self = identifier.equals(m.sender);
            m.time = o.optLong("time");
            m.read = o.optBoolean("read");
            if (o.optJSONObject("sender") != null) {
                m.senderProfile = new TIMUserProfile(o.optJSONObject("sender"));
            }
            if (o.optJSONObject("member") != null) {
                m.senderMember = new TIMGroupMemberInfo(o.optJSONObject("member"));
            }
            TIMConversationType type = TIMConversationType.valueOf(o.optString("type"));
            String peer = type == TIMConversationType.C2C && !m.self ? m.sender : o.optString("to");
            m.conversation = getConversation(type, peer);
            if (m.conversation.receive(m)) {
                fresh.add(m);
            }
        }
        if (notify && !fresh.isEmpty()) {
            for (TIMMessageListener l : listeners) {
                if (l.onNewMessages(new ArrayList<>(fresh))) {
                    break;
                }
            }
        }
    }
}
