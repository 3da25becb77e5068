/*
 * Hosts the collection-task screen: a search box, swipe refresh, scan and map actions, and a
 * two-page ViewPager whose pages are ReceiveTaskListViewModel instances sharing one
 * ReceiveViewModel. onCreate obtains that view model and builds the pager. It then either starts a
 * refresh through refreshCallBack or, when openReceiveTaskCapture handed in a task list, submits
 * that list directly. Each page also gets refreshCallBack, so swipe refresh and page updates share
 * one reload path. Search text, scans and the map menu all read or change the shared view model's
 * LiveData.
 */
package com.ixvoro.android.delivery.ui.viewmodel.receivetask;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.SearchListBinding;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskInfo;
import com.ixvoro.android.delivery.ui.base.LoadingView;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.capture.ReceiveTaskCapture;
import com.ixvoro.android.delivery.ui.viewmodel.maptask.ReceiveMapViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.receivetask.presenter.ReceivePresenter;
import com.ixvoro.android.delivery.ui.viewmodel.receivetask.viewmodel.ReceiveViewModel;

import java.util.ArrayList;
import java.util.List;

public class ReceiveTaskViewModel extends ViewModel<SearchListBinding> {

    private static final String TAG = "揽收列表";

    /**
     * Pages created by the pager adapter, keyed by position; getItem overwrites the entry if the
     * adapter creates a page again.
     */
    private ArrayMap<Integer, ReceiveTaskListViewModel> modelArrayMap = new ArrayMap<>();
    /**
     * Tasks supplied from outside. Null means the screen loads its own data, and this null test
     * also picks the branch taken in refreshCallBack.
     */
    private List<ReceiveTaskInfo> taskInfos;
    private ReceiveViewModel receiveViewModel;


    public void setReceiveTaskView(List<ReceiveTaskInfo> receiveTaskInfos) {
        this.taskInfos = receiveTaskInfos;

    }

