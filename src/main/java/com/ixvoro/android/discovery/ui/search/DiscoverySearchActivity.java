/*
 * Shows a search screen whose list switches between the saved search history and the article
 * results for a submitted query. The activity is the view for DiscoverySearchPresenter. It
 * forwards submitted and emptied queries to the presenter, and the presenter answers through
 * showRecords, showArticles, showNoResults and setRefreshing. The activity also keeps its own copy
 * of the history in recordsItemList so it can reorder the entries and save them. The SearchView is
 * built in onCreateOptionsMenu, and tapping a record row resubmits that record through it.
 */
package com.ixvoro.android.discovery.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.Article;
import com.ixvoro.android.discovery.ui.base.BaseActivity;
import com.ixvoro.android.discovery.util.ToastUtil;
import com.ixvoro.android.discovery.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class DiscoverySearchActivity extends BaseActivity implements SearchView.OnQueryTextListener, DiscoverySearchAdapter.OnClearClickListener, DiscoverySearchAdapter.OnRecordClickListener, DiscoverySearchView {

    private static final String TAG = DiscoverySearchActivity.class.getSimpleName();

    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView tvResult;

    private Context mContext;
    DiscoverySearchPresenter presenter;
    DiscoverySearchAdapter discoverySearchAdapter;
    SearchView searchView;
    /**
     * Activity's copy of the history, newest first, without the clear-row label; this is the list
     * that gets saved, kept apart from the adapter's items.
     */
    List<String> recordsItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_search);
        // initView has to come first: presenter.start() inside initData calls showRecords
        // synchronously, and that touches tvResult and recyclerView.
        initView();
        initData();
    }

    void initView() {
        mContext = this;
        recyclerView = (RecyclerView) findViewById(R.id.discovery_search_list);
        progressBar = (ProgressBar) findViewById(R.id.discovery_search_progress);
        tvResult = (TextView) findViewById(R.id.discovery_search_tvResult);
    }

    void initData() {
        presenter = new DiscoverySearchPresenter(this);
        discoverySearchAdapter = new DiscoverySearchAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(discoverySearchAdapter);
        recyclerView.addItemDecoration(new DividerDecoration(mContext));
        discoverySearchAdapter.setClearClickListener(this);
        discoverySearchAdapter.setRecordClickListener(this);
        // The adapter and both click listeners are wired before start(), because start loads the
        // stored records and hands them straight to showRecords.
        presenter.start();
    }

    /**
     * 限制最多只能添加 5 个纪录。
     */
    private void addNewSearchRecord(String item) {
        // A repeated query is removed and then reinserted at index 0, so it moves to the top
        // instead of appearing twice; e.g. [a, b, c] with "c" becomes [c, a, b].
        if (recordsItemList.contains(item)) {
            recordsItemList.remove(item);
        }

        recordsItemList.add(0, item);

        // Keeps only the five newest: [a, b, c, d, e] plus "f" gives [f, a, b, c, d, e], six
        // entries, cut to [f, a, b, c, d]. The list is saved at once but not redrawn here.
        if (recordsItemList.size() > 5) {
            recordsItemList = recordsItemList.subList(0, 5);
        }
        presenter.saveRecords(recordsItemList);
    }

    @Override
    public void showRecords(List<String> records) {
        // The records are copied before the label is appended below, so recordsItemList never
        // holds the clear-row label.
        recordsItemList.clear();
        recordsItemList.addAll(records);
        tvResult.setVisibility(View.GONE);
        // The appended label is the last String the adapter receives, which it draws as the
        // clear-history row; it is added even with no records, leaving that row alone on screen.
        records.add("清除历史记录");
        discoverySearchAdapter.setRecords(records);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showArticles(List<Article> articles) {
        tvResult.setVisibility(View.GONE);
        // addItems replaces rather than appends, so each result set drops the records or earlier
        // articles that were showing.
        discoverySearchAdapter.addItems(articles);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoResults() {
        recyclerView.setVisibility(View.GONE);
        tvResult.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(mContext, msg);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (!TextUtils.isEmpty(query)) {
            presenter.search(query);
            addNewSearchRecord(query);
        }
        /*强制返回 true ，不此强制执行默认的搜索动作，即不执行跳转浏览器搜索*/
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        //如果输入框内没有字符串则显示历史搜索纪录
        if (TextUtils.isEmpty(newText)) {
            // Reloading the records swaps any article results back to the history list once the
            // query box is emptied.
            presenter.loadRecords();
        }
        return true;
    }

    @Override
    public void onRecordClick(String item) {
        // Passing true submits the query, so this goes through onQueryTextSubmit: the record is
        // searched again and moved to the front of the history. searchView is assigned only in
        // onCreateOptionsMenu.
        searchView.setQuery(item, true);
    }

    @Override
    public void onClearClick(String item) {
        // Saves an empty history and gives the adapter the empty list, so the clear row disappears
        // along with the records.
        recordsItemList.clear();
        presenter.saveRecords(recordsItemList);
        discoverySearchAdapter.setRecords(recordsItemList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.add(0, 1, 0, R.string.search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The SearchView is created in code rather than inflated, and this is the only place
        // searchView gets its value.
        searchView = new SearchView(this);

        // Recolours the SearchView's inner text field, looked up by its search_src_text id.
        SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        autoComplete.setTextColor(getResources().getColor(R.color.text_color));
        autoComplete.setHintTextColor(getResources().getColor(R.color.hint_text_color));

        searchItem.setActionView(searchView);
        // Expanded from the start and without a submit button, so queries are submitted from the
        // keyboard.
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint("请输入搜索词");
        searchView.setOnQueryTextListener(this);
        searchView.requestFocus();
        return true;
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
        // Unsubscribes a running search so its callbacks no longer reach this view after
        // destruction.
        if (presenter != null) {
            presenter.cancelRequest();
        }
        super.onDestroy();
    }
}
