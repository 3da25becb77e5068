/*
 * Lists locally stored problem records and keeps three things in step: the full record list, the
 * list the adapter shows, and today's count. A background task loads the problem types, the
 * records and the count together. Each row shows the bill code, the scan time, the problem name
 * matched from mProblemTypes by code, and a coloured upload status. A tap opens a detail view
 * whose delete callback lowers the count and updates both lists, and a long press deletes the
 * record the same way. Searching filters the full list by bill code without changing it.
 */
package com.ixvoro.android.delivery.ui.viewmodel.problem;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.RecordItemBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.model.base.ProblemType;
import com.ixvoro.android.delivery.model.upload.Problem;
import com.ixvoro.android.delivery.ui.base.RecordViewModel;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ProblemRecordViewModel extends RecordViewModel {

    private static final String TAG = "已传问题件";

    /**
     * Filled by the background loader before the adapter is given any data, which onBindView
     * relies on when it looks up problem names.
     */
    private List<ProblemType> mProblemTypes;
    private List<Problem> mDataList;
    /**
     * Today's record count; deletions lower it locally instead of querying again, and setCount
     * shows it clamped at 0.
     */
    private long mCount;

    BindingAdapter<RecordItemBinding> bindingAdapter = new BindingAdapter<RecordItemBinding>(R.layout.record_item) {

        @Override
        public void onBindView(RecordItemBinding binding, final int position) {
            Problem problem = (Problem) getItem(position);
            binding.tvBillCode.setText(problem.billCode);
            binding.tvDate.setText(problem.scanTime.toString("MM-dd HH:mm:ss"));
            // Cleared first so a reused row does not keep an earlier name when no problem code
            // matches.
            binding.tvName.setText("");
            for (ProblemType pt : mProblemTypes) {
                if (TextUtils.equals(pt.problemCode, problem.problemType)) {
                    binding.tvName.setText(pt.problem);
                    break;
                }
            }
            TextView status = binding.tvStatus;
            // Status 0 is waiting for upload, 1 is uploaded and 2 is failed; each gets its own
            // text and colour.
            switch (problem.status) {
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
                default:
                    break;
            }
        }

        @Override
        public void onItemClick(RecordItemBinding binding, final int position) {
            if (isFastEvent()) return;
            Problem data = (Problem) getItem(position);
            new ProblemDetailViewModel()
                    .setProblemView(data)
                    .setDeleteCallback(new ResultCallback<Problem>() {
                        @Override
                        public void onResult(Problem result) {
                            // The adapter list drops the row by position and the full list drops
                            // it by object, so a later search or reset does not bring the record
                            // back.
                            dataList.remove(position);
                            mDataList.remove(result);
                            notifyDataSetChanged();
                            //更新数量
                            mCount--;
                            setCount();
                        }
                    })
                    .show(getActivity());
        }

        @Override
        public void onItemLongClick(RecordItemBinding binding, final int position) {
            newDialogBuilder().setTitle("删除数据").setMessage("是否需要删除这条本地数据？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the image file and the stored record before updating both
                            // in-memory lists, so the row does not come back on the next load.
                            Problem data = (Problem) getItem(position);
                            UiHelper.deleteFile(data.imagePath);
                            ManagerUtils.deleteRecord(data);
                            dataList.remove(data);
                            mDataList.remove(data);
                            notifyDataSetChanged();
                            //更新数量
                            mCount--;
                            setCount();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(TAG);
        UiHelper.setAdjustResize(getActivity());
        mBinding.recyclerView.setAdapter(bindingAdapter);
        //加载本地数据
        enqueue(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // All three values are read inside the enqueued task; onResult then shows the
                // count and hands the records to the adapter.
                mProblemTypes = ManagerUtils.getProblemTypes();
                mDataList = ManagerUtils.getUploadRecords(Problem.class);  //查询底部列表数据
                mCount = ManagerUtils.countToday(Problem.class);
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
        // A count below zero, such as after more deletions than records counted today, is shown as
        // 0.
        mBinding.tvCount.setText(String.format("今日问题件:  %d", (mCount >= 0 ? mCount : 0)));
    }

    @Override
    protected void onClickSearch() {
        String search = mBinding.etSearch.getText().toString().trim();
        // An empty search restores the full list.
        if (TextUtils.isEmpty(search)) {
            bindingAdapter.setDataList(mDataList);
        } else {
            List<Object> temp = new ArrayList<>();
            for (Problem data : mDataList) {
                // Case-insensitive substring match on the bill code, e.g. searching "ab" finds
                // "XAB12"; records without a bill code never match.
                if (data.billCode != null
                        && data.billCode.toLowerCase().contains(search.toLowerCase())) {
                    temp.add(data);
                }
            }
            // With no match the current list is left as it is and only a toast is shown.
            if (temp.size() > 0) {
                bindingAdapter.setDataList(temp);
            } else {
                toast("没有相关数据");
            }
        }
    }
}
