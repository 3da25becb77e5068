/*
 * Edits the next-stop site code and weight of one Send record, with its bill code shown but not
 * editable. onCreate fills the inputs from the record and, when its view data carries intercept
 * info, shows that panel with up to two action buttons. A site code can be typed, sent by the
 * hardware scanner while the site input has focus, or taken from the camera capture screen. Saving
 * checks the site text and then the weight, and looks the site up remotely unless it equals the
 * last confirmed code. It then writes the values into the record, fires the save callback and
 * closes; delete fires callback channel 1 after a confirmation.
 */
package com.ixvoro.android.delivery.ui.viewmodel.send;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.EditBillBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.util.StringUtil;
import com.ixvoro.android.delivery.manager.util.WaybillValidator;
import com.ixvoro.android.delivery.model.base.TabSite;
import com.ixvoro.android.delivery.model.upload.Send;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.capture.ScanReceiverManager;
import com.ixvoro.android.delivery.ui.widget.SimpleTextWatcher;

import java.util.List;

/**
 * Description:  发件编辑修改
 */
public class SendEditViewModel extends ViewModel<EditBillBinding> implements View.OnClickListener {

    private static final String TAG = "发件详细信息";
    /**
     * The record being edited. addData and the intercept buttons change this same object, and it
     * is what the callbacks receive.
     */
    private Send item;
    /**
     * When true, back always asks before leaving, and declining closes without firing the save
     * callback.
     */
    private boolean fromCapture;//是否从拍照录单来
    /**
     * Last confirmed site code. It starts as item.nextSite, is cleared when any lookup returns,
     * and is set to the returned siteCode on a match. Save skips the lookup when the typed code
     * equals it, and the scan handlers compare against it to decide whether to clear the shown
     * site name.
     */
    private String nextSite;

    /**
     * 传递数据
     */
    public SendEditViewModel setSendView(@NonNull Send item) {
        // Must be called before onCreate, which closes the screen at once if no record was set.
        this.item = item;
        return this;
    }

    public SendEditViewModel setFromCapture(boolean fromCapture) {
        this.fromCapture = fromCapture;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_edit);
        setTitle(TAG);
        if (item == null) {
            finish();
            return;
        }
        UiHelper.setRequiredLabel(mBinding.numberText, "");
        UiHelper.setRequiredLabel(mBinding.siteText, "");
        mBinding.numberInput.setText(item.billCode);
        // TYPE_NULL keeps the keyboard from editing the bill code.
        mBinding.numberInput.setInputType(InputType.TYPE_NULL);
        mBinding.weightInput.setText(item.weight);
        nextSite = item.nextSite;
        mBinding.siteInput.setText(nextSite);
        mBinding.siteNameText.setText(item.nextSiteName);
        setOnClickListener(this, mBinding.saveButton, mBinding.deleteButton, mBinding.scanSiteText);

        ViewData viewData = item.viewData;
        if (viewData != null && viewData.interceptInfo != null) {
            mBinding.labelLayout.setVisibility(View.VISIBLE);
            mBinding.labelContentText.setText(viewData.interceptInfo.getTypeName());
            mBinding.messageText.setText(viewData.interceptInfo.getReason());
            // Handled or message-type intercepts get no buttons. Otherwise typeOfIntercept 0 shows
            // both buttons and any other value shows only the right one. Listeners are attached to
            // both buttons, but a GONE view cannot be tapped.
            if (viewData.handled || viewData.interceptInfo.isMessageType()) {
                mBinding.leftText.setVisibility(View.GONE);
                mBinding.rightText.setVisibility(View.GONE);
            } else {
                if (viewData.interceptInfo.typeOfIntercept == 0) {
                    mBinding.leftText.setVisibility(View.VISIBLE);
                    mBinding.rightText.setVisibility(View.VISIBLE);
                } else {
                    mBinding.leftText.setVisibility(View.GONE);
                    mBinding.rightText.setVisibility(View.VISIBLE);
                }
            }
            setOnClickListener(this, mBinding.leftText, mBinding.rightText);

        } else {
            mBinding.labelLayout.setVisibility(View.GONE);
        }

