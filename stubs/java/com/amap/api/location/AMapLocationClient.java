/*
 * Fixes and failures both reach the listener only through deliver, which posts to the main looper
 * and checks the listener when the post runs, so one still pending after onDestroy is dropped;
 * getLastKnownLocation takes the network fix only when GPS has none or the network one is newer.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AMap's location client (the served one locates through AMap's own service and
 * servers, which give no fix here): fixes come from Android's LocationManager (GPS and network
 * providers) and reach the listener on the main thread as AMapLocation, location type 1 for GPS
 * and 5 for the network. Without permission the listener gets error 12, with no provider on
 * error 13. A once-location client stops after the first fix.
 */
public class AMapLocationClient {
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.isOnceLocation()) {
                stopLocation();
            }
            deliver(toAMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        try {
            boolean any = false;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, option.getInterval(), 0, providerListener, Looper.getMainLooper());
                    any = true;
                }
            }
            if (!any) {
                fail(13, "定位失败，没有可用的定位方式");
            }
        } catch (SecurityException e) {
            fail(12, "缺少定位权限");
        }
    }

    public void stopLocation() {
        started = false;
        manager.removeUpdates(providerListener);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    public AMapLocation getLastKnownLocation() {
        try {
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            Location last = gps == null || (network != null && network.getTime() > gps.getTime()) ? network : gps;
            return last == null ? null : toAMapLocation(last);
        } catch (SecurityException e) {
            return null;
        }
    }

    private static AMapLocation toAMapLocation(Location location) {
        AMapLocation fix = new AMapLocation(location);
        fix.setErrorCode(0);
        fix.setLocationType(LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 1 : 5);
        return fix;
    }

    private void fail(int code, String info) {
        AMapLocation fix = new AMapLocation("");
        fix.setErrorCode(code);
        fix.setErrorInfo(info);
        deliver(fix);
    }

    private void deliver(final AMapLocation fix) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(fix);
                }
            }
        });
    }
}
