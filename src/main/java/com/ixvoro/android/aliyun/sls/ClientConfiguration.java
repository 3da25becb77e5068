package com.ixvoro.android.aliyun.sls;

/**
 * Log client settings: concurrent posts, socket timeout (ms), connection timeout (ms) and retries
 * after a network error.
 */
public class ClientConfiguration {
    int maxConcurrentRequest = 5;
    int socketTimeout = 15 * 1000;
    int connectionTimeout = 15 * 1000;
    int maxErrorRetry = 2;

    public void setMaxConcurrentRequest(int maxConcurrentRequest) {
        this.maxConcurrentRequest = maxConcurrentRequest;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }
}
