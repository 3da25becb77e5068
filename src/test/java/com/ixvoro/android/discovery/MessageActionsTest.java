/*
 * Exercises the long-press popup of a sent chat bubble: copy, delete, share and more. Each test
 * logs in, then calls openChatAndSend, which builds a chat with u1002, types and sends a text, and
 * waits for SendSucc. pick then long-presses the first shown bubble and clicks the popup entry
 * with the given label. openChatAndSend reassigns the chat field each time, so list() and pick()
 * always act on the chat opened last.
 */
package com.ixvoro.android.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.android.discovery.model.Message;
import com.ixvoro.android.discovery.ui.chat.ChatActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessageStatus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MessageActionsTest extends DiscoveryTestBase {

    /**
     * Set only by openChatAndSend, so list() and pick() must not run before it.
     */
    private ChatActivity chat;

    private ListView list() {
        return (ListView) chat.findViewById(R.id.chat_list);
    }

    private void openChatAndSend(String text) {
        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra("identify", "u1002");
        intent.putExtra("type", TIMConversationType.C2C);
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((TextView) chat.findViewById(R.id.chat_message_text)).setText(text);
        chat.findViewById(R.id.send_message_btn).performClick();
        // The new message is adapter item 0. Waiting for SendSucc keeps the popup actions from
        // acting on a message that is still being sent.
        waitFor(() -> ((Message) list().getAdapter().getItem(0)).getMessage().status() == TIMMessageStatus.SendSucc);
    }

    /** Long-presses the shown bubble of the first message and picks an item of the popup. */
    private void pick(String item) {
        // getChildAt needs rows that have actually been laid out, unlike the adapter calls, hence
        // the wait for at least one child.
        waitFor(() -> list().getChildCount() > 0);
        list().getChildAt(0).findViewById(R.id.rightMessage).performLongClick();
        // The popup is read back as the latest one Robolectric recorded for the application.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ViewGroup bar = (ViewGroup) popup.getContentView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Every child of the popup content is cast to TextView, so a non-text child would
            // throw ClassCastException.
            TextView view = (TextView) bar.getChildAt(i);
            items.add(view.getText().toString());
            if (view.getText().toString().equals(item)) {
                view.performClick();
                return;
            }
        }
        // Labels are collected only so the failure can name them, for example "删除 not in [复制,
        // ...]".
        throw new AssertionError(item + " not in " + items);
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        login();
        openChatAndSend("取件码 1234");

        pick("复制");

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("取件码 1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("成功复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheMessageFromTheHistory() {
        login();
        openChatAndSend("发错了");

        pick("删除");

        // Deleting leaves zero rows. A second chat then sends one message and shows exactly one,
        // so the deleted message did not come back from history.
        assertEquals(0, list().getAdapter().getCount());
        openChatAndSend("第二条");
        waitFor(() -> true);
        assertEquals(1, list().getAdapter().getCount());
    }

    @Test
    public void shareToWechatNeedsTheWechatApp() {
        login();
        openChatAndSend("分享给你");

        pick("分享");
        // With no app id set, the share dialog offers a single choice: copying the link.
        AlertDialog plain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, plain.getListView().getAdapter().getCount());
        assertEquals("复制链接", plain.getListView().getAdapter().getItem(0));
        plain.dismiss();

        // Setting an app id adds the friend-share target as the first choice. In this test,
        // clicking it shows the toast saying the app was not detected.
        DiscoveryManager.getInstance().setWeiXinAppId("wx-local");
        pick("分享");
        AlertDialog wechat = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("微信好友", wechat.getListView().getAdapter().getItem(0));
        shadowOf(wechat).clickOnItem(0);

        assertEquals("未检测到微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreSelectsMessagesForDeletion() {
        login();
        openChatAndSend("一");

        pick("更多");

        // "更多" enters selection mode: the bottom bar appears, with delete enabled for the selected
        // message.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_select_mode_bottom).getVisibility());
        assertTrue(chat.findViewById(R.id.chat_select_tvDelete).isEnabled());
        chat.findViewById(R.id.chat_select_tvDelete).performClick();
        // Delete asks for confirmation first. The positive button confirms it, after which the
        // list empties and the bottom bar is no longer visible.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list().getAdapter().getCount() == 0);
        assertFalse(chat.findViewById(R.id.chat_select_mode_bottom).getVisibility() == View.VISIBLE);
    }
}
