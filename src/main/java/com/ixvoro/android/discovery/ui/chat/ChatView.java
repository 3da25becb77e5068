/*
 * Lists the calls that ChatPresenter and the chat screen make on the chat UI. Implementations must
 * accept null in showMessage, which is sent when loading history fails, and in showNewMessage,
 * which is sent after a successful send.
 */
package com.ixvoro.android.discovery.ui.chat;

import android.view.View;

import com.ixvoro.android.discovery.db.MenuModel;
import com.ixvoro.android.discovery.model.FriendProfile;
import com.ixvoro.android.discovery.model.Message;
import com.tencent.TIMMessage;

import java.util.List;

public interface ChatView {

    void clearAllMessages();

    /**
     * 展示历史聊天消息
     */
    void showMessage(List<TIMMessage> msgs);

    /**
     * 展示新消息
     */
    void showNewMessage(TIMMessage msg);

    void showUserStatusDesc(String statusDesc);

    FriendProfile getFriendProfile();

    void sendMenuMsg(MenuModel menuModel,View view);

    void showMenuBar(List<MenuModel> menuModels);

    void showToast(String text);

    void action(Message msg);

    void sendText();

    void sendLocation();

    void sendImage();

    void sendPhoto();

    void updateActionPannel();

    void deleteMsgs();

    void deleteMsg(Message msg);

    void resend(Message msg);

    /**
     * Receives the SDK's error code and description together with the message that failed to send.
     */
    void onSendMessageFail(int errorCode, String desc,TIMMessage message);

    void runOnMainThread(Runnable r);
}
