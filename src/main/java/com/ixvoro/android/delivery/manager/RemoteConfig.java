/*
 * Keeps the cloud configuration map from AppPreferences in a static field, filled on first access.
 * It also holds two fixed lists of setting and feature key names. refresh goes on only when a user
 * is cached and no login is required, and only when the map holds entries. It then submits a task
 * to the AppExecutor pool.
 */
package com.ixvoro.android.delivery.manager;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.ixvoro.android.delivery.manager.util.UserSession;

import java.util.Arrays;
import java.util.List;

public class RemoteConfig {
    private static ArrayMap<String, String> configCache;
    //下面是配置名称
    private static List<String> settingKeys = Arrays.asList("groupListKey", "dispatchSaveDaysKey", "signModelKey", "autoLoginKey",
            "autoCheckChargeBillKey", "dispatchTipSMSKey", "volumeFlashKey", "overWeightAlertKey", "weightAlertKey", "autoUploadKey", "autoUploadTimeKey");
    private static List<String> featureKeys = Arrays.asList("splash_android", "bexrunner_notice", "bexrunner_web_white_list", "SMSActivity_android", "android_sms_city_gray_beta");

    /**
     * Loads once: a null from preferences is replaced by an empty map, so callers never get null.
     * After the first call the map is never reloaded.
     */
    private static ArrayMap<String, String> getConfigCache() {
        if (configCache == null) {
            configCache = AppPreferences.getCloudConfigMap();
        }
        if (configCache == null) {
            configCache = new ArrayMap<>();
        }

        return configCache;
    }

    private static boolean isRemoteEnabled() {
        // A required login or no cached user both mean remote config is not used.
        if (UserSession.isLoginRequired() || UserSession.getCachedUser() == null) {
            return false;
        }
        return true;
    }


    public static void putConfig(String key, Object common) {
        // A null or empty key is ignored.
        if (TextUtils.isEmpty(key)) {
            return;
        }

    }

    public static void refresh() {
        if (!isRemoteEnabled()) {
            return;
        }

        ArrayMap<String, String> cache = getConfigCache();
        if (cache.isEmpty()) {
            return;
        }
        AppExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

}
