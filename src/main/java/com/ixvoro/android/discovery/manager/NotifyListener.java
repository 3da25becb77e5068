/*
 * Callback for one message string, kept through DiscoveryManager's notify listener accessors.
 */
package com.ixvoro.android.discovery.manager;

public interface NotifyListener {

    void onNotify(String message);

}
