/*
 * Shows the site's recharge bill as a paged list of PAGE_SIZE records per page. A month header is
 * inserted whenever the year and month of the records change. Loading begins in onCreate and
 * continues when the list is scrolled to the bottom. It restarts from page one on pull-to-refresh,
 * on a new filter from RechargeFilterDialog, or when the filter is cleared. The adapter state
 * (loading, added, endless, failed) gates the scroll and refresh triggers. requestSeq drops
 * replies from requests that a newer one has replaced, since a filter change can start a load
 * while another is still running.
 */
package com.ixvoro.android.delivery.ui.viewmodel.recharge;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.FilterListBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.RechargeInfo;
import com.ixvoro.android.delivery.model.RechargeListRequest;
import com.ixvoro.android.delivery.model.RechargeSiteResponse;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.widget.RecyclerItemDivider;

import java.util.ArrayList;
import java.util.List;

/*
 * 充值-账单
 */
public class RechargeBillViewModel extends ViewModel<FilterListBinding> implements View.OnClickListener {
    private static final String TAG = "账单";
    private static final int PAGE_SIZE = 20;

    /**
     * Year-month key of the last header added: the year and the unpadded month joined by a dash.
     * It is kept across pages, so a month that runs onto the next page gets no second header.
     * refreshData resets it to "".
     */
    private String tag = "";
    private RechargeListRequest request;
    /**
     * Next page number to request. It is copied into request.currentPage each time it changes.
     */
    private int page = 1;
    private RecyclerViewAdapter adapter;
    /**
     * True only while the list is idle. Clearing the filter is refused during a scroll or fling.
     */
    private boolean canClean = true;
    /**
     * Incremented for every page request. A reply whose number is no longer current is ignored.
     */
    private int requestSeq = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnswersTracker.logActivityCreate(TAG);
        setContentView(R.layout.recharge_bill);

        setTitle(TAG);
        setHasOptionsMenu(true);

        adapter = new RecyclerViewAdapter(getActivity());
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.recyclerView.addItemDecoration(new RecyclerItemDivider(getContext()));
        mBinding.recyclerView.setAdapter(adapter);

        request = new RechargeListRequest();
        request.siteCode = UserSession.getSiteCode();
        request.currentPage = page;
        request.pageSize = PAGE_SIZE;

