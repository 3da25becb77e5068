/*
 * Collects recharge-list filter conditions (a start and end date, WeChat and Alipay toggles, and
 * an exact amount) into a RechargeListRequest, and keeps a summary line in titleTipsTv in step
 * with them. Each input change calls changeTopTipText, which rebuilds the summary from the
 * toggles, the amount field and the request's dates. On finish, the date pair is checked, the pay
 * types and amount are copied into the request, and the request and summary are handed to the
 * callbacks registered under filterListTag and filterTestTag before the dialog closes.
 */
package com.ixvoro.android.delivery.ui.viewmodel.recharge;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.PayDialogBinding;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.model.RechargeListRequest;
import com.ixvoro.android.delivery.ui.base.ViewModel;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class RechargeFilterDialog extends ViewModel<PayDialogBinding> implements View.OnClickListener {

    private static final String TAG = "筛选";
    /**
     * Created in onCreate and shared by the date picker, the summary builder and the finish
     * handler, so none of them can run before onCreate.
     */
    private RechargeListRequest request;
    /**
     * The toggle flags are mirrored in the selected state of the weiXinPay and ailPay views and
     * only become deal types in the request when finish is pressed.
     */
    private boolean weXinPay = false;
    private boolean ailPay = false;
    /**
     * These tags are passed to showDateDialog to tell which end of the range the picker is
     * filling.
     */
    private String startDateTag = "StartDate";
    private String endDataTag = "EndDate";
    /**
     * These are keys for addViewCallback and onViewCall: 11 carries the request and 12 carries the
     * summary text.
     */
    public static final int filterListTag = 11;
    public static final int filterTestTag = 12;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnswersTracker.logActivityCreate(TAG);
        setContentView(R.layout.recharge_filter_dialog);

        setOnClickListener(this, mBinding.chooseStartTime, mBinding.chooseEndTime, mBinding.weChatPayChoice
                , mBinding.ailPayChoice, mBinding.cleanPrice, mBinding.finishBtn, mBinding.cleanAllBtn);
        // Every keystroke in the amount field re-renders the summary.
        mBinding.choosePrice.addTextChangedListener(onTextChanged);
        request = new RechargeListRequest();

    }

    /**
     * Registers the receiver of the filled request on finish, and returns this so calls can be
     * chained.
     */
    public RechargeFilterDialog setOnFilterListener(ResultCallback<RechargeListRequest> resultCallback) {
        addViewCallback(filterListTag, resultCallback);
        return this;
    }

    /**
     * This receiver gets the summary text only when it differs from the default hint.
     */
    public RechargeFilterDialog setOnTextListener(ResultCallback<String> resultCallback) {
        addViewCallback(filterTestTag, resultCallback);
        return this;
    }

    /**
     * 选择时间
     */
    private void showDateDialog(String flag) {

        // The picker opens on today's date.
        Calendar c = Calendar.getInstance();
        // Left empty because the chosen date is read from the picker in the positive button
        // handler below.
        final DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            }
        };
        DatePickerDialog dialog = new DatePickerDialog(getContext(), callBack,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                int year = dialog.getDatePicker().getYear();
                // DatePicker months are zero-based, so a picker month of 2 is stored and shown as
                // 3.
                int month = dialog.getDatePicker().getMonth() + 1;
                int day = dialog.getDatePicker().getDayOfMonth();

                if (!TextUtils.isEmpty(flag) && flag.equals(startDateTag)) {
                    // The start is parsed as midnight of the chosen day, while the label uses
                    // dots, so month 3 and day 5 show as year.3.5.
                    request.rechargeTimeStart = DateTime.parse(year + "-" + month + "-" + day, DateTimeFormat.forPattern("yyyy-MM-dd"));
                    mBinding.chooseStartTime.setText(year + "." + month + "." + day);

                } else if (!TextUtils.isEmpty(flag) && flag.equals(endDataTag)) {
                    // The end is pinned to 23:59:59, so the whole end day is included and a start
                    // and end on the same day pass the isBefore check.
                    request.rechargeTimeEnd = DateTime.parse(year + "-" + month + "-" + day + " 23:59:59", DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
                    mBinding.chooseEndTime.setText(year + "." + month + "." + day);
                }
                // Refreshing here also warns at once when the new end is earlier than the start.
                changeTopTipText();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private TextWatcher onTextChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            changeTopTipText();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Builds the summary in a fixed order: pay methods, then the trimmed amount, then the date
     * range, which appears only when both dates are set.
     */
    private void changeTopTipText() {
        StringBuilder builder = new StringBuilder();

        if (weXinPay || ailPay) {
            builder.append("  支付方式：");
            if (weXinPay) {
                builder.append(" 微信支付 ");
            }
            if (ailPay) {
                builder.append(" 支付宝支付 ");
            }
        }

        if (!TextUtils.isEmpty(mBinding.choosePrice.getText().toString().trim())) {
            builder.append("  支付金额：" + mBinding.choosePrice.getText().toString().trim() + "  ");
        }

        if (request.rechargeTimeStart != null && request.rechargeTimeEnd != null) {
            // On an inverted range it toasts and returns before setText, so the previous summary
            // stays on screen.
            if (request.rechargeTimeEnd.isBefore(request.rechargeTimeStart)) {
                toast("查询结束时间不能早于起始时间");
                return;
            }
            builder.append("  查询时间：" + request.rechargeTimeStart.getYear() + "." + request.rechargeTimeStart.getMonthOfYear() + "." + request.rechargeTimeStart.getDayOfMonth()
                    + "--" + request.rechargeTimeEnd.getYear() + "." + request.rechargeTimeEnd.getMonthOfYear() + "." + request.rechargeTimeEnd.getDayOfMonth());
        }

        // The finish handler compares the summary against this exact hint to decide whether to
        // send it on.
        if (TextUtils.isEmpty(builder)) {
            builder.append("搜索条件：提示，可只选择部分条件");
        }
        mBinding.titleTipsTv.setText(builder);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chooseStartTime:
                showDateDialog(startDateTag); //选择开始时间
                break;
            case R.id.chooseEndTime:
                showDateDialog(endDataTag); //选择结束时间
                break;

            case R.id.weChatPayChoice:  //选择微信支付
                weXinPay = !weXinPay;
                mBinding.weiXinPay.setSelected(weXinPay);
                changeTopTipText();
                break;

            case R.id.ailPayChoice: //选择支付宝支付
                ailPay = !ailPay;
                mBinding.ailPay.setSelected(ailPay);
                changeTopTipText();
                break;

            case R.id.cleanPrice:   //清除价格
                // Clearing the field fires the text watcher, which re-renders the summary.
                mBinding.choosePrice.setText("");
                break;

            case R.id.finishBtn:  //完成筛选
                // The next two checks require both dates or neither.
                if (request.rechargeTimeStart == null && request.rechargeTimeEnd != null) {
                    toast("请输入起始时间");
                    return;
                }

                if (request.rechargeTimeStart != null && request.rechargeTimeEnd == null) {
                    toast("请输入结束时间");
                    return;
                }

                // After the checks above, a set start means the end is also set.
                if (request.rechargeTimeStart != null && request.rechargeTimeEnd.isBefore(request.rechargeTimeStart)) {
                    toast("查询结束时间不能早于起始时间");
                    return;
                }

                // Each chosen wallet adds two deal-type codes, so both toggles give four. With
                // neither toggle on, dealTypeList is not assigned here.
                if (weXinPay || ailPay) {
                    request.dealTypeList = new ArrayList<>();
                    if (weXinPay) {
                        request.dealTypeList.add("WXBAR");
                        request.dealTypeList.add("WXONLINE");
                    }
                    if (ailPay) {
                        request.dealTypeList.add("ALIONLINE");
                        request.dealTypeList.add("ALIBAR");
                    }
                }


                if (!TextUtils.isEmpty(mBinding.choosePrice.getText().toString())) {
                    // The amount is used as both the minimum and the maximum, so only that exact
                    // amount matches; entering 50 sets both bounds to 50.0.
                    request.rechargeAmountMax = request.rechargeAmountMin = Double.valueOf(mBinding.choosePrice.getText().toString().trim());
                }

                // The request is delivered first, then the summary, and the dialog closes only
                // after both calls.
                onViewCall(filterListTag, request);
                String viewText = mBinding.titleTipsTv.getText().toString().trim();
                if (!viewText.equals("搜索条件：提示，可只选择部分条件")) {
                    onViewCall(filterTestTag, viewText);
                }
                finish();

                break;
            case R.id.cleanAllBtn:  //清除所有输入
                // Clearing resets the toggles, their views, both dates and their labels, and
                // empties the amount field.
                weXinPay = ailPay = false;
                mBinding.ailPay.setSelected(false);
                mBinding.weiXinPay.setSelected(false);
                request.rechargeTimeEnd = request.rechargeTimeStart = null;
                mBinding.chooseStartTime.setText("起始时间");
                mBinding.chooseEndTime.setText("结束时间");
                mBinding.choosePrice.setText("");
                break;
        }
    }


}
