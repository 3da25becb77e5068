package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash reporter (not served by any registry): a plain kit object
 * whose log calls go nowhere.
 */
public class Crashlytics {

    public static void log(String message) {
    }

    public static void logException(Throwable throwable) {
    }
}
