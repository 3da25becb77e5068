/*
 * Shows uploaded arrival records with today's count, loading them through enqueue and rendering
 * them with a binding adapter. In onCreate the enqueued task fills mDataList and mCount, and the
 * result callback writes the count label and gives the list to the adapter. Search builds a
 * separate filtered list for the adapter, while mDataList keeps the full set. Deletes from the
 * detail screen or a long click remove the record from both lists and lower mCount, so the label
 * follows the list.
 */
package com.ixvoro.android.delivery.ui.viewmodel.arrive;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.RecordItemBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.model.upload.Arrive;
import com.ixvoro.android.delivery.ui.base.RecordViewModel;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ArriveRecordViewModel extends RecordViewModel {

    /**
     * Reused as the screen title in onCreate.
     */
    private static final String TAG = "已传到件";

    /**
     * Full set of loaded records; search results are built from it and an empty search restores
     * it.
     */
    private List<Arrive> mDataList;
    /**
     * Today's count as loaded, lowered by one for each delete made on this screen.
     */
    private long mCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(TAG);
        UiHelper.setAdjustResize(getActivity());
        // The adapter is attached before any data exists; it receives its list in the result
        // callback below.
        mBinding.recyclerView.setAdapter(bindingAdapter);

        enqueue(new Callable<Boolean>() {
            // Called from call(), so both queries run inside the enqueued task; the returned true
            // only marks completion.
            public Boolean loadData() throws Exception {
                mDataList = ManagerUtils.getUploadRecords(Arrive.class);
                mCount = ManagerUtils.countToday(Arrive.class);
                return true;
            }

            @Override
            public Boolean call() throws Exception {
                return loadData();
            }
        }, new ViewModel.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                // The count label is set before the list, so both show the freshly loaded data.
                setCount();
                bindingAdapter.setDataList(mDataList);
            }
        });
    }

    private void setCount() {
        // A negative count is shown as 0, e.g. an mCount of -1 prints 0.
        mBinding.tvCount.setText(String.format("今日到件:  %d", mCount >= 0 ? mCount : 0));
    }

    @Override
    protected void onClickSearch() {
        String key = mBinding.etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            bindingAdapter.setDataList(mDataList);
            return;
        }
        List<Arrive> list = new ArrayList<>();
        // Filters the full list, so each search looks at every record; an empty key restores it.
        for (Arrive arrive : mDataList) {
            // Matching ignores case: key "ab" matches bill code "XAB12", and a record with no bill
            // code never matches.
            if (arrive.billCode != null && arrive.billCode.toLowerCase().contains(key.toLowerCase())) {
                list.add(arrive);
            }
        }
        // With no match the adapter keeps the list it already showed and only a toast appears.
        if (list.size() > 0) {
            bindingAdapter.setDataList(list);
        } else {
            toast("没有相关数据");
        }
    }

    BindingAdapter<RecordItemBinding> bindingAdapter = new BindingAdapter<RecordItemBinding>(R.layout.record_item) {
        @Override
        public void onBindView(RecordItemBinding binding, final int position) {
            Arrive pendingUpload = (Arrive) getItem(position);
            binding.tvBillCode.setText(pendingUpload.billCode);
            binding.tvDate.setText(pendingUpload.scanTime.toString("MM-dd HH:mm:ss"));

            TextView tvStatus = binding.tvStatus;
            // Status 0, 1 and 2 each get their own text and color; any other value leaves the
            // status view as it was.
            switch (pendingUpload.status) {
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
            // The detail screen opens only when isFastEvent returns false, which keeps quick
            // repeated taps from opening it twice.
            if (!isFastEvent()) {
                new ArriveDetailViewModel().setArriveDetail((Arrive) getItem(position))
                        .setDeleteCallback(new ViewModel.ResultCallback<Arrive>() {
                            @Override
                            public void onResult(Arrive arrive) {
                                // The adapter list is trimmed by position and the full list by the
                                // record object, since after a search the two lists hold different
                                // items.
                                dataList.remove(position);
                                mDataList.remove(arrive);
                                notifyDataSetChanged();
                                --mCount;
                                setCount();
                            }
                        }).show(getActivity());
            }
        }

        @Override
        public void onItemLongClick(RecordItemBinding binding, final int position) {
            newDialogBuilder()
                    .setTitle("删除数据")
                    .setMessage("是否需要删除这条本地数据？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Arrive arrive = (Arrive) getItem(position);
                            // The stored record is deleted first, then removed from both lists by
                            // object, so this works on a filtered or a full list.
                            ManagerUtils.deleteRecord(arrive);
                            dataList.remove(arrive);
                            mDataList.remove(arrive);
                            notifyDataSetChanged();
                            // Lowered before setCount so the label shows the new total right away.
                            --mCount;
                            setCount();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    };
}