        mBinding.swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh during a page load is refused. The spinner is stopped and a toast says
                // more data is still loading.
                if (adapter.getState() != RecyclerViewAdapter.STATE_LOADING) {
                    refreshData();
                } else {
                    if (mBinding.swipeLayout.isRefreshing()) {
                        mBinding.swipeLayout.setRefreshing(false);
                        toast("更多数据加载中...");
                    }
                }
            }
        });
        mBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                canClean = newState == RecyclerView.SCROLL_STATE_IDLE;

                // Loads the next page once the list cannot scroll further down. It does not when a
                // load is running, or when an empty page has already marked the list endless.
                if (adapter.getState() != RecyclerViewAdapter.STATE_LOADING &&
                        adapter.getState() != RecyclerViewAdapter.STATE_ENDLESS &&
                        !recyclerView.canScrollVertically(1)) {
                    adapter.setState(RecyclerViewAdapter.STATE_LOADING);
                    getData(request);
                }
            }
        });
        getData(request);
        setOnClickListener(RechargeBillViewModel.this, mBinding.cleanFilter);
    }

    private void refreshData() {
        // Resetting tag makes the first month of the new data get a header again. adapter.clean
        // drops the old rows before page one is fetched.
        page = request.currentPage = 1;
        tag = "";
        adapter.clean();
        getData(request);
    }

    /*
     * 获取数据
     */
    private void getData(RechargeListRequest request) {
        adapter.setState(RecyclerViewAdapter.STATE_LOADING);
        // Each call takes a new number. For example, if a filter is applied while a page load
        // holding seq 5 is running, requestSeq becomes 6. The old reply is then ignored instead of
        // being appended to the new list.
        final int seq = ++requestSeq;
        showLoadingDialog("读取数据中，请等待...");
        addSubscribe(ApiRequest.getRechargeList(request).requestAsync(new ApiRequest.ResultListener<RechargeSiteResponse>() {
            @Override
            public void onResult(ApiRequest<RechargeSiteResponse> result) {
                // Stale replies return before touching the dialog, the spinner or the list. The
                // newer request's reply handles those.
                if (seq != requestSeq) {
                    return;
                }
                dismissLoadingDialog();
                if (mBinding.swipeLayout.isRefreshing()) {
                    mBinding.swipeLayout.setRefreshing(false);
                }

                if (result.isSuccessful() && result.getResult() != null) {
                    List<RechargeInfo> data = result.getResult().rechargeList;
                    setData(data);
                } else {
                    toast(result.getErrorMessage());
                    // setData(null) shows the empty view if this was page one, or marks the list
                    // endless otherwise. The state is then set to failed, which lets a later
                    // scroll to the bottom try the same page again.
                    setData(null);
                    adapter.setState(RecyclerViewAdapter.STATE_FAILED);
                }
            }
        }));
    }

    private void setData(List<RechargeInfo> data) {
        //两个判断条件都满足才显示
        if (page == 1 && (data == null || data.size() == 0)) {
            // Only page one with no rows switches to the empty text. A later empty page keeps the
            // existing rows on screen.
            mBinding.recyclerView.setVisibility(View.GONE);
            mBinding.emptyTextView.setVisibility(View.VISIBLE);
        } else if (data != null && data.size() != 0) {
            mBinding.recyclerView.setVisibility(View.VISIBLE);
            mBinding.emptyTextView.setVisibility(View.GONE);
            // Trace, starting from tag "": records from months A, A, B become header A, A1, A2,
            // header B, B1, followed by a blank item. A header is a new RechargeInfo that carries
            // only rechargeTime. Records with a null rechargeTime are skipped.
            List<RechargeInfo> weightList = new ArrayList<>();
            for (RechargeInfo item : data) {
                if (item.rechargeTime == null) continue;
                if (!tag.equals(item.rechargeTime.getYear() + "-" + item.rechargeTime.getMonthOfYear())) {
                    tag = item.rechargeTime.getYear() + "-" + item.rechargeTime.getMonthOfYear();
                    RechargeInfo newItem = new RechargeInfo();
                    newItem.rechargeTime = item.rechargeTime;
                    weightList.add(newItem);
                    weightList.add(item);
                } else {
                    weightList.add(item);
                }
            }
            // A blank RechargeInfo is appended after every page that had data.
            weightList.add(new RechargeInfo());
            adapter.addData(weightList);
            // The page number advances only after a page that had rows. A failed request calls
            // setData(null) and never reaches this branch, so the same page number is requested
            // again.
            adapter.setState(RecyclerViewAdapter.STATE_ADD);
            //无论是否还有下一页，请求参数中的当前页都要+1
            request.currentPage = ++page;
        } else {
            // A later page with no data marks the list endless. Scroll loading then stops until a
            // refresh resets the page.
            adapter.setState(RecyclerViewAdapter.STATE_ENDLESS);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_filter, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            // 筛选按钮-点击事件
            new RechargeFilterDialog().setOnFilterListener(new ResultCallback<RechargeListRequest>() {
                @Override
                public void onResult(RechargeListRequest data) {
                    //设置筛选条件
                    data.pageSize = PAGE_SIZE;
                    // The dialog's request replaces the current one entirely, so page size and
                    // site code are set on it here. refreshData then resets it to page one.
                    data.siteCode = UserSession.getSiteCode();
                    request = data;
                    refreshData();
                }
            }).setOnTextListener(new ResultCallback<String>() {
                @Override
                public void onResult(String data) {
                    mBinding.filterTip.setText(data);
                }
            }).showAsDialog(getActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cleanFilter) {
            // "清空筛选条件" - 点击事件
            if (adapter.getState() == RecyclerViewAdapter.STATE_LOADING ||
                    mBinding.swipeLayout.isRefreshing() ||
                    mBinding.filterTip.getText().equals("筛选条件") ||
                    !canClean) {
                // Nothing is cleared while loading or refreshing, while the list is moving, or
                // while the tip already shows the default label.
                return;
            }

            // Only the filter fields are cleared. siteCode and pageSize stay on the request.
            request.rechargeAmountMax = null;
            request.rechargeAmountMin = null;
            request.rechargeTimeEnd = null;
            request.rechargeTimeStart = null;
            request.dealTypeList = null;
            // A synthetic ACTION_CANCEL ends any touch still in progress on the list before its
            // rows are removed.
            mBinding.recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
            refreshData();
            mBinding.filterTip.setText("筛选条件");
        }
    }
}
