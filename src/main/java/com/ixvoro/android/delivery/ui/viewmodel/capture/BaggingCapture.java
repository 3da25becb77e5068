/*
 * Sets up the shared capture screen for bagging scans. setCaptureBagging stores a toast, the
 * BAGGING type, a bag number and a destination site code, and the later hooks read these fields.
 * When both values are present, onActivityCreated shows them in the tips line. A non-empty bag
 * number makes each scanned code be checked against that bag with WaybillValidator, and it passes
 * back-press handling to the parent class.
 */
package com.ixvoro.android.delivery.ui.viewmodel.capture;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.databinding.ScanBinding;
import com.ixvoro.android.delivery.manager.util.WaybillValidator;
import com.ixvoro.android.delivery.ui.base.ViewData;

/**
 * 集包扫描
 */

public class BaggingCapture extends CaptureViewModel {

    private String bagNumber;//包号
    private String siteCode;//目的站点代码

    /**
     * Returns this so it can be chained. Call it before the screen is created, because
     * onActivityCreated reads the stored fields only once.
     */
    public BaggingCapture setCaptureBagging(String toast, String bagNumber, String siteCode) {
        setCaptureView(toast);
        setCaptureType(ViewData.DataType.BAGGING);
        this.bagNumber = bagNumber;
        this.siteCode = siteCode;
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both values must be non-empty. If only one is set, the tips line keeps its layout
        // visibility and text.
        if (!TextUtils.isEmpty(bagNumber) && !TextUtils.isEmpty(siteCode)) {
            mBinding.tvTips.setVisibility(View.VISIBLE);
            mBinding.tvTips.setText(String.format("包号：%s，目的站点：%s", bagNumber, siteCode));
        }
    }

    @Override
    protected boolean checkBillCode(String code) {
        // With no bag number, the parent's check decides. Otherwise each code is validated against
        // the stored bag number.
        if (TextUtils.isEmpty(bagNumber)) {
            return super.checkBillCode(code);
        }
        return WaybillValidator.isValidWaybillWithCheck(bagNumber, code);
    }

    @Override
    protected boolean onBackPressed() {
        // This branch runs only when there is no bag number. It returns true whether the activity
        // finishes at once or the dialog is shown, so the parent never sees this press.
        if (TextUtils.isEmpty(bagNumber)) {
            // The screen finishes at once in single-scan mode, with no adapter, or with zero rows.
            // Otherwise it asks for confirmation, and the negative button only closes the dialog.
            if (mSingleScan || bindingAdapter == null || bindingAdapter.getItemCount() <= 0) {
                getActivity().finish();
            } else {
                new AlertDialog.Builder(getActivity()).setMessage("集包单号尚未删除，是否确认退出？")
                        .setCancelable(false)
                        .setPositiveButton("直接退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        }).setNegativeButton("不退出", null).show();
            }
            return true;
        }
        return super.onBackPressed();
    }
}
