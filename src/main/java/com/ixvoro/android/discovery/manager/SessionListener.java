/*
 * Receives session start and end by id, plus user info and user state changes.
 */
package com.ixvoro.android.discovery.manager;

public interface SessionListener {

    void onSessionStarted(String sessionId);

    void onSessionEnded(String sessionId);

    void onUserInfoChanged(String userId, String title);

    void onUserStateChanged(String state);
}
