/*
 * Runs a weight input dialog. The caller sets the title, tip and an optional maximum through
 * chained setters before showing it, as AssistantViewModel does through weigthAlert. A confirmed
 * weight is passed on through onViewCall before the dialog closes.
 */
package com.ixvoro.android.delivery.ui.viewmodel.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.WeightInputDialogBinding;
import com.ixvoro.android.delivery.manager.util.StringUtil;
import com.ixvoro.android.delivery.ui.base.ViewModel;

public class WeightSettingViewModel extends ViewModel<WeightInputDialogBinding> {

    private String mTitle;
    private String mTip;
    /**
     * Upper limit checked on confirm; it defaults to 100 kg and can be changed with setMaxWeigth.
     */
    private double mMaxValue = 100.0;

    public WeightSettingViewModel setWeightSettingView(String title, String tip) {
        mTitle = title;
        mTip = tip;
        return this;
    }

    public WeightSettingViewModel setMaxWeigth(double value) {
        mMaxValue = value;
        return this;
    }

    /**
     * Preset for the overweight alert that keeps the default maximum of 100.
     */
    public static WeightSettingViewModel weigthAlert() {
        final WeightSettingViewModel model = new WeightSettingViewModel();
        model.setWeightSettingView("是否确定打开快件超重提醒？", "注：打开此功能，收件、到件、发件录入快件重量超过设置的最大提示重量时，App将给出提示");
        return model;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_weight);
        // Title and tip are read once at creation, so setWeightSettingView must be called before
        // the dialog is shown.
        mBinding.tvTitle.setText(mTitle);
        mBinding.tvTip.setText(mTip);
        setOnClickListener(getClickListener(), mBinding.btnCancel, mBinding.btnConfirm);
    }

    private View.OnClickListener getClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == mBinding.btnCancel) {
                    finish();
                } else {
                    if (TextUtils.isEmpty(mBinding.etWeight.getText())) {
                        toast("重量不能为空");
                        return;
                    }
                    // The limit is inclusive: with the default maximum, 100 is accepted and 100.5
                    // is rejected. Only emptiness and the upper limit are checked.
                    double value = StringUtil.parseMoney(mBinding.etWeight.getText().toString().trim());
                    if (value > mMaxValue) {
                        toast(String.format("最大重量不能超过%sKg", mMaxValue));
                        return;
                    }
                    // Passes the accepted value to onViewCall and then closes; cancel closes
                    // without a value.
                    onViewCall(value);
                    finish();
                }
            }
        };
    }

    public WeightSettingViewModel setWeightSettingCallback(ResultCallback<Double> callback) {
        addViewCallback(callback);
        return this;
    }
}