    /**
     * Runs a scan capture first and opens this screen only from its result. A null or empty result
     * leaves taskInfos null, so the new screen falls back to a normal refresh.
     */
    public static void openReceiveTaskCapture(final Activity activity) {
        new ReceiveTaskCapture().setReceiveTaskCallback(new ResultCallback<List<ReceiveTaskInfo>>() {
            @Override
            public void onResult(List<ReceiveTaskInfo> result) {
                ReceiveTaskViewModel model = new ReceiveTaskViewModel();
                if (result != null && !result.isEmpty()) {
                    model.setReceiveTaskView(result);
                }
                model.show(activity);
            }
        }).show(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("taskview", "into--[onCreate]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receive_task);
        setTitle("揽收列表");
        setHasOptionsMenu(true);
        // Scoped to this fragment, so both pages receive this same instance through setViewModel.
        // initPresenter runs before the pager is built and before any listener is added.
        receiveViewModel = ViewModelProviders.of(this).get(ReceiveViewModel.class);
        receiveViewModel.initPresenter();

        // Both branches set up the views the same way and differ only in the first load: a refresh
        // through the callback, or submitTasks with the list handed in.
        if (taskInfos == null) {
            mBinding.swipeRefresh.setVisibility(View.VISIBLE);
            mBinding.frameLayout.setVisibility(View.GONE);
            mBinding.viewPager.setAdapter(getFragmentPagerAdapter());
            mBinding.tabLayout.setupWithViewPager(mBinding.viewPager);
            refreshCallBack.onResult(true);
        } else {
            mBinding.swipeRefresh.setVisibility(View.VISIBLE);
            mBinding.frameLayout.setVisibility(View.GONE);
            mBinding.viewPager.setAdapter(getFragmentPagerAdapter());
            mBinding.tabLayout.setupWithViewPager(mBinding.viewPager);
            receiveViewModel.submitTasks(taskInfos);
        }
        // Listeners are added last, after the view model exists, since most of them call into it.
        onListener();
    }

    @Override
    public void onResume() {
        Log.i("taskviewmode", "into--[onResume]");
        super.onResume();
    }

    private void onListener() {
        mBinding.etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Log.i("receiveviewmodel", "into--[onTextChanged]" + "charSequence:" + charSequence);
                // Empty text clears the keyword filter instead of setting an empty keyword.
                if (TextUtils.isEmpty(charSequence)) {
                    receiveViewModel.clearKeyword();
                } else {
                    receiveViewModel.setKeyword(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //刷新监听
        mBinding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off at once, and the loading overlay shown by
                // refreshCallBack covers the wait instead.
                refreshCallBack.onResult(true);
                mBinding.swipeRefresh.setRefreshing(false);
            }
        });

        //距离排序
        mBinding.btnDistanceSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveViewModel.stop();
            }
        });

        mBinding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only page 0 shows the distance-sort button and page 1 hides it. No other
                // position occurs, since getCount is 2.
                if (i == 0) {
                    //显示距离排序按钮
                    mBinding.btnDistanceSort.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    //隐藏距离排序按钮
                    mBinding.btnDistanceSort.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        //扫描监听
        mBinding.ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending tasks and all tasks are merged so the scanner can match codes from
                // either tab. Null values are skipped rather than added.
                List<ReceiveTaskInfo> tasks = new ArrayList<>();
                if (receiveViewModel.getPendingTasks().getValue() != null) {
                    tasks.addAll(receiveViewModel.getPendingTasks().getValue());
                }
                if (receiveViewModel.getAllTasks().getValue() != null) {
                    tasks.addAll(receiveViewModel.getAllTasks().getValue());
                }
                ReceiveTaskCapture capture = new ReceiveTaskCapture();
                capture.setReceiveTasks(tasks).setQuickCodeCallback(new ResultCallback<List<String>>() {
                    @Override
                    public void onResult(List<String> result) {
                        if (result != null && !result.isEmpty()) {
                            // Codes returned by the scanner are removed from the view model's
                            // lists, and a null or empty result changes nothing.
                            receiveViewModel.removeTasks(result);
                        }
                    }
                }).show(getActivity());
            }
        });
    }

    /**
     * Shared by the first load, swipe refresh and both pages, and a false result does nothing.
     * With no handed-in list it asks for a full refresh. Otherwise it passes every task currently
     * held, all-tasks first then pending, to sendLogisticIds; for example, 3 plus 2 tasks sends a
     * list of 5.
     */
    ViewModel.ResultCallback<Boolean> refreshCallBack = new ViewModel.ResultCallback<Boolean>() {
        @Override
        public void onResult(Boolean result) {
            if (result) {
                LoadingView.showLoading(ReceiveTaskViewModel.this.getActivity(), "加载中...", true);
                if (taskInfos == null) {
                    receiveViewModel.refresh();
                } else {
                    List<ReceiveTaskInfo> datas = new ArrayList<>();
                    if (receiveViewModel.getAllTasks().getValue() != null) {
                        datas.addAll(receiveViewModel.getAllTasks().getValue());
                    }
                    if (receiveViewModel.getPendingTasks().getValue() != null) {
                        datas.addAll(receiveViewModel.getPendingTasks().getValue());
                    }
                    receiveViewModel.sendLogisticIds(datas);
                }
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_receive_task, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_map) {
            // The map receives pending tasks then all tasks, the reverse of refreshCallBack's
            // order. Returning true marks the menu click as handled.
            List<ReceiveTaskInfo> datas = new ArrayList<>();
            if (receiveViewModel.getPendingTasks().getValue() != null) {
                datas.addAll(receiveViewModel.getPendingTasks().getValue());
            }
            if (receiveViewModel.getAllTasks().getValue() != null) {
                datas.addAll(receiveViewModel.getAllTasks().getValue());
            }
            ReceiveMapViewModel receiveMapViewModel = new ReceiveMapViewModel();
            receiveMapViewModel.setData(datas);
            receiveMapViewModel.show(getActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        Log.i("taskviewmodel", "into--[onPause]");
        super.onPause();
    }

    private FragmentPagerAdapter getFragmentPagerAdapter() {
        // The child fragment manager is used because the pages are nested inside this fragment.
        return new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Log.i("adapter", "into--[getItem]");
                // FragmentPagerAdapter calls getItem only when it holds no fragment for that
                // position. The view model, callback and type set here therefore reach each page
                // before its onCreate.
                ReceiveTaskListViewModel model = new ReceiveTaskListViewModel();
                model.setViewModel(receiveViewModel, refreshCallBack);
                // Position 0 gets TYPE_RECEIVED, and every other position gets TYPE_NON_RECEIVED.
                if (position == 0) {
                    model.setReceiveModel(ReceivePresenter.TYPE_RECEIVED);
                } else {
                    model.setReceiveModel(ReceivePresenter.TYPE_NON_RECEIVED);
                }
                modelArrayMap.put(position, model);
                return model;
            }

            @Override
            public int getCount() {
                // Fixed at two pages. Titles and types are chosen by position 0 versus any other
                // position.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return "未揽收";
                }
                return "已揽收";
            }
        };
    }

}
