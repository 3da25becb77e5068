package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers analytics kit (not served by any registry): events are accepted and
 * dropped.
 */
public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
    }

    public void logLogin(LoginEvent event) {
    }
}
