/*
 * Shows the saved details of one Dispatch, which must be passed in through setDispatchView before
 * onCreate. Without it, the screen closes at once. The bill code, an optional stamp code and the
 * record time come from the record. The dispatcher and area code come from the Dispatch itself.
 * The search button opens a bill trace for the bill code. Delete asks for confirmation, removes
 * the local record and passes the same Dispatch to the registered callbacks before closing.
 */
package com.ixvoro.android.delivery.ui.viewmodel.dispatch;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.BillDetailBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.model.upload.Dispatch;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.billtrace.BillTraceViewModel;

/**
 * Description: 派件详情ViewModel
 */

public class DispatchDetailViewModel extends ViewModel<BillDetailBinding> {
    private static final String TAG = "";

    private Dispatch mData;

    /**
     * Returns this for chaining; onCreate reads the value, so it has to be set first.
     */
    public DispatchDetailViewModel setDispatchView(@NonNull Dispatch data) {
        mData = data;
        return this;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dispatch_detail);

        getActivity().setTitle("");

        // The return stops every later binding step from running when there is no data.
        if (mData == null) {
            finish();
            return;
        }

        mBinding.billCodeLabel.setText(mData.record.bill);   //从记录获取运单号

        // The divider and the layout are shown or hidden together, so no stray divider remains
        // when there is no stamp code.
        if (nonEmpty(mData.record.code)) { //邮戳单号非空则显示
            mBinding.stampCodeDivider.setVisibility(View.VISIBLE);
            mBinding.stampCodeLayout.setVisibility(View.VISIBLE);
            mBinding.stampCodeLabel.setText(mData.record.code);
        } else {
            mBinding.stampCodeDivider.setVisibility(View.GONE);
            mBinding.stampCodeLayout.setVisibility(View.GONE);
        }
        mBinding.receiveManLabel.setText(mData.dispatchMan);
        mBinding.areaCodeLabel.setText(mData.dispatchAreaCode);

        //时间
        if (mData.record != null && mData.record.time != null) {
            mBinding.statusLabel.setText(mData.record.time.toString("yyyy-MM-dd HH:mm:ss"));
        }

        setOnClickListener(onClick, mBinding.searchButton, mBinding.deleteButton);

        UiHelper.enableCopyOnLongClick(new TextView[]{});
    }

    public DispatchDetailViewModel setDeleteCallback(ResultCallback<Dispatch> callback) {
        addViewCallback(callback);
        return this;
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (v == mBinding.searchButton) {
                AnswersTracker.logButtonClick("", "");
                new BillTraceViewModel().setBillCode(mData.record.bill).show(getActivity());
            } else if (v == mBinding.deleteButton) {
                AnswersTracker.logButtonClick("", "");
                newDialogBuilder().setTitle("").setMessage("是否需要删除这条本地数据？").setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // The local record is deleted before the callback runs, so the receiver
                        // sees the deletion already done. The screen then closes.
                        ManagerUtils.deleteRecord(mData);
                        onViewCall(mData);
                        finish();
                    }
                }).setNegativeButton("", null).show();
            }
        }
    };
}
