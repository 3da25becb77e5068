/*
 * Keeps location reporting running in the background: each start command asks LocationReporter for
 * a location, and a timer set in onCreate uploads pending locations every minute. It returns
 * START_STICKY and restarts itself from onDestroy.
 */
package com.ixvoro.android.delivery.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixvoro.android.delivery.AppContext;
import com.ixvoro.android.delivery.manager.AppLogger;
import com.ixvoro.android.delivery.manager.LocationReporter;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class AppService extends Service {

    private Disposable refreshTask; // 每分钟执行一次的定时任务

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        scheduleRefresh();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocationReporter.getInstance().requestLocation();

        return START_STICKY;
    }

    private void scheduleRefresh() {
        // Dispose any earlier timer first, so repeated calls never leave two intervals running.
        cancelRefresh();
        refreshTask = Observable.interval(1, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.computation())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // An exception leaving accept would dispose the interval and go to
                        // RxJava's global error handler, ending all later uploads.
                        try {
                            LocationReporter.getInstance().uploadPendingLocations();
                        } catch (Throwable ex) {
                            AppLogger.logError(ex);
                        }
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stop this instance's timer before starting a new one.
        cancelRefresh();

        // 服务被销毁后重新启动自身
        Intent intent = new Intent(AppContext.instance(), AppService.class);
        startService(intent);
    }


    private void cancelRefresh() {
        if (refreshTask != null) {
            refreshTask.dispose();
            refreshTask = null;
        }
    }
}
