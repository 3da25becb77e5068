/*
 * Shows one recharge transaction's details, fetched by bill code. Callers must set the code
 * through the chainable setBillCode before the screen is created. An empty or null code shows a
 * toast and closes the screen without making a request. On success each field of the reply is
 * written to its view. Amounts are formatted to two decimals, and the payment-type code is mapped
 * to a readable label.
 */
package com.ixvoro.android.delivery.ui.viewmodel.recharge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.RechargeDetailBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.model.RechargeInfoDetail;
import com.ixvoro.android.delivery.ui.base.ViewModel;

import java.text.DecimalFormat;

/*
 * 充值-账单-交易详情
 */

public class RechargeDetailViewModel extends ViewModel<RechargeDetailBinding> {
    private static final String TAG = "交易详情";
    private String billCode;

    public RechargeDetailViewModel setBillCode(String billCode) {
        this.billCode = billCode;
        // Returns this instance so the setter can be chained with the call that opens the screen.
        return RechargeDetailViewModel.this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnswersTracker.logActivityCreate(TAG);
        setContentView(R.layout.recharge_detail);

        setTitle(TAG);

        // The code is checked in onCreate because setBillCode has to have been called before the
        // screen is created.
        if (TextUtils.isEmpty(billCode)) {
            toast("查询单号不能为空");
            finish();
        } else {
            getData();
        }
    }

    private void getData() {
        showLoadingDialog("读取数据中，请等待...");
        addSubscribe(ApiRequest.getRechargeDetail(billCode).requestAsync(new ApiRequest.ResultListener<RechargeInfoDetail>() {
            @Override
            public void onResult(ApiRequest<RechargeInfoDetail> result) {
                dismissLoadingDialog();
                if (result.isSuccessful() && result.getResult() != null) {
                    RechargeInfoDetail data = result.getResult();

                    // The "0.00" pattern always prints two decimals with a leading zero: 12.5
                    // becomes "12.50" and 0.3 becomes "0.30". An arrival amount of exactly 0 is
                    // left blank instead of showing "0.00".
                    DecimalFormat df = new DecimalFormat("0.00");
                    // 网点号-站点编码
                    mBinding.siteCode.setText(data.siteCode);
                    // 充值业务-业务类型
                    mBinding.businessType.setText(data.businessType);
                    // 充值时间-充值时间(年月日)
                    mBinding.rechargeTime.setText(data.rechargeTime.toString("yyyy-MM-dd HH:mm:ss"));
                    // 充值状态-充值状态
                    mBinding.rechargeStatus.setText(data.rechargeStatus);
                    // 充值金额- 回参rechargeAmount字段
                    mBinding.rechargeAmount.setText(df.format(data.rechargeAmount));
                    // 充值单号-充值单号
                    mBinding.rechargeNo.setText(data.rechargeNO);
                    // 服务费 回参 serviceCharge字段
                    mBinding.serviceCharge.setText(data.serviceCharge);
                    // 实际到账 回参 rechargeAmountArrival字段
                    mBinding.arrivalAmount.setText(data.rechargeAmountArrival == 0 ? "" : df.format(data.rechargeAmountArrival));
                    // 业务单号 回参orderId字段
                    mBinding.orderId.setText(data.orderId);

                    // 交易方式 回参 dealType字段转化
                    // 微信二维码:WXBAR、 微信在线:WXONLINE、 支付宝二维码:ALIBAR 、支付宝在线:ALIONLINE、 支付宝在线：ALIAPP
                    if (TextUtils.isEmpty(data.dealType)) return;
                    // This line is reached only when dealType is non-empty. Otherwise the method
                    // has already returned, with every other field filled and the deal type view
                    // left unchanged. An unrecognized code keeps this "", which blanks the view.
                    String dealType = "";
                    switch (data.dealType) {
                        case "WXBAR":
                            dealType = "微信二维码支付";
                            break;
                        case "WXONLINE":
                            dealType = "微信在线支付";
                            break;
                        case "ALIBAR":
                            dealType = "支付宝二维码支付";
                            break;
                        case "ALIONLINE":
                        // ALIONLINE and ALIAPP both map to the same online label.
                        case "ALIAPP":
                            dealType = "支付宝在线支付";
                            break;
                        default:
                            break;
                    }

                    mBinding.dealType.setText(dealType);
                } else {
                    // On failure only the error is shown. The views keep whatever they held
                    // before.
                    toast(result.getErrorMessage());
                }
            }
        }));
    }
}
