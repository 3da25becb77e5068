/*
 * Checks DiscoveryManager's session rules. It covers logout with and without a session, and a
 * device registration that fails because the token is empty. It also covers registering the same
 * user again, which expires the open session and blocks sending. Finally, custom messages of type
 * "background" and "menu" must stay out of the chat list, the unread count and the stored history.
 * Status text is read from UserStatusNotifier, and each chat is opened as a one-to-one
 * conversation with u1002.
 */
package com.ixvoro.android.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.event.UserStatusNotifier;
import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.android.discovery.manager.LoginCallback;
import com.ixvoro.android.discovery.model.FriendshipInfo;
import com.ixvoro.android.discovery.ui.chat.ChatActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SessionRulesTest extends DiscoveryTestBase {

    private ChatActivity openChat() {
        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra("identify", "u1002");
        intent.putExtra("type", TIMConversationType.C2C);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    @Test
    public void logoutEndsTheImSessionAndClearsLocalData() throws Exception {
        login();
        // An incoming message creates an unread conversation, so logout has local data to clear.
        sendAs("u1002", "C2C", imId, "收到");
        waitFor(() -> DiscoveryManager.getInstance().hasUnreadConversation());

        DiscoveryManager.getInstance().logout();

        // After logout the status message is null, no conversation is left, u1002 is no longer a
        // friend, and no toast is shown.
        waitFor(() -> UserStatusNotifier.getInstance().getStatusMessage() == null);
        assertEquals(0, TIMManager.getInstance().getConversationCount());
        assertFalse(FriendshipInfo.getInstance().isFriend("u1002"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutWithoutSessionOnlyResetsLocally() {
        // With no prior login, the call still leaves no status message and shows no toast.
        DiscoveryManager.getInstance().logout();

        waitFor(() -> true);
        assertNull(UserStatusNotifier.getInstance().getStatusMessage());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationErrorReachesTheCallbackAndKeepsTheSessionClosed() {
        // An empty token makes registerDevice report code -1 with the missing user-or-token
        // message. The status then asks the user to log in again.
        DiscoveryManager.getInstance().setToken("");
        // A one-element array lets the anonymous callback write a result; while it stays null,
        // neither method has run.
        final String[] failure = new String[1];
        DiscoveryManager.getInstance().registerDevice(deviceInfo(), new LoginCallback() {
            @Override
            public void onSuccess() {
                failure[0] = "success";
            }

            @Override
            public void onFailure(int code, String msg) {
                failure[0] = code + " " + msg;
            }
        });

        waitFor(() -> failure[0] != null);
        assertEquals("-1 设备注册失败：缺少用户或令牌", failure[0]);
        assertEquals("请重新登录", UserStatusNotifier.getInstance().getStatusMessage());
    }

    @Test
    public void loginElsewhereExpiresTheSessionAndBlocksSending() throws Exception {
        login();
        ChatActivity chat = openChat();

        // Registering the same user again expires this session. The chat's status line then shows
        // the expired-login text, and a send attempt is refused with the same toast and adds no
        // row.
        register(userId);

        TextView status = (TextView) chat.findViewById(R.id.chat_status);
        waitFor(() -> status.getVisibility() == View.VISIBLE);
        assertEquals("登录过期，请重新登录", status.getText().toString());
        ((TextView) chat.findViewById(R.id.chat_message_text)).setText("还在吗");
        chat.findViewById(R.id.send_message_btn).performClick();
        assertEquals("登录过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount());
    }

    @Test
    public void backgroundAndMenuMessagesAreNotShownOrCounted() throws Exception {
        login();
        ChatActivity chat = openChat();
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        // NO_WRAP keeps newlines out of the encoded payload, which is embedded as a JSON string in
        // the element below.
        String background = Base64.encodeToString("{\"Type\":\"background\"}".getBytes("UTF-8"), Base64.NO_WRAP);
        String menu = Base64.encodeToString("{\"Type\":\"menu\",\"EventKey\":\"guide\"}".getBytes("UTF-8"), Base64.NO_WRAP);

        // Two custom elements and one text are sent, and only the text may show, so the list must
        // end with exactly one row.
        sendElemAs("u1002", "C2C", imId, "{\"type\":\"Custom\",\"data\":\"" + background + "\"}");
        sendElemAs("u1002", "C2C", imId, "{\"type\":\"Custom\",\"data\":\"" + menu + "\"}");
        sendAs("u1002", "C2C", imId, "正常消息");

        waitFor(() -> list.getAdapter().getCount() == 1);
        chat.finish();
        waitFor(() -> true);
        // After the chat closes, the conversation must report no unread messages, the hidden ones
        // included.
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u1002").getUnreadMessageNum());
        final int[] stored = new int[1];
        // Fetching up to 10 stored messages must return just 1, so the background and menu
        // messages are not stored. If onError runs, stored[0] stays 0 and the wait does not pass.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u1002").getMessage(10, null,
                new com.tencent.TIMValueCallBack<java.util.List<com.tencent.TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(java.util.List<com.tencent.TIMMessage> msgs) {
                        stored[0] = msgs.size();
                    }
                });
        waitFor(() -> stored[0] == 1);
    }
}
