package com.ixvoro.android.aliyun.sls.core.b;

import com.ixvoro.android.aliyun.sls.LogException;

/**
 * Outcome of an asynchronous post, called on the client's worker thread.
 */
public interface a<R, S> {
    void a(R request, S result);

    void a(R request, LogException exception);
}
