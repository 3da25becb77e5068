/*
 * Static holder for the Application. It must be set before any caller, such as AlbumHelper or
 * FileUtil, asks for it; until then getApplication returns null.
 */
package com.ixvoro.android.discovery.util;

import android.app.Application;

public class ApplicationHolder {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
