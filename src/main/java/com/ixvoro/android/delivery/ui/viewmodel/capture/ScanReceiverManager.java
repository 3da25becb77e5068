/*
 * A single shared object that routes hardware-scanner input to a ScanListener through a swappable
 * ScanStrategy. The strategy used here registers a broadcast receiver for one fixed intent action
 * and passes its trimmed "data" extra to the listener. Callers pair register with unregister on
 * the same context, and setListener decides who gets each scan. Every lifecycle call catches and
 * logs exceptions instead of throwing. The static checks compare Build.MODEL against a few fixed
 * model strings.
 */
package com.ixvoro.android.delivery.ui.viewmodel.capture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvoro.android.delivery.manager.AppLogger;

public class ScanReceiverManager {

    private static final String deviceModel = Build.MODEL;
    private static final Object lock = new Object();
    private static ScanReceiverManager instance;

    private ScanStrategy strategy;

    public static ScanReceiverManager getInstance() {
        // Creation and lookup both happen under the lock, so concurrent first calls still share a
        // single instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new ScanReceiverManager();
            }
            return instance;
        }
    }

    private ScanReceiverManager() {
        strategy = new ReceiverScanStrategy();
    }

    public static boolean isCruise() {
        return TextUtils.equals(deviceModel, "CRUISE");
    }

    public static boolean isScanDevice() {
        // An exact match against the listed model strings; any other device reports false.
        return isCruise() || TextUtils.equals(deviceModel, "PDT-900") || TextUtils.equals(deviceModel, "PDT-90F");
    }

    public void onResume(Context context) {
        try {
            if (strategy != null) {
                strategy.onResume(context);
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    public void onPause(Context context) {
        try {
            if (strategy != null) {
                strategy.onPause(context);
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    /**
     * Returns this so it can be chained with setListener.
     */
    public ScanReceiverManager register(Context context) {
        try {
            if (strategy != null) {
                strategy.register(context);
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        }
        return this;
    }

    public void unregister(Context context) {
        try {
            if (strategy != null) {
                strategy.unregister(context);
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    public ScanReceiverManager setListener(ScanListener listener) {
        if (strategy != null) {
            strategy.setListener(listener);
        }
        return this;
    }

    private abstract static class ScanStrategy {
        /**
         * A single listener per strategy; a later setListener replaces the earlier one for all
         * future scans.
         */
        public ScanListener listener;

        public void setListener(ScanListener listener) {
            this.listener = listener;
        }

        public abstract void onResume(Context context);

        public abstract void onPause(Context context);

        public abstract void register(Context context);

        public abstract void unregister(Context context);
    }

    private static class ReceiverScanStrategy extends ScanStrategy {

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Scans arriving with no listener attached are dropped.
                if (listener == null) {
                    return;
                }
                if (!"com.ixvoro.android.receivescanaction".equals(intent.getAction())) {
                    return;
                }
                Bundle bundle = intent.getExtras();
                // A broadcast without extras or data is still forwarded, as an empty string, so
                // the listener must handle an empty code.
                String data = bundle == null ? null : bundle.getString("data");
                listener.onScan(TextUtils.isEmpty(data) ? "" : data.trim());
            }
        };

        @Override
        public void register(Context context) {
            try {
                IntentFilter intentFilter = new IntentFilter("com.ixvoro.android.receivescanaction");
                context.registerReceiver(receiver, intentFilter);
            } catch (Exception e) {
                AppLogger.logError(e);
            }
        }

        @Override
        public void onResume(Context context) {

        }

        @Override
        public void onPause(Context context) {

        }

        @Override
        public void unregister(Context context) {
            try {
                // Android throws IllegalArgumentException when the receiver is not registered,
                // such as on a second unregister. It is caught and logged here.
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                AppLogger.logError(e);
            }
        }
    }

    public interface ScanListener {
        void onScan(String code);
    }

}
