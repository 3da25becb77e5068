/*
 * Drives a waybill lookup screen with two tabs: a list of scan events and a page of sender,
 * receiver and charge details. A query starts from the bill code box, the scan button, the query
 * button, the real-name button or a pull-to-refresh. queryBillTrace checks the input and then
 * sends one of two async requests. Normal results are cleared and redrawn through setBillInfo.
 * Real-name results fill a separate layout instead. The field mode remembers the last query kind
 * that passed validation, so a refresh repeats it. The copy menu rebuilds plain text from whatever
 * the list adapter currently holds.
 */
package com.ixvoro.android.delivery.ui.viewmodel.billtrace;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.DetailInfoBinding;
import com.ixvoro.android.delivery.databinding.RecyclerRefreshBinding;
import com.ixvoro.android.delivery.databinding.SearchTabsBinding;
import com.ixvoro.android.delivery.databinding.TraceItemBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.manager.util.DeviceUtils;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.manager.util.WaybillValidator;
import com.ixvoro.android.delivery.model.BillTrackBillInfo;
import com.ixvoro.android.delivery.model.BillTrackComplex;
import com.ixvoro.android.delivery.model.BillTrackNormalScan;
import com.ixvoro.android.delivery.model.BillTrackProblemScan;
import com.ixvoro.android.delivery.model.RealNameInfo;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;
import com.ixvoro.android.delivery.ui.base.adapter.ViewPagerAdapter;
import com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureViewModel;
import com.ixvoro.android.delivery.ui.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BillTraceViewModel extends ViewModel<SearchTabsBinding> {
    /**
     * Query kinds passed to queryBillTrace and stored in mode. NORMAL_MODE shows normalLayout; any
     * other value shows realNameLayout.
     */
    public static final int NORMAL_MODE = 0;    //正常模式
    public static final int REAL_NAME_MODE = 1; //实名认证模式

    /**
     * Used as the screen name for AnswersTracker events and as the capture view label.
     */
    private static final String TAG = "快件跟踪";
    //界面用
    private final String[] TITLES = new String[]{"流转信息", "基本信息"};
    /**
     * Both page bindings are created in initView, so initView must run before any query, clear or
     * fill touches them.
     */
    private RecyclerRefreshBinding traceBinding;
    private DetailInfoBinding baseInfoBinding;

    private String mBillCode;
    /**
     * Set only after a query passes validation. It starts as NORMAL_MODE, so the first automatic
     * query in onCreate is a normal one.
     */
    private int mode = NORMAL_MODE;
    /**
     * Phone numbers shown in the detail page, kept in fields so the dial click listeners read the
     * latest value when tapped.
     */
    private String sendPhone;
    private String receivePhone;

    /**
     * Returns this so the bill code can be set in a chain before the screen is shown. onCreate
     * reads it once.
     */
    public BillTraceViewModel setBillCode(String billCode) {
        mBillCode = billCode;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_trace);
        setHasOptionsMenu(true);
        setTitle("快件跟踪");

        // initView runs first so the text watcher is already attached. Setting the bill code then
        // enables pull-to-refresh, and both bindings exist before queryBillTrace uses them.
        initView();
        // A query starts automatically only when a non-empty bill code was supplied through
        // setBillCode.
        if (!TextUtils.isEmpty(mBillCode)) {
            mBinding.billCodeEdit.setText(mBillCode);
            queryBillTrace(mode);
        }
        UiHelper.setAdjustResize(getActivity());
    }

    private void initView() {
        traceBinding = UiHelper.inflateBinding(getActivity(), R.layout.bill_trace_list);
        baseInfoBinding = UiHelper.inflateBinding(getActivity(), R.layout.bill_trace_info);
        // Tabs take their count and titles from pagerAdapter, so tab 0 is the trace list and tab 1
        // is the detail page.
        mBinding.viewPager.setAdapter(pagerAdapter);
        mBinding.tabLayout.setupWithViewPager(mBinding.viewPager);
        mBinding.tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT); //去掉小指示条

        // Refresh starts disabled. The text watcher below turns it on only while the bill code box
        // is non-empty, so an empty box cannot be refreshed.
        traceBinding.refreshLayout.setEnabled(false);
        traceBinding.refreshLayout.setOnRefreshListener(onRefresh);
        traceBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        traceBinding.recyclerView.setAdapter(bindingAdapter);

        mBinding.followHintText.setText(Html.fromHtml("关注单号后，问题件和签收信息将在发现<font color = red>快递助手号</font>中<font color = red>实时推送</font>"));

        // The follow button and its hint are hidden when the view is set up; nothing in this class
        // makes them visible again.
        mBinding.followButton.setVisibility(View.GONE);
        mBinding.followHintText.setVisibility(View.GONE);

        // One shared listener handles all four buttons and tells them apart by comparing view
        // identity.
        setOnClickListener(onClick, mBinding.scanButton, mBinding.queryButton, mBinding.followButton, mBinding.realNameButton);
        mBinding.billCodeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void handleTextChanged(CharSequence s) {
                traceBinding.refreshLayout.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.bill_trace, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the copy menu item is handled here; any other item goes to the base class.
        if (item.getItemId() == R.id.menu_billtrace) {
            copyBillTrace();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 复制流转信息 到剪切板
     */
    private void copyBillTrace() {
        // ClipData and the newer ClipboardManager.setPrimaryClip arrive in API 11, so API 10 and
        // below only get a message.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            toast("您的手机系统版本过低，不支持剪贴板复制功能");
        } else {
            // The text comes from the adapter's current items. An empty list gives an empty
            // string, which leads to the "no content" toast instead of an empty clip.
            String body = getBillTrace();
            if (!TextUtils.isEmpty(body)) {
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData ab = ClipData.newPlainText("response", body);
                cm.setPrimaryClip(ab);
                toast("复制流转信息成功");
            } else {
                toast("当前没有任何内容");
            }
        }
    }

    /**
     * 关注单号
     */
    private void followBill() {
        // Runs the same three checks as queryBillTrace, in the same order: logged in, non-empty,
        // valid checksum. Each failure stops the spinner.
        if (!UserSession.isLoggedIn()) {
            toast("无法获取登陆用户信息,请求登陆");
            traceBinding.refreshLayout.setRefreshing(false);
            return;
        }
        String txt = mBinding.billCodeEdit.getText().toString();
        if (TextUtils.isEmpty(txt)) {
            toast("请填写单号");
            traceBinding.refreshLayout.setRefreshing(false);
            mBinding.billCodeEdit.requestFocus();
            return;
        }
        // WaybillValidator.isValidChecksum decides whether the typed code is accepted; any text it
        // rejects stops here with a message.
        if (!WaybillValidator.isValidChecksum(txt)) {
            toast("单号不符合规则");
            traceBinding.refreshLayout.setRefreshing(false);
            mBinding.billCodeEdit.requestFocus();
            return;
        }
        mBinding.followButton.setText("正在关注...");
        mBinding.followButton.setEnabled(false);
    }

    /**
     * 做一些view的显示隐藏工作
     */
    private void changeVisView() {
        // Exactly one of the two layouts is visible. Any mode other than NORMAL_MODE counts as
        // real-name here.
        if (mode == NORMAL_MODE) {
            mBinding.normalLayout.setVisibility(View.VISIBLE);
            mBinding.realNameLayout.setVisibility(View.GONE);
            return;
        }
        //实名模式
        mBinding.normalLayout.setVisibility(View.GONE);
        mBinding.realNameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 查询订单跟踪
     */
    private void queryBillTrace(final int mode) {
        // The parameter mode shadows the field. The field is only overwritten further down, after
        // validation, so a rejected query keeps the previous mode for later refreshes.
        UiHelper.setAdjustResize(getActivity());
        // The spinner is switched on before validation, so every early return below must switch it
        // off again.
        if (!traceBinding.refreshLayout.isRefreshing()) {
            traceBinding.refreshLayout.setRefreshing(true);
        }
        // Checks run in order: login, empty text, checksum. The first one that fails shows its
        // message and no request is sent.
        if (!UserSession.isLoggedIn()) {
            toast("无法获取登陆用户信息,请求登陆");
            traceBinding.refreshLayout.setRefreshing(false);
            return;
        }
        String txt = mBinding.billCodeEdit.getText().toString();
        if (TextUtils.isEmpty(txt)) {
            toast("请填写单号");
            traceBinding.refreshLayout.setRefreshing(false);
            mBinding.billCodeEdit.requestFocus();
            return;
        }
        if (WaybillValidator.isValidChecksum(txt) == false) {
            toast("单号不符合规则");
            traceBinding.refreshLayout.setRefreshing(false);
            mBinding.billCodeEdit.requestFocus();
            return;
        }

        // From here on the query is accepted. Storing the mode lets onRefresh repeat this kind of
        // query.
        this.mode = mode;
        changeVisView();

        // While a request is running, both query buttons are disabled so a second query of either
        // kind cannot start. Each callback turns both back on.
        if (mode == NORMAL_MODE) {
            mBinding.queryButton.setText("查询中...");
            mBinding.realNameButton.setEnabled(false);
            mBinding.queryButton.setEnabled(false);
            addSubscribe(ApiRequest.getBillTrackComplex(txt).requestAsync(new ApiRequest.ResultListener<BillTrackComplex>() {
                @Override
                public void onResult(ApiRequest<BillTrackComplex> request) {
                    // Spinner, button text and button states are reset on every result, success or
                    // failure, before the outcome is checked.
                    traceBinding.refreshLayout.setRefreshing(false);
                    mBinding.queryButton.setText("查一查");
                    mBinding.queryButton.setEnabled(true);
                    mBinding.realNameButton.setEnabled(true);
                    if (request.isSuccessful()) {
                        BillTrackComplex billTrack = request.getResult();
                        // The pages are cleared before the null check, so a successful but empty
                        // answer leaves blank pages rather than the previous bill. A failed
                        // request leaves the old data in place.
                        clearBillInfo();//清空跟踪页面
                        if (billTrack == null) {
                            toast("没有相关信息");
                            return;
                        }
                        setBillInfo(billTrack);//展示跟踪状态
                        toast("查询成功");
                        AnswersTracker.logEvent(TAG, "快件跟踪操作成功", 1);
                    } else {
                        toast(request.getErrorMessage());
                    }
                }
            }));
        }
        // A separate if, not else. For mode 0 or 1 exactly one of the two branches runs.
        if (mode == REAL_NAME_MODE) {
            mBinding.realNameButton.setText("查询中...");
            mBinding.realNameButton.setEnabled(false);
            mBinding.queryButton.setEnabled(false);
            addSubscribe(ApiRequest.checkRealNameByBillCode(txt).requestAsync(new ApiRequest.ResultCallback<RealNameInfo>() {
                @Override
                public void onResult(ApiRequest<RealNameInfo> request) {
                    traceBinding.refreshLayout.setRefreshing(false);
                    mBinding.realNameButton.setText("查实名");
                    mBinding.realNameButton.setEnabled(true);
                    mBinding.queryButton.setEnabled(true);
                    // The success layout is shown by default and swapped for the error text only
                    // when the result is null or not successful.
                    mBinding.realNameErrorText.setVisibility(View.GONE);
                    mBinding.realNameInfoLayout.setVisibility(View.VISIBLE);
                    RealNameInfo result = request.getResult();
                    if (result == null || !result.success) {
                        mBinding.realNameErrorText.setVisibility(View.VISIBLE);
                        mBinding.realNameInfoLayout.setVisibility(View.GONE);
                        // Uses the server's errorMessage when one exists, otherwise a fixed retry
                        // message. The same text goes to the toast and to the error view.
                        String msg = (result != null && result.errorMessage != null) ? result.errorMessage : "查询失败，请稍后重试";
                        toast(msg);
                        mBinding.realNameErrorText.setText(msg);
                        return;
                    }
                    toast("查询成功");
                    mBinding.senderNameText.setText(result.sendManName);   //寄件人
                    mBinding.cardTypeText.setText(result.getCardTypeName());       //证件类型
                    mBinding.cardIdText.setText(result.cardId);        //证件号
                }
            }));
        }
    }

    /**
     * 清空跟踪页面信息
     */
    private void clearBillInfo() {
        // Passing null empties the trace list. The charge lines are reset to their labels with 0
        // rather than blanked.
        bindingAdapter.setDataList(null);
        baseInfoBinding.senderText.setText(null);
        baseInfoBinding.senderAddressText.setText(null);
        baseInfoBinding.receiverText.setText(null);
        baseInfoBinding.receiverAddressText.setText(null);
        baseInfoBinding.freightText.setText("运费：0");
        baseInfoBinding.weightText.setText("重量：0");
        baseInfoBinding.freightCollectText.setText("到付金额：0");
        baseInfoBinding.insureValueText.setText("保价金额：0");
        baseInfoBinding.codChargeText.setText("代收金额：0");
    }

    /**
     * 展示跟踪状态
     */
    private void setBillInfo(BillTrackComplex trackComplex) {
        // The trace list is filled before the detail page; the two methods read separate parts of
        // the same result.
        setBillTrace(trackComplex);
        setBillBaseInfo(trackComplex);
    }

    /**
     * 展示跟踪基本
     */
    private void setBillBaseInfo(BillTrackComplex trackComplex) {
        // Returns without touching any view if the result is null.
        if (trackComplex == null) {
            return;
        }
        // Only the first billInfoList entry is shown. If the list is null or empty, the sender and
        // receiver views are left as they were (cleared by clearBillInfo on the normal path).
        if (trackComplex.billInfoList != null && !trackComplex.billInfoList.isEmpty()) {
            BillTrackBillInfo billInfo = trackComplex.billInfoList.get(0);
            // The mobile number wins and the landline is the fallback. For example, an empty
            // sendManMobile with sendManPhone "123" gives "123".
            sendPhone = TextUtils.isEmpty(billInfo.sendManMobile) ? billInfo.sendManPhone : billInfo.sendManMobile;
            // With no phone number the listener is null, so tapping the sender does nothing.
            // Otherwise CALL_PHONE is requested first, and the dial only happens if it is granted.
            baseInfoBinding.senderText.setOnClickListener(TextUtils.isEmpty(sendPhone) ? null : new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hasPermissions(new String[]{Manifest.permission.CALL_PHONE}, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            if (result) {
                                DeviceUtils.dial(getActivity(), sendPhone);
                            } else {
                                toast("已拒绝授权拨号功能");
                            }
                        }
                    });
                }
            });
            // Shows name, two spaces, then phone, or the phone alone when there is no name. The
            // receiver below follows the same pattern.
            if (TextUtils.isEmpty(billInfo.sendMan)) {
                baseInfoBinding.senderText.setText(sendPhone);
            } else {
                baseInfoBinding.senderText.setText(billInfo.sendMan + "  " + sendPhone);
            }
            baseInfoBinding.senderAddressText.setText(billInfo.sendManAddress);

            // The receiver follows the same mobile-first, landline-fallback rule as the sender.
            receivePhone = TextUtils.isEmpty(billInfo.acceptManMobile) ? billInfo.acceptManPhone : billInfo.acceptManMobile;
            baseInfoBinding.receiverText.setOnClickListener(TextUtils.isEmpty(receivePhone) ? null : new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hasPermissions(new String[]{Manifest.permission.CALL_PHONE}, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            if (result) {
                                DeviceUtils.dial(getActivity(), receivePhone);
                            } else {
                                toast("已拒绝授权拨号功能");
                            }
                        }
                    });
                }
            });
            if (TextUtils.isEmpty(billInfo.acceptMan)) {
                baseInfoBinding.receiverText.setText(receivePhone);
            } else {
                baseInfoBinding.receiverText.setText(billInfo.acceptMan + "  " + receivePhone);
            }
            baseInfoBinding.receiverAddressText.setText(billInfo.acceptManAddress);
        }

        // Charge values are joined to their labels as is, so a null field would display as "null".
        baseInfoBinding.freightText.setText("运费：" + trackComplex.freight);
        baseInfoBinding.weightText.setText("重量：" + trackComplex.chargedWeight);
        baseInfoBinding.freightCollectText.setText("到付金额：" + trackComplex.freightCollect);
        // The cash-on-delivery amount and the collected amount are filled in but kept invisible;
        // INVISIBLE still reserves their space in the layout.
        baseInfoBinding.freightCollectText.setVisibility(View.INVISIBLE);
        baseInfoBinding.insureValueText.setText("保价金额：" + trackComplex.insureValue);
        baseInfoBinding.codChargeText.setText("代收金额：" + trackComplex.codCharge);
        baseInfoBinding.codChargeText.setVisibility(View.INVISIBLE);
    }

    /**
     * 展示跟踪信息
     */
    private void setBillTrace(BillTrackComplex billTrack) {
        // Problem scans are added first and normal scans after them, so the list shows all problem
        // entries above the regular trace, each group newest first.
        List<Object> dataList = new ArrayList<>();
        if (billTrack != null) {
            if (billTrack.problemScanList != null && !billTrack.problemScanList.isEmpty()) {
                List<BillTrackProblemScan> problemScanList = billTrack.problemScanList;
                // Collections.sort reorders the result's own list in place, and it is only called
                // when there are at least two entries.
                if (problemScanList.size() > 1) {
                    //降序
                    Collections.sort(problemScanList, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareRegisterDate((BillTrackProblemScan) o1, (BillTrackProblemScan) o2);
                        }

                        public int compareRegisterDate(BillTrackProblemScan o1, BillTrackProblemScan o2) {
                            // A missing registerDate becomes Long.MIN_VALUE, so it sorts last in
                            // descending order. For example, dates 100, null, 300 sort to 300,
                            // 100, null. Equal keys keep their order, because Collections.sort is
                            // stable.
                            Long registerDate1 = o1.registerDate == null ? Long.MIN_VALUE : o1.registerDate.toDate().getTime();
                            Long registerDate2 = o2.registerDate == null ? Long.MIN_VALUE : o2.registerDate.toDate().getTime();
                            if (registerDate1 > registerDate2) {
                                return -1;
                            } else if (registerDate1 < registerDate2) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                }
                dataList.addAll(problemScanList);
            }

            if (billTrack.normalScanList != null && billTrack.normalScanList.size() > 0) {
                List<BillTrackNormalScan> normalScanList = billTrack.normalScanList;
                if (normalScanList.size() > 1) {
                    //降序
                    Collections.sort(normalScanList, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareScanTime((BillTrackNormalScan) o1, (BillTrackNormalScan) o2);
                        }

                        public int compareScanTime(BillTrackNormalScan o1, BillTrackNormalScan o2) {
                            // Unlike problem scans, scanTime is read without a null check, so
                            // every normal scan needs a scanTime for the sort to finish.
                            Long scanTime1 = o1.scanTime.toDate().getTime();
                            Long scanTime2 = o2.scanTime.toDate().getTime();
                            if (scanTime1 > scanTime2) {
                                return -1;
                            } else if (scanTime1 < scanTime2) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                }
                dataList.addAll(normalScanList);
            }
        }
        // Always replaces the adapter data, even with an empty list when billTrack is null or both
        // lists are empty.
        bindingAdapter.setDataList(dataList);
    }


    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mBinding.scanButton) {
                AnswersTracker.logButtonClick(TAG, "扫描");
                CaptureViewModel model = new CaptureViewModel();
                // The capture screen is opened with setCheckBillRule(false). The decoded code
                // still goes through queryBillTrace, which runs the checksum check itself.
                model.setCaptureView(TAG, true).setCheckBillRule(false);
                model.setCaptureCallback(new ViewModel.ResultCallback<List<ViewData>>() {
                    @Override
                    public void onResult(List<ViewData> result) {
                        // Only the first captured entry is used. An empty result writes a failure
                        // message into the bill code box and sends no query.
                        if (result.isEmpty()) {
                            mBinding.billCodeEdit.setText("扫描失败");
                        } else {
                            mBinding.billCodeEdit.setText(result.get(0).billCode);
                            queryBillTrace(NORMAL_MODE);
                        }
                    }
                });
                model.show(getActivity());
            } else if (v == mBinding.queryButton) {
                AnswersTracker.logButtonClick(TAG, "查询");
                queryBillTrace(NORMAL_MODE);
            } else if (v == mBinding.followButton) {
                AnswersTracker.logButtonClick(TAG, "关注");
                followBill();
            } else if (v == mBinding.realNameButton) {
                AnswersTracker.logButtonClick(TAG, "实名搜索");
                queryBillTrace(REAL_NAME_MODE);
            }
        }
    };

    /**
     * A refresh repeats the last accepted query kind with whatever code is currently in the box.
     */
    SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            queryBillTrace(mode);
        }
    };


    BindingAdapter<TraceItemBinding> bindingAdapter = new BindingAdapter<TraceItemBinding>(R.layout.bill_trace_item) {
        @Override
        public void onBindView(TraceItemBinding binding, int position) {
            // Only the top row, the newest problem scan if there is one and otherwise the newest
            // normal scan, gets the highlighted background.
            binding.itemLayout.setBackgroundResource(position == 0 ? R.drawable.listitem_billtrce : R.drawable.listitem_billtrce_normal);
            if (getItem(position) instanceof BillTrackNormalScan) {
                BillTrackNormalScan scan = (BillTrackNormalScan) getItem(position);
                // Normal rows put time and weight on the first line and the trace detail below it.
                binding.timeText.setText(scan.scanTime.toString("yyyy/MM/dd HH:mm:ss") + "  重量：" + scan.weight);
                binding.detailText.setText(scan.trackDetail);
            } else if (getItem(position) instanceof BillTrackProblemScan) {
                BillTrackProblemScan scan = (BillTrackProblemScan) getItem(position);
                // Problem rows clear the time line and put everything into the detail text. Each
                // part is added only when present, so a scan with every field empty shows a blank
                // row.
                binding.timeText.setText(null);
                StringBuilder sb = new StringBuilder();

                if (!TextUtils.isEmpty(scan.problemType)) {
                    sb.append("问题类型【").append(scan.problemType).append("】");
                }
                if (scan.registerDate != null) {
                    sb.append("  登记时间：").append(scan.registerDate.toString("yyyy/MM/dd HH:mm:ss"));
                }
                if (!TextUtils.isEmpty(scan.registerSiteName)) {
                    sb.append("  登记站点：").append(scan.registerSiteName);
                }
                if (!TextUtils.isEmpty(scan.problemCause)) {
                    sb.append("  原因：").append(scan.problemCause);
                }
                if (!TextUtils.isEmpty(scan.destinationName)) {
                    sb.append("通知站点：").append(scan.destinationName).append("\r\n");
                }
                if (!TextUtils.isEmpty(scan.reversion)) {
                    sb.append("  回复：").append(scan.reversion);
                }
                if (scan.reversionDate != null) {
                    sb.append("  回复时间：").append(scan.reversionDate.toString("yyyy/MM/dd HH:mm:ss"));
                }

                binding.detailText.setText(sb.toString());
            }
        }
    };

    ViewPagerAdapter pagerAdapter = new ViewPagerAdapter() {
        @Override
        public View onCreateView(int i) {
            // Any index other than 0 returns the detail page. With getCount fixed at 2, that means
            // index 1.
            return i == 0 ? (traceBinding.getRoot()) : (baseInfoBinding.getRoot());
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int index) {
            return TITLES[index];
        }
    };


    /**
     * 拼接流转信息文本
     */
    private String getBillTrace() {
        StringBuilder res = new StringBuilder();
        // Walks the adapter in display order, so the copied text matches the on-screen order:
        // problem scans first, then normal scans.
        int count = bindingAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            Object item = bindingAdapter.getItem(i);
            if (item instanceof BillTrackNormalScan) {
                BillTrackNormalScan scan = (BillTrackNormalScan) item;
                // Each normal scan becomes two CRLF-ended lines, time then detail. Each problem
                // scan becomes one line built the same way as in onBindView.
                res.append(scan.scanTime.toString("yyyy/MM/dd HH:mm:ss")).append("\r\n");
                res.append(scan.trackDetail).append("\r\n");
            } else if (item instanceof BillTrackProblemScan) {
                BillTrackProblemScan scan = (BillTrackProblemScan) item;
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(scan.problemType)) {
                    sb.append("问题类型【").append(scan.problemType).append("】");
                }
                if (scan.registerDate != null) {
                    sb.append("  登记时间：").append(scan.registerDate.toString("yyyy/MM/dd HH:mm:ss"));
                }
                if (!TextUtils.isEmpty(scan.registerSiteName)) {
                    sb.append("  登记站点：").append(scan.registerSiteName);
                }
                if (!TextUtils.isEmpty(scan.problemCause)) {
                    sb.append("  原因：").append(scan.problemCause);
                }
                if (!TextUtils.isEmpty(scan.destinationName)) {
                    sb.append("通知站点：").append(scan.destinationName).append("\r\n");
                }
                if (!TextUtils.isEmpty(scan.reversion)) {
                    sb.append("  回复：").append(scan.reversion);
                }
                if (scan.reversionDate != null) {
                    sb.append("  回复时间：").append(scan.reversionDate.toString("yyyy/MM/dd HH:mm:ss"));
                }
                res.append(sb.toString()).append("\r\n");
            }
        }
        return res.toString();
    }
}
