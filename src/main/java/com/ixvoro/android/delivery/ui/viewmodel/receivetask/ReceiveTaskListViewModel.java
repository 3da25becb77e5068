/*
 * Shows one tab of collection tasks in a recycler list with a select-all button, a selected-count
 * tip and a total-count tip, and sends batch actions through the shared ReceiveViewModel's
 * presenter. The int type decides the mode. TYPE_NON_RECEIVED shows the direct-dispatch first
 * button and a print button, and observes pending tasks and the pending count. TYPE_RECEIVED shows
 * a confirm button and observes all tasks, the task count and filtered tasks. setViewModel and
 * setReceiveModel have to be called before onCreate, because the adapter, the buttons and the
 * observers are all set up there from those fields.
 */
package com.ixvoro.android.delivery.ui.viewmodel.receivetask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.SelectAllBinding;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskInfo;
import com.ixvoro.android.delivery.ui.base.LoadingView;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.receivetask.presenter.ReceivePresenter;
import com.ixvoro.android.delivery.ui.viewmodel.receivetask.viewmodel.ReceiveViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The list rows and the current selection live in mAdapter, and LiveData from viewModel feeds new
 * rows and counts into it.
 */
public class ReceiveTaskListViewModel extends ViewModel<SelectAllBinding> {

    /**
     * Parent callback, passed to the adapter and called with true on every filtered-task update;
     * it may be null, which onOverdueTasks checks.
     */
    private ViewModel.ResultCallback<Boolean> viewCallback;
    private ReceiveTaskAdapter mAdapter;
    private ReceiveViewModel viewModel;
    /**
     * Mode of this tab. Any value other than the two presenter constants hides the first button,
     * leaves the second button with no listener, and registers only the select-all listener.
     */
    private int type;

    public void setViewModel(ReceiveViewModel viewModel, ResultCallback<Boolean> callback) {
        this.viewModel = viewModel;
        this.viewCallback = callback;
    }

    public void setReceiveModel(int type) {
        this.type = type;
    }

    @Override
    protected void attach(Activity activity) {
        super.attach(activity);
        setTitle("揽收列表");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receive_task_list);
        UiHelper.initLinearRecycler(mBinding.recyclerView);
        // The adapter receives viewModel, viewCallback and type as they are at this moment, so
        // setters called after onCreate do not reach it.
        mAdapter = new ReceiveTaskAdapter(R.layout.receive_task_item, getActivity(), viewModel, viewCallback, type);

        mBinding.recyclerView.setAdapter(mAdapter);
        // Only the not-received mode shows the first button, and the second button's label
        // switches between print and confirm-collect by the same test.
        mBinding.firstButton.setVisibility(type == ReceivePresenter.TYPE_NON_RECEIVED ? View.VISIBLE : View.GONE);
        mBinding.secondButton.setText(type == ReceivePresenter.TYPE_NON_RECEIVED ? "打印" : "确认揽收");
        if (type == ReceivePresenter.TYPE_NON_RECEIVED) {
            receiveListener();
        } else if (type == ReceivePresenter.TYPE_RECEIVED) {
            unReceiveLstener();
        }

