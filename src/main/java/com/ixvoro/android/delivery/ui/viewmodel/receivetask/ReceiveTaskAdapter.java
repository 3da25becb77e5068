/*
 * Binds each ReceiveTaskInfo row of a pickup-task list into its data-binding layout, drawing
 * status tags, weight, delay minutes and keyword highlights, and wiring the row's clicks. Checkbox
 * state lives in selectedMap, keyed by adapter position. Each change pushes the map's size to the
 * ReceiveViewModel counter chosen by type, and getSelectedList turns those positions back into
 * items. The modify button opens a weight dialog that validates input before calling the
 * presenter's updateWeight. Phone fields open a confirm dialog and request the call permission,
 * then dial directly or offer a choice when several numbers exist.
 */
package com.ixvoro.android.delivery.ui.viewmodel.receivetask;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.ReceiveTaskDetailBinding;
import com.ixvoro.android.delivery.manager.util.DeviceUtils;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskInfo;
import com.ixvoro.android.delivery.ui.base.LoadingView;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;
import com.ixvoro.android.delivery.ui.viewmodel.receivetask.presenter.ReceivePresenter;
import com.ixvoro.android.delivery.ui.viewmodel.receivetask.viewmodel.ReceiveViewModel;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

/**
 * Adapter over a data list whose items are cast to ReceiveTaskInfo; onBindView runs per row and
 * also stores that row's binding for the tag helpers.
 */
public class ReceiveTaskAdapter extends BindingAdapter<ReceiveTaskDetailBinding> {
    /**
     * Positions currently checked. The checkbox listener keeps only true values here, so the map's
     * size is the selected count; keys are adapter positions, so they match items only while the
     * data list order stays the same.
     */
    private Map<Integer, Boolean> selectedMap = new HashMap<>();
    private Activity activity;
    private boolean isChecked;
    /**
     * Chooses which ReceiveViewModel counter receives the selection size: null, TYPE_NON_RECEIVED
     * or TYPE_RECEIVED.
     */
    private Integer type;
    /**
     * Binding of the row most recently bound; initTags and initTextView read it, so it must be set
     * before they run.
     */
    private ReceiveTaskDetailBinding binding;

    private ViewModel.ResultCallback<Boolean> callback;
    private ReceiveViewModel viewModel;

    public ReceiveTaskAdapter(int layoutId, Activity activity, ReceiveViewModel viewModel, ViewModel.ResultCallback<Boolean> callback, Integer type) {
        super(layoutId);
        this.activity = activity;
        this.viewModel = viewModel;
        this.callback = callback;
        this.type = type;
    }

    /**
     * Selecting all puts true for every position from 0 to getItemCount() - 1; deselecting clears
     * the map. Neither branch refreshes rows or updates the view model counters here.
     */
    public void setSelectedAll(boolean b) {
        if (!b) {
            this.selectedMap.clear();
        } else {
            for (int i = 0; i < getItemCount(); i++) {
                selectedMap.put(i, b);
            }
        }
    }

