/*
 * Exercises the chat screen end to end against the local server: each test logs in, opens
 * ChatActivity for a peer or a group through openChat, drives it with type and drag, and reads its
 * state back through the list adapter. Rows are read with row, which inflates a fresh view each
 * time, so assertions see the adapter's current binding rather than a recycled on-screen child.
 * Messages from other users come in through sendAs in the base class. waitFor pumps the main
 * looper until the asynchronous send and receive callbacks have landed.
 */
package com.ixvoro.android.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.Message;
import com.ixvoro.android.discovery.ui.chat.ChatActivity;
import com.ixvoro.android.discovery.widget.PullToRefreshLayout;
import com.ixvoro.stubserver.DiscoveryApi;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessageStatus;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChatTest extends DiscoveryTestBase {

    private ChatActivity openChat(String peer, TIMConversationType type) {
        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra("identify", peer);
        intent.putExtra("type", type);
        // setup() runs create, start and resume, so the activity has asked for its conversation by
        // the time it is returned; waitFor with an always-true condition then drains the main
        // looper once, so posted work runs before the caller looks at the list.
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        waitFor(() -> true);
        return activity;
    }

    private static ListView list(ChatActivity activity) {
        return (ListView) activity.findViewById(R.id.chat_list);
    }

    /**
     * Adapter items are the app's Message wrappers; getMessage() on them yields the IM message
     * whose status the tests poll.
     */
    private static Message message(ChatActivity activity, int i) {
        return (Message) list(activity).getAdapter().getItem(i);
    }

    private static View row(ChatActivity activity, int i) {
        // A null convertView forces a new row to be inflated and bound, whatever the ListView has
        // laid out.
        return list(activity).getAdapter().getView(i, null, list(activity));
    }

    private static void type(ChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.chat_message_text)).setText(text);
        // The send button reads the input box, so the text must be set before the click.
        activity.findViewById(R.id.send_message_btn).performClick();
    }

    /** A finger put down at the first y, moved through the others and lifted at the last. */
    private static void drag(View view, int... ys) {
        // All events share this down time, and each later event comes 20 ms after the one before.
        // For example, five y values give a down at 0 ms, moves at 20 to 80 ms and the lift at 100
        // ms, all at x = 100.
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + ys.length * 20, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
        // Drains the main looper so that scroll or refresh work started by the gesture is done
        // before the caller asserts.
        waitFor(() -> true);
    }

    @Test
    public void sentTextShowsAtOnceAndReachesTheServer() {
        login();
        ChatActivity chat = openChat("u1002", TIMConversationType.C2C);
        // The title is the peer's display name, taken from the friend list that login waited for.
        assertEquals("李四", chat.getSupportActionBar().getTitle());

        type(chat, "十分钟后到");

        // The message is listed as Sending before the server answers, and the input box is cleared
        // right after the click.
        assertEquals(1, list(chat).getAdapter().getCount());
        assertEquals(TIMMessageStatus.Sending, message(chat, 0).getMessage().status());
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_message_text)).getText().toString());
        waitFor(() -> message(chat, 0).getMessage().status() == TIMMessageStatus.SendSucc);
        View row = row(chat, 0);
        assertEquals("十分钟后到", ((TextView) row.findViewById(R.id.rightMessage)).getText().toString());
        // Once the status is SendSucc, own text is shown in rightMessage and both the progress
        // marker and the error marker are hidden.
        assertEquals(View.GONE, row.findViewById(R.id.sending).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.sendError).getVisibility());
    }

    @Test
    public void messageFromAnotherUserReachesTheOpenChat() throws Exception {
        login();
        ChatActivity chat = openChat("u1002", TIMConversationType.C2C);

        sendAs("u1002", "C2C", imId, "快递放门卫了");

        waitFor(() -> list(chat).getAdapter().getCount() == 1);
        View row = row(chat, 0);
        assertEquals("快递放门卫了", ((TextView) row.findViewById(R.id.leftMessage)).getText().toString());
        // The unread count stays at zero because the conversation is open while the message
        // arrives.
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u1002").getUnreadMessageNum());
    }

    @Test
    public void groupChatShowsWhoSaidWhatAndRelaysToMembers() throws Exception {
        login();
        ChatActivity chat = openChat("g100", TIMConversationType.Group);
        assertEquals("西湖站派件群", chat.getSupportActionBar().getTitle());

        // The group may already hold messages, so the counts below are taken relative to this
        // baseline.
        int before = list(chat).getAdapter().getCount();

        sendAs("u1003", "Group", "g100", "下午有雨");
        waitFor(() -> list(chat).getAdapter().getCount() == before + 1);
        type(chat, "收到");

        waitFor(() -> list(chat).getAdapter().getCount() == before + 2
                && message(chat, before + 1).getMessage().status() == TIMMessageStatus.SendSucc);
        // Row before is the message sent as u1003; in a group the sender's name label is shown
        // with it.
        View row = row(chat, before);
        assertEquals("王五", ((TextView) row.findViewById(R.id.sender)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.sender).getVisibility());
        // Polling as u1002 proves that the server relayed the reply to another group member.
        assertTrue(messagesOf("u1002").contains("收到"));
    }

    @Test
    public void historyShowsTenAndPullingLoadsOlder() throws Exception {
        login();
        for (int i = 1; i <= 12; i++) {
            sendAs("u1002", "C2C", imId, "第" + i + "条");
        }
        // Waiting until all twelve are unread makes sure the client has every message before the
        // chat loads its first page.
        waitFor(() -> TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u1002").getUnreadMessageNum() == 12);
        ChatActivity chat = openChat("u1002", TIMConversationType.C2C);
        // The first page holds the newest ten, so with twelve sent the top row is the third
        // message.
        waitFor(() -> list(chat).getAdapter().getCount() == 10);
        assertEquals("第3条", ((TextView) row(chat, 0).findViewById(R.id.leftMessage)).getText().toString());

        ((PullToRefreshLayout) chat.findViewById(R.id.chat_refresh)).startRefreshing();

        // The pull fetches the two older messages and puts them on top, keeping oldest-first order
        // from row 0 to row 11.
        waitFor(() -> list(chat).getAdapter().getCount() == 12);
        assertEquals("第1条", ((TextView) row(chat, 0).findViewById(R.id.leftMessage)).getText().toString());
        assertEquals("第12条", ((TextView) row(chat, 11).findViewById(R.id.leftMessage)).getText().toString());
    }

    @Test
    public void draggingDownMidHistoryScrollsTheList() throws Exception {
        login();
        for (int i = 1; i <= 12; i++) {
            sendAs("u1002", "C2C", imId, "第" + i + "条");
        }
        waitFor(() -> TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u1002").getUnreadMessageNum() == 12);
        ChatActivity chat = openChat("u1002", TIMConversationType.C2C);
        waitFor(() -> list(chat).getAdapter().getCount() == 10);
        PullToRefreshLayout refresh = (PullToRefreshLayout) chat.findViewById(R.id.chat_refresh);
        ListView list = list(chat);

        // row 3 sits exactly at the top: a drag down scrolls back to older rows
        list.setSelection(3);
        waitFor(() -> list.getFirstVisiblePosition() == 3 && list.getChildAt(0).getTop() == 0);
        // The finger moves 120 px down, in 30 px steps, starting from y = 100.
        drag(refresh, 100, 130, 160, 190, 220);
        // A smaller first position means the list, not the pull-to-refresh layout, took the drag
        // while row 0 was off screen.
        assertTrue(list.getFirstVisiblePosition() < 3);
    }

    @Test
    public void failedMessageShowsErrorAndResendsOnTap() {
        login();
        ChatActivity chat = openChat("u1002", TIMConversationType.C2C);
        // Replaces the send route with a 503 that carries an error body, so the client marks the
        // message as failed.
        server.route("/im/send", ex -> ex.respond(503, "{\"code\":6012,\"desc\":\"请求超时\"}"));
        try {
            type(chat, "在吗");
            waitFor(() -> message(chat, 0).isSendFail());
        } finally {
            // Restores the stub server's normal routes even if the wait fails, so the resend below
            // reaches the default handler.
            DiscoveryApi.register(server);
        }
        View error = row(chat, 0).findViewById(R.id.sendError);
        assertEquals(View.VISIBLE, error.getVisibility());

        error.performClick();

        // The resend reuses the failed entry instead of adding a row, so the count stays at one.
        waitFor(() -> list(chat).getAdapter().getCount() == 1
                && message(chat, 0).getMessage().status() == TIMMessageStatus.SendSucc);
        assertEquals(View.GONE, row(chat, 0).findViewById(R.id.sendError).getVisibility());
    }

    @Test
    public void reusedRowKeepsTheDefaultPortraitOfASenderWithoutAvatar() throws Exception {
        login();
        // The text is followed by forty backslash-n pairs, which JSON decodes as line breaks,
        // making the row tall.
        sendAs("u1003", "Group", "g100", "长消息" + new String(new char[40]).replace("\0", "\\n"));
        sendAs("u1002", "Group", "g100", "李四有头像");
        waitFor(() -> TIMManager.getInstance().getConversation(TIMConversationType.Group, "g100").getUnreadMessageNum() == 2);
        // a fresh Glide, so that 李四's avatar is not held from an earlier test
        Glide.tearDown();
        ChatActivity chat = openChat("g100", TIMConversationType.Group);
        // The last row is the message from u1002, the sender that has an avatar.
        int last = list(chat).getAdapter().getCount() - 1;

        // the long text keeps 李四's message off the screen; a row starts loading his avatar, then
        // is reused for 王五, who has none
        View reused = row(chat, last);
        // Binding row last-1 into the view just made for row last mimics ListView recycling while
        // that row's avatar load is still pending.
        list(chat).getAdapter().getView(last - 1, reused, list(chat));
        Drawable portrait = ((ImageView) reused.findViewById(R.id.leftAvatar)).getDrawable();
        ImageView avatar = (ImageView) row(chat, last).findViewById(R.id.leftAvatar);
        Drawable placeholder = avatar.getDrawable();
        // Loading the same avatar into a fresh row and waiting for it to change gives the earlier
        // pending load time to finish.
        waitFor(() -> avatar.getDrawable() != placeholder);

        // The recycled view must still show the portrait set for the sender without an avatar, not
        // the image that arrived late.
        assertSame(portrait, ((ImageView) reused.findViewById(R.id.leftAvatar)).getDrawable());
    }
}
