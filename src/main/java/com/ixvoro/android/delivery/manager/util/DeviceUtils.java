/*
 * Static helpers that read device, telephony, network and location details from the application
 * context, build device-info models from them, and dial numbers. Most telephony getters check
 * READ_PHONE_STATE first, log any exception, and return null (or PHONE_TYPE_NONE) when the
 * permission is missing or the call throws, so callers must handle absent values. buildDeviceInfo
 * and buildDiscoveryDeviceInfo combine these getters, and getLocation falls back through several
 * sources in a fixed order. Smaller helpers cover closing streams, PNG encoding, minute
 * differences and fixed version values.
 */
package com.ixvoro.android.delivery.manager.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;

import com.device.serial.util.SerialNumberReader;
import com.ixvoro.android.delivery.AppContext;
import com.ixvoro.android.delivery.manager.AppLogger;
import com.ixvoro.android.delivery.manager.LocationReporter;
import com.ixvoro.android.delivery.model.DeviceInfo;
import com.ixvoro.android.delivery.model.Location;
import com.ixvoro.android.delivery.model.UserResult;
import com.ixvoro.android.discovery.model.DiscoveryDeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;

import org.joda.time.DateTime;

public class DeviceUtils {

    /**
     * Helpers resolve system services through this application-wide context, except the methods
     * that take a Context parameter.
     */
    public static Context getContext() {
        return AppContext.instance();
    }

    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Returns true only if every named permission is granted, stopping at the first denied one;
     * with no arguments the loop never runs and the result is true.
     */
    public static boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            int permissionState = ContextCompat.checkSelfPermission(getContext(), permission);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null both when READ_PHONE_STATE is not granted and when the telephony call throws.
     */
    public static String getDeviceId() {
        try {
            if (hasPermissions(Manifest.permission.READ_PHONE_STATE)) {
                return getTelephonyManager().getDeviceId();
            }
        } catch (Exception ex) {
            AppLogger.logError(ex);
        }
        return null;
    }

    /**
     * Reads the same TelephonyManager.getDeviceId value as getDeviceId.
     */
    public static String getImei() {
        try {
            if (hasPermissions(Manifest.permission.READ_PHONE_STATE)) {
                return getTelephonyManager().getDeviceId();
            }
        } catch (Exception ex) {
            AppLogger.logError(ex);
        }
        return null;
    }

    public static String getImsi() {
        try {
            if (hasPermissions(Manifest.permission.READ_PHONE_STATE)) {
                return getTelephonyManager().getSubscriberId();
            }
        } catch (Exception ex) {
            AppLogger.logError(ex);
        }
        return null;
    }

    public static String getSimSerial() {
        try {
            if (hasPermissions(Manifest.permission.READ_PHONE_STATE)) {
                return getTelephonyManager().getSimSerialNumber();
            }
        } catch (Exception ex) {
            AppLogger.logError(ex);
        }
        return null;
    }

    public static String getPhoneNumber() {
        try {
            if (hasPermissions(Manifest.permission.READ_PHONE_STATE)) {
                return getTelephonyManager().getLine1Number();
            }
        } catch (Exception ex) {
            AppLogger.logError(ex);
        }
        return null;
    }

    /**
     * PHONE_TYPE_NONE is returned for a device without a radio and also when the permission is
     * missing or the call fails, so these cases look the same.
     */
    public static int getPhoneType() {
        try {
            if (hasPermissions(Manifest.permission.READ_PHONE_STATE)) {
                return getTelephonyManager().getPhoneType();
            }
        } catch (Exception ex) {
            AppLogger.logError(ex);
        }
        return TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Any type other than GSM or CDMA, including a failed lookup, yields "NONE".
     */
    public static String getRadioType() {
        try {
            switch (getPhoneType()) {
                case TelephonyManager.PHONE_TYPE_GSM:
                    return "GSM";
                case TelephonyManager.PHONE_TYPE_CDMA:
                    return "CDMA";
                case TelephonyManager.PHONE_TYPE_NONE:
                default:
                    return "NONE";
            }
        } catch (Exception ex) {
            AppLogger.logError(ex);
        }
        return null;
    }

    /**
     * Requires both coarse and fine location permissions; either one alone gives null.
     */
    public static CellLocation getCellLocation() {
        try {
            if (hasPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                return getTelephonyManager().getCellLocation();
            }
        } catch (Exception ex) {
            AppLogger.logError(ex);
        }
        return null;
    }

    public static String getOsVersion() {
        return Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
    }

    public static String getMacAddress() {
        String macAddress = null;
        try {
            WifiManager wifiManager = (WifiManager) getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            macAddress = info.getMacAddress();
        } catch (Exception ex) {
            AppLogger.logError(ex);
        }
        // An empty or unreadable address is replaced by the all-zero form, so the result is never
        // null or empty.
        return TextUtils.isEmpty(macAddress) ? "00:00:00:00:00:00" : macAddress;
    }

    /**
     * True when either the mobile or the Wi-Fi network reports connected; false if neither does or
     * the lookup throws.
     */
    public static boolean isNetworkConnected() {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return ((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected()));
        } catch (Exception ex) {
            AppLogger.logError(ex);
        }
        return false;
    }