        // Any edit hides the site name, because it may no longer match the code. A lookup response
        // makes it visible again.
        mBinding.siteInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void handleTextChanged(CharSequence s) {
                mBinding.siteNameText.setVisibility(View.GONE);
            }
        });

        // Starting with focus here lets hardware scans land at once, since the scan callback only
        // writes into a focused site input.
        mBinding.siteInput.requestFocus();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The scanner listener is a singleton. Registering it on resume and clearing it on pause
        // means only the screen in front receives scans.
        ScanReceiverManager.getInstance().setListener(mScanCallback).register(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        ScanReceiverManager.getInstance().setListener(null).unregister(getActivity());
    }

    /**
     * 扫描仪扫描回调
     */
    private ScanReceiverManager.ScanListener mScanCallback = new ScanReceiverManager.ScanListener() {
        @Override
        public void onScan(final String code) {
            // Empty scans are ignored. The view update is posted to the UI thread.
            if (nonEmpty(code)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A scan that arrives while the weight field has focus is dropped.
                        if (getActivity().getWindow().getCurrentFocus() == mBinding.siteInput) {
                            mBinding.siteInput.setText(code);
                            // The name is cleared only when the scanned code differs from the
                            // confirmed one, so rescanning the same site keeps its name.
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
        // Every click, including save, is dropped while isFastEvent() returns true.
        if (isFastEvent()) {
            return;
        }
        if (v == mBinding.scanSiteText) {
            //扫描站点
            CaptureViewModel captureViewModel = new CaptureViewModel()
                    .setCaptureView("", true)
                    .setCheckBillRule(false)
                    .setCaptureCallback(new ResultCallback<List<ViewData>>() {
                        @Override
                        public void onResult(List<ViewData> result) {
                            // Only the first capture result is used, and its billCode field
                            // becomes the site code.
                            if (result.isEmpty()) {
                                toast("");
                            } else {
                                String code = result.get(0).billCode;
                                mBinding.siteInput.setText(code);
                                if (!TextUtils.equals(nextSite, code)) {
                                    mBinding.siteNameText.setText(null);
                                }
                            }
                        }
                    });
            captureViewModel.show(getActivity());
        } else if (v == mBinding.saveButton) {
            //保存
            final String site = mBinding.siteInput.getText().toString().trim();
            // Checks run in order: empty, then isValidXmlText, then isAlphanumeric. Each failure
            // shows a toast and stops before the weight check.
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

            // Weight validation answers through a callback. A false result does nothing further.
            ViewData.checkWeight(mBinding.weightInput, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (result) {
                        // Example: the record holds site "A01". Saving "A01" again goes straight
                        // to addData, while saving "B02" triggers a lookup first.
                        if (TextUtils.equals(nextSite, site)) {
                            addData(site);
                            return;
                        }

                        showLoadingDialog("");
                        addSubscribe(ApiRequest.searchTabSite(site).requestAsync(new ApiRequest.ResultListener<TabSite>() {
                            @Override
                            public void onResult(ApiRequest<TabSite> request) {
                                dismissLoadingDialog();
                                // Cleared before the outcome is known, so a failed or mismatched
                                // lookup forces a fresh lookup on the next save, even for the same
                                // code.
                                nextSite = null;
                                mBinding.siteNameText.setVisibility(View.VISIBLE);
                                if (!request.isSuccessful() || request.getResult() == null) {
                                    mBinding.siteNameText.setText("");
                                    mBinding.siteNameText.setTextColor(UiHelper.getColor(R.color.font_error));
                                    toast(request.getErrorMessage());
                                } else {
                                    // The server's siteCode must equal the typed code exactly.
                                    // TextUtils.equals is case-sensitive, so typing "b02" when the
                                    // server returns "B02" is rejected.
                                    if (request.getResult() != null && !TextUtils.equals(request.getResult().siteCode, site)) {
                                        mBinding.siteNameText.setText("");
                                        mBinding.siteNameText.setTextColor(UiHelper.getColor(R.color.font_error));
                                        toast("");
                                    } else {
                                        nextSite = request.getResult().siteCode;
                                        mBinding.siteNameText.setText(request.getResult().siteName);
                                        mBinding.siteNameText.setTextColor(UiHelper.getColor(R.color.colorText));
                                        // The site name is set before addData because addData
                                        // reads it back from siteNameText.
                                        addData(site);
                                    }
                                }
                            }
                        }));
                    }
                }
            });
        } else if (v == mBinding.deleteButton) {
            //删除
            newDialogBuilder()
                    .setMessage("")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Channel 1 is the delete callback registered by setDeleteCallback.
                            onViewCall(1, item);
                            finish();
                        }
                    })
                    .setNegativeButton("", null)
                    .show();
        } else if (v == mBinding.leftText) {
            // The left button records choice 0 and the right button records 1. Both mark the
            // record handled and fire the save callback without closing. INVISIBLE hides the
            // buttons but keeps their space.
            ViewData.record(item.viewData.captureSource, item.billCode, 0);
            item.viewData.handled = true;
            mBinding.leftText.setVisibility(View.INVISIBLE);
            mBinding.rightText.setVisibility(View.INVISIBLE);
            onViewCall(item);
        } else if (v == mBinding.rightText) {
            ViewData.record(item.viewData.captureSource, item.billCode, 1);
            item.viewData.handled = true;
            mBinding.leftText.setVisibility(View.INVISIBLE);
            mBinding.rightText.setVisibility(View.INVISIBLE);
            onViewCall(item);
        }
    }

    /**
     * An empty weight is stored as null. Otherwise the text goes through StringUtil.parseMoney and
     * is stored as that result's toString(). uploadMsg is cleared, the save callback fires and the
     * screen closes.
     */
    private void addData(String site) {
        String w = mBinding.weightInput.getText().toString().trim();
        item.weight = TextUtils.isEmpty(w) ? null : StringUtil.parseMoney(w).toString();
        item.nextSite = site;
        item.nextSiteName = mBinding.siteNameText.getText().toString();
        item.uploadMsg = null;
        //返回
        onViewCall(item);
        finish();
    }

    @Override
    protected boolean onBackPressed() {
        //数据是否发生变化
        if (fromCapture || UiHelper.isTextChanged(item.nextSite, mBinding.siteInput.getText().toString().trim())
                || UiHelper.isTextChanged(item.weight, mBinding.weightInput.getText().toString().trim())) {

            newDialogBuilder()
                    .setMessage("数据未保存，是否保存后返回?")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This reuses the full save path, so if validation fails the screen
                            // stays open.
                            mBinding.saveButton.performClick();
                        }
                    })
                    .setNegativeButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (fromCapture) {
                                finish();
                            } else {
                                // Outside capture, leaving without saving still fires the save
                                // callback, but with the record's existing values.
                                onViewCall(item);
                                finish();
                            }
                        }
                    })
                    .show();

            return true;
        }
        return super.onBackPressed();
    }

    public SendEditViewModel setSaveCallback(ResultCallback<Send> callback) {
        // Uses the default channel, which onViewCall(item) fires.
        addViewCallback(callback);
        return this;
    }

    public SendEditViewModel setDeleteCallback(ResultCallback<Send> callback) {
        addViewCallback(1, callback);
        return this;
    }
}
