/*
 * Shows one searchable list that merges the user's friends and groups. initData() rebuilds and
 * re-sorts the combined list on every resume and whenever FriendshipInfo or GroupInfo notifies.
 * The activity stays registered with both from creation until destruction. Typing in the search
 * box filters the list by pinyin and toggles the cancel button. ContactAdapter shows whichever
 * list it was last given, grouped under sticky type headers.
 */
package com.ixvoro.android.discovery.ui.contact;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.FriendProfile;
import com.ixvoro.android.discovery.model.FriendshipInfo;
import com.ixvoro.android.discovery.model.GroupInfo;
import com.ixvoro.android.discovery.model.GroupProfile;
import com.ixvoro.android.discovery.model.ProfileSummary;
import com.ixvoro.android.discovery.ui.base.BaseActivity;
import com.ixvoro.android.discovery.util.PinyinUtil;
import com.ixvoro.android.discovery.widget.DividerDecoration;
import com.ixvoro.android.discovery.widget.stickyHeaderRecyclerView.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ContactActivity extends BaseActivity implements View.OnClickListener,
        Observer {
    EditText etSearch;
    TextView tvCancel;
    RecyclerView recyclerView;
    TextView tvResult;

    ContactAdapter adapter;
    /**
     * The full, sorted merge of friend and group profiles; the search filter always starts from
     * this list, never from the adapter's current items.
     */
    List<ProfileSummary> profiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initView();
    }

    void initView() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        etSearch = (EditText) findViewById(R.id.activity_contact_etSearch);
        tvCancel = (TextView) findViewById(R.id.activity_contact_tvCancel);
        recyclerView = (RecyclerView) findViewById(R.id.activity_contact_rvData);
        tvResult = (TextView) findViewById(R.id.activity_contact_tvResult);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ContactAdapter();
        recyclerView.setAdapter(adapter);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);
        recyclerView.addItemDecoration(new DividerDecoration(this));

        // Registered here and removed only in onDestroy(), so notifications keep rebuilding the
        // list while the activity is in the background.
        FriendshipInfo.getInstance().addObserver(this);
        GroupInfo.getInstance().addObserver(this);

        tvCancel.setOnClickListener(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The cancel button is visible only while the box holds text; every change,
                // including clearing it, reruns the filter.
                tvCancel.setVisibility(TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE);
                filterData(editable.toString());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    void initData() {

        List<FriendProfile> friendProfiles = FriendshipInfo.getInstance().getFriendProfiles();
        List<GroupProfile> groupProfiles = GroupInfo.getInstance().getGroupList();

        // Rebuilt from scratch on each call, so repeated resumes or notifications never duplicate
        // entries.
        profiles.clear();
        if (!friendProfiles.isEmpty()) {
            profiles.addAll(friendProfiles);
        }

        if (!groupProfiles.isEmpty()) {
            profiles.addAll(groupProfiles);
        }

        // When both types match, sort keys are compared ignoring case; otherwise 发现号 comes first
        // and 群 comes before 联系人. For example, 群 against 联系人 gives -1, while 联系人 against 群 falls
        // through to 1, so groups end up ahead of contacts.
        Collections.sort(profiles, new Comparator() {
            @Override
            public int compare(Object a1, Object b1) {
                return compareSummaries((ProfileSummary) a1, (ProfileSummary) b1);
            }

            public int compareSummaries(ProfileSummary first, ProfileSummary second) {
                if (first.getType() == second.getType()) {
                    return first.getSortKey().compareToIgnoreCase(second.getSortKey());
                }

                if (first.getType() == FriendProfile.UserType.发现号) {
                    return -1;
                }

                if (first.getType() == FriendProfile.UserType.群 && second.getType() == FriendProfile.UserType.联系人) {
                    return -1;
                }

                return 1;
            }
        });

        // The adapter is reset to the full list here even if the search box holds text, so the
        // visible rows then stop matching the typed filter until the text changes.
        adapter.setItems(profiles);
    }

    @Override
    public void update(Observable observable, Object o) {
        if (observable instanceof FriendshipInfo) {
            initData();
        } else if (observable instanceof GroupInfo) {
            initData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.activity_contact_tvCancel) {
            tvCancel.setVisibility(View.GONE);
            // Setting null text fires afterTextChanged with empty text, which restores the full
            // list and hides the button again.
            etSearch.setText(null);
        }
    }

    void filterData(String inputText) {
        if (TextUtils.isEmpty(inputText)) {
            recyclerView.setVisibility(View.VISIBLE);
            tvResult.setVisibility(View.GONE);
            adapter.setItems(profiles);
            adapter.notifyDataSetChanged();
            return;
        }

        List<ProfileSummary> result = new ArrayList<>();
        // The typed text is turned into pinyin and matched as a case-sensitive substring of each
        // sort key, unlike the case-insensitive sort; profiles without a sort key never match.
        String pinyin = PinyinUtil.toPinyin(inputText);
        for (ProfileSummary summary : profiles) {
            if (summary.getSortKey() != null
                    && summary.getSortKey().contains(pinyin)) {
                result.add(summary);
            }
        }

        // With no match only the empty-result text is shown; the adapter keeps its previous items,
        // hidden behind GONE.
        if (result.isEmpty()) {
            tvResult.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            tvResult.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setItems(result);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        FriendshipInfo.getInstance().deleteObserver(this);
        GroupInfo.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
