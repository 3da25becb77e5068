/*
 * Shows a list of dispatch or pickup tasks and offers to start navigation in an external map app.
 * setData has to be called before the dialog is created, because onCreate reads both lists to
 * decide whether the two navigation buttons appear. The adapter renders dispatchList when it is
 * non-empty and falls back to receiveTaskList, so only one list is ever shown even when both are
 * supplied. Tapping a row opens the matching detail view and closes this one. The navigation
 * buttons go through onClick, which takes its destination from the first task of the list that
 * wins that same priority.
 */
package com.ixvoro.android.delivery.ui.viewmodel.maptask;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.OrderItemBinding;
import com.ixvoro.android.delivery.databinding.MapRecyclerBinding;
import com.ixvoro.android.delivery.manager.LocationReporter;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.DispatchTask;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskInfo;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingHolder;
import com.ixvoro.android.delivery.ui.viewmodel.dispatchlist.DispatchListDetailViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.receivetask.ReceiveTaskDetailViewModel;
import com.ixvoro.android.delivery.ui.widget.RecyclerItemDivider;

import java.util.ArrayList;
import java.util.List;

public class MapAddressViewDialog extends ViewModel<MapRecyclerBinding> implements View.OnClickListener {
    /**
     * Both lists start empty rather than null, so the size checks below need no null test; setData
     * replaces a list only when given a non-null argument.
     */
    private List<DispatchTask> dispatchList = new ArrayList<>();
    private List<ReceiveTaskInfo> receiveTaskList = new ArrayList<>();
    /**
     * One adapter serves both task types by binding the same item layout either from DispatchTask
     * fields or from ReceiveTaskInfo fields, chosen by which list is non-empty.
     */
    private RecyclerView.Adapter adapter = new RecyclerView.Adapter<BindingHolder<OrderItemBinding>>() {
        @Override
        public BindingHolder<OrderItemBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
            return BindingHolder.create(parent, R.layout.map_address_list_item);
        }

