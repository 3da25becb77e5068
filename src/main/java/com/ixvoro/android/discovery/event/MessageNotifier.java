/*
 * Receives each new IM message batch from TIMManager and passes messages to java.util.Observer
 * subscribers, removing those the app will not show. System-conversation, unparseable and menu
 * messages are removed silently. Background messages are removed but still sent to observers, and
 * all others are broadcast. After each batch the ToggleListener from DiscoveryManager, if set,
 * gets true only when no message was removed or found read. The listener is registered on
 * construction and unregistered by clearInstance.
 */
package com.ixvoro.android.discovery.event;

import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.android.discovery.manager.ToggleListener;
import com.ixvoro.android.discovery.model.BackgroundMessage;
import com.ixvoro.android.discovery.model.MenuMessage;
import com.ixvoro.android.discovery.model.Message;
import com.ixvoro.android.discovery.model.MessageFactory;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

public class MessageNotifier extends Observable implements TIMMessageListener {
    /**
     * volatile makes the double-checked locking in getInstance hand out a fully constructed
     * object.
     */
    private static volatile MessageNotifier instance = null;

    private MessageNotifier() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageNotifier getInstance() {
        if (instance == null) {
            synchronized (MessageNotifier.class) {
                if (instance == null) {
                    instance = new MessageNotifier();
                }
            }
        }
        return instance;
    }


    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // Counts messages that were removed or are read after notification; for a batch of one
        // system message and one unread text message the count is 1, so onToggle receives false.
        int validMsgCount = 0;
        ToggleListener toggleListener = DiscoveryManager.getInstance().getToggleListener();

        for (TIMMessage msg : msgs) {
            //过滤掉系统会话的消息
            TIMConversation conversation = msg.getConversation();
            if (null != conversation && conversation.getType() == TIMConversationType.System) {
                msg.remove();
                validMsgCount++;
                continue;
            }
            //移除无法解析的消息和菜单消息
            Message message = MessageFactory.getMessage(msg);
            if ((null == message) || (message instanceof MenuMessage)) {
                msg.remove();
                validMsgCount++;
                continue;
            }

            //移除背景图消息，但仍通知观察者
            if (message instanceof BackgroundMessage) {
                msg.remove();
                validMsgCount++;
                setChanged();
                // Observers get the message object even though it was just removed.
                notifyObservers(msg);
                continue;
            }

            setChanged();
            notifyObservers(msg);

            //通知后已读的消息也计数
            if (msg.isRead()){
                validMsgCount++;
            }
        }

        if (toggleListener != null) {
            toggleListener.onToggle(validMsgCount == 0);
        }
        return false;
    }

    /**
     * 通知观察者刷新该消息
     */
    public void notifyMessage(TIMMessage msg) {
        setChanged();
        notifyObservers(msg);
    }

    /**
     * 清除实例，下次获取时重新创建
     */
    public void clearInstance() {
        // Unregistering before dropping the reference stops the old instance from receiving
        // messages; its observers are not carried over to the next instance.
        TIMManager.getInstance().removeMessageListener(this);
        instance = null;
    }
}
