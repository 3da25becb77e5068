/*
 * Caches the logged-in user in a static field and exposes its fields to the rest of the app. The
 * cache is filled from AppPreferences on the first getter call and replaced by saveUser. While
 * preferences hold no user, each call reads them again. Each field getter returns null when no
 * user is available. isLoggedIn also requires the user's IsSuccess flag, and isLoginRequired also
 * consults the token-error flag in AppPreferences.
 */
package com.ixvoro.android.delivery.manager.util;

import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.model.UserResult;

public class UserSession {

    /**
     * Static and unsynchronized, and shared by every caller in the process.
     */
    private static UserResult tempUser;

    public static UserResult getCachedUser() {
        if (tempUser == null) {
            tempUser = AppPreferences.getLoginUser();
        }
        return tempUser;
    }

    public static String getUserId() {
        UserResult user = getCachedUser();
        return user == null ? null : user.UserId;
    }

    public static String getHsUserGuid() {
        UserResult user = getCachedUser();
        return user == null ? null : user.hsUserGuid;
    }

    public static String getUserCode() {
        UserResult user = getCachedUser();
        return user == null ? null : user.userCode;
    }

    public static String getUserName() {
        UserResult user = getCachedUser();
        return user == null ? null : user.userName;
    }

    public static String getSiteCode() {
        UserResult user = getCachedUser();
        return user == null ? null : user.siteCode;
    }

    public static String getSiteName() {
        UserResult user = getCachedUser();
        return user == null ? null : user.siteName;
    }

    public static String getSiteType() {
        UserResult user = getCachedUser();
        return user == null ? null : user.siteType;
    }

    public static String getEmployeeType() {
        UserResult user = getCachedUser();
        return user == null ? null : user.employeeType;
    }

    public static String getToken() {
        UserResult user = getCachedUser();
        return user == null ? null : user.token;
    }

    public static String getCity() {
        UserResult user = getCachedUser();
        return user == null ? null : user.city;
    }

    public static boolean saveUser(UserResult user) {
        // The cache is set before writing to preferences, so it holds the new user even when the
        // save returns false.
        tempUser = user;
        return AppPreferences.saveLoginUser(user);
    }

    public static boolean isLoggedIn() {
        // Fills the cache from preferences first when it is empty, so a freshly started process
        // still sees a saved user.
        if (tempUser == null) {
            getCachedUser();
        }
        return tempUser != null && tempUser.IsSuccess;
    }

    public static void setKeepLoggedIn(boolean value) {
        // Writes the token-error flag that isLoginRequired reads, passing value through unchanged.
        AppPreferences.setTokenError(value);
    }

    public static boolean isLoginRequired() {
        // A login is needed when no user is cached or stored, or when the token-error flag is set.
        return getCachedUser() == null || AppPreferences.isTokenError();
    }
}
