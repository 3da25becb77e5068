/*
 * Unchecked error whose message says the STS server gave no valid token.
 */
package com.ixvoro.android.bithive.exception;

public class StsServerException extends RuntimeException {

    public StsServerException() {
        super("STS server returned no valid token.");
    }
}
