/*
 * Tracks whether the device is offline, on Wi‑Fi or on another network by reading the active
 * NetworkInfo from ConnectivityManager through the application context. register stores that
 * context, hooks one static receiver to connectivity broadcasts and adds the listener; each
 * broadcast then recomputes the state and pushes it to every listener. Before the first register
 * no context is stored, so isConnected and isWifi return false.
 */
package com.ixvoro.android.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connectivity state over ConnectivityManager. Listeners hear the current state once after
 * register, as with the sticky connectivity broadcast, and then every change until unregister.
 */
public final class NetStateManager {
    private static final String NONE = "NONE";
    private static final String WIFI = "WIFI";
    private static final String MOBILE = "MOBILE";

    private static Context appContext;
    /**
     * Copy-on-write lets unregister run during a notification loop without breaking the iteration.
     */
    private static final List<NetStateListener> listeners = new CopyOnWriteArrayList<>();

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyListeners();
        }
    };

    private NetStateManager() {
    }

    public static synchronized void register(Context context, final NetStateListener listener) {
        Context app = context.getApplicationContext();
        // The receiver is registered again only when a different application context arrives, so
        // repeated register calls from the same app don't add duplicate broadcasts.
        if (appContext != app) {
            appContext = app;
            appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        listeners.add(listener);
        // The first state is posted to the main thread rather than delivered inline, so the
        // listener hears it after register has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNetStateChanged(getState());
            }
        });
    }

    public static void unregister(NetStateListener listener) {
        listeners.remove(listener);
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static String getState() {
        if (!isConnected()) {
            return NONE;
        }
        // Any connected network that isn't Wi‑Fi, Ethernet for example, is reported as MOBILE.
        return isWifi() ? WIFI : MOBILE;
    }

    private static void notifyListeners() {
        String state = getState();
        for (NetStateListener listener : listeners) {
            listener.onNetStateChanged(state);
        }
    }

    private static NetworkInfo activeNetwork() {
        if (appContext == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
