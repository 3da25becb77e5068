/*
 * Drives one instant-messaging conversation, picked by peer and type, on behalf of a ChatView.
 * start() subscribes to four notifiers, loads the newest page of history, shows the stored menu
 * bar and, for discovery accounts, fetches fresh menus. stop() removes those subscriptions and the
 * pending menu request, so the two calls come in pairs. All notifications arrive through update(),
 * which tells them apart by the observable's class. Menu data flows from the network through
 * saveMenu() into storage and back out through loadMenuBar() to the view.
 */
package com.ixvoro.android.discovery.ui.chat;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.android.discovery.db.MenuModel;
import com.ixvoro.android.discovery.event.ClearMessagesEvent;
import com.ixvoro.android.discovery.event.EventBus;
import com.ixvoro.android.discovery.event.MessageNotifier;
import com.ixvoro.android.discovery.event.UserStatusNotifier;
import com.ixvoro.android.discovery.http.ApiServiceImp;
import com.ixvoro.android.discovery.model.DiscoveryResponse;
import com.ixvoro.android.discovery.util.AccountUtil;
import com.ixvoro.android.discovery.util.ApiParamUtil;
import com.ixvoro.android.discovery.util.MenuHelper;
import com.ixvoro.android.discovery.util.ThreadUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatPresenter implements Observer {
    private TIMConversation conversation;
    private ChatView chatView;
    /**
     * Set while a history request is in flight so that repeated loadMessages() calls do not
     * overlap; both callbacks clear it.
     */
    private boolean loadingHistory = false;

    public ChatPresenter(ChatView ib, String peer, TIMConversationType type) {
        chatView = ib;
        conversation = TIMManager.getInstance().getConversation(type, peer);
    }

    public void start() {
        EventBus.getInstance().addObserver(this);
        UserStatusNotifier.getInstance().addObserver(this);
        MessageNotifier.getInstance().addObserver(this);
        ClearMessagesEvent.getInstance().addObserver(this);

        loadMessages(null);

        loadMenuBar();

        if (AccountUtil.isDiscoveryAccount(conversation.getPeer())) {
            fetchMenu();
        }
    }

    public void stop() {
        EventBus.getInstance().deleteObserver(this);
        MessageNotifier.getInstance().deleteObserver(this);
        ClearMessagesEvent.getInstance().deleteObserver(this);
        UserStatusNotifier.getInstance().deleteObserver(this);

        if (menuSubscriber != null) {
            menuSubscriber.unsubscribe();
        }
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public void sendMessage(final TIMMessage message) {
        //当前是否可用
        String available = UserStatusNotifier.getInstance().getStatusMessage();

        if(!TextUtils.isEmpty(available)){
            chatView.showToast(available);
            return;
        }

        conversation.sendMessage(message, new TIMValueCallBack() {//发送消息回调
            @Override
            public void onError(int code, String desc) {//发送消息失败
                //错误码code和错误描述desc，可用于定位请求失败原因
                chatView.onSendMessageFail(code,desc,message);
            }

            @Override
            public void onSuccess(Object objects) {
                handleSent((TIMMessage) objects);
            }

            // On success a null notification is broadcast; update() lets null through its peer
            // check, so the view gets showNewMessage(null) and the conversation is marked read.
            public void handleSent(TIMMessage message) {
                //发送消息成功
                MessageNotifier.getInstance().notifyMessage(null);
            }
        });

        // Notifying with the outgoing message right after handing it to the SDK lets update() show
        // it at once, without waiting for the send callback.
        MessageNotifier.getInstance().notifyMessage(message);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof MessageNotifier) {
            TIMMessage msgs = (TIMMessage) arg;
            // Only messages of this conversation (same peer and same conversation type) or a null
            // refresh signal reach the view; messages for other chats are ignored here.
            if (msgs == null || (msgs.getConversation().getPeer().equals(conversation.getPeer())
                    && msgs.getConversation().getType() == conversation.getType())) {
                chatView.showNewMessage(msgs);
                setMessagesRead();
            }
        } else if (o instanceof ClearMessagesEvent) {
            chatView.clearAllMessages();
            // History is reloaded from the newest message, as in start(); if a history request is
            // still running, the loadingHistory guard skips this reload.
            loadMessages(null);
        } else if (o instanceof UserStatusNotifier) {
            String statusDesc = (String) arg;
            Log.d("ChatPresenter", statusDesc);
            chatView.showUserStatusDesc(statusDesc);
        } else if (o instanceof EventBus) {
            SendMessageToWX.Resp resp = (SendMessageToWX.Resp) arg;
            // Only share responses whose transaction tag starts with discovery_chat are handled,
            // so results of shares started elsewhere pass through silently; each error code maps
            // to a fixed toast.
            if (resp.transaction != null && resp.transaction.startsWith("discovery_chat")) {
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        chatView.showToast("分享成功");
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        chatView.showToast("取消分享");
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        chatView.showToast("分享拒绝");
                        break;
                    default:
                        chatView.showToast("异常返回");
                        break;
                }
            }
        }
    }

    /**
     * 获取历史消息
     */
    public void loadMessages(@Nullable final TIMMessage lastMsg) {
        if (loadingHistory) {
            return;
        }
        loadingHistory = true;
        // Requests up to 10 messages relative to lastMsg; start() and the clear handler pass null.
        conversation.getMessage(10, lastMsg, new TIMValueCallBack<List<TIMMessage>>() {//获取此会话的消息
            @Override
            public void onSuccess(List<TIMMessage> timMessages) {//获取消息成功
                handleMessages(timMessages);
            }

            public void handleMessages(List<TIMMessage> timMessages) {
                loadingHistory = false;
                chatView.showMessage(timMessages);
            }

            @Override
            public void onError(int i, String s) {//获取消息失败
                loadingHistory = false;
                // On failure the view is still called, with a null list, so ChatView
                // implementations must accept null here.
                chatView.showMessage(null);
                Log.e("ChatPresenter", "get message error" + s);
            }
        });
    }

    public void setMessagesRead() {
        conversation.setReadMessage();
    }

    /**
     * Kept so stop() can unsubscribe a menu request that has not finished; each fetchMenu() call
     * replaces it.
     */
    private Subscriber<DiscoveryResponse<List<MenuModel>>> menuSubscriber;

    public void fetchMenu() {
        rx.Observable<DiscoveryResponse<List<MenuModel>>> observable =
                ApiServiceImp.getApiService().getMenu(ApiParamUtil.buildParams(conversation.getPeer()));
        // The response is checked in order. A null response or null data is ignored silently, and
        // a response not marked successful shows its message as a toast. Only successful data goes
        // on to saveMenu().
        menuSubscriber = new Subscriber<DiscoveryResponse<List<MenuModel>>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                chatView.showToast(e.getMessage());
            }

            @Override
            public void onNext(DiscoveryResponse<List<MenuModel>> response) {
                handleResponse(response);
            }

            public void handleResponse(DiscoveryResponse<List<MenuModel>> response) {
                if (response == null) {
                    return;
                }

                if (!response.isSuccess) {
                    chatView.showToast(response.message);
                    return;
                }

                if (response.data == null) {
                    return;
                }
                saveMenu(response.data);
            }
        };

        // The request runs on the io scheduler, and its callbacks are delivered on the Android
        // main thread, where the toasts and view calls happen.
        observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(menuSubscriber);
    }


    void saveMenu(final List<MenuModel> menus) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // onSaved() first records the current time as this peer's menu request time, then
                // reloads the menu bar so the view shows what was just stored; on failure only the
                // message is shown.
                MenuHelper.saveMenus(chatView, conversation.getPeer(), menus, new MenuHelper.MenuSaveCallback() {
                    @Override
                    public void onSaved() {
                        DiscoveryManager.getInstance().saveMenuRequestTime(conversation.getPeer(), System.currentTimeMillis());
                        loadMenuBar();
                    }

                    @Override
                    public void onFailed(String msg) {
                        chatView.showToast(msg);
                    }
                });
            }
        });
    }

    public void loadMenuBar() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                MenuHelper.loadMenus(chatView, conversation.getPeer(), new MenuHelper.MenuLoadCallback() {
                    @Override
                    public void onLoaded(List<MenuModel> menuModels) {
                        chatView.showMenuBar(menuModels);
                    }
                });
            }
        });
    }
}
