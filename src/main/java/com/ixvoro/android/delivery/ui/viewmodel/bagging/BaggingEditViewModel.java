/*
 * Collects a bag number and a destination site code, resolves the site's name, and then runs a
 * BaggingCapture scan session whose scanned bills become Bagging records shown in
 * BaggingViewModel. siteName is shared state. The bag-card lookup fills it when the bag field
 * loses focus, any edit to the site code clears it, and if it is still empty at Next it is fetched
 * with searchTabSite before go2Scan. Hardware scanner results come through ScanReceiverManager,
 * which is registered in onResume and unregistered in onPause, and they go into whichever of the
 * two fields has focus. Two checkboxes are stored in AppPreferences. The continuous one decides
 * whether the screen stays open after a session.
 */
package com.ixvoro.android.delivery.ui.viewmodel.bagging;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.ScanBaggingBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.manager.util.StringUtil;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.manager.util.WaybillValidator;
import com.ixvoro.android.delivery.model.BagCard;
import com.ixvoro.android.delivery.model.base.TabSite;
import com.ixvoro.android.delivery.model.upload.Bagging;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.capture.BaggingCapture;
import com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.capture.ScanReceiverManager;
import com.ixvoro.android.delivery.ui.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class BaggingEditViewModel extends ViewModel<ScanBaggingBinding> {

    private static final String TAG = "";

    /**
     * Name that belongs to the current site code. Null or empty means it is not resolved yet, and
     * then Next queries the server before scanning.
     */
    private String siteName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bagging_edit);
        AnswersTracker.logActivityCreate("");

        setTitle("");
        setHasOptionsMenu(true);

        // Runs only when the bag field loses focus with text in it, and fetches the bag card to
        // fill the destination site.
        mBinding.etBagNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (TextUtils.isEmpty(mBinding.etBagNumber.getText())) {
                        return;
                    }
                    showLoadingDialog("获取目的站点中...", false);
                    addSubscribe(ApiRequest.getBagCard(mBinding.etBagNumber.getText().toString())
                            .requestAsync(new ApiRequest.ResultListener<BagCard>() {
                                @Override
                                public void onResult(ApiRequest<BagCard> response) {
                                    dismissLoadingDialog();
                                    // A failed request or a null result shows the request's error.
                                    // A card whose isSuccess is false shows its own errorMessage
                                    // and leaves the fields unchanged.
                                    if (response.isSuccessful() && response.getResult() != null) {
                                        if (!response.getResult().isSuccess) {
                                            toast(response.getResult().errorMessage);
                                            return;
                                        }
                                        mBinding.etSiteCode.setText(response.getResult().destinationSiteCode);
                                        // The guard keeps setSelection from calling length() on a
                                        // null code. The cursor ends up after the last character.
                                        if (!TextUtils.isEmpty(response.getResult().destinationSiteCode)) {
                                            //修改位置，光标至最后
                                            mBinding.etSiteCode.setSelection(response.getResult().destinationSiteCode.length());
                                        }
                                        mBinding.tvSiteName.setText(response.getResult().destinationSiteName);
                                        mBinding.tvSiteName.setTextColor(UiHelper.getColor(R.color.colorText));
                                        // Assigned after the site field was set, because setting
                                        // that text fires the watcher, which clears siteName once
                                        // the name view holds text.
                                        siteName = response.getResult().destinationSiteName;
                                    } else {
                                        toast(response.getErrorMessage());
                                    }
                                }
                            }));
                }
            }
        });

        mBinding.etSiteCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void handleTextChanged(CharSequence s) {
                // Any edit to the site code makes the resolved name stale, so it is cleared and
                // Next looks the site up again. The check skips the work when the name view is
                // already blank.
                if (!TextUtils.isEmpty(mBinding.tvSiteName.getText())) {
                    mBinding.tvSiteName.setText("");
                    siteName = "";
                }
            }
        });

        //选中装包包号校验
        mBinding.cbBagCheck.setChecked(AppPreferences.isBaggingCheck());
        // Each toggle is written to preferences at once, and the stored value is read back when
        // the screen is next created.
        mBinding.cbBagCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setBaggingCheck(isChecked);
            }
        });

        //选中连续扫描
        mBinding.cbContinuous.setChecked(AppPreferences.isBaggingContinuous());
        // go2Scan reads this preference after each session to decide whether to close the screen.
        mBinding.cbContinuous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setBaggingContinuous(isChecked);
            }
        });

        mBinding.btnScanBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The BAGGING flag is set to true before capture opens. It is set back to false
                // only after Next passes all its checks.
                AppPreferences.setFlag(ViewData.DataType.BAGGING.name(), true);
                // Camera capture runs with bill-rule checking off. The first result fills the bag
                // field, and moving focus to the site field fires the bag-card lookup when the bag
                // field held focus.
                new CaptureViewModel().setCaptureView("", true)
                        .setCaptureType(ViewData.DataType.BAGGING)
                        .setCheckBillRule(false)
                        .setCaptureCallback(new ResultCallback<List<ViewData>>() {
                            @Override
                            public void onResult(List<ViewData> result) {
                                if (result.isEmpty()) {
                                    toast("");
                                } else {
                                    mBinding.etBagNumber.setText(result.get(0).billCode);
                                    mBinding.etSiteCode.requestFocus();
                                }
                            }
                        })
                        .show(getActivity());
            }
        });

        mBinding.btnScanSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.setFlag(ViewData.DataType.BAGGING.name(), true);
                new CaptureViewModel().setCaptureView("", true)
                        .setCaptureType(ViewData.DataType.BAGGING)
                        .setCheckBillRule(false)
                        .setCaptureCallback(new ResultCallback<List<ViewData>>() {
                            @Override
                            public void onResult(List<ViewData> result) {
                                if (result.isEmpty()) {
                                    toast("");
                                } else {
                                    // A scanned site replaces the field text, so the watcher
                                    // clears any name resolved earlier.
                                    mBinding.etSiteCode.setText(result.get(0).billCode);
                                }
                            }
                        })
                        .show(getActivity());
            }
        });

        mBinding.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastEvent drops a repeated tap before any check runs.
                if (isFastEvent()) {
                    return;
                }

                final String baggingCode = mBinding.etBagNumber.getText().toString();
                final String siteCode = mBinding.etSiteCode.getText().toString();

                if (TextUtils.isEmpty(baggingCode) || TextUtils.isEmpty(siteCode)) {
                    toast("");
                    return;
                }
                // The checks run in order: both fields present, bag number rule, characters
                // allowed in XML text, then letters and digits only. The first failure shows a
                // toast and stops.
                if (!WaybillValidator.isValidJdCode(baggingCode)) {
                    toast("包号不符合规则");
                    return;
                }
                if (!StringUtil.isValidXmlText(siteCode)) {
                    toast("目的站点错误，不能输入特殊字符");
                    return;
                }
                if (!WaybillValidator.isAlphanumeric(siteCode)) {
                    toast("目的站点不符合规则,只能数字或字母");
                    return;
                }
                // Returns silently, before the preferences below are changed.
                if (!ViewData.isReady()) {
                    return;
                }

                // Remembers the site and clears the BAGGING flag only once the input is accepted.
                AppPreferences.setBaggingSite(siteCode);
                AppPreferences.setFlag(ViewData.DataType.BAGGING.name(), false);

                //站点查询
                if (TextUtils.isEmpty(siteName)) {
                    showLoadingDialog("");
                    addSubscribe(ApiRequest.searchTabSite(siteCode).requestAsync(new ApiRequest.ResultListener<TabSite>() {
                        @Override
                        public void onResult(ApiRequest<TabSite> response) {
                            dismissLoadingDialog();
                            if (response.isSuccessful() && response.getResult() != null) {
                                if (response.getResult() != null && !TextUtils.equals(response.getResult().siteCode,siteCode)) {
                                    mBinding.tvSiteName.setText("");
                                    mBinding.tvSiteName.setTextColor(UiHelper.getColor(R.color.font_error));
                                    siteName = "";
                                    toast("");
                                } else {
                                    mBinding.tvSiteName.setText(response.getResult().siteName);
                                    mBinding.tvSiteName.setTextColor(UiHelper.getColor(R.color.colorText));
                                    siteName = response.getResult().siteName;
                                    go2Scan(baggingCode, siteCode);
                                }
                            } else {
                                mBinding.tvSiteName.setText("");
                                mBinding.tvSiteName.setTextColor(UiHelper.getColor(R.color.font_error));
                                siteName = "";
                                toast(response.getErrorMessage());
                            }
                        }
                    }));
                } else {
                    // A name is already held from the bag card, and the site code has not been
                    // edited since then, so no lookup is needed.
                    go2Scan(baggingCode, siteCode);
                }
            }
        });
    }

    //下一步的扫描页面
    private void go2Scan(final String baggingCode, final String siteCode) {
        // Opens BaggingCapture for this bag and site. Its callback turns every scanned ViewData
        // into a Bagging with scan site and operator from UserSession, the item's own scan time,
        // and itemCount 1.
        BaggingCapture vm = new BaggingCapture();
        vm.setCaptureBagging("", baggingCode, siteCode);
        vm.setCaptureCallback(new ResultCallback<List<ViewData>>() {
            @Override
            public void onResult(List<ViewData> result) {
                // An empty result still opens BaggingViewModel, with an empty list.
                List<Bagging> data = new ArrayList<>();
                if (!result.isEmpty()) {
                    for (ViewData item : result) {
                        Bagging indata = new Bagging();
                        indata.bagNumber = baggingCode;
                        indata.billCode = item.billCode;
                        indata.destinationSite = siteCode;
                        indata.scanSite = UserSession.getSiteCode();
                        indata.scanMan = UserSession.getUserCode();
                        indata.scanTime = item.scanTime;
                        indata.itemCount = 1;
                        // siteName is read when the callback runs, before the reset below clears
                        // it.
                        indata.destinationName = siteName;
                        data.add(indata);
                    }
                }
                // The list screen opens before the inputs are reset, so it receives the bag, site
                // and name of this session.
                new BaggingViewModel().setBaggingView(data, baggingCode, siteCode, siteName)
                        .show(getActivity());

                //重置输入框
                mBinding.etBagNumber.setText("");
                mBinding.etSiteCode.setText("");
                mBinding.tvSiteName.setText("");
                siteName = "";

                //如果不是连续扫描，则关闭当前页面
                if (!AppPreferences.isBaggingContinuous()) {
                    // Outside continuous mode the screen closes. Otherwise it stays with cleared
                    // fields, ready for the next bag.
                    finish();
                }
            }
        }).show(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        AnswersTracker.logActivityResume("");
        mBinding.etBagNumber.setHint("");
        mBinding.etSiteCode.setHint("");
        // Scanner results are wanted only while the screen is resumed, so the listener is attached
        // here.
        ScanReceiverManager.getInstance().setListener(mScanCallback).register(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the listener and unregisters, so scans stop reaching this screen while it is
        // paused.
        ScanReceiverManager.getInstance().setListener((ScanReceiverManager.ScanListener) null).unregister(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AnswersTracker.logActivityDestroy("");
    }

    @Override
    protected boolean onBackPressed() {
        // Back with either field filled asks for confirmation, and returning true consumes the key
        // press. With both fields empty, back is handled normally.
        if (!TextUtils.isEmpty(mBinding.etBagNumber.getText()) || !TextUtils.isEmpty(mBinding.etSiteCode.getText())) {
            newDialogBuilder()
                    .setTitle("")
                    .setMessage("")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("", null)
                    .show();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_to_workrecord, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The work-record menu item opens BaggingRecordViewModel and consumes the selection.
        if (item.getItemId() == R.id.action_work_record) {
            new BaggingRecordViewModel().show(getActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 扫描结果填入当前获得焦点的输入框
     */
    private ScanReceiverManager.ScanListener mScanCallback = new ScanReceiverManager.ScanListener() {
        @Override
        public void onScan(final String code) {
            // Empty codes are ignored. The views are updated through runOnUiThread. A code fills
            // the focused field, and a bag number also moves focus to the site field, which fires
            // the bag-card lookup. With focus anywhere else, the code is dropped.
            if (nonEmpty(code)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View focus = getActivity().getWindow().getCurrentFocus();
                        if (focus == mBinding.etBagNumber) {
                            mBinding.etBagNumber.setText(code);
                            mBinding.etSiteCode.requestFocus();
                        } else if (focus == mBinding.etSiteCode) {
                            mBinding.etSiteCode.setText(code);
                        }
                    }
                });
            }
        }
    };
}
