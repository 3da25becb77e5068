/*
 * Applies one next-stop site code, and optionally one weight, to every Send in a list. The list is
 * shown as bill-code rows with a count, and the inputs start from the first entry's values. Site
 * codes come from typing, the hardware scanner or the camera capture screen, as in single-record
 * editing. Save validates the site, checks the weight unless weight comes from Bluetooth, and
 * looks the site up when it differs from the confirmed code. It then writes the values into every
 * entry and fires the save callback with the list. Delete sends the whole list to callback channel
 * 1.
 */
package com.ixvoro.android.delivery.ui.viewmodel.send;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.NumberItemBinding;
import com.ixvoro.android.delivery.databinding.SiteWeightBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.util.StringUtil;
import com.ixvoro.android.delivery.manager.util.WaybillValidator;
import com.ixvoro.android.delivery.model.base.TabSite;
import com.ixvoro.android.delivery.model.upload.Send;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;
import com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.capture.ScanReceiverManager;
import com.ixvoro.android.delivery.ui.widget.RecyclerItemDivider;
import com.ixvoro.android.delivery.ui.widget.SimpleTextWatcher;

import java.util.List;

/**
 * Description:批量编辑
 */
public class SendListEditViewModel extends ViewModel<SiteWeightBinding> implements View.OnClickListener {

    private static final String TAG = "发件详细信息";
    private List<Send> mDataList;
    private boolean fromCapture;//是否从拍照录单来
    /**
     * When true, the weight field is hidden, the weight check is skipped and each entry keeps its
     * own weight.
     */
    private boolean mBluetoothWeight;
    /**
     * Last confirmed site code. It starts from the first entry, is cleared when any lookup
     * returns, and is set to the server's code on a match.
     */
    private String nextSite;

    /**
     * Each row shows only the entry's bill code. The list items are cast to Send.
     */
    BindingAdapter<NumberItemBinding> bindingAdapter = new BindingAdapter<NumberItemBinding>(R.layout.list_edit_item) {
        @Override
        public void onBindView(NumberItemBinding binding, int position) {
            Send entry = (Send) getItem(position);
            binding.tvNumber.setText(entry.billCode);
        }
    };

    /**
     * 传递数据
     */
    public SendListEditViewModel setSendView(@NonNull List<Send> dataList) {
        // Must be called before onCreate. This same list is changed by addData and passed to both
        // callbacks.
        this.mDataList = dataList;
        return this;
    }

    public SendListEditViewModel setFromCapture(boolean fromCapture) {
        this.fromCapture = fromCapture;
        return this;
    }

