package com.ixvoro.android.aliyun.sls;

/**
 * Log client settings: a = concurrent posts, b = socket timeout (ms), c = connection timeout (ms),
 * d = retries after a network error.
 */
public class a_2 {
    int maxConcurrentRequest = 5;
    int socketTimeout = 15 * 1000;
    int connectionTimeout = 15 * 1000;
    int maxErrorRetry = 2;

    public void a(int maxConcurrentRequest) {
        this.maxConcurrentRequest = maxConcurrentRequest;
    }

    public void b(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void c(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void d(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }
}
