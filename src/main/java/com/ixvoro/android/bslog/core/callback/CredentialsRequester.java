/*
 * Contract the host app implements to hand credentials back through the given callback.
 */
package com.ixvoro.android.bslog.core.callback;

/**
 * 从app动态获取阿里云的credentials
 */
public interface CredentialsRequester {
    void request(CredentialsCallback callback);
}
