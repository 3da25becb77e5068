/*
 * Handles manual entry of one arrival scan. The add button runs a chain of checks on the typed
 * waybill code: it must be non-empty, pass the waybill rule, have no recent Arrive record, and
 * ViewData must be ready. It then calls ViewData.checkWeight, whose callback reaches addData.
 * addData builds an Arrive stamped with the current user, site, time, cell tower and location, and
 * delivers it through the callback registered with setAddCallback. The finish label closes at once
 * only when no waybill code is typed; otherwise it asks for confirmation first.
 */
package com.ixvoro.android.delivery.ui.viewmodel.arrive;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.AddParcelBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.util.StringUtil;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.manager.util.WaybillValidator;
import com.ixvoro.android.delivery.model.upload.Arrive;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.widget.SimpleTextWatcher;

import org.joda.time.DateTime;

public class ArriveAddViewModel extends ViewModel<AddParcelBinding> {

    private String mPreSiteCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arrive_add);

        UiHelper.setRequiredLabel(mBinding.tvNumber, "");
        UiHelper.setRequiredLabel(mBinding.tvSite, "");
        setOnClickListener(getClickListener(), mBinding.addBtn, mBinding.tvFinish);

        // Any edit to the site code hides the site name label, so a name looked up for different
        // text is not left showing.
        mBinding.etSite.addTextChangedListener(getSiteWatcher());
    }

    @Override
    public void onStart() {
        super.onStart();
        configDialog();
    }

    @NonNull
    private SimpleTextWatcher getSiteWatcher() {
        return new SimpleTextWatcher() {
            @Override
            protected void handleTextChanged(CharSequence s) {
                mBinding.tvSiteName.setVisibility(View.GONE);
            }
        };
    }

    private View.OnClickListener getClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFastEvent())
                    return;

                if (v == mBinding.addBtn) {
                    // The code is trimmed, so input made only of spaces counts as empty and is
                    // rejected by the next check.
                    String billCode = mBinding.etNumber.getText().toString().trim();
                    if (TextUtils.isEmpty(billCode)) {
                        toast("");
                        return;
                    }
                    if (!WaybillValidator.isValidWaybill(billCode)) {
                        toast("运单号不符合规则");
                        return;
                    }
                    // A code that already has a stored Arrive record is refused before any site or
                    // weight handling.
                    if (ManagerUtils.hasRecord(Arrive.class, billCode)) {
                        toast("该单号近期已做到件");
                        return;
                    }

                    String site = mBinding.etSite.getText().toString().trim();
                    // When ViewData is not ready the click ends here with no message, and nothing
                    // is added.
                    if (!ViewData.isReady()) {
                        return;
                    }
                    // The code and site are fixed now and captured by the callback. The weight is
                    // read again later in addData, after checkWeight has approved the weight
                    // field.
                    ViewData.checkWeight(mBinding.etWeight, checkWeight(billCode, site));
                } else if (v == mBinding.tvFinish) {
                    // Closes at once when no waybill code is typed. Otherwise it asks before
                    // discarding the code.
                    if (TextUtils.isEmpty(mBinding.etNumber.getText().toString().trim())) {
                        finish();
                    } else {
                        newDialogBuilder().setMessage("是否确定放弃正在添加的单号")
                                .setPositiveButton("", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).setNegativeButton("", null).show();
                    }
                }

            }
        };
    }

    /**
     * Wraps the already validated code and site. A false result from the weight check drops the
     * entry with nothing added.
     */
    @NonNull
    private ResultCallback<Boolean> checkWeight(final String billCode, final String site) {
        return new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (result)
                    addData(billCode, site);
            }
        };
    }

    /**
     * Fills a new Arrive from the form and the session, then passes it to ViewData.create;
     * delivery to the add callback depends on that call's result.
     */
    private void addData(String billCode, String site) {
        String weight = mBinding.etWeight.getText().toString().trim();
        final Arrive arrive = new Arrive();
        arrive.billCode = billCode;
        arrive.scanMan = UserSession.getUserCode();
        arrive.scanSite = UserSession.getSiteCode();
        arrive.scanTime = DateTime.now();
        arrive.preSite = site;
        // The site name is copied from the label's current text, not looked up here.
        arrive.preSiteName = mBinding.tvSiteName.getText().toString();

        arrive.cellTower = UiHelper.getCellTower();
        arrive.location = UiHelper.getLocation();

        // A blank weight is stored as null; any other value goes through StringUtil.parseMoney and
        // is stored as its string form.
        arrive.weight = TextUtils.isEmpty(weight) ? null : StringUtil.parseMoney(weight).toString();
        // The record keeps whatever ViewData.create returns. Only a false result hands the Arrive
        // to the add callback and clears the waybill field for the next entry; a true result
        // leaves the code in place and delivers nothing.
        arrive.viewData = ViewData.create(getActivity(), ViewData.DataType.ARRIVE, billCode, new ResultCallback<Boolean>() {

            @Override
            public void onResult(Boolean result) {
                if (!result) {
                    onViewCall(arrive);
                    mBinding.etNumber.setText("");
                }
            }
        });
    }

    /**
     * Registers the receiver in the default callback slot that onViewCall(arrive) uses. It returns
     * this so setup calls can be chained.
     */
    public ArriveAddViewModel setAddCallback(ResultCallback<Arrive> resultCallback) {
        addViewCallback(resultCallback);
        return this;
    }

}
