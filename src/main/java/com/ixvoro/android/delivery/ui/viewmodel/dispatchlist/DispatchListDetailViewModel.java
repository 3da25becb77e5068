/*
 * Shows the details of one dispatch task and lets the courier open its waybill trace, phone the
 * recipient, or pass the task to the problem or sign flow. The host calls setType before the
 * screen is shown, because onCreate and initView read the title and task it stores. The problem,
 * sign and COD flows all end the same way: a true result calls onViewCall(true), which reaches any
 * callback added through setOnFinishCallBack, and then the screen closes.
 */
package com.ixvoro.android.delivery.ui.viewmodel.dispatchlist;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.OrderDetailBinding;
import com.ixvoro.android.delivery.manager.LocationReporter;
import com.ixvoro.android.delivery.model.DispatchTask;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.billtrace.BillTraceViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.cod.CodViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.problem.ProblemViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.sign.SignViewModel;
import com.ixvoro.android.discovery.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DispatchListDetailViewModel extends ViewModel<OrderDetailBinding> implements View.OnClickListener {

    public final static String titleProblem = "问题件详情";
    public final static String titleDetail = "派件单号详情";

    private String TAG = "";

    private DispatchTask dispatchTask;

    /**
     * Stores the title, which also picks the distance branch in initView, and the task to display.
     * It returns this so the caller can chain setOnFinishCallBack and show.
     */
    public DispatchListDetailViewModel setType(String title, DispatchTask dispatchTask) {
        if (dispatchTask == null) {
            toast("获取数据异常");
            finish();
        }
        this.TAG = title;
        this.dispatchTask = dispatchTask;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatch_list_detail_view);
        // TAG holds the title passed to setType, so setType has to run before onCreate or the
        // title is empty.
        setTitle(TAG);
        initView();
        // Both buttons go to this class's onClick, which tells them apart by view id.
        setOnClickListener(this, mBinding.btnProblem, mBinding.btnSign);
    }

    @SuppressLint("SetTextI18n")
    private void initView() {

        // Guards against a null task: the screen closes before any field is read.
        if (dispatchTask == null) {
            finish();
            return;
        }

        // A null field is shown as its label followed by nothing, so no row ever shows the text
        // "null".
        mBinding.addressText.setText("收货地址：" + (dispatchTask.address == null ? "" : dispatchTask.address));
        mBinding.orderIdText.setText("订单号：" + (dispatchTask.orderId == null ? "" : dispatchTask.orderId));
        mBinding.billCodeText.setText("运单号：" + (dispatchTask.billCode == null ? "" : dispatchTask.billCode));
        mBinding.acceptManText.setText("收件人：" + (dispatchTask.acceptMan == null ? "" : dispatchTask.acceptMan));
        mBinding.remarkText.setText("备注: " + (dispatchTask.remark == null ? "" : dispatchTask.remark));
        // Only a null remark hides the row; an empty remark still shows the label.
        mBinding.remarkText.setVisibility(dispatchTask.remark == null ? View.GONE : View.VISIBLE);
        // The phone row is shown only for a non-null, non-empty number, so its click handler below
        // always has a number to dial.
        mBinding.acceptMobileText.setVisibility(dispatchTask.acceptMobile != null && !dispatchTask.acceptMobile.equals("") ? View.VISIBLE : View.GONE);
        mBinding.acceptMobileText.setText("联系电话：" + dispatchTask.acceptMobile);

        mBinding.billTraceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BillTraceViewModel().setBillCode(dispatchTask.billCode).show(getActivity());
            }
        });

        mBinding.acceptMobileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext())
                        .setCancelable(false)
                        .setTitle("拨打电话")
                        .setMessage("是否拨打电话联系收件人")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_CALL dials at once instead of opening the dialer, so
                                // CALL_PHONE is checked at the moment of the call. If it is not
                                // granted, a toast is shown and nothing is dialed.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dispatchTask.acceptMobile));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    ToastUtil.showToast(getContext(), "请开启拨打电话权限");
                                    return;
                                }
                                getContext().startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
        // The row is hidden first and shown again only for a positive insured value, so a value of
        // 0 shows nothing.
        mBinding.insureValueText.setVisibility(View.GONE);
        if (dispatchTask.insureValue > 0) {
            mBinding.insureValueText.setVisibility(View.VISIBLE);
            mBinding.insureValueText.setText("保价金额：" + dispatchTask.insureValue + "元");
        }
        // Only the detail title computes a distance. The problem title leaves the distance text as
        // the layout defines it.
        switch (TAG) {
            case titleDetail:
                TAG = titleDetail;
                double distance = 0;
                //如果经纬度不为0才计算距离
                if (dispatchTask.recLatitude != 0 && dispatchTask.recLongitude != 0) {
                    distance = LocationReporter.getInstance().distanceFromLastLocation(dispatchTask.recLatitude, dispatchTask.recLongitude);
                }
                mBinding.distanceText.setText("当前位置距离收货地址：" + (distance > 0 ? LocationReporter.getInstance().formatDistance(distance) : "--"));
                break;
            case titleProblem:
                TAG = titleProblem;
                break;
            default:
                break;
        }
    }

    public DispatchListDetailViewModel setOnFinishCallBack(ResultCallback callback) {
        addViewCallback(callback);
        return this;
    }

    @Override
    public void onClick(View v) {
        // The problem and sign flows take a list, so the single task is wrapped in a one-item
        // list.
        List<DispatchTask> selecteds = new ArrayList<>();
        selecteds.add(dispatchTask);
        switch (v.getId()) {
            case R.id.btnProblem:
                ProblemViewModel.dispatchToProblem(getActivity(), selecteds, getFinishCallback());
                break;
            case R.id.btnSign:
                StringBuilder codBillCode = new StringBuilder();
                // The task counts as unpaid COD when amountCOD is non-zero but receiptCODAmount is
                // 0. For example, amountCOD 50 with receiptCODAmount 0 appends the bill code,
                // shows the message and blocks signing. An amount already received goes straight
                // to signing.
                if (dispatchTask.amountCOD != 0 && dispatchTask.receiptCODAmount == 0) {
                    codBillCode.append(dispatchTask.billCode + "\n");
                }
                if (!TextUtils.isEmpty(codBillCode)) {
                    new AlertDialog.Builder(getContext())
                            .setMessage("单号：" + codBillCode + "未收款，请到代收货款入口收款，再进行签收")
                            .setPositiveButton("去代收货款", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Collecting the payment through the COD screen counts as
                                    // finishing this task. A true result notifies the callbacks
                                    // and closes this screen, the same as the other flows.
                                    CodViewModel.open(getActivity(), false, new ResultCallback<Boolean>() {
                                        @Override
                                        public void onResult(Boolean result) {
                                            if (result) {
                                                onViewCall(true);
                                                finish();
                                            }
                                        }
                                    });
                                }
                            }).setNegativeButton("确定", null)
                            .show();
                } else {
                    SignViewModel.dispatchToSign(getActivity(), selecteds, getFinishCallback());
                }
                break;
        }
    }

    @NonNull
    private ResultCallback<Boolean> getFinishCallback() {
        return new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (result) {
                    onViewCall(true);
                    finish();
                }
            }
        };
    }
}
