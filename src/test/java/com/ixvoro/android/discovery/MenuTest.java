/*
 * Checks the chat with the account "bestmp". Its menu bar shows the entries the server supplies,
 * and the time of the menu request is recorded. Clicking an entry puts a card message into the
 * chat, and clicking the card opens WebActivity with the card's URL. menuItem finds a bar entry by
 * its visible text.
 */
package com.ixvoro.android.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.android.discovery.ui.chat.ChatActivity;
import com.ixvoro.android.discovery.ui.chat.WebActivity;
import com.tencent.TIMConversationType;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuTest extends DiscoveryTestBase {

    /**
     * Scans only direct children of the bar and returns the first TextView whose text equals name
     * exactly, or null, so waitFor can poll until entries appear.
     */
    private static TextView menuItem(ViewGroup bar, String name) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView && ((TextView) bar.getChildAt(i)).getText().toString().equals(name)) {
                return (TextView) bar.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void discoveryAccountChatShowsTheServersMenuAndAnswersItsEvents() {
        login();
        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra("identify", "bestmp");
        intent.putExtra("type", TIMConversationType.C2C);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ViewGroup bar = (ViewGroup) chat.findViewById(R.id.pannel_chat_menu);

        // The entries arrive asynchronously, so the test waits for both names before it checks the
        // bar is visible.
        waitFor(() -> menuItem(bar, "派件指南") != null && menuItem(bar, "更多") != null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A request time above 0 for this account shows the menu request was recorded.
        assertTrue(DiscoveryManager.getInstance().getMenuRequestTime("bestmp", 0) > 0);

        menuItem(bar, "派件指南").performClick();

        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        // The answer to the menu click is the chat's single message, rendered as a card with a
        // title and text.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View card = list.getAdapter().getView(0, null, list);
        assertEquals("派件指南", ((TextView) card.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("如何按时派件", ((TextView) card.findViewById(R.id.tvText)).getText().toString());
        // Clicking the card's panel starts WebActivity and passes the article's address in the
        // "url" extra.
        card.findViewById(R.id.mixPanel).performClick();
        Intent web = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.invalid/guide", web.getStringExtra("url"));
    }
}
