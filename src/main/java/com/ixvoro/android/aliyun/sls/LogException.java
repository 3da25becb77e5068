package com.ixvoro.android.aliyun.sls;

/**
 * A failed log post: the server's error code (or "ClientError") and its message.
 */
public class LogException extends Exception {
    private final String errorCode;

    public LogException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
