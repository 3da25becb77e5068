/*
 * Shows the stored details of one Send record and offers a waybill trace or a local delete.
 * setSendView must run before onCreate, since onCreate finishes the screen at once when no record
 * was set. Deleting removes the record, passes it to callbacks from setDeleteCallback, then closes
 * the activity.
 */
package com.ixvoro.android.delivery.ui.viewmodel.send;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.SendDetailBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.model.upload.Send;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.billtrace.BillTraceViewModel;

/**
 * Description: 发件扫描详情Detail
 */
public class SendDetailViewModel extends ViewModel<SendDetailBinding> {
    private static final String TAG = "";


    private Send mData;


    /**
     * Returns this so the record can be set in the same chain that shows the screen.
     */
    public SendDetailViewModel setSendView(@NonNull Send data) {
        this.mData = data;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_detail);
        setTitle("");
        if (mData == null) {
            finish();
            return;
        }
        mBinding.billCodeText.setText(mData.record.bill);
        // The stamp-code row and its divider appear only when the record has a non-empty code.
        if (nonEmpty(mData.record.code)) {
            mBinding.stampCodeDivider.setVisibility(View.VISIBLE);
            mBinding.stampCodeLayout.setVisibility(View.VISIBLE);
            mBinding.stampCodeText.setText(mData.record.code);
        } else {
            mBinding.stampCodeDivider.setVisibility(View.GONE);
            mBinding.stampCodeLayout.setVisibility(View.GONE);
        }

        mBinding.siteText.setText(mData.nextSite);
        mBinding.weightText.setText(mData.weight);
        // The status line stays unset when the record has no time.
        if (mData.record != null && mData.record.time != null) {
            mBinding.statusText.setText(mData.record.time.toString("yyyy-MM-dd HH:mm:ss"));
        }
        setOnClickListener(onClick, mBinding.searchButton, mBinding.deleteButton);
        UiHelper.enableCopyOnLongClick(new TextView[]{});
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mBinding.searchButton) {
                // Opens the trace screen for this record's waybill number.
                new BillTraceViewModel().setBillCode(mData.record.bill).show(getActivity());
            } else if (v == mBinding.deleteButton) {
                newDialogBuilder().setTitle("").setMessage("是否需要删除这条本地数据？")
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The local record is deleted before the callbacks run, so they
                                // receive the Send after its removal.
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


    /**
     * Callbacks receive the deleted Send; returns this for chaining.
     */
    public SendDetailViewModel setDeleteCallback(ResultCallback<Send> callback) {
        addViewCallback(callback);
        return this;
    }
}
