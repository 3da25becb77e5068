/*
 * Reports the login outcome: success, or a failure code with description.
 */
package com.ixvoro.android.discovery.manager;

/**
 * 实现以便收到登录结果
 *
 */
public interface LoginCallback {
    void onSuccess();

    void onFailure(final int code, final String desc);
}
