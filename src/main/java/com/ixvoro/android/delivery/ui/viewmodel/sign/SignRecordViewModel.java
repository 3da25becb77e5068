/*
 * Shows uploaded sign records, loaded in the background through enqueue and then handed to the
 * adapter in the result callback. Special-sign mode removes records whose signState is 0, and
 * normal mode removes those whose signState is 1. The remaining records whose scanTime falls on
 * today are counted for the header. Tapping a row opens its detail screen, and a long press
 * deletes its image and stored record. Search filters the loaded list by bill code.
 */
package com.ixvoro.android.delivery.ui.viewmodel.sign;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.RecordItemBinding;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.model.upload.Sign;
import com.ixvoro.android.delivery.ui.base.RecordViewModel;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;

public class SignRecordViewModel extends RecordViewModel {
    private static final String TAG = "";
    /**
     * Today's record count; it is lowered by one on every deletion, whatever the record's date.
     */
    private long mCount;
    /**
     * The full filtered list; while a search is active, the adapter may show a smaller list built
     * from it.
     */
    private List<Sign> mDataList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(AppPreferences.isSpecialSign() ? "已传特殊签收" : "");
        UiHelper.setAdjustResize(getActivity());
        mBinding.recyclerView.setAdapter(bindingAdapter);

        enqueue(new Callable() {
            @Override
            public Object call() throws Exception {
                mDataList = ManagerUtils.getUploadRecords(Sign.class);
                if (mDataList != null) {
                    // today is midnight of the current day, and tomorrow is 23:59:59 of the same
                    // day. A scan at 23:59:59.500 has more millis than tomorrow and is not
                    // counted.
                    DateTime today = new DateTime(DateTime.now().getYear(), DateTime.now().getMonthOfYear(), DateTime.now().getDayOfMonth(), 0, 0, 0);
                    DateTime tomorrow = today.plusDays(1).minusSeconds(1);
                    mCount = 0;
                    if (AppPreferences.isSpecialSign()) {
                        // Iterating backwards lets remove(i) shift only entries that were already
                        // visited.
                        for (int i = mDataList.size() - 1; i >= 0; i--) {
                            Sign sign = mDataList.get(i);
                            if (sign.signState == 0) {
                                mDataList.remove(i);
                            } else {
                                if (sign.scanTime.getMillis() >= today.getMillis() && sign.scanTime.getMillis() <= tomorrow.getMillis()) {
                                    mCount++;
                                }
                            }
                        }
                    } else {
                        for (int i = mDataList.size() - 1; i >= 0; i--) {
                            Sign sign = mDataList.get(i);
                            if (sign.signState == 1) {
                                mDataList.remove(i);
                            } else {
                                if (sign.scanTime.getMillis() >= today.getMillis() && sign.scanTime.getMillis() <= tomorrow.getMillis()) {
                                    mCount++;
                                }
                            }
                        }
                    }
                }
                return true;
            }
        }, new ViewModel.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean data) {
                setCount();
                bindingAdapter.setDataList(mDataList);
            }
        });
    }

    private void setCount() {
        if (AppPreferences.isSpecialSign()) {
            // Deletions lower the count even for records from earlier days, so a negative value is
            // shown as 0.
            mBinding.tvCount.setText(String.format("今日特殊签收:  %d", mCount >= 0 ? mCount : 0));
        } else {
            mBinding.tvCount.setText(String.format("", mCount >= 0 ? mCount : 0));
        }
    }

    BindingAdapter<RecordItemBinding> bindingAdapter = new BindingAdapter<RecordItemBinding>(R.layout.record_item) {


        @Override
        public void onBindView(RecordItemBinding binding, int position) {
            Sign sign = (Sign) getItem(position);
            binding.tvBillCode.setText(sign.billCode);
            binding.tvDate.setText(sign.scanTime.toString("MM-dd HH:mm:ss"));
            binding.tvName.setText(sign.signMan);
            TextView status = binding.tvStatus;
            // Status values 0, 1 and 2 each get their own text and colour; other values leave the
            // view as it was.
            switch (sign.status) {
                case 0:
                    status.setText("");
                    status.setTextColor(UiHelper.getColor(R.color.orange));
                    break;
                case 1:
                    status.setText("");
                    status.setTextColor(UiHelper.getColor(R.color.colorTheme));
                    break;
                case 2:
                    status.setText("");
                    status.setTextColor(UiHelper.getColor(R.color.colorDelete));
                    break;
            }
        }

        @Override
        public void onItemClick(RecordItemBinding binding, final int position) {
            // Skips the tap when isFastEvent reports it, so rapid taps do not open the detail
            // screen more than once.
            if (SignRecordViewModel.this.isFastEvent())
                return;
            SignDetailViewModel viewModel = new SignDetailViewModel();
            viewModel.setSignView((Sign) getItem(position)).setDeleteCallback(new ViewModel.ResultCallback<Sign>() {
                @Override
                public void onResult(Sign data) {
                    // The adapter's list is trimmed by the captured position and mDataList by
                    // object, because during a search the two lists differ.
                    dataList.remove(position);
                    mDataList.remove(data);
                    notifyDataSetChanged();
                    mCount--;
                    setCount();
                }
            }).show(SignRecordViewModel.this.getActivity());
        }

        @Override
        public void onItemLongClick(RecordItemBinding binding, final int position) {
            SignRecordViewModel.this.newDialogBuilder()
                    .setTitle("")
                    .setMessage("是否需要删除这条本地数据？")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The record is read by position when the user confirms. Its image
                            // file and stored record are deleted before it is removed from both
                            // lists.
                            Sign sign = (Sign) getItem(position);
                            UiHelper.deleteFile(sign.imagePath);
                            ManagerUtils.deleteRecord(sign);
                            dataList.remove(sign);
                            mDataList.remove(sign);
                            notifyDataSetChanged();
                            mCount--;
                            setCount();
                        }
                    }).setNegativeButton("", null).show();
        }
    };

    @Override
    protected void onClickSearch() {
        String searchStr = mBinding.etSearch.getText().toString().trim();
        // An empty query shows the full list again.
        if (TextUtils.isEmpty(searchStr)) {
            bindingAdapter.setDataList(mDataList);
        } else {
            List<Sign> serchRecordList = new ArrayList<>();
            for (Sign sign : mDataList) {
                // Matching is a case-insensitive substring test on billCode; records without a
                // bill code never match.
                if (sign.billCode != null && sign.billCode.toLowerCase().contains(searchStr.toLowerCase())) {
                    serchRecordList.add(sign);
                }
            }
            if (serchRecordList.size() > 0) {
                bindingAdapter.setDataList(serchRecordList);
            } else {
                // When nothing matches, the list currently shown stays in place and only a toast
                // is shown.
                toast("没有相关数据");
            }
        }
    }
}
