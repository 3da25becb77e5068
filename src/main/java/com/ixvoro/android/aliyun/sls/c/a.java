package com.ixvoro.android.aliyun.sls.c;

/**
 * A successful post: a = the request id the server gave it.
 */
public class a {
    public final String a;

    public a(String requestId) {
        this.a = requestId;
    }
}
