/*
 * Restarts the app's own services whenever the screen turns off or the user unlocks the device. A
 * caller runs init with the Application, optionally setDebug, and then start. start registers one
 * receiver whose callbacks call keepAlive, which sends a start request to each declared service
 * under the app's package.
 */
package com.ixvoro.android.alive;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

/**
 * Keeps the app's background services running: once started, every screen-off and unlock
 * starts the app's own declared services again (a running service just gets another start).
 */
public class AliveSdk {
    private static final String TAG = "AliveSdk";
    /**
     * Created when the class loads, so getInstance always returns this one object without locking.
     */
    private static final AliveSdk INSTANCE = new AliveSdk();

    private Application application;
    private boolean debug;
    /**
     * Set only by start. Once set it stays registered, because nothing here unregisters it.
     */
    private BroadcastReceiver receiver;

    public static AliveSdk getInstance() {
        return INSTANCE;
    }

    public AliveSdk init(Application application) {
        this.application = application;
        return this;
    }

    public AliveSdk setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * Does nothing before init or when already started.
     */
    public synchronized void start() {
        if (application == null || receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast's action serves only as the label in debug log lines.
                keepAlive(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter();
        // SCREEN_OFF reaches only receivers registered at run time, so the filter is registered
        // here.
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        application.registerReceiver(receiver, filter);
        if (debug) {
            Log.d(TAG, "started");
        }
    }

    void keepAlive(String reason) {
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) {
                return;
            }
            for (ServiceInfo service : info.services) {
                // Only class names starting with the package name and a dot pass, e.g. package a.b
                // starts a.b.Sync but skips services under other packages.
                if (service.name.startsWith(application.getPackageName() + ".")) {
                    application.startService(new Intent().setComponent(new ComponentName(service.packageName, service.name)));
                    if (debug) {
                        Log.d(TAG, reason + ": " + service.name);
                    }
                }
            }
        } catch (Exception e) {
            if (debug) {
                Log.w(TAG, e);
            }
        }
    }
}
