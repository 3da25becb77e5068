/*
 * Forwards log text to the SessionListener held by DiscoveryManager, reusing its session callbacks
 * as log channels. Every method does nothing unless a listener was present when the class loaded
 * and logging is currently enabled.
 */
package com.ixvoro.android.discovery.util;

import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.android.discovery.manager.SessionListener;

public class DiscoveryLog {

    /**
     * Read once during class initialization, so a listener set on DiscoveryManager afterwards is
     * not picked up by these methods.
     */
    static SessionListener logger = DiscoveryManager.getInstance().getSessionListener();

    public static void logInfo(String info) {
        if (logger != null && DiscoveryManager.getInstance().isLogEnabled()) {
            logger.onUserStateChanged(info);
        }
    }

    public static void logDebug(String msg) {
        if (logger != null && DiscoveryManager.getInstance().isLogEnabled()) {
            logger.onSessionStarted(msg);
        }
    }


    public static void logError(String msg) {
        if (logger != null && DiscoveryManager.getInstance().isLogEnabled()) {
            logger.onSessionEnded(msg);
        }
    }


    public static void logWithTag(String tag, String message) {
        if (logger != null && DiscoveryManager.getInstance().isLogEnabled()) {
            logger.onUserInfoChanged(tag, message);
        }
    }
}
