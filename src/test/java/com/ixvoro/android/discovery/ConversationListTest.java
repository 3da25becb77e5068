/*
 * Tests the conversation list that DiscoveryView builds, hosted in a bare Activity. It checks
 * unread counts, last-message summaries and the unread toggle reported through DiscoveryManager,
 * plus the screens that the list and its buttons open. Rows are looked up by display name with
 * position and row, which rebuild each row from the adapter on every call, so lookups stay valid
 * while the list refreshes in the background.
 */
package com.ixvoro.android.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.android.discovery.ui.chat.ChatActivity;
import com.ixvoro.android.discovery.ui.contact.ContactActivity;
import com.ixvoro.android.discovery.ui.search.DiscoverySearchActivity;
import com.ixvoro.android.discovery.ui.view.DiscoveryView;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ConversationListTest extends DiscoveryTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Scans in adapter order and returns the first row whose name matches, or -1 when none does
     * yet.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list), R.id.conversation_name).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static View row(ListView list, String name) {
        int i = position(list, name);
        // Returns null for a missing name; inside waitFor the NullPointerException that follows
        // just counts as not yet met.
        return i < 0 ? null : list.getAdapter().getView(i, null, list);
    }

    @Test
    public void discoveryTabListsConversationsWithUnreadMarks() throws Exception {
        login();
        List<Boolean> toggles = new ArrayList<>();
        // Records every value that the manager passes to the toggle listener, so the test can
        // check that it reported unread after the messages arrive.
        DiscoveryManager.getInstance().setToggleListener(toggles::add);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DiscoveryView discovery = new DiscoveryView(activity);
        // The view is driven by hand, with no container and no saved state, then onResume so it
        // starts listening for conversations.
        View root = discovery.onCreateView(LayoutInflater.from(activity), null, null);
        discovery.onResume();
        ListView list = (ListView) root.findViewById(R.id.conversation_list);
        assertFalse(DiscoveryManager.getInstance().hasUnreadConversation());

        sendAs("u1002", "C2C", imId, "今天件多吗");
        sendAs("u1002", "C2C", imId, "回个话");
        sendAs("u1003", "Group", "g100", "大家好");

        // Two messages from u1002 fold into one conversation, so three sends give two rows. The
        // wait also covers the group summary, which is prefixed with the sender's name and a
        // colon.
        waitFor(() -> list.getAdapter().getCount() == 2 && text(row(list, "李四"), R.id.conversation_unread).equals("2")
                && text(row(list, "西湖站派件群"), R.id.conversation_message).equals("王五:大家好"));
        assertTrue(DiscoveryManager.getInstance().hasUnreadConversation());
        assertTrue(toggles.contains(true));
        assertEquals("王五:大家好", text(row(list, "西湖站派件群"), R.id.conversation_message));
        View chat = row(list, "李四");
        // The summary is the later of the two messages.
        assertEquals("回个话", text(chat, R.id.conversation_message));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.conversation_unread).getVisibility());

        // Clicking opens the chat and clears that conversation's unread count.
        list.performItemClick(chat, position(list, "李四"), 0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u1002", next.getStringExtra("identify"));
        // The count is cleared by the click itself, because no ChatActivity is built in this test.
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u1002").getUnreadMessageNum());

        root.findViewById(R.id.conversation_search).performClick();
        assertEquals(DiscoverySearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        discovery.openContacts();
        assertEquals(ContactActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void articleReplyWithoutArticlesIsListedWithAnEmptySummary() throws Exception {
        login();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DiscoveryView discovery = new DiscoveryView(activity);
        View root = discovery.onCreateView(LayoutInflater.from(activity), null, null);
        discovery.onResume();
        ListView list = (ListView) root.findViewById(R.id.conversation_list);
        // NO_WRAP keeps the Base64 text on one line so it can sit inside a JSON string; the
        // encoded payload is an article reply with an empty Articles array.
        String article = Base64.encodeToString("{\"Type\":\"article\",\"Articles\":[]}".getBytes("UTF-8"), Base64.NO_WRAP);

        sendElemAs("bestmp", "C2C", imId, "{\"type\":\"Custom\",\"data\":\"" + article + "\"}");

        waitFor(() -> position(list, "发现小助手") >= 0);
        // With no article to summarize, the row still appears under the account's name and its
        // summary is empty.
        assertEquals("", text(row(list, "发现小助手"), R.id.conversation_message));
    }
}
