/*
 * Looks up real-name registration for an order id and shows the sender name, card number and card
 * type, or an error in the empty view. The id must be set through setOrderId before onCreate,
 * which starts the query at once. The empty view also acts as a retry button, enabled only when
 * the request itself did not succeed.
 */
package com.ixvoro.android.delivery.ui.viewmodel.receivetask;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.EmptyListBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.model.RealNameInfo;
import com.ixvoro.android.delivery.ui.base.ViewModel;

/**
 * Description: 实名制信息查询页面
 */
public class PersonInfoViewModel extends ViewModel<EmptyListBinding> {
    private String id;

    /**
     * Returns this so the id can be set in a chain before the screen is shown.
     */
    public PersonInfoViewModel setOrderId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_info);
        setTitle("实名制信息");
        // Tapping the empty view runs the query again, but only while the view is enabled.
        setOnClickListener(getClickListener(), mBinding.tvEmpty);
        getRealNameInfo();
    }

    /**
     * 查询实名信息
     */
    private void getRealNameInfo() {
        showLoadingDialog("实名查询中···");
        addSubscribe(ApiRequest.checkRealNameByOrderId(id).subscribe(new ApiRequest.ResultCallback<RealNameInfo>() {
            @Override
            public void onResult(ApiRequest<RealNameInfo> result) {
                dismissLoadingDialog();
                RealNameInfo info = result.getResult();
                // There are three outcomes. If info is present and successful, the fields are
                // filled and the empty view is hidden. If info is present but failed, the error is
                // shown and retry is disabled. If info is absent, the request's error is shown.
                if (info != null){
                    if (info.success) {
                        mBinding.tvEmpty.setVisibility(View.GONE);
                        mBinding.vName.setText(info.sendManName);
                        mBinding.vNo.setText(info.cardId);
                        mBinding.vType.setText(info.getCardTypeName());
                    } else {
                        // This fallback text is used when the service marks the query as failed
                        // but gives no message.
                        String error = TextUtils.isEmpty(info.errorMessage) ? "查询失败，服务无信息返回" : info.errorMessage;
                        toast(error);
                        mBinding.tvEmpty.setText(error);
                        mBinding.tvEmpty.setEnabled(false);
                    }
                } else {
                    mBinding.tvEmpty.setVisibility(View.VISIBLE);
                    mBinding.tvEmpty.setText(result.getErrorMessage());
                    // Only a failed request allows a retry, and the retry hint is appended to the
                    // error text only in that case.
                    if (!result.isSuccessful()) {
                        mBinding.tvEmpty.setEnabled(true);
                        mBinding.tvEmpty.append("\n\n请点击屏幕重试");
                    } else {
                        mBinding.tvEmpty.setEnabled(false);
                    }
                }
            }
        }));
    }

    private View.OnClickListener getClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped while isFastEvent reports true.
                if (isFastEvent())
                    return;
                if (v == mBinding.tvEmpty)
                    getRealNameInfo();
            }
        };
    }
}
