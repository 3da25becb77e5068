/*
 * Shows one stored Bagging record read-only and offers two actions: trace its bill, or delete the
 * local record. setBaggingDetail must supply the record before onCreate, and without one the
 * screen closes at once. Delete asks for confirmation, removes the record through
 * ManagerUtils.deleteRecord, passes the same object to the callback registered with
 * setDeleteCallback, and then finishes the activity.
 */
package com.ixvoro.android.delivery.ui.viewmodel.bagging;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.StampCodeBindingBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.model.upload.Bagging;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.billtrace.BillTraceViewModel;

public class BaggingDetailViewModel extends ViewModel<StampCodeBindingBinding> {

    private static final String TAG = "";

    private Bagging mData;

    public BaggingDetailViewModel setBaggingDetail(@NonNull Bagging data) {
        mData = data;
        return this;
    }

    /**
     * The callback receives the record after it has been deleted locally.
     */
    public BaggingDetailViewModel setDeleteCallback(ResultCallback<Bagging> callback) {
        addViewCallback(callback);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bagging_detail);
        setTitle("");

        // Nothing can be bound without data, so the screen finishes and returns before any field
        // is read.
        if (mData == null) {
            finish();
            return;
        }
        mBinding.tvBillCode.setText(mData.record.bill);
        // The code row and its divider are shown only for a non-empty record code, so no blank row
        // is left.
        if (nonEmpty(mData.record.code)) {
            mBinding.codeRow.setVisibility(View.VISIBLE);
            mBinding.codeDivider.setVisibility(View.VISIBLE);
            mBinding.tvCode.setText(mData.record.code);
        } else {
            mBinding.codeRow.setVisibility(View.GONE);
            mBinding.codeDivider.setVisibility(View.GONE);
        }
        mBinding.tvBagNumber.setText(mData.bagNumber);
        mBinding.tvDestinationSite.setText(mData.destinationSite);
        // The scan time is formatted as year-month-day and 24-hour time to the second. When the
        // time is absent, the text is left unset.
        if (mData.record != null && mData.record.time != null) {
            mBinding.tvScanTime.setText(mData.record.time.toString("yyyy-MM-dd HH:mm:ss"));
        }

        // One listener serves both buttons and tells them apart by comparing view identity.
        setOnClickListener(onClick, mBinding.btnTrace, mBinding.btnDelete);
        UiHelper.enableCopyOnLongClick(new TextView[]{});
        UiHelper.enableCopyOnLongClick(new TextView[]{});
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the trace screen for this record's bill code.
            if (v == mBinding.btnTrace) {
                new BillTraceViewModel()
                        .setBillCode(mData.record.bill)
                        .show(getActivity());
            } else if (v == mBinding.btnDelete) {
                //删除记录
                newDialogBuilder().setTitle("")
                        .setMessage("是否需要删除这条本地数据？")
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The order matters. Deleting first means the callback sees a
                                // record that is already gone, so the caller can drop it from its
                                // list before the activity closes.
                                ManagerUtils.deleteRecord(mData);
                                onViewCall(mData);
                                getActivity().finish();
                            }
                        })
                        .setNegativeButton("", null)
                        .show();
            }
        }
    };
}