    public static boolean isWifiConnected() {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return wifi != null && wifi.isConnected();
        } catch (Exception ex) {
            AppLogger.logError(ex);
        }
        return false;
    }

    /**
     * Null is ignored, and close failures are logged together with the item instead of thrown.
     */
    public static void closeQuietly(Closeable item) {
        if (item != null) {
            try {
                item.close();
            } catch (Exception ex) {
                AppLogger.logError(ex, item);
            }
        }
    }

    /**
     * Fields that a missing permission blocks stay null; the serial number comes from
     * SerialNumberReader using the given context.
     */
    public static DeviceInfo buildDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.systemType = "Android";
        info.systemVersion = getOsVersion();
        info.deviceModel = Build.MANUFACTURER + "," + Build.MODEL;
        info.deviceID = getDeviceId();
        info.imei = getImei();
        info.imsi = getImsi();
        info.deviceSN = SerialNumberReader.read(context);
        info.phoneNumber = getPhoneNumber();
        return info;
    }

    /**
     * Starts from createDiscoveryInfo's user and build fields, then adds telephony fields;
     * coordinates are copied only when getLocation finds one, otherwise they keep the model's
     * defaults.
     */
    public static DiscoveryDeviceInfo buildDiscoveryDeviceInfo() {
        DiscoveryDeviceInfo deviceInfo = createDiscoveryInfo();
        deviceInfo.deviceID = getDeviceId();
        deviceInfo.IMEI = getImei();
        deviceInfo.IMSI = getImsi();
        deviceInfo.phoneNumber = getPhoneNumber();
        deviceInfo.radio = getRadioType();
        Location location = getLocation();
        if (location != null) {
            deviceInfo.longitude = location.longitude;
            deviceInfo.latitude = location.latitude;
        }
        return deviceInfo;
    }

    /**
     * Reads the cached user's fields directly, so a cached user must exist here; appVersion joins
     * name and code, giving "1.4.1-83" with the values below.
     */
    public static DiscoveryDeviceInfo createDiscoveryInfo() {
        UserResult user = UserSession.getCachedUser();
        DiscoveryDeviceInfo deviceInfo = new DiscoveryDeviceInfo();
        String versionName = getVersionName();
        int versionCode = getVersionCode();
        deviceInfo.userCode = user.userCode;
        deviceInfo.userName = user.userName;
        deviceInfo.userId = user.hsUserGuid;
        deviceInfo.siteCode = user.siteCode;
        deviceInfo.siteName = user.siteName;
        deviceInfo.systemType = "android";
        deviceInfo.systemVersion = getOsVersion();
        deviceInfo.appVersion = versionName + "-" + String.valueOf(versionCode);
        deviceInfo.deviceFinger = android.os.Build.FINGERPRINT;
        deviceInfo.deviceModel = android.os.Build.MODEL;
        deviceInfo.brand = android.os.Build.MANUFACTURER;
        return deviceInfo;
    }

    /**
     * Sources are tried in order: the reporter's last location, the GPS last known fix, the
     * network last known fix, then the CDMA base station. The first that yields data wins, and
     * null means none did.
     */
    public static Location getLocation() {
        // 从终端最近的地址信息获取
        Location location = LocationReporter.getInstance().getLastLocationModel();
        if (location != null) {
            return location;
        }
        // This fresh object is filled only by the fallback sources; the reporter's location is
        // returned as it is.
        location = new Location();
        LocationManager locationManager = null;
        try {
            locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                AppLogger.log("LocationManager is null");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (locationManager == null) {
            AppLogger.log("LocationManager is null");
            return null;
        }
        // 从gps获取最近的地址信息
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            try {
                android.location.Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (lastKnownLocation != null) {
                    location.provider = LocationManager.GPS_PROVIDER;
                    location.latitude = lastKnownLocation.getLatitude();
                    location.longitude = lastKnownLocation.getLongitude();
                    location.accuracy = lastKnownLocation.getAccuracy();
                    return location;
                }
            } catch (SecurityException ex) {
                AppLogger.log(ex.getMessage());
            }
        }
        // 从Network获取最近的地址信息
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            try {
                android.location.Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (lastKnownLocation != null) {
                    location.provider = LocationManager.NETWORK_PROVIDER;
                    location.latitude = lastKnownLocation.getLatitude();
                    location.longitude = lastKnownLocation.getLongitude();
                    location.accuracy = lastKnownLocation.getAccuracy();
                    return location;
                }
            } catch (SecurityException ex) {
                AppLogger.log(ex.getMessage());
            }
        }
        // 从基站获取地址信息
        if (getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            try {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) getCellLocation();
                if (cdmaCellLocation != null) {
                    location.provider = "cdma";
                    location.latitude = (double) cdmaCellLocation.getBaseStationLatitude() / 14400;
                    location.longitude = (double) cdmaCellLocation.getBaseStationLongitude() / 14400;
                    return location;
                }
            } catch (Exception ex) {
                AppLogger.log(ex.getMessage());
            }
        }
        return null;
    }

    /**
     * An empty number, or one equal to the fixed masked string, opens the dialer with no number.
     * Otherwise the call is placed directly, which needs the call permission; on a
     * SecurityException the trace is printed and no call starts.
     */
    public static void dial(Context context, String number) {
        if (!TextUtils.isEmpty(number)) {
            if (TextUtils.equals("******", number)) {
                dialDefault(context);
                return;
            }
            // A number with an extension after its last dash, e.g. "0571-88888888-123", becomes
            // "0571-88888888,123"; numbers not matching the pattern are dialed unchanged.
            if (number.matches("(\\d{3,4})-(\\d{7,8})-(\\d{1,4})|(\\d{7,8})-(\\d{1,4})")) {
                int index = number.lastIndexOf("-");
                number = number.substring(0, index) + "," + number.substring(index + 1, number.length());
            }
            try {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (SecurityException ex) {
                ex.printStackTrace();
            }
        } else {
            dialDefault(context);
        }
    }

    private static void dialDefault(Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Compresses to PNG in memory and returns the bytes, or null on any failure; with recycle true
     * the bitmap is freed after compression, so the caller must not use it afterwards.
     */
    public static byte[] bitmapToPng(Bitmap source, boolean recycle) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            source.compress(Bitmap.CompressFormat.PNG, 100, stream);
            if (recycle) {
                source.recycle();
            }
            byte[] buffer = stream.toByteArray();
            stream.close();
            return buffer;
        } catch (Throwable err) {
            AppLogger.logError(err);
        }
        return null;
    }

    /**
     * Returns time1 minus time2 in whole minutes after dropping whole days, and 0 when time1 is
     * null. A gap of 1 day 2 h 5 min loses its day, giving hours = 2, minutes = 5 and a result of
     * 125. A gap of -90 min gives hours = -1, minutes = -30 and a result of -90, since Java
     * division keeps the sign.
     */
    public static long diffMinutes(DateTime time1, DateTime time2) {
        if (time1 == null) {
            return 0;
        }
        long ticks = time1.getMillis() - time2.getMillis();
        ticks = ticks - ticks / 86400000 * 86400000;
        long hours = ticks / 3600000;
        ticks -= hours * 3600000;
        long minutes = ticks / 60000;
        if (hours != 0) {
            minutes = hours * 60 + minutes;
        }
        return minutes;
    }

    /**
     * Fixed values returned as they are; createDiscoveryInfo joins them into the app version
     * string.
     */
    public static int getVersionCode() {
        return 83;
    }

    public static String getVersionName() {
        return "1.4.1";
    }
}
