/*
 * Callback that handleChatIntent in DiscoveryManager invokes when an intent says it came from
 * chat.
 */
package com.ixvoro.android.discovery.manager;

public interface ChatCallback {
    void onChatOpened();
}
