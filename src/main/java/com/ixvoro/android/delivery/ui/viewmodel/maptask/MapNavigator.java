/*
 * Checks through the package manager whether either map app is installed, and builds deep-link
 * URIs that ask that app for a driving route between two named points. toBaiduCoordinates converts
 * a point for the Baidu format. No method here starts an activity; callers open the returned URI.
 */
package com.ixvoro.android.delivery.ui.viewmodel.maptask;

import android.content.pm.PackageManager;
import android.net.Uri;

import com.ixvoro.android.delivery.ui.base.UiHelper;

/**
 * Hands a route to the Baidu or Gaode map app through their URI schemes.
 */
public class MapNavigator {
    private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";
    private static final String GAODE_PACKAGE = "com.autonavi.minimap";
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static boolean isBaiduMapInstalled() {
        return isInstalled(BAIDU_PACKAGE);
    }

    public static boolean isGaodeMapInstalled() {
        return isInstalled(GAODE_PACKAGE);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, so catching it is
     * how "not installed" is detected.
     */
    private static boolean isInstalled(String packageName) {
        try {
            UiHelper.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * GCJ-02 (AMap) to BD-09 (Baidu); returns {latitude, longitude}.
     */
    public static double[] toBaiduCoordinates(double latitude, double longitude) {
        // The radius is nudged by a small sine term and the angle by a cosine term, then fixed
        // offsets are added. The array holds latitude first: (0, 0) gives z = 0, theta = 0.000003,
        // result {0.006, 0.0065}.
        double z = Math.sqrt(longitude * longitude + latitude * latitude) + 0.00002 * Math.sin(latitude * X_PI);
        double theta = Math.atan2(latitude, longitude) + 0.000003 * Math.cos(longitude * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    public static String buildBaiduNavigationUri(String startLat, String startLng, String startName,
                                                 String endLat, String endLng, String endName,
                                                 String city, String src) {
        // Coordinates are inserted as given, without encoding, while names, city and src go
        // through Uri.encode so that a | or & inside them cannot split the query.
        return "baidumap://map/direction?origin=latlng:" + startLat + "," + startLng
                + "|name:" + Uri.encode(startName)
                + "&destination=latlng:" + endLat + "," + endLng + "|name:" + Uri.encode(endName)
                + "&mode=driving&region=" + Uri.encode(city) + "&src=" + Uri.encode(src);
    }

    public static String buildGaodeNavigationUri(String sourceApplication, String startLat, String startLng,
                                                 String startName, String endLat, String endLng,
                                                 String endName) {
        // Latitude and longitude strings are appended unencoded, so they must be plain numbers;
        // dev and t are fixed at 0.
        return "amapuri://route/plan/?sourceApplication=" + Uri.encode(sourceApplication)
                + "&slat=" + startLat + "&slon=" + startLng + "&sname=" + Uri.encode(startName)
                + "&dlat=" + endLat + "&dlon=" + endLng + "&dname=" + Uri.encode(endName)
                + "&dev=0&t=0";
    }
}
