/*
 * Lets the user pick a date range, fetches per-day site employee operation counts for it, and
 * lists the rows newest first under summed receive, dispatch and sign totals. onCreate wires the
 * adapter and the shared click listener and seeds the range to the last seven days. The two date
 * pickers overwrite mStartTime and mEndTime, which the query button checks before calling
 * ApiRequest. The async callback sorts the returned list in place, hands it to bindingAdapter,
 * then sums it into the three header labels.
 */
package com.ixvoro.android.delivery.ui.viewmodel.statistics;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.DatePicker;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.QueryListBinding;
import com.ixvoro.android.delivery.databinding.ReceiveSignBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.model.SiteEmployeeOperationInfoDto;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;
import com.ixvoro.android.delivery.ui.widget.RecyclerItemDivider;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Description: 数据统计viewModel
 */
public class DataStatisticsViewModel extends ViewModel<QueryListBinding> {
    /**
     * Used both as the screen title and as the label passed to AnswersTracker.
     */
    private String TAG = "数据统计";
    /**
     * Month and day only, so 5 March shows as "03/05" and the year is not visible.
     */
    private static final String DATETIME_FORMAT = "MM/dd";
    /**
     * Start is kept at 00:00:00 and end at 23:59:59 of their days, so a query covers whole days at
     * both ends.
     */
    DateTime mStartTime, mEndTime;

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mBinding.startTimeInput) {
                // DatePickerDialog months run 0 to 11 while Joda months run 1 to 12, hence the -1
                // when seeding the picker and the +1 when reading it back: picking March gives i1
                // = 2 and a DateTime month of 3.
                DatePickerDialog picker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        mStartTime = new DateTime(i, i1 + 1, i2, 0, 0, 0);
                        mBinding.startTimeInput.setText(mStartTime.toString(DATETIME_FORMAT));
                    }
                }, mStartTime.getYear(), mStartTime.getMonthOfYear() - 1, mStartTime.getDayOfMonth());
                picker.show();
            } else if (v == mBinding.endTimeInput) {
                DatePickerDialog picker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        mEndTime = new DateTime(i, i1 + 1, i2, 23, 59, 59);
                        mBinding.endTimeInput.setText(mEndTime.toString(DATETIME_FORMAT));
                    }
                }, mEndTime.getYear(), mEndTime.getMonthOfYear() - 1, mEndTime.getDayOfMonth());
                picker.show();
            } else if (v == mBinding.queryButton) {
                AnswersTracker.logButtonClick(TAG, "查询");
                if (mStartTime == null || mEndTime == null) {
                    toast("请填写完整的查询日期！");
                    return;
                }
                if (mStartTime.isAfter(mEndTime)) {
                    toast("请填写正确的开始日期和结束日期！");
                    return;
                }
                // Caps the span at 40 calendar days counted inclusively: with an end of 31 Jan
                // 23:59:59 the limit is 22 Dec 23:59:59, so a start of 22 Dec 00:00 is rejected
                // while 23 Dec (40 days through 31 Jan) passes.
                if (mStartTime.isBefore(mEndTime.minusDays(40))) {
                    toast("开始时间和结束时间不能超过40天！");
                    return;
                }
                showLoadingDialog("查询中，请等待");
                addSubscribe(ApiRequest.getSiteEmployeeOperationInfo(mStartTime, mEndTime).requestAsync(new ApiRequest.ResultCallback<List<SiteEmployeeOperationInfoDto>>() {
                    @Override
                    public void onResult(ApiRequest<List<SiteEmployeeOperationInfoDto>> result) {
                        // Dismissed first so the dialog closes on every outcome; on a null result
                        // nothing else runs and the list and totals keep their previous contents.
                        dismissLoadingDialog();
                        if (result.getResult() != null) {
                            // An empty list still falls through, so the list is emptied and every
                            // total shows 0 alongside the toasted message.
                            if (result.getResult().isEmpty()) {
                                toast(result.getErrorMessage());
                            }
                            // Sorted in place so the adapter and the totals loop see the same
                            // ordered list.
                            Collections.sort(result.getResult(), new Comparator() {
                                @Override
                                public int compare(Object item, Object t1) {
                                    return compareDto((SiteEmployeeOperationInfoDto) item, (SiteEmployeeOperationInfoDto) t1);
                                }

                                public int compareDto(SiteEmployeeOperationInfoDto item, SiteEmployeeOperationInfoDto t1) {
                                    // Rows without a date go last: a null item gives 1 - 0 = 1, a
                                    // null t1 gives 0 - 1 = -1, two nulls compare equal; otherwise
                                    // the swapped compareTo gives newest first.
                                    if (item.collectDate == null || t1.collectDate == null)
                                        return (item.collectDate == null ? 1 : 0) - (t1.collectDate == null ? 1 : 0);
                                    return t1.collectDate.compareTo(item.collectDate);
                                }
                            });
                            bindingAdapter.setDataList(result.getResult());
                            int sign = 0, rec = 0, disp = 0;
                            for (SiteEmployeeOperationInfoDto data : result.getResult()) {
                                sign += data.signBills;
                                rec += data.recBills;
                                disp += data.dispBills;
                            }
                            mBinding.signLabel.setText(String.valueOf(sign));
                            mBinding.enterLabel.setText(String.valueOf(disp));
                            mBinding.receiveLabel.setText(String.valueOf(rec));
                        }
                    }
                }));
            }
        }
    };
    /**
     * Binds one row per SiteEmployeeOperationInfoDto; a null collectDate leaves the date label
     * empty.
     */
    private BindingAdapter<ReceiveSignBinding> bindingAdapter = new BindingAdapter<ReceiveSignBinding>(R.layout.data_statistics_item) {
        @Override
        public void onBindView(ReceiveSignBinding binding, int position) {
            SiteEmployeeOperationInfoDto data = (SiteEmployeeOperationInfoDto) getItem(position);
            binding.dateLabel.setText(data.collectDate == null ? null : data.collectDate.toString("yyyy-MM-dd"));
            binding.receiveLabel.setText(String.format("收:%s", data.recBills));
            binding.enterLabel.setText(String.format("派:%s", data.dispBills));
            binding.signLabel.setText(String.format("签:%s", data.signBills));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_statistics);
        setTitle(TAG);

        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBinding.recyclerView.addItemDecoration(new RecyclerItemDivider(getActivity()));
        mBinding.recyclerView.setAdapter(bindingAdapter);

        setOnClickListener(onClick, mBinding.startTimeInput, mBinding.endTimeInput, mBinding.queryButton);

        // Both fields are set here, in the default time zone, before either picker reads them for
        // its initial date.
        DateTime startKeepDay = DateTime.now().minusDays(7);
        DateTime endKeepDay = DateTime.now();
        mStartTime = new DateTime(startKeepDay.getYear(), startKeepDay.getMonthOfYear(), startKeepDay.getDayOfMonth(), 0, 0);
        mEndTime = new DateTime(endKeepDay.getYear(), endKeepDay.getMonthOfYear(), endKeepDay.getDayOfMonth(), 23, 59, 59);
        mBinding.startTimeInput.setText(mStartTime.toString(DATETIME_FORMAT));
        mBinding.endTimeInput.setText(mEndTime.toString(DATETIME_FORMAT));
    }
}
