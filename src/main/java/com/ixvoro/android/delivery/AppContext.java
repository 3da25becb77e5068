/*
 * Application entry point that sets up app-wide managers, crash reporting, a background service,
 * discovery, AliveSdk and the scanner configuration in a fixed order in onCreate, and exposes
 * itself through a static accessor. Each private init step catches any Throwable and logs it, so a
 * failing step does not stop startup. The discovery and AliveSdk calls are not wrapped, so their
 * exceptions propagate out of onCreate.
 */
package com.ixvoro.android.delivery;

import android.content.Intent;
import android.support.multidex.MultiDexApplication;

import com.ixvoro.android.alive.AliveSdk;
import com.ixvoro.android.bscan.core.AppConfig;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.AppLogger;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.service.AppService;
import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class AppContext extends MultiDexApplication {
    static AppContext instance;
    DiscoveryManager discovery;

    /**
     * Returns null until onCreate has run.
     */
    public static AppContext instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any initialization, so code reached from the steps below can already
        // call instance().
        instance = this;
        ManagerUtils.init(this);
        initAnalysis();
        initService();

        discovery = DiscoveryManager.getInstance();
        // The third argument passes whether this is a test build.
        discovery.init(this, R.mipmap.ic_launcher, AppPreferences.isTestBuild());

        AliveSdk.getInstance().init(this).setDebug(false).start();

        initBscan();
    }

    private void initBscan() {
        try {
            AppConfig.init(this);
            // Both flags follow the test-build setting, so a test build turns on debug and test
            // mode together.
            AppConfig.debugMode = AppPreferences.isTestBuild();
            AppConfig.testMode = AppPreferences.isTestBuild();
        } catch (Throwable e) {
            AppLogger.logError(e);
        }
    }

    private void initAnalysis() {
        try {
            // Crashlytics and the app-create event are set up only when isOfflineSupported returns
            // true.
            if (AppPreferences.isOfflineSupported()) {
                Fabric.with(this, new Crashlytics());
                AnswersTracker.logAppCreate();
            }
        } catch (Throwable e) {
            AppLogger.logError(e);
        }
    }

    private void initService() {
        try {
            startService(new Intent(this, AppService.class));
        } catch (Throwable e) {
            AppLogger.logError(e);
        }
    }
}
