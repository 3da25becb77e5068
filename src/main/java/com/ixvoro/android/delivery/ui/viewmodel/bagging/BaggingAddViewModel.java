/*
 * Shows a form for adding one waybill to a bag that is already chosen, with the bag number and the
 * destination site shown read-only. setBaggingView must be called before onCreate, which reads the
 * three stored strings to fill the views. On confirm, the trimmed bill code must pass a chain of
 * checks, and then ViewData.create is asked about it. When that call reports false, a Bagging
 * record is built and passed through onViewCall to the callback registered with
 * setBaggingAddCallback. The input field is cleared after every create result, so the form stays
 * ready for the next code.
 */
package com.ixvoro.android.delivery.ui.viewmodel.bagging;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.BaggingFormBinding;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.manager.util.WaybillValidator;
import com.ixvoro.android.delivery.model.upload.Bagging;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.ViewModel;

import org.joda.time.DateTime;

public class BaggingAddViewModel extends ViewModel<BaggingFormBinding> {

    public static final String TAG = "";


    private String baggingCode;
    private String siteCode;
    private String siteName;

    /**
     * Stores the bag number, site code and site name that onCreate displays and that the confirm
     * handler copies into each new Bagging, then returns this for chaining. It has to run before
     * onCreate, because onCreate calls siteCode.length().
     */
    public BaggingAddViewModel setBaggingView(@NonNull String baggingCode, @NonNull String siteCode, @NonNull String siteName) {
        this.baggingCode = baggingCode;
        this.siteCode = siteCode;
        this.siteName = siteName;
        return this;
    }

    /**
     * The callback receives each Bagging built on confirm, delivered by onViewCall.
     */
    public BaggingAddViewModel setBaggingAddCallback(ResultCallback<Bagging> callback) {
        addViewCallback(callback);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bagging_add);

        UiHelper.setRequiredLabel(mBinding.billLabel, "");

        if (AppPreferences.isDebugBuild()) {
            mBinding.etBillCode.setHint("");
        }

        mBinding.tvBagNumber.setText(baggingCode);

        //设置站点的格式
        SpannableString span = new SpannableString(siteCode + " (" + siteName + ")");
        // Both spans start at siteCode.length(), so only the " (name)" part is drawn at 12dp and
        // in grey. For example, code "A1" and name "X" give "A1 (X)", styled from index 2 to 6.
        span.setSpan(new AbsoluteSizeSpan(UiHelper.dp2px(12.0F)), siteCode.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置字体大小
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), siteCode.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
        mBinding.tvSite.setText(span);

        mBinding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-blank bill code asks for confirmation before the screen closes, so typed
                // input is not lost by accident. A blank field closes at once.
                if (!TextUtils.isEmpty(mBinding.etBillCode.getText().toString().trim())) {
                    newDialogBuilder().setMessage("是否确定放弃正在添加的单号")
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setNegativeButton("", null).show();
                } else {
                    finish();
                }
            }
        });

        mBinding.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so spaces alone count as empty and surrounding spaces never reach the
                // validators.
                final String billCode = mBinding.etBillCode.getText().toString().trim();
                if (TextUtils.isEmpty(billCode)) {
                    toast("");
                    return;
                }
                if (!WaybillValidator.isValidWaybill(billCode)) {
                    toast("运单号不符合规则");
                    return;
                }
                // Checks the bill against the bag number held from setBaggingView, so a waybill
                // that does not pair with this bag is refused.
                if (!WaybillValidator.isValidWaybillWithCheck(baggingCode, billCode)) {
                    toast("单号与包号不匹配");
                    return;
                }
                // Refuses a bill that ManagerUtils reports as already bagged today.
                if (ManagerUtils.hasBaggingToday(billCode)) {
                    toast("");
                    return;
                }
                // Returns without a toast and keeps the typed code.
                if (!ViewData.isReady()) {
                    return;
                }
                ViewData.create(getActivity(), ViewData.DataType.BAGGING, billCode, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        // Only a false result builds a record: scan site and operator come from
                        // UserSession, the scan time is taken now, and itemCount is always 1. The
                        // clear below runs for both results.
                        if (!result) {
                            final Bagging data = new Bagging();
                            data.bagNumber = baggingCode;
                            data.billCode = billCode;
                            data.destinationSite = siteCode;
                            data.destinationName = siteName;
                            data.scanSite = UserSession.getSiteCode();
                            data.scanMan = UserSession.getUserCode();
                            data.scanTime = DateTime.now();
                            data.itemCount = 1;
                            onViewCall(data);
                        }
                        mBinding.etBillCode.setText("");
                    }
                });
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // configDialog runs on every start, not only the first.
        configDialog();
    }
}
