/*
 * Collects payment for one picked-up task. The courier can correct the parcel weight, which
 * updates the fee from the server, and can open a WeChat or Alipay payment code in a web page.
 * When that page finishes with true, the bill detail is queried. If the first returned task is
 * paid, the screen closes and reports true. Pressing back reports isRefresh, which is set once a
 * weight update is accepted, so the caller can tell the task changed.
 */
package com.ixvoro.android.delivery.ui.viewmodel.receivetask;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.ReceiveTaskInfoBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.model.receivetask.PaymentQRCodeResponse;
import com.ixvoro.android.delivery.model.receivetask.PickFailedResponse;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskInfo;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskResponse;
import com.ixvoro.android.delivery.ui.base.LoadingView;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.web.WebViewModel;

import java.util.Collections;
import java.util.regex.Pattern;

/**
 * 揽件收款页面
 */

public class ReceivePaymentViewModel extends ViewModel<ReceiveTaskInfoBinding> {
    /**
     * This value is not final and also serves as the screen title.
     */
    private static String TAG = "散单揽收结款";

    private ReceiveTaskInfo taskInfo;
    private boolean isRefresh = false;

    /**
     * Must be called before onCreate, because the binding reads taskInfo there. A non-null
     * callback is registered to receive the values later passed to onViewCall.
     */
    public ReceivePaymentViewModel setReceiveTask(ReceiveTaskInfo taskInfo, ResultCallback<Boolean> callback) {
        this.taskInfo = taskInfo;
        if (callback != null)
            addViewCallback(callback);
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receive_payment);
        setTitle(TAG);
        mBinding.setTaskInfo(taskInfo);
        mBinding.ivModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog and input view are built on every tap of the modify icon.
                View v = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_change_weight, null);
                TextInputEditText text = (TextInputEditText) v.findViewById(R.id.edit_text);
                final Dialog dialog = new AlertDialog.Builder(view.getContext()).setTitle("修改重量")
                        .setView(v).show();
                final TextInputLayout inputLayout = (TextInputLayout) v.findViewById(R.id.text_input);
                v.findViewById(R.id.negtive_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                v.findViewById(R.id.positive_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String content = text.getText().toString();
                        // The pattern accepts only digits, and the empty case is caught first. So
                        // "1.5" or "-3" gets the format error.
                        Pattern pattern = Pattern.compile("^[0-9]*$");
                        if (TextUtils.isEmpty(content))
                            inputLayout.setError("重量不能为空");
                        else if (!pattern.matcher(content).find())
                            inputLayout.setError("输入内容不规范，请输入正整数");
                        else if (Double.valueOf(content) > 30 || Double.valueOf(content) == 0) {
                            inputLayout.setError("请输入1-30范围内的数字");
                        } else {
                            LoadingView.showLoading(getActivity(), "更新重量...", true);
                            addSubscribe(ApiRequest.updateBillWeight(Double.valueOf(content), taskInfo.logisticId).subscribeListener(new ApiRequest.ResultListener<PickFailedResponse>() {
                                @Override
                                public void onResult(ApiRequest<PickFailedResponse> result) {
                                    LoadingView.dismissLoading();
                                    if (result.isSuccessful() && result.getResult() != null) {
                                        // The reply is applied only when its orderId matches this
                                        // task's logisticId, ignoring case. Any other reply is
                                        // ignored with no message.
                                        if (result.getResult().orderId.equalsIgnoreCase(taskInfo.logisticId)) {
                                            // 更新重量和收款金额
                                            isRefresh = true;
                                            // The weight and fee are written into taskInfo so that
                                            // later payment requests use the new fee.
                                            taskInfo.setWeight(Double.valueOf(content));
                                            taskInfo.setPostFee(result.getResult().postFee);
                                            mBinding.tvPostFee.setText(String.valueOf(result.getResult().postFee));
                                        }
                                    } else toast(result.getErrorMessage());
                                }
                            }));
                            // The dialog closes as soon as the request is sent, without waiting
                            // for the reply.
                            dialog.dismiss();
                        }
                    }
                });
                text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        // Gaining focus forces the soft keyboard to stay visible for this dialog.
                        if (b)
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                });
            }
        });
        mBinding.tvWxPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 微信支付
                requestPaymentQR("Weixin");
            }
        });
        mBinding.tvAlipayPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 支付宝支付
                requestPaymentQR("Alipay");
            }
        });
    }

    /**
     * 获取第三方支付二维码
     *
     * @param payType 支付类型 微信 Weixin 支付宝 Alipay
     */
    private void requestPaymentQR(String payType) {
        // A fee of zero or less blocks payment. This check comes before isFastEvent, so the toast
        // still shows on quick repeat taps.
        if (taskInfo.getPostFee() <= 0) {
            toast("请先计算费用");
            return;

        }
        if (isFastEvent())
            return;

        showLoadingDialog("正在加载中···");
        // The current postFee is sent, which may have just been updated by a weight change.
        addSubscribe(ApiRequest.getPaymentQrCode(taskInfo.logisticId, payType, taskInfo.getPostFee()).subscribeListener(new ApiRequest.ResultListener<PaymentQRCodeResponse>() {
            @Override
            public void onResult(ApiRequest<PaymentQRCodeResponse> result) {
                dismissLoadingDialog();
                if (result.isSuccessful() && result.getResult() != null) {
                    PaymentQRCodeResponse response = result.getResult();
                    // A failure reported inside the response shows its errorMsg. A failed request
                    // shows the request's error message instead.
                    if (!response.isSuccess) {
                        toast(response.errorMsg);
                        return;
                    }
                    if (TextUtils.isEmpty(response.qrCode)) {
                        toast("没有获取到支付二维码，请稍后再试");
                    } else {
                        WebViewModel web = new WebViewModel();
                        // Only a true result from the web page starts the payment status check.
                        web.setOnFinishCallback(new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean result) {
                                if (result)
                                    requestDetails();
                            }
                        });
                        web.setWebView("支付页面", response.qrCode);
                        web.show(getActivity());
                    }
                } else toast(result.getErrorMessage());
            }
        }));
    }

    /**
     * 查询支付状态
     */
    private void requestDetails() {
        // The detail is queried for a one-element list holding this task's logisticId, with the
        // first two arguments null.
        addSubscribe(ApiRequest.getBillDetail(null, null, Collections.singletonList(taskInfo.logisticId))
                .subscribe(new ApiRequest.ResultCallback<ReceiveTaskResponse>() {
                    @Override
                    public void onResult(ApiRequest<ReceiveTaskResponse> result) {
                        if (result.getResult() != null) {
                            if (result.getResult().success && result.getResult().taskList != null && !result.getResult().taskList.isEmpty()) {
                                // 判断是否已支付
                                if (result.getResult().taskList.get(0).isPaid()) {
                                    finish();
                                    onViewCall(true);
                                }
                            } else toast(result.getResult().errorMessage);
                        }
                    }
                }));
    }

    @Override
    protected boolean onBackPressed() {
        // isRefresh is reported before the default back handling, so a weight change reaches the
        // caller even without payment.
        onViewCall(isRefresh);
        return super.onBackPressed();
    }
}
