/*
 * Shows one TabSite's name, contact, phone numbers and dispatch ranges, then lets the user pick
 * one number to dial. The caller must pass the site through setQuerySite before the screen is
 * shown; onCreate then fills the views from it once. Dialing first asks for the call permission.
 * It then parses numbers out of the displayed phone text, not the raw field, and keeps them in
 * tels for the choice dialog.
 */
package com.ixvoro.android.delivery.ui.viewmodel.querysite;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.SiteItemBinding;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.manager.util.DeviceUtils;
import com.ixvoro.android.delivery.model.base.TabSite;
import com.ixvoro.android.delivery.ui.base.ViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuerySiteDetailViewModel extends ViewModel<SiteItemBinding> {
    static final String TAG = "网点详细信息";
    private static final int PERMISSION_REQUEST = 1001;

    private TabSite mData;
    private String[] tels;

    public QuerySiteDetailViewModel setQuerySite(TabSite data) {
        this.mData = data;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //logActivityCreate
        AnswersTracker.logActivityCreate(TAG);
        setContentView(R.layout.query_site_detail);
        setTitle(TAG);
        initData();
    }

    private void initData() {

        mBinding.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnswersTracker.logButtonClick(TAG, "电话");
                hasPermissions(new String[]{Manifest.permission.CALL_PHONE},
                        new ViewModel.ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean success) {
                                if (success) {
                                    AnalysisTel();
                                } else {
                                    toast("该操作需要获取权限,请在设置管理中配置权限");
                                }
                            }
                        });
            }
        });

        // Without a site the screen keeps its layout defaults and skips the visibility checks
        // below.
        if (mData == null) {
            toast("无法读取详细信息，请返回");
            return;
        }
        mBinding.tvSiteName.setText(mData.siteName);
        mBinding.tvPrincipal.setText(mData.principal);
        //切分电话号码
        if (!TextUtils.isEmpty(mData.phone)) {
            // Runs of whitespace, full-width commas and enumeration commas all become line breaks,
            // so "12345678 87654321" shows one number per line.
            final String phone = mData.phone.replaceAll("\\s{1,}", "\n").replaceAll("，", "\n").replaceAll("、", "\n").trim();
            mBinding.tvTel.setText(phone);
        }
        if (!TextUtils.isEmpty(mData.dispatchRange)) {
            // The range text holds HTML line breaks and non-breaking-space entities, and both
            // become spaces; the optional semicolon in the pattern also catches an entity written
            // without one.
            String range = mData.dispatchRange.replaceAll("<br/>", " ");
            range = range.replaceAll("&nbsp;?", " ").trim();
            mBinding.tvDistanceArea.setText(range);
        }
        if (!TextUtils.isEmpty(mData.notDispatchRange)) {
            String range = mData.notDispatchRange.replaceAll("<br/>", " ");
            range = range.replaceAll("&nbsp;?", " ").trim();
            mBinding.tvUnDistanceArea.setText(range);
        } else {
            // An empty no-dispatch range hides its whole row, while an empty dispatch range only
            // leaves its text unset.
            mBinding.rlUnDistanceArea.setVisibility(View.GONE);
        }
        //电话为空,不显示
        if (TextUtils.isEmpty(mBinding.tvTel.getText())) {
            mBinding.ivCall.setVisibility(View.GONE);
        } else {
            mBinding.ivCall.setVisibility(View.VISIBLE);
        }
    }

    private void AnalysisTel() {
        // At each scan position the alternatives are tried in order: a 400 number only at the very
        // start of the text, then area-number-extension, area-number, an 11-digit number and a
        // bare 7 or 8 digit number. For "0571-88886666-12" the extension form matches the whole
        // string; for "13800000000" the hyphenated forms fail and the 11-digit one matches.
        final String regex = "(^400\\d{6,7})|(\\d{3,4})-(\\d{7,8})-(\\d{1,4})|(\\d{3,4})-(\\d{7,8})|(\\d{11})|(\\d{7,8})";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(mBinding.tvTel.getText());
        List<String> list = new ArrayList<>();
        while (matcher.find()) {
            list.add(matcher.group());
        }
        if (list.size() == 0) {
            toast("没有匹配的电话");
            return;
        }
        // The array is kept in a field so the dialog listener can map the chosen index back to a
        // number.
        tels = new String[list.size()];
        tels = list.toArray(tels);
        newDialogBuilder()
                .setTitle("请选择号码")
                .setSingleChoiceItems(tels, 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String phone = tels[which];
                                DeviceUtils.dial(getActivity(), phone);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("取消", null)
                .show();
    }
}
