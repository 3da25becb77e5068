/*
 * Shows stored Bagging records with a header of today's count, and lets the user search, open or
 * delete them. onCreate loads both the record list and the count in an enqueued Callable; its
 * callback then fills the header and the adapter together. mDataList and mCount are shared by the
 * adapter callbacks and the search. Each delete updates both lists and lowers the count, and the
 * search always filters the full mDataList.
 */
package com.ixvoro.android.delivery.ui.viewmodel.bagging;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.RecordItemBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.model.upload.Bagging;
import com.ixvoro.android.delivery.ui.base.RecordViewModel;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class BaggingRecordViewModel extends RecordViewModel {

    private static final String TAG = "已传集包";

    /**
     * The full loaded list. It stays null until the enqueued load completes. The adapter may hold
     * a filtered subset of it after a search, so deletes must remove the item from both.
     */
    private List<Bagging> mDataList;
    /**
     * Lowered by one on each delete without a reload, so it can go below zero.
     */
    private long mCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(TAG);
        UiHelper.setAdjustResize(getActivity());
        mBinding.recyclerView.setAdapter(bindingAdapter);

        enqueue(new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                mDataList = ManagerUtils.getUploadRecords(Bagging.class);
                mCount = ManagerUtils.countToday(Bagging.class);
                return true;
            }
        }, new ViewModel.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                setCount();
                bindingAdapter.setDataList(mDataList);
            }
        });
    }

    private void setCount() {
        // Negative counts show as 0. For example, a count of 0 followed by one delete gives -1,
        // which displays as 0.
        mBinding.tvCount.setText(String.format("今日集包:  %d", mCount >= 0 ? mCount : 0));
    }

    BindingAdapter<RecordItemBinding> bindingAdapter = new BindingAdapter<RecordItemBinding>(R.layout.record_item) {
        @Override
        public void onBindView(final RecordItemBinding binding, final int position) {
            Bagging bagging = (Bagging) getItem(position);
            binding.tvBillCode.setText(bagging.billCode);
            // The pattern drops the year, so a scan time shows as month-day followed by the time.
            binding.tvDate.setText(bagging.scanTime.toString("MM-dd HH:mm:ss"));
            binding.tvName.setText(bagging.destinationSite);

            TextView tvStatus = binding.tvStatus;
            // Only codes 0, 1 and 2 set a label. Any other value sets nothing, so a reused row
            // keeps the text and colour of its previous binding.
            switch (bagging.status) {
                case 0:
                    tvStatus.setText("待上传");
                    tvStatus.setTextColor(UiHelper.getColor(R.color.orange));
                    break;
                case 1:
                    tvStatus.setText("已上传");
                    tvStatus.setTextColor(UiHelper.getColor(R.color.colorTheme));
                    break;
                case 2:
                    tvStatus.setText("上传失败");
                    tvStatus.setTextColor(UiHelper.getColor(R.color.colorDelete));
                    break;
            }

        }

        @Override
        public void onItemClick(RecordItemBinding binding, final int position) {
            if (isFastEvent()) {
                return;
            }
            Bagging bagging = (Bagging) getItem(position);
            new BaggingDetailViewModel().setBaggingDetail(bagging).setDeleteCallback(new ViewModel.ResultCallback<Bagging>() {
                @Override
                public void onResult(Bagging bagging) {
                    // The adapter list is trimmed by position and mDataList by object. After a
                    // search the same record can sit at different indices in the two lists.
                    dataList.remove(position);
                    mDataList.remove(bagging);
                    notifyDataSetChanged();
                    mCount--;
                    setCount();
                }
            }).show(getActivity());
        }

        @Override
        public void onItemLongClick(RecordItemBinding binding, final int position) {
            newDialogBuilder()
                    .setTitle("删除数据")
                    .setMessage("是否需要删除这条本地数据？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The record is read at confirm time from the position captured when
                            // the long-press happened.
                            Bagging bagging = (Bagging) getItem(position);
                            ManagerUtils.deleteRecord(bagging);
                            // Both lists are trimmed by object, so the right entry goes whether or
                            // not a search filter is active.
                            dataList.remove(bagging);
                            mDataList.remove(bagging);
                            notifyDataSetChanged();
                            mCount--;
                            setCount();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    };


    @Override
    protected void onClickSearch() {
        String key = mBinding.etSearch.getText().toString().trim();
        if(TextUtils.isEmpty(key)) {
            bindingAdapter.setDataList(mDataList);
            return;
        }
        List<Bagging> dataList = new ArrayList<>();
        // Filters the full list, so each search looks at every record. An empty key restores the
        // full list. Matching is a case-insensitive substring test, and null bill codes never match.
        for (Bagging item : mDataList) {
            if (item.billCode != null && item.billCode.toLowerCase().contains(key.toLowerCase())) {
                dataList.add(item);
            }
        }
        // When nothing matches, the list on screen is left as it was and only a toast is shown.
        if (dataList.size() > 0){
            bindingAdapter.setDataList(dataList);
        } else {
            toast("没有相关数据");
        }
    }
}
