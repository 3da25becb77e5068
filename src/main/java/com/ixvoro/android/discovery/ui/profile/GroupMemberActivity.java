/*
 * Lists the members of the group named by the "id" extra, fetched asynchronously from the TIM
 * group manager with this activity as the callback. Each member becomes a GroupMemberProfile, and
 * non-friends are passed to StrangerProfileInfo. That object's notifications rerun update, so the
 * list is re-sorted once stranger profiles arrive. refresh sorts the list and records where each
 * initial letter first appears, and the side bar uses this to jump through the list. The activity
 * subscribes to StrangerProfileInfo in onCreate and unsubscribes in onDestroy.
 */
package com.ixvoro.android.discovery.ui.profile;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.FriendshipInfo;
import com.ixvoro.android.discovery.model.GroupMemberProfile;
import com.ixvoro.android.discovery.model.StrangerProfileInfo;
import com.ixvoro.android.discovery.ui.base.BaseActivity;
import com.ixvoro.android.discovery.util.DialogUtils;
import com.ixvoro.android.discovery.util.UrlUtil;
import com.ixvoro.android.discovery.widget.DividerDecoration;
import com.ixvoro.android.discovery.widget.quickSideBar.QuickSideBarTipsView;
import com.ixvoro.android.discovery.widget.quickSideBar.QuickSideBarView;
import com.ixvoro.android.discovery.widget.quickSideBar.listener.OnQuickSideBarTouchListener;
import com.ixvoro.android.discovery.widget.stickyHeaderRecyclerView.StickyRecyclerHeadersDecoration;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GroupMemberActivity extends BaseActivity implements OnQuickSideBarTouchListener, TIMValueCallBack<List<TIMGroupMemberInfo>>, Observer {

    RecyclerView rvData;
    ProfileSummaryAdapter adapter;
    /**
     * The backing list shared with the adapter; it is sorted in place, so the positions stored in
     * letters refer to it.
     */
    List<GroupMemberProfile> list = new ArrayList<>();
    QuickSideBarView quickSideBarView;
    QuickSideBarTipsView quickSideBarTipsView;
    /**
     * Maps an index letter to the position of its first member in the sorted list; "#" holds the
     * first member whose key does not start with a letter.
     */
    HashMap<String, Integer> letters = new HashMap<>();
    /**
     * The side bar always shows all 27 entries, A to Z plus "#", whether or not any member starts
     * with them.
     */
    List<String> customLetters = Arrays.asList("A B C D E F G H I J K L M N O P Q R S T U V W X Y Z #".split(" "));
    String groupId;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_member);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        groupId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");

        rvData = (RecyclerView) findViewById(R.id.activity_group_member_rvData);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvData.setLayoutManager(manager);
        adapter = new ProfileSummaryAdapter(list);
        rvData.setAdapter(adapter);

        // The spinner is dismissed in onSuccess or onError.
        DialogUtils.showLoading(this, "加载中...");
        TIMGroupManager.getInstance().getGroupMembers(groupId, this);

        quickSideBarView = (QuickSideBarView) findViewById(R.id.quickSideBarView);
        quickSideBarTipsView = (QuickSideBarTipsView) findViewById(R.id.quickSideBarTipsView);

        quickSideBarView.setOnQuickSideBarTouchListener(this);

        StrangerProfileInfo.getInstance().addObserver(this);
    }

    @Override
    public void onError(int i, String s) {
        DialogUtils.dismissLoading();
    }

    @Override
    public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
        DialogUtils.dismissLoading();
        list.clear();

        List<String> strangers = new ArrayList<>();

        // The list is cleared before this check, so a null result leaves it empty.
        if (timGroupMemberInfos == null) return;

        for (TIMGroupMemberInfo item : timGroupMemberInfos) {
            list.add(new GroupMemberProfile(item));
            // Only non-friends are queued for a stranger-profile fetch.
            if (!FriendshipInfo.getInstance().isFriend(item.getUser())) {
                strangers.add(item.getUser());
            }
        }

        StrangerProfileInfo.getInstance().getStrangerProfiles(strangers);

        // Sticky headers built from the adapter, plus dividers, are added on each successful load.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        rvData.addItemDecoration(headersDecor);
        rvData.addItemDecoration(new DividerDecoration(this));

        refresh();
    }

    void refresh() {
        Collections.sort(list);
        letters.clear();
        int i = 0;
        for (GroupMemberProfile profile : list) {
            // Each sort key must be non-empty, since its first character, tested with
            // UrlUtil.isLetter, picks the index entry. For example, sorted keys starting A, A, B,
            // 7 give A→0, B→2, #→3.
            String letter = profile.getSortKey().charAt(0) + "";
            if (!letters.containsKey(letter) && UrlUtil.isLetter(letter)) {
                letters.put(letter, i);
            } else if (!letters.containsKey("#") && !UrlUtil.isLetter(letter)) {
                letters.put("#", i);
            }

            i++;
        }
        quickSideBarView.setLetters(customLetters);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // There is nothing to redo before the members have loaded.
        if (list == null || list.isEmpty()) return;
        for (GroupMemberProfile item : list) {
            item.getPersonalInfo();
        }
        refresh();
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        quickSideBarTipsView.showLetter(letter, position, y);
        // A letter with no member still shows the tip but does not scroll; offset 0 puts that
        // letter's first member at the top.
        if (letters.containsKey(letter)) {
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) rvData.getLayoutManager();
            mLayoutManager.scrollToPositionWithOffset((int) letters.get(letter), 0);
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        list.clear();
        // Removing the observer stops the shared singleton from calling back into, and holding on
        // to, this finished activity.
        StrangerProfileInfo.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
