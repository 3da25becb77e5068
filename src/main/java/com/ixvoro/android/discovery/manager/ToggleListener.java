/*
 * Callback taking one boolean, kept through DiscoveryManager's toggle listener accessors.
 */
package com.ixvoro.android.discovery.manager;

public interface ToggleListener {

    void onToggle(boolean by);

}