    @Override
    public void onBindView(ReceiveTaskDetailBinding binding, int position) {
        // Stored first because initTags, called next, draws into this binding's trackingView.
        this.binding = binding;
        final ReceiveTaskInfo info = (ReceiveTaskInfo) getDataList().get(position);
        initTags(info);
        // A recycled row still carries the listener of the position it showed before; detaching it
        // keeps the setChecked below from writing into selectedMap for the wrong position.
        binding.checkbox.setOnCheckedChangeListener(null);
        if (selectedMap.containsKey(position)) {
            binding.checkbox.setChecked(selectedMap.get(position));
        } else {
            binding.checkbox.setChecked(false);
        }
        binding.weight.setText("重量：" + info.getWeight() + " kg");
        // Collected or paid tasks show the weight in the normal text color and hide the modify
        // button; any other task shows it in the error color and can be edited.
        binding.weight.setTextColor(binding.getRoot().getContext().getResources().getColor((info.isCollected() || info.isPaid()) ? R.color.contents_text : R.color.font_error));
        binding.modifyButton.setVisibility((info.isCollected() || info.isPaid()) ? View.GONE : View.VISIBLE);
        if (!info.isCollected()) {
            // Minutes between the send end time and now, as computed by DeviceUtils.diffMinutes; a
            // value below 1 is shown as "< 1". Only tasks not yet collected get a delay text.
            long time = DeviceUtils.diffMinutes(info.sendEndTime, DateTime.now());
            if (TextUtils.isEmpty(info.recDelayStatus) || info.recDelayStatus.equalsIgnoreCase("01")) {
                //非延误件
                binding.delayTime.setTextColor(UiHelper.getColor(R.color.c_666666));
                binding.delayTime.setText((time < 1 ? "< 1" : String.valueOf(time)) + "分钟");
            } else {
                // Delayed tasks past their deadline read overtime in the error color, while
                // delayed tasks still within it show the minutes in red.
                if (info.isOverTime()) {
                    binding.delayTime.setTextColor(UiHelper.getColor(R.color.font_error));
                    binding.delayTime.setText("已超时");
                } else {
                    binding.delayTime.setTextColor(UiHelper.getColor(R.color.c_ff3333));
                    binding.delayTime.setText((time < 1 ? "< 1" : String.valueOf(time)) + "分钟");
                }
            }
        }
        binding.setVariable(1, info.getSenderAddr());
        binding.setVariable(2, info);
        // Forces the bound variables to apply now, so that, if the layout binds these text views,
        // the text set below comes after them rather than being replaced on a later frame.
        binding.executePendingBindings();
        // With a keyword, each field containing it gets a copy with the first match colored, and
        // fields without a match keep the bound text. Without a keyword, the raw values are
        // written back, so highlights left from a recycled row are cleared.
        if (!TextUtils.isEmpty(viewModel.getKeyword())) {
            if(!TextUtils.isEmpty(info.billCode)&&info.billCode.contains(viewModel.getKeyword()))
            binding.billCode.setText(filterSearchContent(info.billCode));
            if(!TextUtils.isEmpty(info.quickOrder)&&info.quickOrder.contains(viewModel.getKeyword()))
            binding.quickOrder.setText(filterSearchContent(info.quickOrder));
            if (info.name.contains(viewModel.getKeyword()))
                binding.name.setText(filterSearchContent(info.name));
            if (info.consignee.contains(viewModel.getKeyword()))
                binding.consignee.setText(filterSearchContent(info.consignee));
            if(!TextUtils.isEmpty(info.mobile)&&info.mobile.contains(viewModel.getKeyword()))
                binding.mobile.setText(filterSearchContent(info.mobile));
            if(!TextUtils.isEmpty(info.consigneeMobile)&&info.consigneeMobile.contains(viewModel.getKeyword()))
            binding.consigneeMobile.setText(filterSearchContent(info.consigneeMobile));
        } else {
            binding.billCode.setText(info.billCode);
            binding.quickOrder.setText(info.quickOrder);
            binding.name.setText(info.name);
            binding.mobile.setText(info.mobile);
            binding.consignee.setText(info.consignee);
            binding.consigneeMobile.setText(info.consigneeMobile);
        }
        // Listeners are attached last, after the checkbox state is restored, so restoring is not
        // counted as a user change.
        onListener(binding, position);
    }

    /**
     * Colors only the first occurrence of the keyword, spanning from its index to index plus
     * keyword length; for keyword "12" in "A1212" the span is 1 to 3.
     */
    private SpannableStringBuilder filterSearchContent(String des) {
        int i = des.indexOf(viewModel.getKeyword());
        if (i != -1) {
            SpannableStringBuilder style = new SpannableStringBuilder(des);
            style.setSpan(new ForegroundColorSpan(UiHelper.getColor(R.color.colorPrimary)), i, i + viewModel.getKeyword().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return style;
        }
        return null;
    }

    /**
     * Maps each position marked true back to its item; the order follows HashMap iteration, not
     * list order.
     */
    public List<ReceiveTaskInfo> getSelectedList() {
        List<ReceiveTaskInfo> selectedList = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
            if (entry.getValue()) {
                selectedList.add((ReceiveTaskInfo) getDataList().get(entry.getKey()));
            }
        }
        return selectedList;
    }

