/*
 * Unchecked error whose message says STS token retries were exhausted.
 */
package com.ixvoro.android.bithive.exception;

public class MaxErrorRetryException extends RuntimeException {

    public MaxErrorRetryException() {
        super("Failed to get STS token after the max retry count.");
    }
}
