/*
 * A pickup-scan screen that runs in one of three modes, chosen by the setters before
 * onActivityCreated. In quick-code binding mode only nine-digit codes are accepted. In list mode
 * each scan must match the supplied task list. Otherwise each scan is looked up on the server.
 * Found tasks collect in mScanReceiveTasks. Waybill numbers the server has no task for collect in
 * cainiaoBills, and onFinish first offers these for a batch pickup confirmation. onCompleted then
 * hands back either the scanned codes or the matching task infos through the callbacks registered
 * under QUICK_CODE_FILE or RECEIVE_TASK_FILE, and closes the screen.
 */
package com.ixvoro.android.delivery.ui.viewmodel.capture;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.BillItemBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.util.WaybillValidator;
import com.ixvoro.android.delivery.model.receivetask.ComfirmCollectRequest;
import com.ixvoro.android.delivery.model.receivetask.ComfirmReceiveInfo;
import com.ixvoro.android.delivery.model.receivetask.ComfirmReceiveResponse;
import com.ixvoro.android.delivery.model.receivetask.ReceiveOrderResponse;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskInfo;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ReceiveTaskCapture extends CaptureViewModel {

    /**
     * Result keys: onCompleted sends the plain code list under this one in binding and list modes,
     * and the task infos under RECEIVE_TASK_FILE in server-lookup mode.
     */
    public static final int QUICK_CODE_FILE = 1001;
    public static final int RECEIVE_TASK_FILE = 1002;

    /**
     * Mode flags: when neither mBindingQuickCode nor mQueryReceiveTask is set, the screen is in
     * server-lookup mode. mQueryOrderInfo is true only while a lookup request is in flight.
     */
    private boolean mBindingQuickCode;
    private boolean mQueryReceiveTask;
    private boolean mQueryOrderInfo;
    private List<ReceiveTaskInfo> mReceiveTasks;
    /**
     * Keyed by the scanned code in list mode, but by the server's logisticId in lookup mode, so
     * readers must also search the values by billCode and quickOrder.
     */
    private ArrayMap<String, ReceiveTaskInfo> mScanReceiveTasks;
    //加一个菜鸟单号的存储列表，方便重新提交的时候携带号码
    private ArrayList<String> cainiaoBills;

    //存疑
    public ReceiveTaskCapture setReceiveTasks(boolean bindingQuickCode) {
        // Must be called before onActivityCreated, which passes this flag to setCaptureSingle.
        mBindingQuickCode = bindingQuickCode;
        return this;
    }

    public ReceiveTaskCapture setReceiveTasks(List<ReceiveTaskInfo> receiveTasks) {
        mReceiveTasks = receiveTasks;
        // Setting a list, even an empty one, switches the screen to list-matching mode.
        mQueryReceiveTask = true;
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("揽收扫描");
        setCaptureSingle(mBindingQuickCode);
        // Both collections are created here, so checkBillCode, getWeight and onFinish rely on
        // onActivityCreated having run first.
        mScanReceiveTasks = new ArrayMap<>();
        cainiaoBills = new ArrayList<>();
        mBinding.recyclerView.setAdapter(getAdapter());
    }

    @Override
    protected BindingAdapter getAdapter() {
        bindingAdapter = new BindingAdapter<BillItemBinding>(R.layout.receive_task_capture_item) {
            @Override
            public void onBindView(BillItemBinding binding, final int position) {
                final ViewData viewData = (ViewData) getItem(position);
                binding.tvBillCode.setText(viewData.billCode);

                binding.tvWeight.setText(getWeight(viewData.billCode));

                binding.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDelete(viewData, position);
                    }
                });
            }
        };
        return bindingAdapter;
    }

    private String getWeight(String billCode) {
        // A direct key hit only works for list-mode entries. Lookup-mode entries are keyed by
        // logisticId, so the loop falls back to the first value whose billCode or quickOrder
        // equals the scanned code. For example, a scanned quick code 123456789 stored under its
        // logisticId is found through t.quickOrder.
        ReceiveTaskInfo info = mScanReceiveTasks.get(billCode);
        for (ReceiveTaskInfo t : mScanReceiveTasks.values()) {
            if (info == null && (TextUtils.equals(t.billCode, billCode) || TextUtils.equals(t.quickOrder, billCode))) {
                info = t;
            }
        }
        if (info == null) {
            // No known task for this code, such as a waybill held only in cainiaoBills, so no
            // weight text is shown.
            return null;
        }
        return info.getWeight() + " Kg";
    }

    @Override
    protected boolean checkBillCode(String billCode) {
        if (mBindingQuickCode) {//绑定快单请求来的本地快单数据
            // Binding mode accepts any nine-digit code without a local or server check.
            return WaybillValidator.isNineDigitCode(billCode);
        }

        if (mQueryReceiveTask) {//展示揽收单列表来的,本地数据匹配
            boolean flag = false;
            if (mReceiveTasks != null) {
                // A code with a valid checksum is matched against billCode and a nine-digit code
                // against quickOrder. The first matching task is recorded under the scanned code
                // so getWeight and onCompleted can find it later.
                for (ReceiveTaskInfo info : mReceiveTasks) {
                    if (WaybillValidator.isValidChecksum(billCode) && TextUtils.equals(info.billCode, billCode)) {
                        flag = true;
                        mScanReceiveTasks.put(billCode, info);
                        break;
                    } else if (WaybillValidator.isNineDigitCode(billCode) && TextUtils.equals(info.quickOrder, billCode)) {
                        flag = true;
                        mScanReceiveTasks.put(billCode, info);
                        break;
                    }
                }
                if (!flag) {
                    toast("揽收列表不存在该单");
                }
                return flag;
            } else {
                // A null task list rejects every scan, and unlike a missed match it shows no
                // toast.
                return false;
            }
        }

        return super.checkBillCode(billCode);
    }

    //查询详情之后再去添加到列表
    @Override
    protected void addItem(String billCode, Bitmap bitmap) {
        // While a lookup is pending, new items are dropped so that only one code is resolved at a
        // time.
        if (mQueryOrderInfo) {
            return;
        }
        super.addItem(billCode, bitmap);
    }


    //网络查询详单信息
    @Override
    protected void onCapture(final ViewData viewData) {
        // Only lookup mode queries the server; the other two modes already validated the code
        // locally in checkBillCode.
        if (mBindingQuickCode || mQueryReceiveTask) {
            super.onCapture(viewData);
        } else { //查询接口
            String waybillNo = null;
            String packageNo = null;

            //外单
            if (WaybillValidator.isValidChecksum(viewData.billCode)) {
                waybillNo = viewData.billCode;
            } else if (WaybillValidator.isNineDigitCode(viewData.billCode)) { //快单
                packageNo = viewData.billCode;
            }
            showLoadingDialog("获取订单信息中···", false);
            // Cleared again in every branch of the callback below, each followed by
            // startNextCapture, so scanning resumes whatever the response.
            mQueryOrderInfo = true;
            final String finalWaybillNo = waybillNo;
            final String finalPackageNo = packageNo;
            addSubscribe(ApiRequest.searchBillDetailSingle(waybillNo, packageNo)
                    .requestAsync(new ApiRequest.ResultCallback<ReceiveOrderResponse>() {
                        @Override
                        public void onResult(ApiRequest<ReceiveOrderResponse> request) {
                            dismissLoadingDialog();
                            ReceiveOrderResponse response = request.getResult();
                            if (response != null) {
                                if (response.success) {
                                    if (response.taskList != null && !response.taskList.isEmpty()) {
                                        ReceiveTaskInfo info = response.taskList.get(0);
                                        // Only the first task is used. A repeated logisticId means
                                        // the same order was already scanned, possibly under its
                                        // other code, so the entry at position 0 is removed
                                        // instead of being stored twice.
                                        if (!mScanReceiveTasks.containsKey(info.logisticId)) {
                                            mScanReceiveTasks.put(info.logisticId, info);
                                        } else {
                                            if (bindingAdapter.dataList.size() > 0) {
                                                bindingAdapter.dataList.remove(0);
                                            }
                                            toast("该订单已扫描,单号：" + info.billCode + "  快单号：" + info.quickOrder);
                                        }
                                        bindingAdapter.notifyDataSetChanged();
                                        mQueryOrderInfo = false;
                                        startNextCapture();
                                    } else { //如果没找到该单
                                        // With no waybill number, the empty result was for a quick
                                        // code or an unrecognised code, so the entry is dropped. A
                                        // waybill number with no task stays in the list and is
                                        // queued in cainiaoBills for confirmation at finish.
                                        if (TextUtils.isEmpty(finalWaybillNo)) {
                                            toast("服务异常，返回信息错误,查询快单信息无详细信息返回，" + finalPackageNo);
                                            if (bindingAdapter.dataList.size() > 0) {
                                                bindingAdapter.dataList.remove(0);
                                            }
                                            bindingAdapter.notifyDataSetChanged();
                                            mQueryOrderInfo = false;
                                            startNextCapture();
                                        } else { //将菜鸟揽收单号码筛选出来，准备swipe揽收。
                                            cainiaoBills.add(finalWaybillNo);
                                            mQueryOrderInfo = false;
                                            startNextCapture();
                                        }
                                    }
                                } else {
                                    toast(TextUtils.isEmpty(response.errorMessage) ? "服务异常返回，错误信息为空" : response.errorMessage);
                                    if (bindingAdapter.dataList.size() > 0) {
                                        bindingAdapter.dataList.remove(0);
                                    }
                                    bindingAdapter.notifyDataSetChanged();
                                    mQueryOrderInfo = false;
                                    startNextCapture();
                                }
                            } else {
                                if (bindingAdapter.dataList.size() > 0) {
                                    bindingAdapter.dataList.remove(0);
                                }
                                bindingAdapter.notifyDataSetChanged();
                                mQueryOrderInfo = false;
                                startNextCapture();
                            }
                        }
                    }));
        }
    }

    //菜鸟揽收提交
    private void submitCainiaoBills() {

        StringBuilder sb = new StringBuilder();
        sb.append("以下单号系统找不到对应订单，");
        // Each queued waybill number goes on its own line so the user can review them before
        // confirming.
        for (String cainiaoBill : cainiaoBills) {
            sb.append("\n");
            sb.append(cainiaoBill);
        }
        sb.append("\n是否确认揽收？");
        newDialogBuilder()
                .setMessage(sb.toString())
                .setCancelable(false)
                .setPositiveButton("确认揽收", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<ComfirmCollectRequest> list = new ArrayList<>();

                        // One request per number, each stamped with the current time, all sent in
                        // a single batch.
                        for (String cainiaoBill : cainiaoBills) {
                            ComfirmCollectRequest request = new ComfirmCollectRequest();
                            request.billCode = cainiaoBill;
                            request.operateTime = new DateTime();
                            list.add(request);
                        }

                        showLoadingDialog("正在揽收中...", false);

                        addSubscribe(ApiRequest.confirmReceive(list).requestAsync(new ApiRequest.ResultListener<ComfirmReceiveResponse>() {
                            @Override
                            public void onResult(ApiRequest<ComfirmReceiveResponse> request) {
                                dismissLoadingDialog();
                                if (request.getResult() != null) {
                                    if (request.getResult().isSuccess) {
                                        ComfirmReceiveInfo info = request.getResult().getComfirmInfo();
                                        if (info == null) {
                                            toast("服务异常，返回信息错误");
                                            showErrorDialog("服务异常，返回信息错误");
                                        } else {
                                            if (info.isReceiveSuccess) {
                                                toast("揽收成功");
                                                // Only a successful call with isReceiveSuccess set
                                                // reaches completion directly. Every failure path
                                                // goes through showErrorDialog, which lets the user
                                                // retry or give up.
                                                onCompleted();
                                            } else {
                                                String errorMsg = TextUtils.isEmpty(info.errorMsg) ? "服务异常，无详细错误信息返回" : info.errorMsg;
                                                toast(errorMsg);
                                                showErrorDialog(errorMsg);
                                            }
                                        }
                                    } else {
                                        toast(request.getResult().errorMsg);
                                        showErrorDialog(request.getResult().errorMsg);
                                    }
                                } else {
                                    showErrorDialog(request.getErrorMessage());
                                }
                            }
                        }));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void showErrorDialog(String errorMsg) {
        newDialogBuilder()
                .setMessage(errorMsg)
                .setCancelable(false)
                .setPositiveButton("再次揽收", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retrying rebuilds the confirmation dialog from the same cainiaoBills, so
                        // the user confirms the whole batch again.
                        submitCainiaoBills();
                    }
                })
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Giving up still completes the screen, returning whatever was scanned
                        // without the unconfirmed numbers.
                        onCompleted();
                    }
                })
                .show();
    }

    @Override
    protected void onFinish() {
        //菜鸟揽收处理
        if (!cainiaoBills.isEmpty()) {
            submitCainiaoBills();
        } else {
            onCompleted();
        }

    }

    private void onCompleted() {
        addScanLogEvent();
        List<String> billCodes = new ArrayList<>();
        // Codes are taken from what is still shown, so items the user deleted are left out of the
        // result.
        for (ViewData viewData : (List<ViewData>) bindingAdapter.dataList) {
            billCodes.add(viewData.billCode);
        }

        //揽收单号错误处理，单号列表为空
        if (billCodes.isEmpty()) {
            // With nothing scanned, the screen closes without calling any result callback.
            finish();
            return;
        }

        if (mQueryReceiveTask || mBindingQuickCode) { //查询揽收单列表以及绑定快单返回单号列表
            onViewCall(QUICK_CODE_FILE, billCodes);
            finish();
        } else {//返回查询到的揽收单详情
            List<ReceiveTaskInfo> tasks = new ArrayList<>();
            // Only tasks whose billCode or quickOrder is still in the list are returned. Numbers
            // held only in cainiaoBills have no task info and are never included.
            for (ReceiveTaskInfo info : mScanReceiveTasks.values()) {
                if (billCodes.contains(info.billCode) || billCodes.contains(info.quickOrder)) {
                    tasks.add(info);
                }
            }
            onViewCall(RECEIVE_TASK_FILE, tasks);
            finish();
        }
    }

    /**
     * Registers the receiver for the code list delivered in binding and list modes; it returns
     * this so calls can be chained.
     */
    public ReceiveTaskCapture setQuickCodeCallback(ViewModel.ResultCallback<List<String>> callback) {
        addViewCallback(QUICK_CODE_FILE, callback);
        return this;
    }

    public ReceiveTaskCapture setReceiveTaskCallback(ViewModel.ResultCallback<List<ReceiveTaskInfo>> callback) {
        addViewCallback(RECEIVE_TASK_FILE, callback);
        return this;
    }

}
