/*
 * Callback that receives a connectivity state name each time it is reported.
 */
package com.ixvoro.android.netstate;

public interface NetStateListener {
    void onNetStateChanged(String state);
}
