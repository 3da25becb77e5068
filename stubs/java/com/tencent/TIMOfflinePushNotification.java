package com.tencent;

/* Stand-in for the Tencent IM SDK (not served by any registry): a working in-process replacement backed by the local server. */
public class TIMOfflinePushNotification {
    private final String conversationId;
    private final String title;
    private final String senderNickName;
    private final String content;

    TIMOfflinePushNotification(String conversationId, String title, String senderNickName, String content) {
        this.conversationId = conversationId;
        this.title = title;
        this.senderNickName = senderNickName;
        this.content = content;
    }

    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    public String getContent() {
        return content;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public String getTitle() {
        return title;
    }

    public String getConversationId() {
        return conversationId;
    }
}
