/*
 * Unchecked error whose message says the upload manager is shut down.
 */
package com.ixvoro.android.bithive.exception;

public class ShutdownException extends RuntimeException {

    public ShutdownException() {
        super("Upload manager has been shut down.");
    }
}
