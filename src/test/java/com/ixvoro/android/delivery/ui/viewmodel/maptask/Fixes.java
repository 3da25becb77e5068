package com.ixvoro.android.delivery.ui.viewmodel.maptask;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.manager.LocationReporter;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** Location fixes of the test device, and a LocationReporter as a new process has it. */
public final class Fixes {

    private Fixes() {
    }

    /**
     * A phone (it has a device id) whose location is allowed; the reporter, which lives as long
     * as the process, starts afresh (no client, no fix).
     */
    public static void freshReporter() throws Exception {
        for (String name : new String[]{"locationClient", "lastLocation", "lastLocationTime"}) {
            Field f = LocationReporter.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(LocationReporter.getInstance(), f.getType() == long.class ? (Object) 0L : null);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("860000000000001");
    }

    /** {@link AppScreens#startLoggedIn} for a fresh process: the main screen (one instance for the process) and the reporter anew. */
    public static Activity startLoggedIn() throws Exception {
        freshReporter();
        return AppScreens.startLoggedIn();
    }

    /** The device's GPS reports this position. */
    public static void gps(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
    }
}
