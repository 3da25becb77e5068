/*
 * Shows a selectable list of tasks that can be dispatched directly and sends the chosen ones to
 * the presenter after the user confirms. The list given through setDirectDispList seeds the shared
 * ReceiveViewModel's filtered tasks. Changes to that filtered list reload the adapter and clear
 * the selection. Changes to the pending list dismiss the loading view and pass through
 * filterNonDirect. The selected count drives the tip text and the label of the select-all button.
 */
package com.ixvoro.android.delivery.ui.viewmodel.receivetask;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.SelectAllBinding;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskInfo;
import com.ixvoro.android.delivery.ui.base.LoadingView;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.receivetask.viewmodel.ReceiveViewModel;

import java.util.List;

public class DirectDispViewModel extends ViewModel<SelectAllBinding> {
    private List<ReceiveTaskInfo> list;
    private ReceiveViewModel receiveViewModel;
    private ReceiveTaskAdapter mAdapter;

    /**
     * Must be called before onCreate, because onCreate hands this list to the ReceiveViewModel.
     * Without it, null is passed to setFilteredTasks.
     */
    public void setDirectDispList(List<ReceiveTaskInfo> list) {
        this.list = list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receive_task_list);
        setTitle("可直派列表");
        mBinding.secondButton.setVisibility(View.GONE);
        // The ReceiveViewModel is obtained from the provider for this screen and shared with the
        // adapter, which receives it at construction.
        receiveViewModel = ViewModelProviders.of(this).get(ReceiveViewModel.class);
        receiveViewModel.initPresenter();
        // Seeding the filtered list lets its observer below fill the adapter once it is
        // registered.
        receiveViewModel.setFilteredTasks(list);
        UiHelper.initLinearRecycler(mBinding.recyclerView);
        // callback is a field initializer, so it has already been assigned by the time onCreate
        // runs.
        mAdapter = new ReceiveTaskAdapter(R.layout.receive_task_item, getActivity(), receiveViewModel, callback, null);
        mBinding.recyclerView.setAdapter(mAdapter);
        receiveViewModel.getSelectedCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                updateSelectedText(integer);
            }

            public void updateSelectedText(@Nullable Integer integer) {
                mBinding.selectTips.setText("已选中" + integer + "条");
                // The button offers cancel-all only when every row is selected and the list is not
                // empty. For example, 3 of 3 shows 全部取消, while 0 of 0 shows 全选.
                if (integer == mAdapter.getItemCount() && integer != 0)
                    mBinding.selectButton.setText("全部取消");
                else mBinding.selectButton.setText("全选");
            }
        });
        mBinding.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAdapter.getItemCount() == 0)
                    return;
                // Taps toggle the selection: if any row is unselected, everything is selected,
                // otherwise everything is cleared. For example, 2 of 5 selected leads to all 5
                // being selected.
                if (mAdapter.getSelectedList().size() < mAdapter.getItemCount())
                    mAdapter.setSelectedAll(true);
                else mAdapter.setSelectedAll(false);
                mAdapter.notifyDataSetChanged();
            }
        });
        receiveViewModel.getPendingTasks().observe(this, new Observer<List<ReceiveTaskInfo>>() {
            @Override
            public void onChanged(@Nullable List<ReceiveTaskInfo> receiveTaskInfos) {
                onPendingChanged(receiveTaskInfos);
            }

            // Within this file, this observer is the only place that dismisses the loading shown
            // before filterDirectDispatched.
            public void onPendingChanged(@Nullable List<ReceiveTaskInfo> receiveTaskInfos) {
                LoadingView.dismissLoading();
                receiveViewModel.filterNonDirect(receiveTaskInfos);
            }
        });
        receiveViewModel.getFilteredTasks().observe(this, new Observer<List<ReceiveTaskInfo>>() {
            @Override
            public void onChanged(@Nullable List<ReceiveTaskInfo> receiveTaskInfos) {
                onFilteredChanged(receiveTaskInfos);
            }

            public void onFilteredChanged(@Nullable List<ReceiveTaskInfo> receiveTaskInfos) {
                // The selection is cleared before the rows are replaced, so no selection carries
                // over into the new list. The count is then reset so the tip reads zero.
                mAdapter.setSelectedAll(false);
                mAdapter.setDataList(receiveTaskInfos);
                receiveViewModel.setSelectedCount(0);
            }
        });
        mBinding.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List selected = mAdapter.getSelectedList();
                if (selected.isEmpty()) {
                    toast("请选择需要直派的单");
                    return;
                }
                new AlertDialog.Builder(getActivity()).setTitle("提示")
                        .setMessage("是否进行直派？").setNegativeButton("否", null).setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        LoadingView.showLoading(getActivity(), "数据上传...", true);
                        // Both the whole filtered list and the selected subset are passed, so the
                        // presenter can tell which rows were picked.
                        receiveViewModel.getPresenter().filterDirectDispatched(receiveViewModel.getFilteredTasks().getValue(), selected);
                    }
                }).show();
            }
        });
    }

    /**
     * On a true result, logistic ids are sent for the entire current filtered list, not only for
     * the selected rows.
     */
    ResultCallback<Boolean> callback = new ResultCallback<Boolean>() {
        @Override
        public void onResult(Boolean result) {
            if (result) {
                receiveViewModel.sendLogisticIds(receiveViewModel.getFilteredTasks().getValue());
            }
        }
    };
}
