/*
 * Drives an AMap location-picking screen. It keeps a pin fixed at the screen center, takes a
 * one-shot device fix, reverse-geocodes the map center and runs a paged search for points of
 * interest around it. initMyLocation wires this presenter into the map as its location source,
 * camera listener and load listener. startLocation must create the location client before the map
 * activates that source. When a camera move finishes, the pin bounces, the center is stored, and
 * an address lookup and a first POI page are requested; the asynchronous callbacks hand the
 * results to the LocationView. Flags set by searchCheckedPoiItem suppress that reload for exactly
 * one camera move.
 */
package com.ixvoro.android.discovery.ui.location;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.RemoteException;
import android.util.Log;
import android.view.animation.Interpolator;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.util.DensityUtil;
import com.ixvoro.android.discovery.util.FileUtil;
import com.ixvoro.android.discovery.util.ImageUtil;
import com.ixvoro.android.discovery.util.PermissionUtil;
import com.ixvoro.android.discovery.util.ToastUtil;
import com.ixvoro.android.discovery.util.UrlUtil;

import java.util.List;

public class LocationPresenter implements
        AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener,
        AMap.OnMapScreenShotListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener,
        PoiSearch.OnPoiSearchListener {

    /**
     * Set by initMyLocation from the view; the methods below that call into the map need it to be
     * set.
     */
    private AMap aMap;
    /**
     * Created in onMapLoaded; liftPinMarker only logs while it is still null, and
     * onRegeocodeSearched reads its position for the address item.
     */
    private Marker pinMarker = null; //位置标记

    //声明AMapLocationClient类对象，定位发起端
    private AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象，定位参数
    private AMapLocationClientOption mLocationOption = null;

    private GeocodeSearch geocodeSearch;//地理搜索
    /**
     * Zero-based page of the next POI request; reset to 0 for each new center, advanced only when
     * a page returns items, and searchPois stops asking once it reaches 5.
     */
    private int poiPage = 0;//poi的page
    private int searchRadius = 200;//poi搜索半径
    /**
     * True from sending a POI request until its callback arrives; while it is true, searchPois
     * does nothing.
     */
    private boolean poiSearching = false;//是否正在搜索poi
    /**
     * Set when the center moves while a request is in flight; the callback then drops that stale
     * page and searches again for the new center.
     */
    private boolean poiReloadPending = false;//搜索中心已变化，待当前请求返回后重新搜索
    private PoiResult poiResult; // poi返回的结果
    /**
     * Query of the latest request; onPoiSearched ignores results whose query does not equal it.
     */
    private PoiSearch.Query poiQuery;
    private PoiSearch poiSearch;
    /**
     * The map's sink for location fixes, set by activate and cleared by deactivate; fixes that
     * arrive while it is null are dropped.
     */
    private OnLocationChangedListener locationListener;
    /**
     * When set, the next finished camera move leaves the pin, center and list untouched.
     */
    private boolean ignoreCameraChange = false;//忽略相机变化
    /**
     * When set, the next finished camera move still lifts the pin and updates the center, but
     * skips the address lookup and POI reload.
     */
    private boolean skipPoiReload=false;

    private LocationView view;
    private Activity activity;
    /**
     * Map target at the end of the last camera move that was not ignored; while it is null,
     * searchPois sends nothing and getCenterPoint returns null.
     */
    private LatLng center;

    /**
     * Registers with the view first, then makes itself the geocoder's listener, so reverse-geocode
     * answers arrive in onRegeocodeSearched.
     */
    public LocationPresenter(Activity activity, LocationView view) {
        this.activity = activity;
        view.setPresenter(this);
        this.view = view;
        geocodeSearch = new GeocodeSearch(activity);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    public void initMyLocation() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(1);//定位蓝点模式
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.TRANSPARENT);//设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);//设置圆形的填充颜色
        myLocationStyle.strokeWidth(1f);// 设置圆形的边框粗细

        // If the view has no map yet, nothing is wired and aMap stays null.
        aMap = view.getAMap();
        if (null != aMap) {
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setOnMapLoadedListener(this);
            // Makes this the map's LocationSource, so the map calls activate and deactivate;
            // setMyLocationEnabled below switches the source on.
            aMap.setLocationSource(this);
            aMap.setOnCameraChangeListener(this);
            aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示，非必需设置。
            aMap.getUiSettings().setScaleControlsEnabled(true);//设置比例尺是否显示
            aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏放大缩小按钮
            aMap.getUiSettings().setRotateGesturesEnabled(false);//设置旋转手势是否可用
            aMap.getUiSettings().setLogoPosition(2);//设置logo位置
            aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        }
    }

    //启动定位
    public void startLocation() {
        // Initialises the map SDK first; a RemoteException is only printed and setup goes on.
        try {
            MapsInitializer.initialize(activity);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        //初始化定位
        mLocationClient = new AMapLocationClient(activity.getApplicationContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位监听
        mLocationClient.setLocationListener(this);
        mLocationOption.setNeedAddress(true);//是否返回地址信息，默认返回。
        mLocationOption.setGpsFirst(false);//是否优先返回GPS定位结果。如果设置为true，则GPS结果出来后不再等待网络定位结果。
        mLocationOption.setLocationCacheEnable(true);//设置是否开启定位缓存机制，默认开启。
        // In single-fix mode the client delivers one location to onLocationChanged.
        mLocationOption.setOnceLocation(true);//设置是否单次定位,默认false
        mLocationOption.setInterval(10000);//设置连续定位模式下的定位间隔
        mLocationClient.setLocationOption(mLocationOption);//设置定位参数
        mLocationClient.startLocation();// 启动定位

    }

    //定位回调
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are ignored until activate has supplied the map's listener.
        if (amapLocation != null && locationListener != null) {
            // Error code 0 means success: the fix goes to the map to draw the location dot, and
            // the zoom is set to 16 without moving the target. Any other code is shown in a toast
            // and logged with its message.
            if (amapLocation.getErrorCode() == 0) {
                // 定位成功回调信息，设置相关消息
                locationListener.onLocationChanged(amapLocation);
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                ToastUtil.show(activity, errText);
                Log.e("AmapErr", errText);
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
            }
        }
    }

    /**
     * The map answers asynchronously in onMapScreenShot(Bitmap, int).
     */
    public void takeScreenShot() {
        aMap.getMapScreenShot(this);
    }

    /**
     * Returns the negation of PermissionUtil.requestPermissions for coarse and fine location,
     * using request code 5.
     */
    public boolean checkLocationPermission(Activity activity) {
        return PermissionUtil.requestPermissions(activity, 5, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                ? false : true;
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap, int status) {
        // A null bitmap ends the call without notifying the view.
        if (bitmap == null) {
            return;
        }

        int scale = 3;//缩放比例
        // Crops the centered middle region, trimming an eighth of the width from each side and a
        // quarter of the height from top and bottom. For example, a 1080×1920 shot gives x 135, y
        // 480 and an 810×960 crop.
        int cutHeight = (bitmap.getHeight() / 2);

        int cutWidth = bitmap.getWidth() * scale / 4;
        Bitmap cutBitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 8, bitmap.getHeight() / 4, cutWidth, cutHeight);

        int outWidth = 500;
        // The output is 500 px wide and keeps the crop's aspect ratio in integer math: for the
        // 810×960 crop, 960×500/810 = 592.
        int outHeight = cutHeight * outWidth / cutWidth;
        // The scaled crop is saved at quality 100 to a new image file, and its absolute path goes
        // to the view.
        String shopshot = FileUtil.createFile(FileUtil.FileType.IMG).getAbsolutePath();
        cutBitmap = ImageUtil.scale(cutBitmap, outWidth, outHeight);
        ImageUtil.save(shopshot, cutBitmap, 100);

        view.onScreenShotComplete(shopshot);

    }

    /**
     * 对镜头发生改变时监听
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * 镜头移动结束时更新位置并搜索周边poi
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // 是否忽略相机变化
        if (!ignoreCameraChange) {
            // 抬起标记
            liftPinMarker();

            // 更新位置
            center = cameraPosition.target;
            // 是否跳过列表更新
            if (!skipPoiReload) {
                // 清空列表
                view.clearList();
                // 逆地理编码，查询并显示位置
                reverseGeocode(UrlUtil.toLatLonPoint(center));
                // 从第一页开始搜索
                poiPage = 0;
                // If a search is still running, searchPois below returns at once; this flag makes
                // that search's callback discard its page and start over for the new center at
                // page 0.
                poiReloadPending = poiSearching;

                // 搜索当前地点的周边PoiItem
                searchPois();
            }
        }
        // 重置标志位
        ignoreCameraChange = false;
        // Both flags are cleared on every finished move, so one call to searchCheckedPoiItem
        // affects only the next move.
        skipPoiReload = false;
    }

    /**
     * 在地图加载完毕时添加标记
     */
    @Override
    public void onMapLoaded() {
        // The pin needs the loaded map's projection to find the camera target's screen point.
        addPinMarker();
    }

    /**
     * 获取当前的地图中心点
     */
    public LatLonPoint getCenterPoint() {
        // Stays null until a camera move has finished.
        if (center != null) {return UrlUtil.toLatLonPoint(center);}
        return null;
    }

    /**
     *
     * 当点选定某个poi时(即反选定位点)，下次拖动地图时不需要重新搜索该poi周边信息
     *
     * @param ignoreCameraChange
     * @param skipPoiUpdate
     */
    public void searchCheckedPoiItem(boolean ignoreCameraChange,boolean skipPoiUpdate) {
        // Requires the view to have a checked item. Its point is converted to LatLng and back
        // before the lookup, and onRegeocodeSearched labels the answer with the pin's position.
        this.ignoreCameraChange=ignoreCameraChange;
        this.skipPoiReload=skipPoiUpdate;
        PoiItem poiItem=view.getCheckedPoiItem();
        reverseGeocode(UrlUtil.toLatLonPoint(UrlUtil.toLatLng(poiItem.getLatLonPoint())));
    }

    /**
     * 在中心点添加紫色的大头针,位于地图的中心
     */
    private void addPinMarker() {
        // 获取 target point 的屏幕坐标
        Point targetPoint = aMap.getProjection().toScreenLocation(aMap.getCameraPosition().target);

        // Anchored at the icon's center.
        pinMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));

        // Fixing the marker to a screen pixel keeps it at the screen center while the map pans
        // underneath, so its position reads as the current center.
        pinMarker.setPositionByPixels(targetPoint.x, targetPoint.y);
    }

    /**
     * 抬起标记
     */
    public void liftPinMarker() {
        if (pinMarker != null) {
            // The lift target is the point 125dp above the pin on screen, converted back to map
            // coordinates.
            LatLng latLng = pinMarker.getPosition();

            // 获取当前的屏幕坐标位置
            Point screenLocation = aMap.getProjection().toScreenLocation(latLng);

            // 将屏幕坐标上移
            screenLocation.y -= DensityUtil.dp2px(125f, activity);

            // 将屏幕新坐标转换为经纬度坐标
            LatLng newLatLng = aMap.getProjection().fromScreenLocation(screenLocation);

            // 初始化动画
            Animation animation = new TranslateAnimation(newLatLng);
            // Bounce curve: f(0)=0, f(0.25)=0.375, f(0.5)=0.5, f(0.75)≈0.067, f(1)=0. The pin
            // rises half of the 125dp offset by the midpoint and lands back where it started.
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    if (input <= 0.5) {
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            // 设置动画时间
            animation.setDuration(600);
            pinMarker.setAnimation(animation);
            pinMarker.startAnimation();

        } else {
            // The pin is not added until the map has loaded, so this is only logged.
            Log.e("ama", "pinMarker is null");
        }
    }

    /**
     * 逆地理编码（位置编码）
     * @param latLonPoint
     */
    public void reverseGeocode(LatLonPoint latLonPoint) {
        // 位置编码参数 latLonPoint -> 坐标点  searchRadius -> 搜索范围(单位米)  GeocodeSearch.AMAP -> 坐标系
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, searchRadius, GeocodeSearch.AMAP);
        // Uses the same 200 m radius as the POI search; the answer arrives in onRegeocodeSearched.
        geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * POI查询
     */
    protected void searchPois() {
        // 是否处于（搜索中）状态
        if (poiSearching) {
            // Only one POI request is in flight at a time; a center change during it is handled
            // through poiReloadPending.
            return ;
        }

        // 最多加载5页
        if (poiPage < 5 && center != null) {
            // 重置查询参数
            poiQuery = new PoiSearch.Query("","","");  // first param -> keyWord，second param -> POI类型， third param -> 城市区号。
            poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
            poiQuery.setPageNum(poiPage);// 设置查询页码

            // 设置查询条件并查询
            poiSearch = new PoiSearch(activity, poiQuery);// 创建POI查请求
            poiSearch.setOnPoiSearchListener(this); // 设置查询监听
            // A circle of searchRadius meters around the center; the true argument is the bound's
            // distance-sort option.
            poiSearch.setBound(new PoiSearch.SearchBound(UrlUtil.toLatLonPoint(center), searchRadius, true));

            // 设置标志位
            poiSearching = true;
            // The progress bar stays visible until onPoiSearched hides it.
            view.showProgressBar(true);

            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    /**
     * POI搜索异步返回
     *
     * @param result
     * @param rCode
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The progress bar and flag are reset first so a re-search can start; a pending reload
        // throws this page away, whatever its code.
        view.showProgressBar(false);
        poiSearching = false; // 重置标志位
        if (poiReloadPending) {
            poiReloadPending = false;
            searchPois();
            return;
        }

        // Non-success codes end silently.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // 查询成功并且查询结果合法
            if (result != null && result.getQuery() != null) {
                // 和query的Location匹配，才符合我们的预期
                if (result.getQuery().equals(poiQuery)) {
                    // Only answers to the latest query are used. A page with no items leaves
                    // poiPage unchanged, so the next request asks for the same page again.
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();

                    // 如果返回结果非空
                    if (poiItems != null && poiItems.size() > 0) {
                        // 对列表进行填充、更新
                        view.onPoiItemsLoaded(poiItems);
                        poiPage++;//增加页数
                    }
                }
            } else {
                // Shown when a successful answer lacks a result or a query.
                ToastUtil.show(activity, "没有搜索到相关数据");
            }
        }
    }

    /**
     * POI搜索详情异步返回
     *
     * @param poiItem
     * @param rCode
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
        // no-implemented
    }

    /**
     * 逆地理编码搜索异步返回
     *
     * @param result
     * @param rCode
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // 判断地址信息是否合法
            if (result != null && result.getRegeocodeAddress() != null &&
                    result.getRegeocodeAddress().getFormatAddress() != null) {
                // The suffix "附近" (nearby) is appended. The PoiItem built next has an empty id,
                // the title "[位置]", and the pin's current position rather than the queried point.
                String address = result.getRegeocodeAddress().getFormatAddress() + "附近";

                Log.i("LocationPresenter", address);

                // 显示拖动后的地址
                PoiItem poiItem = new PoiItem("", UrlUtil.toLatLonPoint(pinMarker.getPosition()),
                        "[位置]", address);
                view.onDragLocationLoaded(poiItem);

            }

        } else {
            // On failure, the toast reports a lost network when UrlUtil finds none available, and
            // the raw code otherwise.
            if (!UrlUtil.isNetworkAvailable()) {
                ToastUtil.show(activity, "网络连接不可用");
            } else {
                ToastUtil.show(activity, "错误码:" + rCode);
            }
        }
    }

    /**
     * 地理搜索异步返回
     *
     * @param result
     * @param rCode
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // no-implemented
    }


    @Override
    public void activate(OnLocationChangedListener listener) {
        // Called by the map once its location layer is on. It shows the client's cached last fix
        // at once, which needs startLocation to have created mLocationClient first.
        locationListener = listener;
        AMapLocation lastKnownLocation = mLocationClient.getLastKnownLocation();
        if (lastKnownLocation != null && locationListener != null) {
            locationListener.onLocationChanged(lastKnownLocation);//显示系统小蓝点
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener makes later fixes no-ops; the client is stopped, destroyed and
        // dropped, so a fresh one needs startLocation again.
        locationListener = null;

        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
    }

    /**
     * Same teardown the map triggers through deactivate.
     */
    public void release() {
        deactivate();
    }


    /**
     * 将地图移动到指定位置
     *
     * @param latLng
     */
    public void animateToLatLng(LatLng latLng) {
        // Zoom 16 matches the level used after a fix; the move ends in onCameraChangeFinish, which
        // reloads the address and POIs unless a flag says otherwise.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }
}