        // Count observers are registered only when a view model was supplied, and they are tied to
        // this fragment's lifecycle, so updates stop once it is destroyed.
        if (null != viewModel) {
            if (type == ReceivePresenter.TYPE_RECEIVED) {
                viewModel.getTaskCount().observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        updateSelectedCount((Integer) o);
                    }

                    public void updateSelectedCount(@Nullable Integer integer) {
                        String tips = "已选中<font color='#1da261' size='50px'>" + integer + "</font>条";
                        mBinding.selectTips.setText(Html.fromHtml(tips));
                        // The label flips to cancel-all only when every row is selected and the
                        // list is non-empty. For example, 3 of 3 shows cancel, while 2 of 3 or 0
                        // of 0 shows select-all.
                        if (integer == mAdapter.getItemCount() && integer != 0) {
                            mBinding.selectButton.setText("取消全选");
                        } else {
                            mBinding.selectButton.setText("全选");
                        }
                    }
                });
            }

            if (type == ReceivePresenter.TYPE_NON_RECEIVED) {
                viewModel.getPendingCount().observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        updateSelectedCount((Integer) o);
                    }

                    public void updateSelectedCount(@Nullable Integer integer) {
                        String tips = "已选中<font color='#1da261' size='50px'>" + integer + "</font>条";
                        mBinding.selectTips.setText(Html.fromHtml(tips));
                        if (integer == mAdapter.getItemCount() && integer != 0) {
                            mBinding.selectButton.setText("取消全选");
                        } else {
                            mBinding.selectButton.setText("全选");
                        }
                    }
                });
            }
        }

        mBinding.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.getItemCount() == 0) {
                    return;
                }
                // Any unselected row means select all; otherwise clear. With 2 of 5 selected a
                // click selects all 5, and with 5 of 5 selected it clears them.
                // notifyDataSetChanged then redraws every row's check state.
                if (mAdapter.getSelectedList().size() < mAdapter.getItemCount()) {
                    mAdapter.setSelectedAll(true);
                } else {
                    mAdapter.setSelectedAll(false);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void receiveListener() {
        //打印
        mBinding.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.getSelectedList().size() == 0) {
                    toast("请选择需要打印的单");
                    return;
                }
                if (mAdapter.getSelectedList().size() > 0) {
                    // Printing goes through the presenter with the whole current selection.
                    viewModel.getPresenter().syncAndReload(mAdapter.getSelectedList());
                }
            }
        });

        mBinding.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<ReceiveTaskInfo> workTaskInfos = mAdapter.getSelectedList();
                if (workTaskInfos.isEmpty()) {
                    toast("请选择需要直派的单");
                    return;
                }

                // One pass gathers two reject lists: tasks already dispatched directly, and tasks
                // whose sender-to-receiver distance is above 5000 or negative. For example, 6000
                // or -1 is rejected while 3000 passes.
                final List<String> directDispStr = new ArrayList<>();
                List<String> directDispDistance = new ArrayList<>();
                for (ReceiveTaskInfo taskInfo : workTaskInfos) {
                    if (taskInfo.isDirectDisp) {
                        directDispStr.add(taskInfo.logisticId);
                    }
                    if (taskInfo.senderToReceiverDistance > 5_000 || taskInfo.senderToReceiverDistance < 0) {
                        directDispDistance.add(taskInfo.logisticId);
                    }
                }
                //已直派的以及超过直派距离的单号 不能进行直派操作
                if (!directDispStr.isEmpty()) {
                    // Already-dispatched tasks are reported first, and distance failures are shown
                    // only when none are already dispatched. Either case aborts the whole batch.
                    showFailedDialog(directDispStr, "以下单号已经直派，不能对其进行直派操作：");
                    return;
                } else if (!directDispDistance.isEmpty()) {
                    showFailedDialog(directDispDistance, "已下单号已超过直派距离，不能进行批量直派操作:");
                    return;
                }

                // The loading overlay and confirmCollect run only after the user confirms. The
                // pending-tasks observer below dismisses the overlay when the list next changes.
                new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage("是否进行直派？")
                        .setNegativeButton("否", null)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LoadingView.showLoading(ReceiveTaskListViewModel.this.getActivity(), "数据上传...", true);
                                viewModel.getPresenter().confirmCollect(workTaskInfos);
                            }
                        }).show();
            }
        });
        // Registered here, so this observer exists only in not-received mode. Each new pending
        // list clears the selection before the rows are replaced, so every list starts with
        // nothing selected.
        viewModel.getPendingTasks().observe(ReceiveTaskListViewModel.this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onTasksChanged((List<ReceiveTaskInfo>) o);
            }

            public void onTasksChanged(@Nullable List<ReceiveTaskInfo> receiveTaskInfos) {
                Log.i("listview", "into--[observe]");
                mAdapter.setSelectedAll(false);
                mAdapter.setDataList(receiveTaskInfos);
                LoadingView.dismissLoading();
                // The total is read back from the adapter after setDataList, so it matches the
                // rows actually shown.
                String tips = "合计<font color='#1da261' size='50px'>" + mAdapter.getItemCount() + "</font>条";
                mBinding.selectAll.setText(Html.fromHtml(tips));
            }
        });
    }

    private void unReceiveLstener() {
        //确认揽收
        mBinding.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<ReceiveTaskInfo> receiveTaskInfoList = mAdapter.getSelectedList();
                if (receiveTaskInfoList.isEmpty()) {
                    toast("请选择需要揽收的订单！");
                    return;
                }

                List<String> chargeList = new ArrayList<>();
                for (ReceiveTaskInfo taskInfo : receiveTaskInfoList) {
                    // A task needs payment first when it is neither a protocol task nor paid. Any
                    // such task blocks the whole confirm and lists its id.
                    if (!taskInfo.isProtocol() && !taskInfo.isPaid()) {
                        chargeList.add(taskInfo.logisticId);
                    }
                }

                if (!chargeList.isEmpty()) {
                    showFailedDialog(chargeList, "以下单属于散单件，请先收款再进行揽收：");
                    return;
                }
                //是否确认揽收
                new AlertDialog.Builder(getActivity())
                        .setMessage("共" + receiveTaskInfoList.size() + "件包裹，是否确认揽收？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Unlike the direct-dispatch path, no loading overlay is shown
                                // before confirmReceive.
                                viewModel.getPresenter().confirmReceive(receiveTaskInfoList);
                            }
                        }).setNegativeButton("否", null).show();
            }
        });

        // Same handling as the pending observer: clear the selection, replace the rows, dismiss
        // loading and update the total tip.
        viewModel.getAllTasks().observe(ReceiveTaskListViewModel.this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onTasksChanged((List<ReceiveTaskInfo>) o);
            }

            public void onTasksChanged(@Nullable List<ReceiveTaskInfo> receiveTaskInfos) {
                mAdapter.setSelectedAll(false);
                mAdapter.setDataList(receiveTaskInfos);
                LoadingView.dismissLoading();
                String tips = "合计<font color='#1da261' size='50px'>" + mAdapter.getItemCount() + "</font>条";
                mBinding.selectAll.setText(Html.fromHtml(tips));
            }
        });

        viewModel.getFilteredTasks().observe(ReceiveTaskListViewModel.this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onOverdueTasks((List<ReceiveTaskInfo>) o);
            }

            // Loading is dismissed and the parent callback fires before the empty check, so the
            // parent is told about every filtered update, even a null or empty one. Only a
            // non-empty list brings up the direct-dispatch prompt.
            public void onOverdueTasks(@Nullable final List<ReceiveTaskInfo> overdueTaskList) {
                LoadingView.dismissLoading();
                if (viewCallback != null) {
                    viewCallback.onResult(true);
                }
                if (overdueTaskList == null || overdueTaskList.isEmpty()) {
                    return;
                }
                new AlertDialog.Builder(getActivity())
                        .setMessage("系统检测到" + overdueTaskList.size() + "件包裹寄件地址与收件地址距离很近，是否选择直派？")
                        .setNegativeButton("取消", null).setPositiveButton("查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The filtered list received by this observer is handed to a new
                        // DirectDispViewModel screen opened on the current activity.
                        DirectDispViewModel model = new DirectDispViewModel();
                        model.setDirectDispList(overdueTaskList);
                        model.show(getActivity());
                    }
                }).show();
            }
        });
    }

    //失败弹窗
    private void showFailedDialog(List<String> failedList, String str) {
        // The layout is inflated with a null parent because AlertDialog supplies its own
        // container. failedList is shown one id per row through receive_dialog_item.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_collected_failed, null);
        ListView listView = dialogView.findViewById(R.id.list_view);
        TextView tips = dialogView.findViewById(R.id.tips);
        tips.setText(str);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.receive_dialog_item, failedList));

        //显示失败弹框
        new AlertDialog.Builder(getActivity()).setView(dialogView).setPositiveButton("知道了", null).show();
    }


}
