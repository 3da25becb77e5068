/*
 * Shows delivery tasks on two swipeable pages, one for normal items and one for problem items.
 * Selected tasks can be sent to signing, problem reporting, payment collection or a map. getData
 * loads tasks and groups them in dispatchTaskMap, first by delay status and then by bill code.
 * Every displayed list is rebuilt from that map in status order 03, 02, 01, 00, then passed
 * through the search and type filters to DispatchAdapter.setData. Pages call back to reload after
 * a refresh or a finished dispatch, and to move a task between status groups.
 */
package com.ixvoro.android.delivery.ui.viewmodel.dispatchlist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.SearchTabBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.LocationReporter;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.DispatchTask;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.cod.CodViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.maptask.DispatchMapViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.problem.ProblemViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.sign.SignViewModel;
import com.ixvoro.android.delivery.ui.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class DispatchListViewModel extends ViewModel<SearchTabBinding> implements View.OnClickListener {
    /**
     * Used both as the screen title and as the label passed to the scan screen.
     */
    private static final String TAG = "派件列表";
    private DispatchAdapter dispatchAdapter;
    /**
     * Type filters picked in the type dialog. The dialog result replaces the whole list, and null
     * or empty means no type filtering.
     */
    private List<String> choiceTypeList = new ArrayList<>();
    /**
     * The outer key is the delay status and the inner key is the bill code. A second task with the
     * same bill code and status overwrites the first. The map is cleared and refilled on each
     * fetch result.
     */
    private Map<String, Map<String, DispatchTask>> dispatchTaskMap = new ArrayMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatch_list_view);
        setTitle(TAG);
        setHasOptionsMenu(true);
        UiHelper.hideSystemUi(getActivity());
        setOnClickListener(this, mBinding.ivCapture, mBinding.btnSign, mBinding.btnProblem, mBinding.sortingBtn);

        // The adapter is created before the refresh listener is attached and before getData runs,
        // because the fetch callback writes into it.
        dispatchAdapter = new DispatchAdapter();
        mBinding.viewPager.setAdapter(dispatchAdapter);
        mBinding.viewPager.addOnPageChangeListener(onPageChangeListener);
        // Called after setAdapter so the tabs take their titles from the adapter.
        mBinding.tabLayout.setupWithViewPager(mBinding.viewPager);
        mBinding.etSearch.addTextChangedListener(textChangedListener);
        dispatchAdapter.setOnRefreshListener(onRefreshListener);//刷新子页面
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the check repeats each time the user comes back to this screen.
        LocationReporter.getInstance().checkLocationEnabled(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.dispatch, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The dialog opens with the current selection. On confirm, the new selection replaces
        // choiceTypeList and the list is refiltered with the current search text, passing false so
        // the pages are not cleared.
        if (item.getItemId() == R.id.menu_settings_dispatch_type) {
            new DispatchTypeView()
                    .setDialogList(choiceTypeList)
                    .setOnEnterClick(new DispatchTypeView.OnEnterClickListener() {
                        @Override
                        public void onClick(List<String> dataResult) {
                            choiceTypeList = dataResult;
                            dispatchAdapter.setData(filterDispatchList(mBinding.etSearch.getText().toString().trim(), choiceTypeList), false);
                        }
                    })
                    .showAsDialog(getActivity());
            return true;
        } else if (item.getItemId() == R.id.menu_map){
            // The map receives every cached task in status order, ignoring the search text and
            // type filters.
            new DispatchMapViewModel().setData(dispatchMapToList()).show(getActivity());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Sorting only applies to the first page, so the button is hidden on the other page.
            if (position == 0) {
                mBinding.sortingBtn.setVisibility(View.VISIBLE);
            } else {
                mBinding.sortingBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getData();
        }
    };

    /**
     * Called at start, on pull-to-refresh and after successful sign, problem, payment and
     * page-finish callbacks.
     */
    public void getData() {
        showLoadingDialog("读取数据中，请等待...");
        DateTime dateTime = DateTime.now();

        // The time is cut to 00:00 before subtracting, so a call at 14:30 asks for tasks from
        // 00:00 three days earlier, not from 14:30.
        ApiRequest<List<DispatchTask>> apiRequester = ApiRequest.getToDispatchList(new DateTime(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), 0, 0).minusDays(3));

        addSubscribe(apiRequester.requestAsync(new ApiRequest.ResultListener<List<DispatchTask>>() {
            @Override
            public void onResult(ApiRequest<List<DispatchTask>> request) {
                // The loading dialog and every page's refresh spinner are closed before the result
                // is checked, so they also stop when nothing comes back.
                dismissLoadingDialog();
                dispatchAdapter.closeSwipeRefreshing();

                // The old grouping is dropped before the empty check, so an empty or failed result
                // leaves nothing cached for later filtering or sorting.
                dispatchTaskMap.clear();
                List<DispatchTask> dispatchTasks = request.getResult();
                if (dispatchTasks == null || dispatchTasks.size() == 0) {
                    // With no tasks, both pages are emptied and the request's error message is
                    // shown.
                    dispatchAdapter.setData(null, true);
                    toast(request.getErrorMessage());
                    return;
                }

                for (DispatchTask dispatchTask : dispatchTasks) {
                    // Distance is only computed when both coordinates are nonzero; otherwise the
                    // task keeps whatever distance value it already had.
                    if (dispatchTask.recLatitude != 0 && dispatchTask.recLongitude != 0) {//计算与当前位置的距离
                        dispatchTask.dispatchDistance = LocationReporter.getInstance().distanceFromLastLocation(dispatchTask.recLatitude, dispatchTask.recLongitude);
                    }
                    // A missing status becomes "00", which puts the task last in every list built
                    // from the map.
                    if (TextUtils.isEmpty(dispatchTask.disDelayStatus)) {
                        dispatchTask.disDelayStatus = "00";
                    }

                    // The bill-code map for a status is created on first use; putting it back each
                    // pass is harmless for a map that already exists.
                    Map<String, DispatchTask> dispatchMap = dispatchTaskMap.get(dispatchTask.disDelayStatus);
                    if (dispatchMap == null) {
                        dispatchMap = new ArrayMap<>();
                    }
                    dispatchMap.put(dispatchTask.billCode, dispatchTask);
                    dispatchTaskMap.put(dispatchTask.disDelayStatus, dispatchMap);
                }
                // With no keyword and no type selected, the full list is shown. Otherwise the same
                // filters as the search box are applied, so a reload keeps the user's current
                // view.
                List<DispatchTask> dispatchList = mBinding.etSearch.getText().toString().trim().equals("") && (choiceTypeList == null || choiceTypeList.size() == 0) ?
                        dispatchMapToList() : filterDispatchList(mBinding.etSearch.getText().toString().trim(), choiceTypeList);
                dispatchAdapter.setData(dispatchList, true);
            }
        }));
    }

    /**
     * Builds five fixed sample tasks and sends them through the same status grouping and display
     * steps as the fetch callback.
     */
    private void testData() {
        List<DispatchTask> dispatchTasks = new ArrayList<>();
        DispatchTask dispatchTask5 = new DispatchTask();
        dispatchTask5.billCode = "5900000005000155";
        dispatchTask5.acceptMobile = "13455555555";
        dispatchTask5.address = "";
        dispatchTask5.userCode = UserSession.getUserCode();
        dispatchTask5.isProblem = true;
        dispatchTask5.isDirectDisp = true;
        dispatchTask5.recLatitude = 30.274084;
        dispatchTask5.recLongitude = 120.155070;
        dispatchTask5.disDelayStatus = "02";
        dispatchTask5.dispatchEndTime = DateTime.now().plusSeconds(20);
        dispatchTask5.scanTime = DateTime.now();
        dispatchTasks.add(dispatchTask5);


        DispatchTask dispatchTask4 = new DispatchTask();
        dispatchTask4.billCode = "436017002612";
        dispatchTask4.acceptMobile = "13455554445";
        dispatchTask4.address = "浙江省杭州市汽车北站";
        dispatchTask4.userCode = UserSession.getUserCode();
        dispatchTask4.isProblem = true;
        dispatchTask4.insureValue = 32;
        dispatchTask4.recLatitude = 30.274084;
        dispatchTask4.recLongitude = 120.155070;
        dispatchTask4.scanTime = DateTime.now();
        dispatchTask4.disDelayStatus = "01";
        dispatchTask4.dispatchEndTime = DateTime.now().plusMinutes(15);
        dispatchTasks.add(dispatchTask4);

        DispatchTask dispatchTask6 = new DispatchTask();
        dispatchTask6.billCode = "59000000050001526";
        dispatchTask6.acceptMobile = "13455555555";
        dispatchTask6.acceptMan = "asdas";
        dispatchTask6.insureValue = 62;
        dispatchTask6.address = "";
        dispatchTask6.userCode = UserSession.getUserCode();
        dispatchTask6.isProblem = true;
        dispatchTask6.disDelayStatus = "03";
        dispatchTask6.recLatitude = 30.274084;
        dispatchTask6.recLongitude = 120.155070;
        dispatchTask6.dispatchEndTime = DateTime.now().minusMillis(25);
        dispatchTask6.scanTime = DateTime.now();
        dispatchTasks.add(dispatchTask6);


        DispatchTask dispatchTask1 = new DispatchTask();
        dispatchTask1.billCode = "430017112614";
        dispatchTask1.acceptMobile = "13455555555";
        dispatchTask1.address = "浙江省杭州市大江东科目三考点";
        dispatchTask1.userCode = UserSession.getUserCode();
        dispatchTask1.isProblem = false;
        dispatchTask1.isDirectDisp = true;
        dispatchTask1.recLatitude = 30.257283;
        dispatchTask1.recLongitude = 120.089230;
        dispatchTask1.disDelayStatus = "03";
        dispatchTask1.dispatchEndTime = DateTime.now().minusMillis(20);
        dispatchTask1.scanTime = DateTime.now();
        dispatchTasks.add(dispatchTask1);

        DispatchTask dispatchTask2 = new DispatchTask();
        dispatchTask2.billCode = "622017112613";
        dispatchTask2.acceptMobile = "13455555555";
        dispatchTask2.address = "浙江省杭州市浙江工商大学";
        dispatchTask2.userCode = UserSession.getUserCode();
        dispatchTask2.isProblem = false;
        dispatchTask2.recLatitude = 30.146120;
        dispatchTask2.recLongitude = 119.983864;
        dispatchTask2.disDelayStatus = "03";
        dispatchTask2.dispatchEndTime = DateTime.now().minusMillis(1);
        dispatchTask2.scanTime = DateTime.now();
        dispatchTasks.add(dispatchTask2);

        dispatchTaskMap.clear();
        for (DispatchTask dispatchTask : dispatchTasks) {
            if (dispatchTask.recLatitude != 0 && dispatchTask.recLongitude != 0) {
                dispatchTask.dispatchDistance = LocationReporter.getInstance().distanceFromLastLocation(dispatchTask.recLatitude, dispatchTask.recLongitude);
            }
            if (dispatchTask.disDelayStatus == null || dispatchTask.disDelayStatus.equals("")) {
                dispatchTask.disDelayStatus = "00";
            }

            Map<String, DispatchTask> dispatchMap = dispatchTaskMap.get(dispatchTask.disDelayStatus);
            if (dispatchMap == null) {
                dispatchMap = new ArrayMap<>();
            }
            dispatchMap.put(dispatchTask.billCode, dispatchTask);
            dispatchTaskMap.put(dispatchTask.disDelayStatus, dispatchMap);
        }

        List<DispatchTask> dispatchList = mBinding.etSearch.getText().toString().trim().equals("") && (choiceTypeList == null || choiceTypeList.size() == 0) ?
                dispatchMapToList() : filterDispatchList(mBinding.etSearch.getText().toString().trim(), choiceTypeList);
        dispatchAdapter.setData(dispatchList, true);
    }

    /**
     * Flattens dispatchTaskMap into one list: status 03 first, then 02, 01 and 00. Within a
     * status, order follows the map's iteration, not arrival. Tasks under any other status key are
     * left out.
     */
    private List<DispatchTask> dispatchMapToList() {
        List<DispatchTask> dispatchList = new ArrayList<>();
        if (dispatchTaskMap.get("03") != null) {
            dispatchList.addAll(dispatchTaskMap.get("03").values());
        }
        if (dispatchTaskMap.get("02") != null) {
            dispatchList.addAll(dispatchTaskMap.get("02").values());
        }
        if (dispatchTaskMap.get("01") != null) {
            dispatchList.addAll(dispatchTaskMap.get("01").values());
        }
        if (dispatchTaskMap.get("00") != null) {
            dispatchList.addAll(dispatchTaskMap.get("00").values());
        }
        return dispatchList;
    }

    /**
     * Does nothing for null or empty input, so the sign path can call it even when no payment
     * items were removed. The positive button opens the payment screen and reloads tasks when it
     * finishes, whatever its result.
     */
    private void showToCodViewDialog(final String codBillCodesStr) {
        if (codBillCodesStr != null && !TextUtils.isEmpty(codBillCodesStr)) {
            new AlertDialog.Builder(getContext())
                    .setMessage("单号：" + codBillCodesStr + "未收款，请到代收货款入口收款，再进行签收")
                    .setPositiveButton("去代收货款", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new CodViewModel().setOnFinishCallback(new ResultCallback<Boolean>() {
                                @Override
                                public void onResult(Boolean data) {
                                    getData();
                                }
                            }).show(getActivity());
                        }
                    })
                    .setNegativeButton("确定", null)
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCapture:
                // The scanned bill code is written into the search box and looked up in the
                // filtered list. If it is a COD item whose receipt status is OPEN, the user is
                // prompted to collect payment first.
                new CaptureViewModel().setCaptureView(TAG, true).setCaptureCallback(new ResultCallback<List<ViewData>>() {
                    @Override
                    public void onResult(List<ViewData> data) {
                        // An empty result or a blank first bill code counts as a failed scan.
                        if (data.isEmpty() || TextUtils.isEmpty(data.get(0).billCode)) {
                            toast("无法获取扫描结果，请重试");
                        } else {
                            String scanCodeResult = data.get(0).billCode;
                            mBinding.etSearch.setText(scanCodeResult);
                            List<DispatchTask> list = mBinding.etSearch.getText().toString().trim().equals("") && (choiceTypeList == null || choiceTypeList.size() == 0) ?
                                    dispatchMapToList() : filterDispatchList(mBinding.etSearch.getText().toString().trim(), choiceTypeList);
                            // Only the first task with a matching bill code is checked, then the
                            // loop stops.
                            for (DispatchTask choiceTask : list) {
                                if (choiceTask.billCode.equals(scanCodeResult)) {
                                    if (!TextUtils.isEmpty(choiceTask.orderType) && choiceTask.orderType.equals("COD") && !TextUtils.isEmpty(choiceTask.receiptCODStatus) && choiceTask.receiptCODStatus.equals("OPEN")) {
                                        showToCodViewDialog(scanCodeResult);
                                    }
                                    break;
                                }
                            }

                        }
                    }
                }).show(getActivity());
                break;
            case R.id.btnProblem:
                // Selections come from the page currently shown, so tasks ticked on the other page
                // are not included.
                List<DispatchTask> problemDispatchTasks = new ArrayList<>(dispatchAdapter.mListViews.get(mBinding.viewPager.getCurrentItem()).getChoices().values());
                if (problemDispatchTasks.size() == 0) {
                    toast("请至少选择一项");
                } else {
                    ProblemViewModel.dispatchToProblem(getActivity(), problemDispatchTasks, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean data) {
                            // Reload only when the problem report returns true.
                            if (data) {
                                getData();
                            }
                        }
                    });
                }
                break;
            case R.id.btnSign:
                List<DispatchTask> signDispatchTasks = new ArrayList<>(dispatchAdapter.mListViews.get(mBinding.viewPager.getCurrentItem()).getChoices().values());

                if (signDispatchTasks.size() == 0) {
                    toast("请至少选择一项");
                } else {
                    // Unpaid COD items (orderType COD with receiptCODStatus OPEN) are removed from
                    // the sign batch. Their bill codes are collected one per line for the payment
                    // prompt.
                    final StringBuilder billCodes = new StringBuilder();
                    for (Iterator<DispatchTask> iterator = signDispatchTasks.iterator(); iterator.hasNext(); ) {
                        DispatchTask dataBean = iterator.next();
                        if (!TextUtils.isEmpty(dataBean.orderType) && dataBean.orderType.equals("COD") && !TextUtils.isEmpty(dataBean.receiptCODStatus) && dataBean.receiptCODStatus.equals("OPEN")) {
                            billCodes.append(dataBean.billCode + "\n");
                            iterator.remove();
                        }
                    }
                    // If every selected task was unpaid COD, nothing is signed and only the prompt
                    // shows. Otherwise the rest are signed, and after a successful sign the list
                    // reloads and the prompt lists any removed items. Example: select A (paid) and
                    // B (COD, OPEN); A is signed, then the prompt names B.
                    if (signDispatchTasks.size() == 0) {
                        showToCodViewDialog(billCodes.toString());
                    } else {
                        SignViewModel.dispatchToSign(getActivity(), signDispatchTasks, new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean data) {
                                if (data) {
                                    getData();
                                    showToCodViewDialog(billCodes.toString());

                                }
                            }
                        });
                    }
                }
                break;
            case R.id.sortingBtn:
                sortingList();

                break;

        }
    }

    /**
     * Rebuilds the list from the current search and type filters and sorts each status group by
     * distance. Groups stay in order 03, 02, 01, 00, so a 03 task 500 away still comes before a 02
     * task 10 away.
     */
    private void sortingList() {
        Map<String, List<DispatchTask>> list = filterDispatchMap(mBinding.etSearch.getText().toString().trim(), choiceTypeList);
        List<DispatchTask> dispatchList = new ArrayList<>();
        if (list.get("03") != null) {
            sortingData(list.get("03"));
            dispatchList.addAll(list.get("03"));
        }
        if (list.get("02") != null) {
            sortingData(list.get("02"));
            dispatchList.addAll(list.get("02"));
        }
        if (list.get("01") != null) {
            sortingData(list.get("01"));
            dispatchList.addAll(list.get("01"));
        }
        if (list.get("00") != null) {
            sortingData(list.get("00"));
            dispatchList.addAll(list.get("00"));
        }
        dispatchAdapter.setData(dispatchList, false);
    }

    /**
     * Sorts in place by dispatchDistance, smallest first, so within a group the nearest task comes
     * first.
     */
    private void sortingData(List<DispatchTask> list) {
        Collections.sort(list, new Comparator<DispatchTask>() {
            @Override
            public int compare(DispatchTask o1, DispatchTask o2) {
                return Double.compare(o1.dispatchDistance, o2.dispatchDistance);
            }
        });
    }

    /**
     * Every text change refilters with the trimmed text and the current types, without clearing
     * the pages.
     */
    private SimpleTextWatcher textChangedListener = new SimpleTextWatcher() {
        @Override
        protected void handleTextChanged(CharSequence s) {
            String keywords = s.toString().trim();
            List<DispatchTask> filterList = filterDispatchList(keywords, choiceTypeList);
            dispatchAdapter.setData(filterList, false);
        }
    };

    /**
     * Returns true when the task matches none of the selected types: direct dispatch, a nonzero
     * insured value, or protocol. A task matching any one selected type is kept. With only INSURE
     * chosen, insureValue 32 stays and 0 is dropped. Reads the choiceTypeList field, not a
     * parameter.
     */
    private boolean needDelete(DispatchTask dataBean) {
        return !(dataBean.isDirectDisp && choiceTypeList.contains(DispatchTypeView.DataType.DIRECT.data)
                || dataBean.insureValue != 0 && choiceTypeList.contains(DispatchTypeView.DataType.INSURE.data)
                || dataBean.isProtocol && choiceTypeList.contains(DispatchTypeView.DataType.PROTOCOL.data));
    }

    /**
     * Case-insensitive substring test that returns false when either string is null or empty.
     */
    private boolean contains(String source, String filter) {
        return !TextUtils.isEmpty(source) && !TextUtils.isEmpty(filter) && source.toLowerCase().contains(filter.toLowerCase());
    }

    /**
     * Uses the same four status groups as dispatchMapToList, but copies and filters each group
     * separately under its own key, so sortingList can sort within a group. A group present in the
     * cache stays in the result even if its filtered list is empty.
     */
    private Map<String, List<DispatchTask>> filterDispatchMap(String keywords, List<String> choiceTypeList) {
        Map<String, List<DispatchTask>> filterMap = new ArrayMap<>();
        if (dispatchTaskMap.get("03") != null) {
            List<DispatchTask> list = new ArrayList<>(dispatchTaskMap.get("03").values());
            filterMap.put("03", filter(list, keywords, choiceTypeList));
        }
        if (dispatchTaskMap.get("02") != null) {
            List<DispatchTask> list = new ArrayList<>(dispatchTaskMap.get("02").values());
            filterMap.put("02", filter(list, keywords, choiceTypeList));
        }
        if (dispatchTaskMap.get("01") != null) {
            List<DispatchTask> list = new ArrayList<>(dispatchTaskMap.get("01").values());
            filterMap.put("01", filter(list, keywords, choiceTypeList));
        }
        if (dispatchTaskMap.get("00") != null) {
            List<DispatchTask> list = new ArrayList<>(dispatchTaskMap.get("00").values());
            filterMap.put("00", filter(list, keywords, choiceTypeList));
        }
        return filterMap;
    }

    /**
     * Flattens in status order, then filters. An empty cache gives a new empty list.
     */
    private List<DispatchTask> filterDispatchList(String keywords, List<String> choiceTypeList) {//过滤内容
        List<DispatchTask> dispatchList = dispatchMapToList();
        if (dispatchList.size() == 0) {
            return new ArrayList<>();
        } else {
            return filter(dispatchList, keywords, choiceTypeList);
        }
    }

    /**
     * Works on a copy, so the caller's list and the cached maps are left unchanged. The type pass
     * runs first, then the keyword pass.
     */
    private List<DispatchTask> filter(List<DispatchTask> list, String keywords, List<String> choiceTypeList) {//过滤内容
        List<DispatchTask> filterList = new ArrayList<>(list);
        // The index only advances when a task is kept, because remove shifts the next task into
        // slot i. The loop exits at once when no types are selected.
        for (int i = 0; i < filterList.size(); ) {//过滤选派件方式
            if (filterList.size() == 0) {
                return filterList;
            }
            if (choiceTypeList == null || choiceTypeList.size() == 0) {
                break;
            }
            if (needDelete(filterList.get(i))) {
                filterList.remove(i);
            } else {
                i++;
            }
        }
        // A task stays if the keyword appears in its bill code, receiver name or address; for
        // example "4360" keeps bill 436017002612.
        if (keywords != null && !keywords.equals("")) {//过滤关键词
            for (Iterator<DispatchTask> iterator = filterList.iterator(); iterator.hasNext(); ) {
                DispatchTask dataBean = iterator.next();
                if (!contains(dataBean.billCode, keywords) && !contains(dataBean.acceptMan, keywords) && !contains(dataBean.address, keywords)) {
                    iterator.remove();
                }
            }
        }
        return filterList;
    }


    @Override
    public void onDestroy() {
        // Both pages' timers are cancelled before the base class tears down; indices 0 and 1 are
        // the two pages the adapter builds.
        dispatchAdapter.closeTimer(0);
        dispatchAdapter.closeTimer(1);
        super.onDestroy();
    }

    /**
     * Holds two prebuilt pages, one per title, and reuses them instead of creating a view per
     * position. Page 0 gets non-problem tasks and page 1 gets problem tasks.
     */
    private class DispatchAdapter extends PagerAdapter {
        private String[] mTitles = {"待派件 ", "问题件 "};
        private List<DispatchOperaView> mListViews;

        DispatchAdapter() {
            mListViews = new ArrayList<>();

            for (int i = 0; i < mTitles.length; i++) {
                Log.e("activity", "activity" + getActivity());

                DispatchOperaView dispatchOperaView = new DispatchOperaView(getActivity());

                // A page that finishes a dispatch triggers a full reload.
                dispatchOperaView.setupDateListListener(new DispatchOperaView.OnDispatchFinishListener() {
                    @Override
                    public void onDispatchFinished() {
                        getData();
                    }
                });
                // When a page reports a new delay status for a task, the task moves from its
                // current status group to the group for the new status, and the list is rebuilt
                // and sorted. If the task is in no group, or its status is unchanged, nothing
                // changes.
                dispatchOperaView.setupDateListTimeListener(new DispatchOperaView.OnDelayStatusListener() {
                    @Override
                    public void onDelayStatusChanged(DispatchTask dataBean, String newTag) {
                        for (Map<String, DispatchTask> newMap : dispatchTaskMap.values()) {
                            if (newMap.get(dataBean.billCode) == null) {
                                continue;
                            }
                            if (!newTag.equals(dataBean.disDelayStatus)) {
                                newMap.get(dataBean.billCode).disDelayStatus = newTag;
                                newMap.remove(dataBean.billCode);
                                // Creates the target status group on first use.
                                if (dispatchTaskMap.get(dataBean.disDelayStatus) == null) {
                                    Map<String, DispatchTask> newListMap = new ArrayMap<>();
                                    newListMap.put(dataBean.billCode, dataBean);
                                    dispatchTaskMap.put(dataBean.disDelayStatus, newListMap);
                                } else {
                                    dispatchTaskMap.get(dataBean.disDelayStatus).put(dataBean.billCode, dataBean);
                                }
                                sortingList();
                            }
                            break;
                        }
                    }
                });
                // The tag records the page index.
                dispatchOperaView.setTag(i);
                mListViews.add(dispatchOperaView);
            }
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Adds the stored page view itself; isViewFromObject then matches it by identity.
            View view = mListViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Appends the page's current task count to its title, so the label tracks the count
            // after setData notifies the adapter.
            return mTitles[position] + mListViews.get(position).getCount();
        }

        void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener callback) {
            for (DispatchOperaView dispatchOperaView : mListViews) {
                dispatchOperaView.setOnRefreshListener(callback);
            }
        }

        /**
         * Splits tasks by isProblem between the two pages and passes isClear to each page. On null
         * or empty input, both pages get empty lists, the first page is selected, and the method
         * returns before the bottom bar and background are set.
         */
        public void setData(List<DispatchTask> dispatchTasks, boolean isClear) {
            List<DispatchTask> notDispatch = new ArrayList<>();
            List<DispatchTask> problem = new ArrayList<>();
            if (dispatchTasks == null || dispatchTasks.size() == 0) {
                mBinding.viewPager.setCurrentItem(0);
                mListViews.get(0).setData(notDispatch, isClear);
                mListViews.get(1).setData(problem, isClear);

                notifyDataSetChanged();
                return;
            }

            for (DispatchTask dispatchTask : dispatchTasks) {
                if (dispatchTask.isProblem) {
                    problem.add(dispatchTask);
                } else
                    notDispatch.add(dispatchTask);
            }

            mListViews.get(0).setData(notDispatch, isClear);
            mListViews.get(1).setData(problem, isClear);

            // The bottom bar and transparent background are only set when there is data.
            mBinding.bottomLayout.setVisibility(View.VISIBLE);
            notifyDataSetChanged();

            mBinding.viewPager.setBackgroundResource(R.color.transparent);
        }

        public void closeSwipeRefreshing() {
            for (DispatchOperaView dispatchOperaView : mListViews) {
                dispatchOperaView.stopRefreshing();
            }
        }

        /**
         * i must be 0 or 1, the index of an existing page.
         */
        void closeTimer(int i) {
            mListViews.get(i).cancelAllTimers();
        }
    }
}
