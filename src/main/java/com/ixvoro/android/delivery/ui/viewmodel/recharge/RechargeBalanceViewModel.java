/*
 * Shows the current site's account balance, with buttons that open the recharge screen and the
 * bill list. Site code and name come from UserSession once, at creation. The balance is requested
 * from the server on every resume, so it is fetched again whenever the user comes back, for
 * example from the recharge screen.
 */
package com.ixvoro.android.delivery.ui.viewmodel.recharge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.RechargeBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.RechargeBalance;
import com.ixvoro.android.delivery.ui.base.ViewModel;

/*
 * 充值-账户余额
 */

public class RechargeBalanceViewModel extends ViewModel<RechargeBinding> implements View.OnClickListener {
    /**
     * Used both as the screen title and as the name logged to AnswersTracker.
     */
    static final String TAG = "站点余额";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnswersTracker.logActivityCreate(TAG);
        setContentView(R.layout.recharge_balance);

        setTitle(TAG);
        setOnClickListener(RechargeBalanceViewModel.this, mBinding.toDetail, mBinding.toRecharge);

        mBinding.siteCode.setText(UserSession.getSiteCode());
        mBinding.siteName.setText(UserSession.getSiteName());
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {
        // The loading dialog is dismissed first in the result callback, on both success and
        // failure.
        showLoadingDialog("读取数据中，请等待...");
        addSubscribe(ApiRequest.getSiteBalance().requestAsync(new ApiRequest.ResultListener<RechargeBalance>() {
            @Override
            public void onResult(ApiRequest<RechargeBalance> result) {
                dismissLoadingDialog();
                // A successful reply with a null body is treated as a failure and shows the error
                // message.
                if (result.isSuccessful() && result.getResult() != null) {
                    RechargeBalance data = result.getResult();
                    // curMoney is shown through String.valueOf, with no number formatting.
                    mBinding.balance.setText(String.valueOf(data.curMoney));
                } else {
                    toast(result.getErrorMessage());
                }
            }
        }));
    }

    // 充值=账户余额-点击事件 - 充值.详情
    @Override
    public void onClick(View v) {
        // Each button opens a fresh screen instance. Any other view id is ignored.
        switch (v.getId()) {
            case R.id.toRecharge:
                //点击充值
                new RechargeViewModel().show(getActivity());
                break;
            case R.id.toDetail:
                //点击详情
                new RechargeBillViewModel().show(getActivity());
                break;
            default:
                break;
        }
    }
}
