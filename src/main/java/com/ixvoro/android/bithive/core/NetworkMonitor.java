/*
 * Watches connectivity through NetStateManager and switches UploadManager's background uploading
 * on or off. Each reported change rechecks the current network against the configured policy and
 * then calls startUpload or stopUpload. start registers the listener once per instance, and stop
 * removes it.
 */
package com.ixvoro.android.bithive.core;

import android.content.Context;

import com.ixvoro.android.bithive.BitHiveConfig;
import com.ixvoro.android.netstate.NetStateListener;
import com.ixvoro.android.netstate.NetStateManager;

class NetworkMonitor {
    private boolean started = false;
    private UploadManager manager;
    private BitHiveConfig config;
    private NetStateListener listener = new NetStateListener() {
        @Override
        public void onNetStateChanged(String state) {
            // The reported state string is ignored, and the current state is queried again through
            // canUpload.
            onNetworkChanged();
        }
    };

    NetworkMonitor(UploadManager manager, BitHiveConfig config) {
        this.manager = manager;
        this.config = config;
    }

    void start(Context context) {
        // Double-checked so that concurrent calls register the listener only once; the
        // unsynchronized read is just a fast path.
        if (started) return;
        synchronized (this) {
            if (!started) {
                started = true;
                NetStateManager.register(context, listener);
            }
        }
    }

    void stop() {
        NetStateManager.unregister(listener);
    }

    boolean canUpload() {
        // On mobile data with ONLY_WIFI, connected is true but wifi is false, so this returns
        // false; any other policy only needs a connection.
        if (isNetworkAvailable() && (config.getNetworkPolicy() != BitHiveConfig.NetworkPolicy.ONLY_WIFI || isWifiConnected())) {
            return true;
        }
        return false;
    }

    private void onNetworkChanged() {
        if (canUpload()) {
            manager.startUpload();
        } else {
            manager.stopUpload();
        }
    }

    private boolean isNetworkAvailable() {
        return NetStateManager.isConnected();
    }

    private boolean isWifiConnected() {
        return NetStateManager.isWifi();
    }
}
