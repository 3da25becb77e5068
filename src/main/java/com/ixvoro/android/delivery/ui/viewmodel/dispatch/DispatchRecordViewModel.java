/*
 * Shows locally stored dispatch records with a running count and supports search and deletion.
 * onCreate queues a Callable that loads the records into mDataList and today's count into mCount.
 * Its ResultCallback then shows the count and binds the list. mDataList stays the full list, while
 * the adapter may hold a filtered copy built by search. Both delete paths remove the record from
 * both lists and decrement the count.
 */
package com.ixvoro.android.delivery.ui.viewmodel.dispatch;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.RecordItemBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.model.upload.Dispatch;
import com.ixvoro.android.delivery.ui.base.RecordViewModel;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DispatchRecordViewModel extends RecordViewModel {
    private static final String TAG = "";

    /**
     * Full loaded list, kept unfiltered so an empty search can restore it.
     */
    private List<Dispatch> mDataList;
    /**
     * Loaded from ManagerUtils.countToday and decremented on each delete, not reloaded.
     */
    private long mCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        UiHelper.setAdjustResize(getActivity());
        mBinding.recyclerView.setAdapter(bindingAdapter);
        enqueue(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                mDataList = ManagerUtils.getUploadRecords(Dispatch.class);
                mCount = ManagerUtils.countToday(Dispatch.class);
                return true;
            }
        }, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                setCount();
                bindingAdapter.setDataList(mDataList);
            }
        });
    }

    private void setCount() {
        // A negative count is passed to the format as 0. For example, -1 after an extra decrement
        // is shown as 0.
        mBinding.tvCount.setText(String.format("", mCount >= 0 ? mCount : 0));
    }

    @Override
    protected void onClickSearch() {
        String wayBillCode = mBinding.etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(wayBillCode)) {
            // An empty search restores the full list.
            bindingAdapter.setDataList(mDataList);
        } else {
            List<Dispatch> data = new ArrayList<>();
            for (Dispatch p : mDataList) {
                // Matching is a case-insensitive substring test, so "ab" matches "XAB12". Records
                // with a null bill code never match.
                if (p.billCode != null && p.billCode.toLowerCase().contains(wayBillCode.toLowerCase())) {
                    data.add(p);
                }
            }
            // When nothing matches, the current list stays as it was and only a toast appears.
            if (data.size() > 0) {
                bindingAdapter.setDataList(data);
            } else {
                toast("没有相关数据");
            }
        }
    }

    BindingAdapter bindingAdapter = new BindingAdapter<RecordItemBinding>(R.layout.record_item) {
        @Override
        public void onBindView(RecordItemBinding binding, int position) {
            Dispatch record = (Dispatch) getItem(position);
            binding.tvBillCode.setText(record.billCode);
            binding.tvDate.setText(record.scanTime.toString("MM-dd HH:mm:ss"));
            binding.tvName.setText(record.dispatchMan);
            TextView view = binding.tvStatus;
            // Only statuses 0, 1 and 2 set the label. Any other value leaves it as the view last
            // had it.
            switch (record.status) {
                case 0:
                    view.setText("");
                    view.setTextColor(UiHelper.getColor(R.color.orange));
                    break;
                case 1:
                    view.setText("");
                    view.setTextColor(UiHelper.getColor(R.color.colorTheme));
                    break;
                case 2:
                    view.setText("");
                    view.setTextColor(UiHelper.getColor(R.color.colorDelete));
                    break;
            }
        }

        @Override
        public void onItemClick(RecordItemBinding binding, int position) {
            // Repeated taps reported by isFastEvent are ignored, so only one detail screen opens.
            if (isFastEvent()) {
                return;
            }
            new DispatchDetailViewModel()
                    .setDispatchView((Dispatch) getItem(position))
                    .setDeleteCallback(new ResultCallback<Dispatch>() {
                        @Override
                        public void onResult(Dispatch data) {
                            // The adapter list is trimmed by position because it may be a filtered
                            // copy. mDataList is trimmed by object because positions differ
                            // between the two lists.
                            dataList.remove(position);
                            mDataList.remove(data);
                            notifyDataSetChanged();
                            mCount--;
                            setCount();
                        }
                    }).show(getActivity());
        }

        @Override
        public void onItemLongClick(RecordItemBinding binding, int position) {
            newDialogBuilder().setTitle("")
                    .setMessage("是否需要删除这条本地数据？")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Dispatch record = (Dispatch) getItem(position);
                            // Deletes the stored record first, then updates both lists and the
                            // count as the detail-screen callback does.
                            ManagerUtils.deleteRecord(record);
                            dataList.remove(record);
                            mDataList.remove(record);
                            notifyDataSetChanged();
                            mCount--;
                            setCount();
                        }
                    }).setNegativeButton("", null).show();
        }
    };
}
