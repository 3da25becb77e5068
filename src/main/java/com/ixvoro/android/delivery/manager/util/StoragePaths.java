/*
 * Builds absolute paths under the app's storage root for uploads and pictures, choosing internal
 * or external storage in getBaseDir. Only getOrCreatePicsDir touches the disk.
 */
package com.ixvoro.android.delivery.manager.util;

import android.os.Environment;

import com.ixvoro.android.delivery.AppContext;

import java.io.File;

/**
 * Storage path resolver.
 * Provides paths for upload files and picture storage.
 */
public class StoragePaths {

    public static String getUploadDir() {
        return getBaseDir() + "/upload";
    }

    public static String getBaseDir() {
        StringBuilder sb = new StringBuilder();
        // Internal storage is used only when external storage is both unmounted and removable. An
        // unmounted, non-removable volume still takes the external branch.
        if (!"mounted".equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            sb.append(AppContext.instance().getFilesDir().getAbsolutePath());
        } else {
            File externalDir = AppContext.instance().getExternalFilesDir(null);
            if (externalDir != null) {
                sb.append(externalDir.getAbsolutePath());
            } else {
                // When getExternalFilesDir returns null, the path is assembled by hand as the
                // external storage root plus /Android/data/, the package name, and /files.
                sb.append(Environment.getExternalStorageDirectory().getPath());
                sb.append("/Android/data/");
                sb.append(AppContext.instance().getPackageName());
                sb.append("/files");
            }
        }
        return sb.toString();
    }

    public static String getPicsDir() {
        return getBaseDir() + "/pics";
    }

    public static String getOrCreatePicsDir() {
        File dir = new File(getPicsDir());
        // Returns null only when the folder is absent and mkdirs fails. The base path has no
        // trailing slash, so each subfolder getter adds its own "/".
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getPath();
    }
}
