/*
 * Shows the courier's pending dispatch tasks as markers on an AMap map. Tasks come from setData,
 * or, when none were given, from a request covering the last three days. handData sorts each task:
 * tasks without coordinates go into a list keyed by bill code, and tasks with coordinates are
 * grouped by exact position under one marker. Tapping a marker, or the no-address counter, opens a
 * dialog listing the tasks concerned. The MapView's lifecycle calls are forwarded from this view
 * model's own lifecycle methods.
 */
package com.ixvoro.android.delivery.ui.viewmodel.maptask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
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
import com.ixvoro.android.delivery.databinding.MapHomeBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.DispatchTask;
import com.ixvoro.android.delivery.ui.base.ViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class DispatchMapViewModel extends ViewModel<MapHomeBinding> implements View.OnClickListener {
    private AMap aMap;

    /**
     * Groups are keyed by position ("latitude,longitude"); tasks at one position share one marker.
     */
    private Map<String, MarkerGroup> normalDispatchMap = new ArrayMap<>();
    /**
     * Tasks that have no usable coordinates, keyed by bill code. A repeated bill code overwrites
     * the earlier task, so the bottom count is of distinct bill codes.
     */
    private Map<String, DispatchTask> abnormalDispatchMap = new ArrayMap<>();
    /**
     * Preset by setData. If it is still empty when onCreate runs getData, the data is fetched
     * instead.
     */
    private List<DispatchTask> dispatchTaskList = new ArrayList<>();
    /**
     * Counts every located task, including several at one position, so it can be larger than the
     * number of markers.
     */
    private int allCount = 0;

    @Override
    protected void attach(Activity activity) {
        super.attach(activity);
        activity.setTitle("派件地图");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatch_map);
        /** 初始化高德地图视图*/
        aMap = mBinding.mapView.getMap();
        // The MapView needs its lifecycle calls forwarded, starting here and continuing in
        // onResume, onPause, onSaveInstanceState and onDestroy.
        mBinding.mapView.onCreate(savedInstanceState);
        aMap.setOnMarkerClickListener(onMarkerClickListener);
        setOnClickListener(this, mBinding.noMessageCountText, mBinding.noMessageIcon);
        /** 设置我的位置*/
        showMyLocation();
        getData();
    }

    private void showMyLocation() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(4);
        // The location refresh interval is in milliseconds, so 60000 means once a minute.
        myLocationStyle.interval(60000);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.getUiSettings().setZoomPosition(1);
        aMap.setMyLocationEnabled(true);
    }

    /**
     * A null list is ignored. This must be called before onCreate to have any effect, because
     * getData runs there.
     */
    public DispatchMapViewModel setData(List<DispatchTask> list) {
        if (list != null) {
            dispatchTaskList = list;
        }
        return this;
    }

    public void getData() {
        if (dispatchTaskList.size() != 0) {
            for (DispatchTask task : dispatchTaskList) {
                handData(task);
            }
            initBottomView();
        } else {
            /** 获得数据 */
            showLoadingDialog("读取数据中，请等待...");
            DateTime dateTime = DateTime.now();
            // The range starts at midnight three days back; for example, a call made during day D
            // asks for tasks from 00:00 on day D-3.
            addSubscribe(ApiRequest.getToDispatchList(new DateTime(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), 0, 0).minusDays(3))
                    .requestAsync(new ApiRequest.ResultListener<List<DispatchTask>>() {
                        @Override
                        public void onResult(ApiRequest<List<DispatchTask>> response) {
                            dismissLoadingDialog();
                            List<DispatchTask> result = response.getResult();
                            // A null or empty result shows the response's error message, and the
                            // bottom counters are left unset.
                            if (result != null && result.size() != 0) {
                                for (DispatchTask task : result) {
                                    handData(task);
                                }
                                initBottomView();
                            } else {
                                toast(response.getErrorMessage());
                            }
                        }
                    }));
        }
    }

    /**
     * Builds three sample tasks with fixed coordinates and passes them through handData. The
     * bottom counters are not refreshed here.
     */
    private void testData() {
        List<DispatchTask> dispatchTaskList = new ArrayList<>();
        DispatchTask task0 = new DispatchTask();
        task0.billCode = "436017002612";
        task0.acceptMobile = "13800000001";
        task0.address = "浙江省杭州市汽车北站";
        task0.userCode = UserSession.getUserCode();
        task0.isProblem = false;
        task0.insureValue = 32.00D;
        task0.recLatitude = 30.274084D;
        task0.recLongitude = 120.155070D;
        task0.scanTime = DateTime.now();
        dispatchTaskList.add(task0);

        DispatchTask task1 = new DispatchTask();
        task1.billCode = "622017112613";
        task1.acceptMobile = "13800000002";
        task1.address = "浙江省杭州市浙江工商大学";
        task1.userCode = UserSession.getUserCode();
        task1.isProblem = true;
        task1.recLatitude = 30.146120D;
        task1.recLongitude = 119.983864D;
        task1.scanTime = DateTime.now();
        dispatchTaskList.add(task1);

        DispatchTask task2 = new DispatchTask();
        task2.billCode = "430017112614";
        task2.acceptMobile = "13800000002";
        task2.address = "浙江省杭州市大江东科目三考点";
        task2.userCode = UserSession.getUserCode();
        task2.isProblem = false;
        task2.isDirectDisp = true;
        task2.recLatitude = 30.257283D;
        task2.recLongitude = 120.089230D;
        task2.scanTime = DateTime.now();
        dispatchTaskList.add(task2);

        for (DispatchTask task : dispatchTaskList) {
            handData(task);
        }
    }

    @SuppressLint("SetTextI18n")
    private void initBottomView() {
        mBinding.noMessageCountText.setText("无地址详情共 " + abnormalDispatchMap.size() + " 件");
        mBinding.allCountText.setText("待派送共 " + allCount + " 件");
    }

    private void handData(DispatchTask task) {
        if (task == null) {
            return;
        }
        // A zero in either coordinate counts as having no location.
        if (task.recLatitude == 0 || task.recLongitude == 0) {//没有位置信息
            abnormalDispatchMap.put(task.billCode, task);
        } else {//有位置信息
            allCount++;//个数记录
            // The key is the text form of both doubles, so only exactly equal coordinates share a
            // marker; positions that differ in the last digit get separate markers.
            MarkerGroup markerGroup = normalDispatchMap.get(task.recLatitude + "," + task.recLongitude);
            if (markerGroup == null) {
                markerGroup = new MarkerGroup();
                markerGroup.tasks = new ArrayList<>();
                markerGroup.tasks.add(task);
                // Only the first task at a position creates a marker. Later tasks there are just
                // added to that group's list.
                markerGroup.marker = drawMaker(task);
                normalDispatchMap.put(task.recLatitude + "," + task.recLongitude, markerGroup);
            } else {
                markerGroup.tasks.add(task);
            }
        }
    }

    private Marker drawMaker(DispatchTask task) {
        // The marker icon is a view inflated with a fixed label and colour and then turned into a
        // bitmap. Every marker looks the same whatever its group size.
        IconNumBinding numBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.map_marker_view, null, false);
        numBinding.textNum.setTextColor(getContext().getResources().getColor(R.color.c_21b01e));
        numBinding.textNum.setText("派");
        numBinding.iconBackColorImage.setImageResource(R.drawable.normal_map_icon);
        MarkerOptions options = new MarkerOptions().position(new LatLng(task.recLatitude, task.recLongitude))
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromView(numBinding.getRoot()))
                .infoWindowEnable(false);
        Marker marker = aMap.addMarker(options);
        marker.setVisible(true);
        marker.setObject(this);
        return marker;
    }

    /**
     * One marker together with the tasks located at its position.
     */
    private class MarkerGroup {
        List<DispatchTask> tasks;
        Marker marker;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iconToNoMessageList || id == R.id.noMessageCount) {
            // Opens the no-address list only when at least one such task exists. The list is a
            // copy, so the dialog does not hold the map's values view.
            if (abnormalDispatchMap.size() != 0) {
                new MapAddressViewDialog().setData(new ArrayList<>(abnormalDispatchMap.values()), null).showAsDialog(getActivity());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden, the map is paused and removed from layout; it is resumed when shown again.
        if (hidden) {
            mBinding.mapView.onPause();
            mBinding.mapView.setVisibility(View.GONE);
        } else {
            mBinding.mapView.onResume();
            mBinding.mapView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mBinding.mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBinding.mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mBinding.mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBinding.mapView.onDestroy();
    }

    private AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            /**找到需要显示的list*/
            for (MarkerGroup markerGroup : normalDispatchMap.values()) {
                if (markerGroup.marker.equals(marker)) {
                    new MapAddressViewDialog().setData(new ArrayList<>(markerGroup.tasks), null).showAsDialog(getActivity());
                    break;
                }
            }
            return false;
        }
    };
}
