/*
 * Sends analytics events to the Crashlytics Answers service through static methods, each guarded
 * by one shared check so nothing is sent when that check is false. The check reads
 * AppPreferences.isOfflineSupported on every call, so a change to that preference applies to the
 * next event without a restart.
 */
package com.ixvoro.android.delivery.manager.log;

import com.ixvoro.android.delivery.manager.AppPreferences;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;

public class AnswersTracker {

    /**
     * Evaluated per call rather than cached, so each log method sees the current preference value.
     */
    private static boolean isEnabled() {
        return AppPreferences.isOfflineSupported();
    }

    public static void logAppCreate() {
        if (isEnabled()) {
            Answers.getInstance().logCustom(new CustomEvent("AppCreate"));
        }
    }

    /**
     * userCode goes into the login event's method field and success into its success flag.
     */
    public static void logLogin(final String userCode, final boolean success) {
        if (isEnabled()) {
            Answers.getInstance().logLogin(new LoginEvent().putMethod(userCode).putSuccess(success));
        }
    }

    public static void logLogout() {
        if (isEnabled()) {
            Answers.getInstance().logCustom(new CustomEvent("Logout"));
        }
    }

    public static void logActivityCreate(final String activityName) {
        if (isEnabled()) {
            Answers.getInstance().logCustom(new CustomEvent("ActivityCreate").putCustomAttribute("name", activityName));
        }
    }

    public static void logActivityResume(final String activityName) {
        if (isEnabled()) {
            Answers.getInstance().logCustom(new CustomEvent("ActivityResume").putCustomAttribute("name", activityName));
        }
    }

    public static void logActivityDestroy(final String activityName) {
        if (isEnabled()) {
            Answers.getInstance().logCustom(new CustomEvent("ActivityDestory").putCustomAttribute("name", activityName));
        }
    }


    /**
     * The activity name itself becomes the custom event name, with the button name as the btnName
     * attribute; logEvent below follows the same shape with EventName and EventValue attributes.
     */
    public static void logButtonClick(final String activityName, final String btnName) {
        if (isEnabled()) {
            Answers.getInstance().logCustom((new CustomEvent(activityName)).putCustomAttribute("btnName", btnName));
        }
    }

    public static void logEvent(final String activityName, final String eventName, final int eventValue) {
        if (isEnabled()) {
            Answers.getInstance().logCustom((new CustomEvent(activityName)).putCustomAttribute("EventName", eventName).putCustomAttribute("EventValue", eventValue));
        }
    }
}
