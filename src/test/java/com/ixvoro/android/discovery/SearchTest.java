/*
 * Checks the discovery search screen. A submitted query lists matching article titles, and
 * clicking a result opens WebActivity unless the host's white-list filter is set. An empty query
 * shows past queries, newest first, followed by a row that clears them. The SearchView is found by
 * a depth-first walk of the window, and rows are read by binding view holders directly instead of
 * through layout.
 */
package com.ixvoro.android.discovery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.android.discovery.ui.chat.WebActivity;
import com.ixvoro.android.discovery.ui.search.DiscoverySearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends DiscoveryTestBase {

    /**
     * Depth-first walk that returns the first SearchView found, or null; the tests wait until it
     * returns one.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView name = (TextView) row.findViewById(R.id.name);
            // Rows with an R.id.name child are read through it; rows without one are read as a
            // TextView themselves.
            texts.add((name != null ? name : (TextView) row).getText().toString());
        }
        return texts;
    }

    @Test
    public void searchFindsArticlesAndKeepsHistory() {
        login();
        DiscoverySearchActivity search = Robolectric.buildActivity(DiscoverySearchActivity.class).setup().get();
        waitFor(() -> searchView(search.getWindow().getDecorView()) != null);
        SearchView box = searchView(search.getWindow().getDecorView());
        RecyclerView list = (RecyclerView) search.findViewById(R.id.discovery_search_list);

        box.setQuery("派件", true);

        // Submitting "派件" must give exactly these two titles, in this order.
        waitFor(() -> texts(list).equals(java.util.Arrays.asList("派件指南", "雨天派件注意事项")));
        row(list, 0).performClick();
        Intent web = shadowOf(search).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.invalid/guide", web.getStringExtra("url"));

        box.setQuery("拒收", true);
        waitFor(() -> texts(list).equals(java.util.Arrays.asList("客户拒收处理")));
        // Clearing the query without submitting shows the history: the latest query "拒收" first,
        // then "派件", then the clear row.
        box.setQuery("", false);
        assertEquals(java.util.Arrays.asList("拒收", "派件", "清除历史记录"), texts(list));

        // Row 2 is the clear row. Clicking it empties the list and stores "[]" under
        // "search_record" in the "discovery" preferences.
        row(list, 2).performClick();

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("[]", DiscoveryManager.getInstance().getPreferences("discovery").getString("search_record", ""));
    }

    @Test
    public void linksTheHostAppTakesOverDoNotOpenTheWebPage() {
        login();
        List<String> offered = new ArrayList<>();
        // The filter records every URL it is offered and always returns false. With it set,
        // clicking a result starts no activity.
        DiscoveryManager.getInstance().setWhiteListFilter(url -> offered.add(url) && false);
        DiscoverySearchActivity search = Robolectric.buildActivity(DiscoverySearchActivity.class).setup().get();
        waitFor(() -> searchView(search.getWindow().getDecorView()) != null);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.discovery_search_list);
        searchView(search.getWindow().getDecorView()).setQuery("拒收", true);
        waitFor(() -> texts(list).equals(java.util.Arrays.asList("客户拒收处理")));

        row(list, 0).performClick();

        assertEquals(java.util.Arrays.asList("https://example.invalid/reject"), offered);
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }
}
