/*
 * Looks up the abnormal-network status of one sorting site from the code the user types and shows
 * the answer in a detail panel. onCreate sets the layout, the title and the query button's
 * listener. The listener trims the input and hands it to queryIsPreReal, which checks the input
 * and the network, shows a loading dialog and starts an async request registered through
 * addSubscribe. The request's callback fills the panel on a usable reply, or hides it and toasts
 * the error message.
 */
package com.ixvoro.android.delivery.ui.viewmodel.exsite;

import android.os.Bundle;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.SiteDetailBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.util.DeviceUtils;
import com.ixvoro.android.delivery.model.receivetask.AbnormalSiteResponse;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;

public class QueryExSiteViewModel extends ViewModel<SiteDetailBinding> {
    private static final String TAG = "异常站点查询";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.query_abnormal_site);
        setTitle(TAG);

        UiHelper.setAdjustResize(getActivity());

        setOnClickListener(onClick, mBinding.queryButton);
    }

    /**
     * Empty input or no network ends the query before any request is made; both paths hide the
     * panel so an earlier result is not left showing beside the toast.
     */
    private void queryIsPreReal(String siteId) {
        if (siteId == null || siteId.isEmpty()) {
            mBinding.messageDetailLayout.setVisibility(View.GONE);
            toast("填写信息不能为空");
            return;
        }

        if (!DeviceUtils.isNetworkConnected()) {
            mBinding.messageDetailLayout.setVisibility(View.GONE);
            toast("网络连接出现问题，请连接重试");
            return;
        }

        showLoadingDialog("异常站点查询中...", false);

        addSubscribe(ApiRequest.queryAbnormalSite(siteId).requestAsync(new ApiRequest.ResultListener<AbnormalSiteResponse>() {
            @Override
            public void onResult(ApiRequest<AbnormalSiteResponse> abnormalSiteResponseApiRequest) {
                // Dismissed before branching so the dialog closes on success and failure alike.
                dismissLoadingDialog();
                // A reply counts only if it succeeded, carries a result and that result has a
                // siteCode; a successful reply with no siteCode falls to the else branch and
                // toasts getErrorMessage.
                if (abnormalSiteResponseApiRequest.isSuccessful() && abnormalSiteResponseApiRequest.getResult() != null
                        && abnormalSiteResponseApiRequest.getResult().siteCode != null) {
                    AbnormalSiteResponse response = abnormalSiteResponseApiRequest.getResult();
                    mBinding.messageDetailLayout.setVisibility(View.VISIBLE);
                    mBinding.titleText.setText("末端分拣站点:" + response.siteName);
                    mBinding.siteIdText.setText("站点编号:" + response.siteCode);
                    if (response.isAbnormal) {
                        mBinding.restartTimeText.setVisibility(View.VISIBLE);
                        mBinding.siteStatusText.setText("末端站点网络状态: " + response.abnormalType);
                        // The recovery time is formatted month-day then time, e.g. "03-05
                        // 14:07:09".
                        mBinding.restartTimeText.setText("恢复时间:" + response.endTime.toString("MM-dd HH:mm:ss"));
                    } else {
                        // Hidden again here because an earlier abnormal result may have left it
                        // visible.
                        mBinding.restartTimeText.setVisibility(View.GONE);
                        mBinding.siteStatusText.setText("末端站点网络状态: 正常");
                    }
                } else {
                    toast(abnormalSiteResponseApiRequest.getErrorMessage());
                    mBinding.messageDetailLayout.setVisibility(View.GONE);
                }
            }
        }));


    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mBinding.queryButton) {
                // Trimming makes whitespace-only input count as empty in queryIsPreReal.
                String siteCode = mBinding.siteMessageEditText.getText().toString().trim();
                queryIsPreReal(siteCode);
            }
        }
    };

}
