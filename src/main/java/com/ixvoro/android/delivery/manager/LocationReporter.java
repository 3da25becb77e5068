/*
 * Drives the AMap location client as a singleton, keeps the last good fix, stores throttled fixes
 * in the local database and uploads stored fixes in batches. The client sends each fix to
 * onLocationChanged, which passes it to an optional map listener and then handles at most one fix
 * every 20 s. A handled fix is recorded, then saved as an AmapData row or logged as an error on
 * the AppExecutor pool. uploadPendingLocations reads up to 1000 rows and posts them as JSON in
 * batches of 100 on three threads. It stamps updateTime on the rows of each batch the server
 * accepted.
 */
package com.ixvoro.android.delivery.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.ixvoro.android.delivery.AppContext;
import com.ixvoro.android.delivery.model.Location;
import com.ixvoro.android.delivery.model.database.AmapData;
import com.ixvoro.android.delivery.manager.util.DeviceUtils;
import com.ixvoro.android.delivery.manager.util.JsonUtils;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.ui.base.UiHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.joda.time.DateTime;

public class LocationReporter implements AMapLocationListener {

    /**
     * One formatter per thread, because SimpleDateFormat is not thread-safe and is used from pool
     * threads. It formats ISO-style times with milliseconds and a +0000 offset in GMT.
     */
    private static ThreadLocal<SimpleDateFormat> isoDateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.CHINA);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format;
        }
    };

    private static LocationReporter INSTANCE = new LocationReporter();

    // minimum time between two handled location updates.
    private static final long INTERVAL = 20000;
    private static final String uploadUrl = AppPreferences.isTestBuild() ? "https://gps-dev.example/location/upload" : "https://gps-api.example/location/upload";

    private AMapLocationClient locationClient;
    private LocationSource.OnLocationChangedListener locationListener;

    private AMapLocation lastLocation;
    /**
     * Wall-clock millis of the last handled fix; 0 means none has been handled yet.
     */
    private long lastLocationTime;

    // 上传中?
    private boolean uploading;

    private LocationReporter() {
    }

    public static LocationReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Sets this object as the client's listener; requestLocation calls this lazily before the
     * first start.
     */
    public void initClient() {
        locationClient = new AMapLocationClient(AppContext.instance());
        locationClient.setLocationOption(buildOptions());
        locationClient.setLocationListener(this);
    }

    /**
     * Uses high-accuracy mode without GPS-first, with continuous fixes every 20 s to match
     * INTERVAL. It also asks for addresses, a 30 s network timeout, cache use and Wi-Fi scans.
     * setLocationProtocol is static, so HTTPS applies to every client.
     */
    private AMapLocationClientOption buildOptions() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(false);
        option.setHttpTimeOut(30000);
        option.setInterval(20000);
        option.setNeedAddress(true);
        option.setOnceLocation(false);
        option.setOnceLocationLatest(false);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        option.setSensorEnable(false);
        option.setLocationCacheEnable(true);
        option.setWifiScan(true);
        return option;
    }

    /**
     * If GPS is off, shows a dialog whose positive button opens location settings and whose
     * negative button only dismisses it; otherwise location starts.
     */
    public void checkLocationEnabled(final Activity activity) {
        if (!UiHelper.isGpsEnabled()) {
            new AlertDialog.Builder(activity).setMessage("\u5b9a\u4f4d\u670d\u52a1\u672a\u5f00\u542f\uff0c\u65e0\u6cd5\u83b7\u53d6\u5f53\u524d\u4f4d\u7f6e\u4fe1\u606f\uff0c\u662f\u5426\u5230\u8bbe\u7f6e\u4e2d\u6253\u5f00\uff1f").setPositiveButton("\u53bb\u8bbe\u7f6e",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UiHelper.openLocationSettings(activity);
                    }
                }).setNegativeButton("\u53d6\u6d88", null).show();
        } else {
            getInstance().requestLocation();
        }
    }

    public void requestLocation() {
        if (locationClient == null) {
            initClient();
        }
        // Does nothing while the last handled fix is still within the interval; otherwise stops
        // and restarts the client so a new cycle begins.
        if (!isIntervalElapsed(System.currentTimeMillis())) {
            return;
        }

        stopLocation();
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    public void stopLocation() {
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stopLocation();
        }
    }

    /**
     * True when no fix has been handled yet, when the clock has gone backwards, or when more than
     * 20000 ms have passed. An elapsed time within 2 ms of 20000 also counts: 19998 gives |−2| ≤
     * 2, which is true, while 19997 gives 3, which is false.
     */
    private boolean isIntervalElapsed(long now) {
        // check tolerance.
        if (lastLocationTime <= 0 || now < lastLocationTime) {
            return true;
        }
        long elapsed = now - lastLocationTime;
        if (elapsed > INTERVAL) {
            return true;
        }
        return Math.abs(elapsed - INTERVAL) <= 2;
    }

    @Override
    public void onLocationChanged(final AMapLocation location) {
        if (location == null) {
            return;
        }
        // The listener gets every fix, failed or throttled ones included.
        if (locationListener != null) {
            locationListener.onLocationChanged(location);
        }

        final long now = System.currentTimeMillis();

        if (!isIntervalElapsed(now)) {
            return;
        }

        // The time is updated for failed fixes too, so a failure also starts a new 20 s wait;
        // lastLocation changes only on error code 0.
        lastLocationTime = now;
        if (location.getErrorCode() == 0) {
            lastLocation = location;
        }

        // Database writes and logging run off the callback thread and are skipped when no user is
        // cached.
        AppExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (UserSession.getCachedUser() == null) {
                    return;
                }

                if (location.getErrorCode() == 0) {
                    // save location in local database.
                    saveLocation(location);
                } else {
                    // Logs the error code, info, detail and the callback time in GMT.
                    AppLogger.log("定位失败" + "\n" + "错误码:" + location.getErrorCode() + "\n" + "错误信息:" + location.getErrorInfo() + "\n" + "错误描述:" +
                        location.getLocationDetail() + "\n" + "回调时间: " + isoDateFormat.get().format(System.currentTimeMillis()) + "\n");
                }
            }
        });
    }

    /**
     * Builds a row stamped with site, user, device and the current GMT time. The row is dropped if
     * any of these is empty or if latitude or longitude is exactly 0.
     */
    public void saveLocation(AMapLocation location) {
        AmapData amapData = new AmapData();
        amapData.siteCode = UserSession.getSiteCode();
        amapData.userCode = UserSession.getUserCode();
        amapData.createTime = isoDateFormat.get().format(System.currentTimeMillis());
        amapData.deviceId = DeviceUtils.getDeviceId();

        if (TextUtils.isEmpty(amapData.siteCode) || TextUtils.isEmpty(amapData.userCode) || TextUtils.isEmpty(amapData.createTime) ||
            TextUtils.isEmpty(amapData.deviceId) || location.getLatitude() == 0 || location.getLongitude() == 0) {
            return;
        }

        amapData.latitude = location.getLatitude();
        amapData.longitude = location.getLongitude();
        amapData.altitude = location.getAltitude();
        amapData.accuracy = location.getAccuracy();
        amapData.speed = location.getSpeed();

        try {
            // Insert failures are logged and not thrown to the pool task.
            ManagerUtils.getDatabase().insertAmapData(amapData);
        } catch (Throwable e) {
            AppLogger.logError(e);
        }
    }

    public AMapLocation getLastLocation() {
        return lastLocation;
    }

    public Location getLastLocationModel() {
        return toLocationModel(lastLocation);
    }

    public Location toLocationModel(AMapLocation location) {
        if (location == null) {
            return null;
        }

        Location value = new Location();
        value.latitude = location.getLatitude();
        value.longitude = location.getLongitude();
        value.accuracy = location.getAccuracy();

        // Maps the client's location type codes to provider names: 1 gives gps, 5 network, 8
        // offline, 6 cell, and any other code gives amap.
        if (location.getLocationType() == 1) {
            value.provider = "gps";
        } else if (location.getLocationType() == 5) {
            value.provider = "network";
        } else if (location.getLocationType() == 8) {
            value.provider = "offline";
        } else if (location.getLocationType() == 6) {
            value.provider = "cell";
        } else {
            value.provider = "amap";
        }

        return value;
    }

    public void uploadPendingLocations() {
        // The check and the set happen under one lock, so only one caller goes on and concurrent
        // calls return at once.
        synchronized (this) {
            if (uploading) {
                AppLogger.log("The location is  Uploading!");
                return;
            }
            uploading = true;
        }
        try {
            // Skips the upload when offline, not logged in, or logged out; the finally block still
            // clears the flag.
            if (!DeviceUtils.isNetworkConnected()) {
                return;
            }
            if (!UserSession.isLoggedIn()) {
                AppLogger.log("The user is not login!");
                return;
            } else if (AppPreferences.isLogout()) {
                AppLogger.log("The user is  login out!");
                return;
            }

            // Reads at most 1000 rows for the current site and user.
            final List<AmapData> pendingLocations = loadPendingLocations();
            if (pendingLocations == null || pendingLocations.isEmpty()) {
                return;
            }

            uploading = true;

            // upload in batches of 100 records
            final int numbers = 100;
            int totalSize = pendingLocations.size();
            // The batch count is total/100 rounded up: 250 rows give 3 batches, covering rows
            // 0–99, 100–199 and 200–249.
            int size = totalSize % numbers == 0 ? totalSize / numbers : totalSize / numbers + 1;

            // Up to three batches are in flight at once; shutdown lets the submitted batches
            // finish but accepts no new ones.
            ExecutorService executor = Executors.newFixedThreadPool(3);
            List<Future<BatchResult>> futures = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                final List<AmapData> datas;
                if (i == size - 1) {
                    // The last batch takes whatever remains, fewer than 100 rows or exactly 100.
                    datas = pendingLocations.subList(i * numbers, pendingLocations.size());
                } else {
                    datas = pendingLocations.subList(i * numbers, (i + 1) * numbers);
                }
                futures.add(executor.submit(new Callable<BatchResult>() {
                    @Override
                    public BatchResult call() throws Exception {

                        return uploadBatch(datas);
                    }
                }));
            }
            executor.shutdown();

            // Waits on each future in submit order; only accepted batches are marked, and an
            // exception in one batch is logged without stopping the others.
            for (Future<BatchResult> future : futures) {
                try {
                    final BatchResult result = future.get();
                    if (result.success) {
                        markLocationsUploaded(result.data);
                    }
                } catch (Throwable e) {
                    AppLogger.logError(e);
                }
            }

        } finally {
            // Runs on every exit path after the flag was set, including the early returns.
            synchronized (this) {
                uploading = false;
            }
        }
    }

    /**
     * POSTs the batch as JSON with user id, token, app and system version headers, to the
     * configured gps URL with uploadUrl as the default. Success means an HTTP 2xx response, and
     * any exception counts as failure. The batch is returned with the result so the caller marks
     * exactly those rows.
     */
    private BatchResult uploadBatch(List<AmapData> batch) {
        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(AppPreferences.getServiceUrl("gps", uploadUrl));
            requestBuilder.addHeader("userId", UserSession.getHsUserGuid()).addHeader("token", UserSession.getToken());
            requestBuilder.addHeader("appVersion", String.valueOf(83)).addHeader("systemVersion", "android" + "_" + Build.VERSION.SDK_INT);
            requestBuilder.addHeader("appName", "delivery").addHeader("package", "com.example.delivery");
            final Request request = requestBuilder
                .post(RequestBody.create(MediaType.parse("application/json"), JsonUtils.toJson(batch))).build();

            final OkHttpClient client = ApiRequest.newClientBuilder().connectTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS).build();
            // In debug the body is read in full and logged; otherwise the response is closed
            // without being read.
            final Response response = client.newCall(request).execute();
            if (AppLogger.isDebug()) {
                AppLogger.log(response.body().string());
            } else {
                DeviceUtils.closeQuietly(response);
            }

            return new BatchResult(response.isSuccessful(), batch);
        } catch (Throwable e) {
            AppLogger.logError(e);
            return new BatchResult(false, batch);
        }
    }

    private List<AmapData> loadPendingLocations() {
        try {
            return ManagerUtils.getDatabase().findRecentAmapData(UserSession.getSiteCode(), UserSession.getUserCode(), 0L, 1000);
        } catch (Throwable e) {
            AppLogger.logError(e);
            return null;
        }
    }

    private void markLocationsUploaded(List<AmapData> data){
        try{
            if (data != null && !data.isEmpty()){
                for (AmapData item : data){
                    // Each row gets the current millis at its own step, then all rows are written
                    // in one update; failures are only logged.
                    item.updateTime = DateTime.now().getMillis();
                }
                ManagerUtils.getDatabase().updateAmapData(data);
            }
        }catch (Throwable t){
            AppLogger.logError(t);
        }
    }

    /**
     * Returns 0 for identical points, otherwise the straight-line distance in meters. A computed
     * distance of 0 for different points comes back as -1.
     */
    public float calculateDistance(double startLat, double startLng, double endLat, double endLng) {
        if (startLat == endLat && startLng == endLng) {
            return 0;
        }

        float distance = AMapUtils.calculateLineDistance(new LatLng(startLat, startLng), new LatLng(endLat, endLng));
        AppLogger.log(startLat, startLng, endLat, endLng, distance);
        return distance == 0 ? -1 : distance;
    }

    public float distanceFromLastLocation(double lat, double lng) {
        AMapLocation last = getLastLocation();
        // With no fix yet, this starts a location request and returns -1 at once; the fix arrives
        // later through onLocationChanged.
        if (last == null) {
            requestLocation();
            return -1;
        }

        float distance = AMapUtils.calculateLineDistance(new LatLng(last.getLatitude(), last.getLongitude()), new LatLng(lat, lng));
        AppLogger.log(lat, lng, distance);
        return distance == 0 ? -1 : distance;
    }

    @SuppressLint("DefaultLocale")
    public String formatDistance(double meter) {
        if (meter < 1000) {
            return (int) Math.floor(meter) + "m";
        } else {
            return String.format("%.2f", meter / 1000) + "km";
        }
    }

    /**
     * Pairs one batch's HTTP outcome with its rows so the right rows are marked.
     */
    private static class BatchResult {
        boolean success;
        List<AmapData> data;

        public BatchResult(boolean success, List<AmapData> data) {
            this.success = success;
            this.data = data;
        }
    }
}
