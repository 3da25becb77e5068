package com.ixvoro.android.aliyun.sls.core.callback;

import com.ixvoro.android.aliyun.sls.LogException;

/**
 * Outcome of an asynchronous post, called on the client's worker thread.
 */
public interface CompletedCallback<R, S> {
    void onSuccess(R request, S result);

    void onFailure(R request, LogException exception);
}
