/*
 * Shows one stored Arrive read-only and offers a bill trace and a local delete. setArriveDetail
 * supplies the record and must come before onCreate, because the screen closes when none is set.
 * Delete asks for confirmation, removes the record through ManagerUtils.deleteRecord, reports it
 * to the callback set by setDeleteCallback, then closes.
 */
package com.ixvoro.android.delivery.ui.viewmodel.arrive;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.ScanBillBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.model.upload.Arrive;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.billtrace.BillTraceViewModel;

public class ArriveDetailViewModel extends ViewModel<ScanBillBinding> {

    private static final String TAG = "";
    private Arrive mData;

    public ArriveDetailViewModel setArriveDetail(@NonNull Arrive item) {
        mData = item;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arrive_detail);
        setTitle("");

        // With no record to show the screen closes right away and skips all view setup.
        if (mData == null) {
            finish();
            return;
        }
        // The bill code, stamp code and time come from the nested record. Site and weight come
        // from the Arrive's own fields.
        mBinding.tvBillCode.setText(mData.record.bill);
        // The stamp code row and its divider are shown or hidden together, so no empty row or
        // stray divider appears when there is no code.
        if (nonEmpty(mData.record.code)) {
            mBinding.stampCodeDivider.setVisibility(View.VISIBLE);
            mBinding.stampCodeLayout.setVisibility(View.VISIBLE);
            mBinding.tvStampCode.setText(mData.record.code);
        } else {
            mBinding.stampCodeDivider.setVisibility(View.GONE);
            mBinding.stampCodeLayout.setVisibility(View.GONE);
        }
        mBinding.tvSite.setText(mData.preSite);
        mBinding.tvWeight.setText(mData.weight);
        // The status field is left untouched when there is no time, so it keeps its layout
        // default.
        if (mData.record != null && mData.record.time != null)
            mBinding.tvStatus.setText(mData.record.time.toString("yyyy-MM-dd HH:mm:ss"));

        setOnClickListener(getClickListener(), mBinding.btnSearchBill, mBinding.btnDelete);
        UiHelper.enableCopyOnLongClick(new TextView[]{});
    }

    private View.OnClickListener getClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mBinding.btnSearchBill) {
                    // Opens the trace screen for this record's bill code over the current
                    // activity.
                    new BillTraceViewModel()
                            .setBillCode(mData.record.bill).show(getActivity());
                } else if (v == mBinding.btnDelete) {
                    newDialogBuilder().setTitle("").setMessage("是否需要删除这条本地数据？")
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Delete runs before notify, and notify before finish, so the
                                    // callback receives the record object after it has been
                                    // removed locally.
                                    ManagerUtils.deleteRecord(mData);
                                    onViewCall(mData);
                                    finish();
                                }
                            }).setNegativeButton("", null).show();
                }
            }
        };
    }

    /**
     * Registers the receiver in the default slot that onViewCall(mData) reaches after a delete.
     */
    public ArriveDetailViewModel setDeleteCallback(ResultCallback<Arrive> resultCallback) {
        addViewCallback(resultCallback);
        return this;
    }

}
