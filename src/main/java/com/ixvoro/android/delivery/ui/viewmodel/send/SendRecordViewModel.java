/*
 * Shows the uploaded send records with a count of today's sends, a bill-code search, and detail
 * and delete actions for each item. onCreate attaches the adapter and enqueues a load whose
 * callback then shows the loaded list and count. mDataList always holds the full loaded list,
 * while the adapter's list may hold a search subset. So search always filters from mDataList, and
 * both delete paths remove the record from both lists and lower mCount.
 */
package com.ixvoro.android.delivery.ui.viewmodel.send;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.RecordItemBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.model.upload.Send;
import com.ixvoro.android.delivery.ui.base.RecordViewModel;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SendRecordViewModel extends RecordViewModel {

    /**
     * The full loaded record list; the adapter may be showing a filtered subset of it.
     */
    private List<Send> mDataList;
    /**
     * Today's count from the store, lowered locally on each delete rather than reloaded.
     */
    private long mCount;
    private final static String TAG = "已传发件";

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setTitle(TAG);
        UiHelper.setAdjustResize(getActivity());
        mBinding.recyclerView.setAdapter(bindingAdapter);
        enqueue(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Both values are read inside the enqueued task, and the result callback only
                // shows them afterwards, so setCount and the adapter see the loaded values.
                mDataList = ManagerUtils.getUploadRecords(Send.class);
                mCount = ManagerUtils.countToday(Send.class);
                return true;
            }
        }, new ViewModel.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                setCount();
                bindingAdapter.setDataList(mDataList);
            }
        });
    }

    private void setCount() {
        // Negative counts are clamped, so if deletions bring mCount to -1 the label shows 0.
        mBinding.tvCount.setText(String.format("今日发件:  %d", mCount >= 0 ? mCount : 0));
    }

    @Override
    protected void onClickSearch() {
        String input = mBinding.etSearch.getText().toString().trim();
        // An empty search restores the full loaded list; a non-empty one filters the full list.
        if (TextUtils.isEmpty(input)) {
            bindingAdapter.setDataList(mDataList);
        } else {
            List<Send> list = new ArrayList<>();
            // filter the loaded items by bill code, case-insensitively
            for (Send send : mDataList) {
                if (send.billCode != null && send.billCode.toLowerCase().contains(input.toLowerCase())) {
                    list.add(send);
                }
            }
            // When nothing matches, the adapter keeps whatever list it already shows, and only a
            // toast appears.
            if (list.size() > 0) {
                bindingAdapter.setDataList(list);
            } else {
                toast("没有相关数据");
            }
        }
    }

    BindingAdapter<RecordItemBinding> bindingAdapter = new BindingAdapter<RecordItemBinding>(R.layout.record_item) {
        @Override
        public void onBindView(RecordItemBinding binding, final int position) {
            Send send = (Send) getItem(position);
            binding.tvBillCode.setText(send.billCode);
            binding.tvDate.setText(send.scanTime.toString("MM-dd HH:mm:ss"));
            binding.tvName.setText(send.nextSite);

            TextView status = binding.tvStatus;

            // Only statuses 0, 1 and 2 set a label and color; any other value sets neither,
            // leaving the view's current text.
            switch (send.status) {
                case 0:
                    status.setText("待上传");
                    status.setTextColor(UiHelper.getColor(R.color.orange));
                    break;
                case 1:
                    status.setText("已上传");
                    status.setTextColor(UiHelper.getColor(R.color.colorTheme));
                    break;
                case 2:
                    status.setText("上传失败");
                    status.setTextColor(UiHelper.getColor(R.color.colorDelete));
                    break;
            }

        }

        @Override
        public void onItemClick(RecordItemBinding binding, final int position) {
            if (!isFastEvent()) {
                // The detail view's delete callback removes the record from the adapter's list by
                // position and from mDataList by object. The position refers to the possibly
                // filtered adapter list, not to mDataList.
                new SendDetailViewModel().setSendView((Send) getItem(position))
                        .setDeleteCallback(new ViewModel.ResultCallback<Send>() {
                            @Override
                            public void onResult(Send send) {
                                dataList.remove(position);
                                mDataList.remove(send);
                                notifyDataSetChanged();
                                // The count drops by one for every deleted record, whatever day
                                // the record was scanned.
                                mCount--;
                                setCount();
                            }
                        }).show(getActivity());
            }
        }

        @Override
        public void onItemLongClick(RecordItemBinding binding, final int position) {
            // Confirming deletes the stored record, then removes it by object from both lists and
            // refreshes the count label; cancelling changes nothing.
            newDialogBuilder().setTitle("删除数据")
                    .setMessage("是否需要删除这条本地数据？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Send send = (Send) getItem(position);
                            ManagerUtils.deleteRecord(send);
                            dataList.remove(send);
                            mDataList.remove(send);
                            notifyDataSetChanged();
                            mCount--;
                            setCount();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    };

}
