/*
 * checkPermissions simply delegates to requestPermissions. The answer to a request arrives later
 * in the activity's onRequestPermissionsResult under the given requestCode.
 */
package com.ixvoro.android.discovery.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 两个方法都在缺少权限时返回 true 并申请缺少的权限
 */
public class PermissionUtil {

    public static boolean checkPermissions(Activity activity, int requestCode, String... permissions) {
        return requestPermissions(activity, requestCode, permissions);
    }

    public static boolean requestPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are collected, so the system dialog asks only for
            // those. Requesting fine and coarse location when coarse is already granted asks only
            // for fine.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // false means nothing had to be requested, so the caller can go ahead at once.
            return false;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return true;
    }
}