    public SendListEditViewModel setBluetoothWeight(boolean bluetoothWeight) {
        mBluetoothWeight = bluetoothWeight;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_list_edit);
        setTitle(TAG);
        // A null list closes the screen. A non-null list needs at least one entry, because get(0)
        // follows below.
        if (mDataList == null) {
            finish();
            return;
        }
        UiHelper.setRequiredLabel(mBinding.siteText, "");
        setOnClickListener(this, mBinding.saveButton, mBinding.deleteButton, mBinding.scanSiteText);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBinding.recyclerView.addItemDecoration(new RecyclerItemDivider(getActivity()));
        mBinding.recyclerView.setAdapter(bindingAdapter);
        bindingAdapter.setDataList(mDataList);
        setListCount(bindingAdapter.getItemCount());
        // Only the first entry prefills the form. Other entries may hold different values, but a
        // save overwrites them all.
        Send entry = mDataList.get(0);
        nextSite = entry.nextSite;
        mBinding.siteInput.setText(entry.nextSite);
        mBinding.weightInput.setText(entry.weight);
        mBinding.weightLayout.setVisibility(mBluetoothWeight ? View.GONE : View.VISIBLE);
        mBinding.siteNameText.setText(entry.nextSiteName);
        mBinding.siteInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void handleTextChanged(CharSequence s) {
                mBinding.siteNameText.setVisibility(View.GONE);
            }
        });

        mBinding.siteInput.requestFocus();
    }

    @Override
    protected boolean onBackPressed() {
        //数据是否发生变化
        if (fromCapture || UiHelper.isTextChanged(mDataList.get(0).nextSite, mBinding.siteInput.getText().toString().trim())
                || UiHelper.isTextChanged(mDataList.get(0).weight, mBinding.weightInput.getText().toString().trim())) {
            newDialogBuilder()
                    .setMessage("数据未保存，是否保存后返回?")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mBinding.saveButton.performClick();
                        }
                    })
                    .setNegativeButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();

            return true;
        }
        return super.onBackPressed();
    }

    protected void setListCount(int size) {
        // The size is put into the HTML fragment with %d, and UiHelper.fromHtml renders the number
        // bold and red.
        mBinding.countText.setText(UiHelper.fromHtml(String.format("共 <b><font color='red'>%d</font></b>  条记录", size)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on resume and clearing on pause means only the screen in front receives
        // scans.
        ScanReceiverManager.getInstance().setListener(mScanCallback).register(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        ScanReceiverManager.getInstance().setListener(null).unregister(getActivity());
    }

    private ScanReceiverManager.ScanListener mScanCallback = new ScanReceiverManager.ScanListener() {
        @Override
        public void onScan(final String code) {
            if (nonEmpty(code)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A scan only fills the site input while it has focus, and the name is
                        // cleared only when the code differs from the confirmed one.
                        if (getActivity().getWindow().getCurrentFocus() == mBinding.siteInput) {
                            mBinding.siteInput.setText(code);
                            if (!TextUtils.equals(nextSite, code)) {
                                mBinding.siteNameText.setText(null);
                            }
                        }
                    }
                });
            }
        }
    };


    @Override
    public void onClick(View v) {
        // Clicks are dropped while isFastEvent() returns true.
        if (isFastEvent()) {
            return;
        }
        if (v == mBinding.saveButton) {
            //保存
            final String site = mBinding.siteInput.getText().toString().trim();
            // Checks run in order: empty, then isValidXmlText, then isAlphanumeric. Each failure
            // shows a toast and stops.
            if (TextUtils.isEmpty(site)) {
                toast("请输入下一站编号");
                return;
            }
            //过滤特殊字符
            if (!StringUtil.isValidXmlText(site)) {
                toast("下一站点错误，不能输入特殊字符");
                return;
            }
            if (!WaybillValidator.isAlphanumeric(site)) {
                toast("站点不符合规则,只能数字或字母");
                return;
            }
            // Bluetooth weight skips the weight check. Otherwise checkSite runs only after
            // checkWeight reports true.
            if (mBluetoothWeight) {
                checkSite(site);
            } else {
                ViewData.checkWeight(mBinding.weightInput, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result) {
                            checkSite(site);
                        }
                    }
                });
            }
        } else if (v == mBinding.deleteButton) {
            //删除 所有
            newDialogBuilder()
                    .setMessage("")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Delete fires channel 1 once with the whole list, not once per entry.
                            onViewCall(1, mDataList);
                            finish();
                        }
                    })
                    .setNegativeButton("", null)
                    .show();

        } else if (v == mBinding.scanSiteText) {
            //扫描站点
            CaptureViewModel captureViewModel = new CaptureViewModel()
                    .setCaptureView("", true)
                    .setCheckBillRule(false)
                    .setCaptureCallback(new ResultCallback<List<ViewData>>() {
                        @Override
                        public void onResult(List<ViewData> result) {
                            if (result.isEmpty()) {
                                toast("");
                            } else {
                                // Only the first capture result is used, and its billCode is taken
                                // as the site code.
                                String code = result.get(0).billCode;
                                mBinding.siteInput.setText(code);
                                if (!TextUtils.equals(nextSite, code)) {
                                    mBinding.siteNameText.setText(null);
                                }
                            }
                        }
                    });
            captureViewModel.show(getActivity());
        }
    }

    private void checkSite(final String site) {
        // Example: the entries hold "A01". Saving "A01" writes at once with no network call, while
        // "B02" is looked up first.
        if (TextUtils.equals(nextSite, site)) {
            addData(site);
            return;
        }

        showLoadingDialog("");
        addSubscribe(ApiRequest.searchTabSite(site).requestAsync(new ApiRequest.ResultListener<TabSite>() {
            @Override
            public void onResult(ApiRequest<TabSite> request) {
                dismissLoadingDialog();
                // Cleared before checking the result, so any failure forces a new lookup on the
                // next save.
                nextSite = null;
                mBinding.siteNameText.setVisibility(View.VISIBLE);
                if (!request.isSuccessful() || request.getResult() == null) {
                    mBinding.siteNameText.setText("");
                    mBinding.siteNameText.setTextColor(UiHelper.getColor(R.color.font_error));
                    toast(request.getErrorMessage());
                } else {
                    // The returned siteCode must match the typed code exactly, case included, or
                    // the save stops with a toast.
                    if (request.getResult() != null && !TextUtils.equals(request.getResult().siteCode, site)) {
                        mBinding.siteNameText.setText("");
                        mBinding.siteNameText.setTextColor(UiHelper.getColor(R.color.font_error));
                        toast("");
                    } else {
                        nextSite = request.getResult().siteCode;
                        // The name is written before addData, which copies it from siteNameText
                        // into every entry.
                        mBinding.siteNameText.setText(request.getResult().siteName);
                        mBinding.siteNameText.setTextColor(UiHelper.getColor(R.color.colorText));
                        addData(site);
                    }
                }
            }
        }));
    }


    private void addData(String site) {
        String w = mBinding.weightInput.getText().toString().trim();
        // The weight is parsed once and shared by all entries. Empty text becomes null, and
        // anything else goes through parseMoney().toString().
        w = TextUtils.isEmpty(w) ? null : StringUtil.parseMoney(w).toString();
        for (Send send : mDataList) {
            send.nextSite = site;
            send.nextSiteName = mBinding.siteNameText.getText().toString();
            send.uploadMsg = null;
            // With Bluetooth weight, each entry's existing weight is left unchanged.
            if (!mBluetoothWeight) {
                send.weight = w;
            }
        }
        //返回
        onViewCall(mDataList);
        // The save callback has already received the changed list before the screen closes.
        finish();
    }

    public SendListEditViewModel setSaveCallback(ResultCallback<List<Send>> callback) {
        // Uses the default channel, which onViewCall(mDataList) fires after a save.
        addViewCallback(callback);
        return this;
    }

    public SendListEditViewModel setDeleteCallback(ResultCallback<List<Send>> callback) {
        addViewCallback(1, callback);
        return this;
    }
}