        @SuppressLint("")
        @Override
        public void onBindViewHolder(BindingHolder<OrderItemBinding> holder, int position) {
            OrderItemBinding binding = holder.getBinding();
            // dispatchList takes priority: with 3 dispatch tasks and 5 receive tasks, getItemCount
            // returns 3 and only dispatch rows are bound, so position always indexes the list
            // being read.
            if (dispatchList.size() != 0) {
                final DispatchTask task = dispatchList.get(position);
                // Null text fields are replaced by empty strings before being bound.
                binding.itemAcceptMan.setText(task.acceptMan == null ? "" : task.acceptMan);
                binding.itemAddress.setText(task.address == null ? "" : task.address);
                binding.itemBill.setText(task.billCode == null ? "" : task.billCode);
                binding.itemPhone.setText(task.acceptMobile == null ? "" : task.acceptMobile);

                // A zero latitude or longitude counts as no location, and the distance text is
                // then not set; a non-positive distance from LocationReporter produces blank text.
                if (task.recLatitude != 0 && task.recLongitude != 0) {
                    final double distance = LocationReporter.getInstance().distanceFromLastLocation(task.recLatitude, task.recLongitude);
                    binding.distanceTv.setText(distance > 0 ? LocationReporter.getInstance().formatDistance(distance) : "");
                }
                // The final task is captured per row, so each listener opens the detail of its own
                // task; finish closes this dialog right after the detail is shown.
                binding.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DispatchListDetailViewModel detailViewModel = new DispatchListDetailViewModel();
                        detailViewModel.setType("", task).show(getActivity());
                        finish();
                    }
                });
            } else if (receiveTaskList.size() != 0) {
                final ReceiveTaskInfo taskInfo = receiveTaskList.get(position);
                binding.itemAcceptMan.setText(taskInfo.name == null ? "" : taskInfo.name);
                binding.itemAddress.setText(taskInfo.address == null ? "" : taskInfo.address);
                binding.itemPhone.setText(taskInfo.mobile == null ? "" : taskInfo.mobile);
                binding.itemBill.setText(taskInfo.billCode == null ? "" : taskInfo.billCode);
                if (taskInfo.sendLatitude != 0 && taskInfo.sendLongitude != 0) {
                    final double distance = LocationReporter.getInstance().distanceFromLastLocation(taskInfo.sendLatitude, taskInfo.sendLongitude);
                    binding.distanceTv.setText(distance > 0 ? LocationReporter.getInstance().formatDistance(distance) : "");
                }
                binding.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The receive detail is given the task and null as its second argument
                        // before being shown.
                        ReceiveTaskDetailViewModel detailViewModel = new ReceiveTaskDetailViewModel();
                        detailViewModel.setReceiveTask(taskInfo, null);
                        detailViewModel.show(getActivity());
                        finish();
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // Mirrors the dispatch-first choice in onBindViewHolder: the receive list's size is
            // used only when dispatchList is empty.
            return dispatchList.size() == 0 ? receiveTaskList.size() : dispatchList.size();
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_address_missing_view);

        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.recyclerView.addItemDecoration(new RecyclerItemDivider(getContext()));
        mBinding.recyclerView.setAdapter(adapter);

        // Both navigation buttons share this class's onClick, which tells them apart by view id.
        setOnClickListener(this, mBinding.openBaiDuMap, mBinding.openGodMap);
        // Visibility is decided once here, from the lists set before creation; calling setData
        // afterwards would not change the buttons.
        setOtherMapViewable();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied only when this is displayed as a dialog and a Dialog object
        // exists.
        if (getShowsDialog() && getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);

            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();

            params.width = WindowManager.LayoutParams.WRAP_CONTENT;

            // Width wraps the content while the height is a fixed value in pixels.
            params.height = 700;

            params.gravity = Gravity.CENTER;
            params.windowAnimations = R.style.AppDialogAnimation;
            window.setAttributes(params);
        }
    }

    /**
     * The buttons show when either list's first task has both coordinates non-zero. For example,
     * an empty dispatchList with receiveTaskList.get(0) at 30.2, 120.1 makes both visible, while a
     * first task at 0, 0 in every non-empty list hides them.
     */
    private void setOtherMapViewable() {

        if ((dispatchList.size() != 0 && dispatchList.get(0).recLongitude != 0 && dispatchList.get(0).recLatitude != 0) ||
                (receiveTaskList.size() != 0 && receiveTaskList.get(0).sendLongitude != 0 && receiveTaskList.get(0).sendLatitude != 0)) {

            mBinding.openGodMap.setVisibility(View.VISIBLE);
            mBinding.openBaiDuMap.setVisibility(View.VISIBLE);
        } else {
            mBinding.openGodMap.setVisibility(View.GONE);
            mBinding.openBaiDuMap.setVisibility(View.GONE);
        }

    }

    /**
     * Returns this for chaining, as in setData(null, tasks).showAsDialog(activity); a null
     * argument leaves that list as it was, which is empty for a new instance.
     */
    public MapAddressViewDialog setData(List<DispatchTask> dispatchTasks, List<ReceiveTaskInfo> receiveTasks) {
        if (dispatchTasks != null) {
            this.dispatchList = dispatchTasks;
        }
        if (receiveTasks != null) {
            this.receiveTaskList = receiveTasks;
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // These zero defaults are kept when both lists are empty.
        double recLatitude = 0L;
        double recLongitude = 0L;
        String address = "";
        //获取收件人或者寄件人经纬度
        if (dispatchList.size() != 0) {
            recLatitude = dispatchList.get(0).recLatitude;
            recLongitude = dispatchList.get(0).recLongitude;
            address = dispatchList.get(0).address;
        } else if (receiveTaskList.size() != 0) {
            recLatitude = receiveTaskList.get(0).sendLatitude;
            recLongitude = receiveTaskList.get(0).sendLongitude;
            address = receiveTaskList.get(0).address;
        }

        //使用其他地图根据传递过来的数据进行导航,需要当前位置的经纬度
        switch (v.getId()) {
            case R.id.openBaiDuMap:
                //查找手机是否安装百度地图
                if (!MapNavigator.isBaiduMapInstalled()) {
                    toast("");
                    break;
                }
                //当前的latitude、longitude经过下面的方法变为百度坐标,调用地图APP进行导航
                double[] startLngLat = MapNavigator.toBaiduCoordinates(LocationReporter.getInstance().getLastLocation().getLatitude(), LocationReporter.getInstance().getLastLocation().getLongitude());
                double[] endLngLat = MapNavigator.toBaiduCoordinates(recLatitude, recLongitude);
                Intent bdMapIntent = null;
                // A failure while parsing the URI or starting the activity, such as no app
                // handling the intent, is caught and only printed.
                try {
                    bdMapIntent = Intent.parseUri(MapNavigator.buildBaiduNavigationUri(String.valueOf(startLngLat[0]), String.valueOf(startLngLat[1]), LocationReporter.getInstance().getLastLocation().getDescription(),
                            String.valueOf(endLngLat[0]), String.valueOf(endLngLat[1]), address,
                            UserSession.getCity(), ""), 0);
                    getActivity().startActivity(bdMapIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.openGodMap:
                //查找手机是否安装高德地图
                boolean aAppInstalled = MapNavigator.isGaodeMapInstalled();
                if (!aAppInstalled) {
                    toast("");
                    return;
                }

                Intent gdMapIntent = null;
                try {
                    // Here the current latitude is passed before the longitude, and the
                    // coordinates are handed over unconverted as strings.
                    gdMapIntent = Intent.parseUri(MapNavigator.buildGaodeNavigationUri("", String.valueOf(LocationReporter.getInstance().getLastLocation().getLatitude()), String.valueOf(LocationReporter.getInstance().getLastLocation().getLongitude()),
                            LocationReporter.getInstance().getLastLocation().getDescription(), String.valueOf(recLatitude), String.valueOf(recLongitude),
                            address), 0);
                    getActivity().startActivity(gdMapIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
