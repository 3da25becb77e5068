package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers login event: the login method and whether it succeeded.
 */
public class LoginEvent {
    private String method;
    private boolean success;

    public LoginEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
