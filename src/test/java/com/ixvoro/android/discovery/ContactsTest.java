/*
 * Checks the contacts screen: the order of its list, pinyin search with its cancel and no-result
 * states, and which activity each kind of entry opens. Items are read through item, which binds a
 * fresh holder for any position, so the test needs no RecyclerView layout pass.
 */
package com.ixvoro.android.discovery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.ui.chat.ChatActivity;
import com.ixvoro.android.discovery.ui.contact.ContactActivity;
import com.ixvoro.android.discovery.ui.profile.GroupProfileActivity;
import com.ixvoro.android.discovery.ui.profile.ProfileActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactsTest extends DiscoveryTestBase {

    /**
     * The raw Adapter type lets createViewHolder and bindViewHolder accept any holder; the
     * suppression covers that.
     */
    @SuppressWarnings("unchecked")
    private static View item(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Each call creates and binds a new holder for the view type at that position, so rows of
        // different types each get their own layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) item(list, i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    public void contactsListAccountsGroupsThenFriendsAndFilterByPinyin() {
        login();
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.activity_contact_rvData);

        // The order is the service account, then groups, then friends; the names come from the
        // data that login waited for.
        assertEquals(java.util.Arrays.asList("发现小助手", "西湖站派件群", "李四"), names(list));

        ((EditText) contacts.findViewById(R.id.activity_contact_etSearch)).setText("lisi");
        // Typing pinyin narrows the list to the matching friend, and with a query entered the
        // cancel control is visible.
        assertEquals(java.util.Arrays.asList("李四"), names(list));
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.activity_contact_tvCancel).getVisibility());
        ((EditText) contacts.findViewById(R.id.activity_contact_etSearch)).setText("zhaoliu");
        // A query with no match shows the result text view.
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.activity_contact_tvResult).getVisibility());
        contacts.findViewById(R.id.activity_contact_tvCancel).performClick();
        // Cancel clears the query and brings back all three entries.
        assertEquals(3, list.getAdapter().getItemCount());

        item(list, 2).performClick();
        // getNextStartedActivity removes each started intent in turn, so every click is checked
        // against its own intent.
        Intent profile = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u1002", profile.getStringExtra("identify"));
        item(list, 1).performClick();
        assertEquals(GroupProfileActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
        item(list, 0).performClick();
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The service account opens a chat directly with its identifier instead of a profile.
        assertEquals("bestmp", chat.getStringExtra("identify"));
    }
}
