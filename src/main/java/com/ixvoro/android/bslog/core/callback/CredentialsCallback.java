/*
 * Receives the outcome of a credential request: credentials, or a message.
 */
package com.ixvoro.android.bslog.core.callback;

import com.ixvoro.android.bslog.core.model.StsCredentials;

public interface CredentialsCallback {
    void onSuccess(StsCredentials credentials);

    void onFailure(String msg);
}
