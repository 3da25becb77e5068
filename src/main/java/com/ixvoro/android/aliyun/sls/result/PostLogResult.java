package com.ixvoro.android.aliyun.sls.result;

/**
 * A successful post: the request id the server gave it.
 */
public class PostLogResult {
    public final String requestId;

    public PostLogResult(String requestId) {
        this.requestId = requestId;
    }
}
