/*
 * Places pickup tasks on an AMap map with one marker per distinct sender coordinate, and counts
 * tasks lacking coordinates separately. Tasks come from setData, which must be called before
 * onCreate; when that list is empty they come instead from ApiRequest.getReceiveTaskList, keeping
 * only isNonReceived tasks. handData sorts each task into normalReceiveMap or abnormalReceiveMap
 * and updates allCount, and initBottomView then writes both counts to the bottom bar. Tapping a
 * marker or the bottom-bar count opens MapAddressViewDialog with the matching tasks. The fragment
 * forwards its own lifecycle callbacks to the MapView.
 */
package com.ixvoro.android.delivery.ui.viewmodel.maptask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.IconNumBinding;
import com.ixvoro.android.delivery.databinding.MessageMapBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskInfo;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskRequest;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskResponse;
import com.ixvoro.android.delivery.ui.base.ViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReceiveMapViewModel extends ViewModel<MessageMapBinding> implements View.OnClickListener {

    // keyed by "latitude,longitude" so that tasks at the same point share one marker
    private Map<String, MarkerGroup> normalReceiveMap = new ArrayMap<>();
    /**
     * Holds tasks without coordinates, keyed by billCode, so two such tasks sharing a billCode
     * keep only the later one.
     */
    private Map<String, ReceiveTaskInfo> abnormalReceiveMap = new ArrayMap<>();
    private List<ReceiveTaskInfo> receiveTaskInfo = new ArrayList<>();
    private AMap aMap;
    /**
     * Counts every located task, including several at one point, whereas normalReceiveMap.size()
     * counts distinct points.
     */
    private int allCount;

    /**
     * Ties one map marker to all tasks at its coordinate; the marker is drawn from the first task
     * only.
     */
    private class MarkerGroup {
        List<ReceiveTaskInfo> tasks;
        Marker marker;
    }

    @Override
    protected void attach(Activity activity) {
        super.attach(activity);
        activity.setTitle("");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receive_map);
        aMap = mBinding.aMap.getMap();
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mBinding.aMap.onCreate(savedInstanceState);
        aMap.setOnMarkerClickListener(onMarkerClickListener);
        setOnClickListener(this, mBinding.tvNoMessageCount, mBinding.ivNoMessageIcon);
        // The marker click listener is registered before getData, so markers drawn from the data
        // are clickable at once.
        showMyLocation();
        getData();
    }

    /**
     * Only a non-null list replaces the current one; returning this allows chaining before the
     * fragment is shown.
     */
    public ReceiveMapViewModel setData(List<ReceiveTaskInfo> receiveTaskInfo) {
        if (receiveTaskInfo != null) {
            this.receiveTaskInfo = receiveTaskInfo;
        }
        return this;
    }

    private void showMyLocation() {

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(4);
        myLocationStyle.interval(60 * 1000);
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.getUiSettings().setZoomPosition(1);
        aMap.setMyLocationEnabled(true);
    }

    private void getData() {
        // Preset tasks skip the request entirely and are all passed to handData without the
        // isNonReceived filter.
        if (receiveTaskInfo.size() != 0) {
            for (ReceiveTaskInfo info : receiveTaskInfo) {
                handData(info);
            }
            initBottomView();
            return;
        }
        showLoadingDialog("");
        addSubscribe(ApiRequest.getReceiveTaskList(new ReceiveTaskRequest()).subscribe(new ApiRequest.ResultListener<ReceiveTaskResponse>() {
            @Override
            public void onResult(ApiRequest<ReceiveTaskResponse> response) {
                dismissLoadingDialog();
                Log.i("receivetaskviewmodel", "success request");
                // A successful response with a null or empty task list skips initBottomView,
                // leaving the bottom bar as the layout defines it.
                if (response.isSuccessful() && response.getResult() != null) {
                    if (response.getResult().taskList != null && response.getResult().taskList.size() != 0) {
                        for (ReceiveTaskInfo info : response.getResult().taskList) {
                            // Only tasks reporting isNonReceived are placed on the map or counted.
                            if (info.isNonReceived())
                                handData(info);
                        }
                        initBottomView();
                    }
                } else {
                    ReceiveMapViewModel.this.toast(response.getErrorMessage());
                }
            }
        }));

    }

    private void testData() {
        List<ReceiveTaskInfo> list = new ArrayList<>();
        ReceiveTaskInfo taskInfo = new ReceiveTaskInfo();
        taskInfo.billCode = "";
        taskInfo.consigneeMobile = "";
        taskInfo.address = "";
        list.add(taskInfo);

        taskInfo = new ReceiveTaskInfo();
        taskInfo.billCode = "";
        taskInfo.consigneeMobile = "";
        taskInfo.address = "浙江省杭州市浙江工商大学";
        list.add(taskInfo);

        taskInfo = new ReceiveTaskInfo();
        taskInfo.billCode = "";
        taskInfo.consigneeMobile = "";
        taskInfo.address = "";
        taskInfo.isDirectDisp = true;
        list.add(taskInfo);

        taskInfo = new ReceiveTaskInfo();
        taskInfo.billCode = "";
        taskInfo.consigneeMobile = "";
        taskInfo.address = "";
        taskInfo.isDirectDisp = true;
        list.add(taskInfo);

        taskInfo = new ReceiveTaskInfo();
        taskInfo.billCode = "";
        taskInfo.consigneeMobile = "";
        taskInfo.address = "";
        list.add(taskInfo);

        taskInfo = new ReceiveTaskInfo();
        taskInfo.billCode = "";
        taskInfo.consigneeMobile = "";
        taskInfo.address = "";
        list.add(taskInfo);

        for (ReceiveTaskInfo info : list) {
            handData(info);
        }
    }

    @SuppressLint("")
    private void initBottomView() {
        // The first count is the number of distinct billCodes without coordinates; the second is
        // allCount, which counts located tasks.
        mBinding.tvNoMessageCount.setText("无地址详情共 " + abnormalReceiveMap.size() + "");
        mBinding.tvAllCount.setText("" + allCount + "");
    }

    private void handData(ReceiveTaskInfo receiveTaskInfo) {
        if (receiveTaskInfo == null) {
            return;
        }

        // A zero latitude or longitude marks a task as unlocated. Example: two tasks at 30.27,
        // 120.15 and one at 0, 0 give one marker group holding two tasks, allCount 2, and one
        // entry in abnormalReceiveMap.
        if (receiveTaskInfo.sendLatitude != 0 && receiveTaskInfo.sendLongitude != 0) {
            allCount++;
            // The key joins the two double values as text, so only exactly equal coordinates share
            // a group and a marker.
            String key = receiveTaskInfo.sendLatitude + "," + receiveTaskInfo.sendLongitude;
            MarkerGroup group = normalReceiveMap.get(key);
            if (group == null) {
                group = new MarkerGroup();
                group.tasks = new ArrayList<>();
                group.tasks.add(receiveTaskInfo);
                group.marker = drawMaker(receiveTaskInfo);
                normalReceiveMap.put(key, group);
            } else {
                group.tasks.add(receiveTaskInfo);
            }
        } else {
            abnormalReceiveMap.put(receiveTaskInfo.billCode, receiveTaskInfo);
        }

    }

    /**
     * Inflates the marker layout and turns it into the marker icon with
     * BitmapDescriptorFactory.fromView; the info window is disabled, so none appears on click.
     */
    private Marker drawMaker(ReceiveTaskInfo info) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        IconNumBinding view = DataBindingUtil.inflate(inflater, R.layout.map_marker_view, null, false);
        view.textNum.setTextColor(getContext().getResources().getColor(R.color.font_error));
        view.textNum.setText("");
        view.iconBackColorImage.setImageResource(R.drawable.wait_collect_map_icon);
        Marker   marker = aMap.addMarker(new MarkerOptions().position(
                new LatLng(
                        info.sendLatitude,
                        info.sendLongitude))
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromView(view.getRoot()))
                .infoWindowEnable(false));

        marker.setVisible(true);
        // The marker carries this view model as its attached object; onMarkerClick identifies the
        // clicked marker by equality instead.
        marker.setObject(this);
        return marker;
    }

    private AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {

            // Scans the groups for the clicked marker and passes that group's task list to the
            // dialog as its receive list.
            for (MarkerGroup group : normalReceiveMap.values()) {
                if (group.marker.equals(marker)) {
                    MapAddressViewDialog addressViewDialog = new MapAddressViewDialog();
                    addressViewDialog.setData(null, group.tasks).showAsDialog(getActivity());
                    break;
                }
            }
            // Returning false leaves the map's default marker-click handling in place.
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids open the same dialog listing tasks without coordinates; when there are
            // none, the click does nothing.
            case R.id.iconToNoMessageList:
            case R.id.noMessageCount:
                if (abnormalReceiveMap.size() != 0) {
                    MapAddressViewDialog dialog = new MapAddressViewDialog();
                    // The dialog gets a new list built from the map's values rather than the map
                    // itself.
                    dialog.setData(null, new ArrayList<>(abnormalReceiveMap.values())).showAsDialog(getActivity());
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // MapViewModel switches tabs with hide and show, which do not trigger onPause or onResume,
        // so the map is paused and hidden here and resumed when shown again.
        if (hidden) {
            mBinding.aMap.onPause();
            mBinding.aMap.setVisibility(View.GONE);
        } else {
            mBinding.aMap.onResume();
            mBinding.aMap.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        mBinding.aMap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        mBinding.aMap.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mBinding.aMap.onSaveInstanceState(outState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mBinding.aMap.onDestroy();
    }

}