    private void onListener(ReceiveTaskDetailBinding binding, final int position) {
        final ReceiveTaskInfo info = (ReceiveTaskInfo) getDataList().get(position);
        // Clicking anywhere on the row opens the detail view for this position.
        binding.rootLayout.setOnClickListener(this.new DetailClickListener(position));
        binding.consigneeMobile.setOnClickListener(this.new DetailClickListener(position));
        binding.mobile.setOnClickListener(this.new DetailClickListener(position));
        binding.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Log.i("adapter", "into--[onCheckedChanged]pos:" + position + ",b:" + b);
                // Unchecking removes the entry rather than storing false, and checking stores
                // true, so the map size equals the number of checked rows.
                if (selectedMap.containsKey(position) && !b) {
                    selectedMap.remove(position);
                } else if (b) {
                    selectedMap.put(position, b);
                }
                // The same size goes to a different counter depending on the list type: selected
                // count, pending count or task count.
                if (type == null) {
                    viewModel.setSelectedCount(selectedMap.size());
                } else if (type == ReceivePresenter.TYPE_NON_RECEIVED) {
                    viewModel.setPendingCount(selectedMap.size());
                } else if (type == ReceivePresenter.TYPE_RECEIVED) {
                    viewModel.setTaskCount(selectedMap.size());
                }
            }
        });
        binding.modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's layout carries its own positive and negative buttons, so the
                // AlertDialog is built without buttons and each custom button dismisses it
                // explicitly.
                View view = LayoutInflater.from(v.getContext()).inflate(R.layout.layout_change_weight, null);
                final TextInputEditText editText = (TextInputEditText) view.findViewById(R.id.edit_text);
                final Dialog dialog = new AlertDialog.Builder(v.getContext())
                        .setTitle("修改重量")
                        .setView(view)
                        .show();
                final TextInputLayout inputLayout = (TextInputLayout) view.findViewById(R.id.text_input);
                view.findViewById(R.id.negtive_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                view.findViewById(R.id.positive_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String weight = editText.getText().toString();
                        //验证正整数
                        Pattern p = Pattern.compile("^[0-9]*$");
                        // Checks run in order: empty input, then digits only, then the 1 to 30
                        // range, each with its own error on the input layout.
                        if (!TextUtils.isEmpty(weight)) {
                            if (p.matcher(weight).find()) {
                                // BigInteger compares first, so a long digit string never reaches
                                // Integer.valueOf; because of the short-circuit, valueOf only
                                // parses values up to 30. For example, "45" and "0" are rejected,
                                // while "007" passes as 7 and the string itself is sent.
                                if (new BigInteger(weight).compareTo(BigInteger.valueOf(30)) > 0 || Integer.valueOf(weight) == 0) {
                                    inputLayout.setError("请输入1-30范围内的数字");
                                } else {
                                    // The item is looked up again by position at click time.
                                    ReceiveTaskInfo info = (ReceiveTaskInfo) getDataList().get(position);
                                    // The loading indicator is shown just before updateWeight is
                                    // called and dismissed right after it returns, followed by the
                                    // dialog.
                                    LoadingView.showLoading(activity, "数据更新...", true);
                                    viewModel.getPresenter().updateWeight(weight, info.isCollected(), info);
                                    LoadingView.dismissLoading();
                                    dialog.dismiss();
                                }
                            } else
                                inputLayout.setError("输入内容不规范，请输入正整数");
                        } else
                            inputLayout.setError("重量不能为空");

                    }
                });
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            // On focus, the dialog window is told to keep the soft keyboard
                            // visible.
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    }
                });
            }
        });
        // phoneList gathers the sender's phone and mobile, in that order, while mobileList holds
        // only the consignee mobile. Empty values are skipped, so either list can end up empty.
        List<String> phoneList = new ArrayList<>();
        List<String> mobileList = new ArrayList<>();
        if (!TextUtils.isEmpty(info.phone)) {
            phoneList.add(info.phone);
        }
        if (!TextUtils.isEmpty(info.mobile)) {
            phoneList.add(info.mobile);
        }
        if (!TextUtils.isEmpty(info.consigneeMobile)) {
            mobileList.add(info.consigneeMobile);
        }
        // These replace the listeners set on the two phone views above, so tapping a number asks
        // to call it.
        binding.consigneeMobile.setOnClickListener(new CallConfirmListener(mobileList));
        binding.mobile.setOnClickListener(new CallConfirmListener(phoneList));
        // A long press on either number copies it.
        UiHelper.enableCopyOnLongClick(new TextView[]{binding.consigneeMobile});
        UiHelper.enableCopyOnLongClick(new TextView[]{binding.mobile});
    }

    private void initTags(ReceiveTaskInfo info) {
        Log.i("adapter", "into[initTags]distanc:" + info.distance);

        // Tags are rebuilt on every bind, so the old views are removed first to keep a recycled
        // row from accumulating them.
        binding.trackingView.removeAllViews();

        // Tag order is protocol or scattered order, then insured, direct dispatch, paid or unpaid,
        // and remark.
        if (info.isProtocol()) {
            TextView protocolBtn = initTextView("协议", R.color.c_0033ff, R.drawable.protocol_border_bg);
            binding.trackingView.addView(protocolBtn);
        } else {
            TextView singleBtn = initTextView("散单", R.color.colorPrimary, R.drawable.sandan_border_bg);
            binding.trackingView.addView(singleBtn);
        }
        if (info.insurePrice > 0) {
            TextView insureBtn = initTextView("保价", R.color.black, R.drawable.tag_insure_bg);
            binding.trackingView.addView(insureBtn);
        }
        if (info.isDirectDisp) {
            TextView directBtn = initTextView("直派", R.color.green_blue, R.drawable.tag_direct_bg);
            binding.trackingView.addView(directBtn);
        }
        // Paid or unpaid is shown only for non-protocol tasks.
        if (!info.isProtocol() && info.isPaid()) {
            TextView paidBtn = initTextView("已付", R.color.c_ff00ff, R.drawable.paid_border_bg);
            binding.trackingView.addView(paidBtn);
        } else if (!info.isProtocol() && !info.isPaid()) {
            TextView upPaidBtn = initTextView("未付", R.color.c_ff6600, R.drawable.tag_unpaid_bg);
            binding.trackingView.addView(upPaidBtn);
        }

        if (!TextUtils.isEmpty(info.remark)) {
            TextView textView = initTextView("备注", R.color.c_009900, R.drawable.tag_remark_bg);
            binding.trackingView.addView(textView);
        }


    }

    /**
     * Builds a wrap-content tag label at 13sp with 6 pixels of horizontal padding; the context
     * comes from the stored binding and the color from the app context.
     */
    private TextView initTextView(String content, int textColor, int bgId) {
        TextView mTextView = new TextView(binding.getRoot().getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView.setLayoutParams(params);
        mTextView.setTextColor(UiHelper.getAppContext().getResources().getColor(textColor));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTextView.setPadding(6, 0, 6, 0);
        mTextView.setBackgroundResource(bgId);
        mTextView.setText(content);
        return mTextView;
    }

    /**
     * Opens a ReceiveTaskDetailViewModel for the item at the captured position and passes the
     * adapter's callback through to it.
     */
    class DetailClickListener implements View.OnClickListener {

        private int position;

        public DetailClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Clears the adapter's isChecked flag before showing details.
            ReceiveTaskAdapter.this.isChecked = false;
            ReceiveTaskInfo info = (ReceiveTaskInfo) getDataList().get(position);

            ReceiveTaskDetailViewModel viewModel = new ReceiveTaskDetailViewModel();
            viewModel.setReceiveTask(info, callback);
            viewModel.show(activity);
        }
    }

    /**
     * Asks for confirmation before dialing any of the numbers captured when the row was bound.
     */
    class CallConfirmListener implements View.OnClickListener {

        private String[] phones;

        public CallConfirmListener(List<String> phones) {
            // Copied into an array once, when the listener is created during binding.
            this.phones = phones.toArray(new String[phones.size()]);
        }

        @Override
        public void onClick(View view) {
            new AlertDialog.Builder(view.getContext())
                    .setTitle("提醒")
                    .setMessage("是否拨打电话联系寄件人？")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // 请求用户授权
                            boolean result = UiHelper.requestPermissions(this, 10, new String[]{Manifest.permission.CALL_PHONE});

                            // A true result from requestPermissions goes through the permission
                            // callback with true, which dials; any other result calls call
                            // directly.
                            if (result) {
                                getPermissionCallback(phones).onResult(true);
                            } else {
                                call(phones);
                            }
                        }
                    })
                    .setNegativeButton("否", null)
                    .show();
        }

    }

    /**
     * Dials on true; on false it only shows a toast asking the user to grant the permission in
     * settings.
     */
    private ViewModel.ResultCallback<Boolean> getPermissionCallback(final String[] phones) {
        return new ViewModel.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (result) {
                    call(phones);
                } else {
                    UiHelper.showToast("该操作需要获取权限,请在设置管理中配置权限");
                }
            }
        };
    }

    private void call(final String[] phones) {
        // There is nothing to dial for a null or empty array.
        if (phones == null || phones.length == 0) {
            return;
        }

        // Several numbers open a single-choice list with nothing preselected (-1); picking one
        // dials it and closes the dialog. A single number is dialed without asking.
        if (phones.length > 1) {
            new android.app.AlertDialog.Builder(activity)
                    .setTitle("号码选择")
                    .setSingleChoiceItems(phones, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            intentCall(phones[which]);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            intentCall(phones[0]);
        }
    }

    private void intentCall(String phone) {
        // The dialing itself is left to DeviceUtils.dial with the adapter's activity.
        DeviceUtils.dial(activity, phone);
    }


}
