/*
 * Static accessors that read and write app settings across three SharedPreferences files: the
 * default file for device-wide values such as logout state, server list, login user, white list
 * and notices; a per-account file named by the current user code for user-specific switches and
 * lists; and a private "app_preferences" file holding encrypted credentials. Each accessor looks
 * its file up again on every call, so account-scoped values follow whatever user code UserSession
 * reports at that moment. Sign models are kept as one string joined by ':::' and exception
 * templates as a string set. Their edit methods read the stored value, copy it, change the copy
 * and write it back.
 */
package com.ixvoro.android.delivery.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.ixvoro.android.delivery.AppContext;
import com.ixvoro.android.delivery.manager.util.JsonUtils;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.UserResult;
import com.ixvoro.android.security.CryptoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.joda.time.DateTime;

public class AppPreferences {
    /**
     * appPort and appCode are fixed once, when the class loads, from isTestBuild. That method
     * returns false, so they are 20000 and 2000000000. Making it return true would switch both, to
     * 10000 and 1000000000.
     */
    public static final int appPort = isTestBuild() ? 10000 : 20000;
    public static final int appCode = isTestBuild() ? 1000000000 : 2000000000;

    /**
     * @param name 偏好设置文件的名字，为空返回默认的偏好设置
     */
    public static SharedPreferences getPreferences(String name) {
        if (TextUtils.isEmpty(name)) return getDefaultPreferences();
        // Named files are opened with MODE_PRIVATE, and the same name always reaches the same
        // file.
        return AppContext.instance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDefaultPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.instance());
    }

    public static SharedPreferences getAccountPreferences() {
        // The file name is the current user code, looked up on every call, so account values
        // switch as soon as UserSession reports another user. If the code is empty, reads and
        // writes fall through to the default file shared by all users.
        return getPreferences(UserSession.getUserCode());
    }

    public static void setBillcodeDispatch(boolean isBillcodeDispatch) {
        // apply updates memory at once and writes to disk in the background, returning nothing.
        // The commit-based setters further down write synchronously and report success.
        getAccountPreferences().edit().putBoolean("key_billcode_dispatch", isBillcodeDispatch).apply();
    }

    public static boolean isBillcodeDispatch() {
        return getAccountPreferences().getBoolean("key_billcode_dispatch", false);
    }

    public static void setAutoUpload(boolean enable) {
        getAccountPreferences().edit().putBoolean("key_is_autoupload", enable).apply();
    }

    public static void setWeightAlertEnabled(boolean enable) {
        getAccountPreferences().edit().putBoolean("key_is_weight_alert", enable).apply();
    }

    public static boolean isWeightAlert() {
        return getAccountPreferences().getBoolean("key_is_weight_alert", true);
    }

    public static boolean setLogout(boolean isLogout) {
        // Written with commit, so the flag is on disk before returning and the boolean tells
        // whether the write succeeded. It sits in the default file, so it is shared by all
        // accounts.
        return getDefaultPreferences().edit().putBoolean("logout_app", isLogout).commit();
    }

    public static boolean isLogout() {
        return getDefaultPreferences().getBoolean("logout_app", false);
    }

    public static void setAutoLogin(boolean autoLogin) {
        getAccountPreferences().edit().putBoolean("auto_login", autoLogin).apply();
    }

    public static boolean isAutoLogin() {
        // Defaults to true: an account that never stored this switch counts as auto-login.
        return getAccountPreferences().getBoolean("auto_login", true);
    }

    public static void setJaq(boolean jaq) {
        getDefaultPreferences().edit().putBoolean("jaq", jaq).apply();
    }

    public static boolean isJaq() {
        // Device-wide and true until setJaq(false) is stored.
        return getDefaultPreferences().getBoolean("jaq", true);
    }

    public static ArrayMap getCloudConfigMap() {
        String configMap = getAccountPreferences().getString("cloud_config_map", "");
        // An empty stored string gives null rather than an empty map. Otherwise the stored JSON is
        // parsed by JsonUtils into a raw ArrayMap. This class has no setter for the key.
        if (configMap.equals("")) {
            return null;
        } else {
            return JsonUtils.fromJsonClass(configMap, ArrayMap.class);
        }
    }


    public static boolean isBillcodeRelease() {
        // Defaults to true for an account that never stored it, like check_chargebill below.
        return getAccountPreferences().getBoolean("billcode_release", true);
    }

    public static void setBillcodeRelease(boolean isBillcodeRelease) {
        getAccountPreferences().edit().putBoolean("billcode_release", isBillcodeRelease).apply();
    }

    public static boolean isCheckChargeBill() {
        return getAccountPreferences().getBoolean("check_chargebill", true);
    }

    public static void setCheckChargeBill(boolean isCheckChargeBill) {
        getAccountPreferences().edit().putBoolean("check_chargebill", isCheckChargeBill).apply();
    }

    /**
     * ==============SECURE AREA START==============
     */
    public static void setUsername(String username) {
        try {
            // Only non-empty values are encrypted. An empty value is stored as is, and a null
            // value makes SharedPreferences remove the key. Credentials go to the fixed
            // "app_preferences" file, not the account file, so they do not depend on the current
            // user code. If encryption or storage throws, the exception is logged and nothing is
            // written.
            if (!TextUtils.isEmpty(username)) {
                username = CryptoUtils.encrypt("ENCRYPT_KEY_PLACEHOLDER", username);
            }
            getPreferences("app_preferences").edit().putString("key_username", username).apply();
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    public static String getUsername() {
        try {
            // Gives "" when nothing is stored, the decrypted text otherwise, and null if reading
            // or decryption throws, so callers must handle both empty and null.
            String username = getPreferences("app_preferences").getString("key_username", "");
            if (!TextUtils.isEmpty(username)) {
                username = CryptoUtils.decrypt("ENCRYPT_KEY_PLACEHOLDER", username);
            }
            return username;
        } catch (Exception e) {
            AppLogger.logError(e);
            return null;
        }
    }

    public static void setSitecode(String sitecode) {
        try {
            if (!TextUtils.isEmpty(sitecode)) {
                // Same scheme as the username: encrypt only when non-empty, store in
                // app_preferences, and log any exception.
                sitecode = CryptoUtils.encrypt("ENCRYPT_KEY_PLACEHOLDER", sitecode);
            }

            getPreferences("app_preferences").edit().putString("key_sitecode", sitecode).apply();
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    public static String getSitecode() {
        try {
            String sitecode = getPreferences("app_preferences").getString("key_sitecode", "");
            // Mirrors getUsername: "" when unset, decrypted text otherwise, null after a logged
            // exception.
            if (!TextUtils.isEmpty(sitecode)) {
                sitecode = CryptoUtils.decrypt("ENCRYPT_KEY_PLACEHOLDER", sitecode);
            }

            return sitecode;
        } catch (Exception e) {
            AppLogger.logError(e);
            return null;
        }
    }

    public static void setPassword(String password) {
        try {
            if (!TextUtils.isEmpty(password)) {
                password = CryptoUtils.encrypt("ENCRYPT_KEY_PLACEHOLDER", password);
            }
            // Unlike username and sitecode, the password is written with commit, so it reaches
            // disk before the method returns. The commit result is not passed back.
            getPreferences("app_preferences").edit().putString("key_password", password).commit();
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    public static String getPassword() {
        try {
            String password = getPreferences("app_preferences").getString("key_password", "");
            if (!TextUtils.isEmpty(password)) {
                password = CryptoUtils.decrypt("ENCRYPT_KEY_PLACEHOLDER", password);
            }

            return password;
        } catch (Exception e) {
            AppLogger.logError(e);
        }

        // Reached only after the try block threw and the exception was logged.
        return null;
    }

    /**
     * ==============SECURE AREA END==============
     */

    public static String[] getSignModels() {
        // Sign models are one string with entries joined by ':::', and an empty string means none.
        // split drops trailing empty pieces, so "a:::b" gives [a, b]. An entry that itself
        // contains ':::' would come back as several entries.
        String str = getAccountPreferences().getString("signModel", "");
        if (TextUtils.isEmpty(str)) {
            return new String[]{};
        }
        return str.split(":::");
    }

    public static List<String> getSignModelList() {
        String str = getAccountPreferences().getString("signModel", "");
        if (!str.equals("")) {
            // Unlike getSignModels, the non-empty result is a fixed-size Arrays.asList view: add
            // or remove on it throws UnsupportedOperationException. The empty result is a growable
            // ArrayList.
            return Arrays.asList(str.split(":::"));
        } else {
            return new ArrayList<>();
        }
    }


    public static List<String> getExceptionTemplates() {
        // Stored as a string set, so templates have no order and no duplicates. A missing set
        // gives an empty list. A present set is copied into a new list that callers may change
        // without touching the set held by SharedPreferences.
        Set<String> ets = getAccountPreferences().getStringSet("exception_template", null);
        if (ets == null) return new ArrayList<>();
        return new ArrayList<>(ets);
    }

    /**
     * Puts the separator only between items by counting with i against the collection size. [a, b,
     * c] with ':::' gives "a:::b:::c", a single item comes back unchanged, and an empty collection
     * gives "".
     */
    static String join(Collection<String> list, String separator) {
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        for (String s : list) {
            stringBuilder.append(s);
            if (++i < list.size()) stringBuilder.append(separator);
        }
        return stringBuilder.toString();
    }

    /**
     * Synchronized on the class, together with replaceSignModel and removeSignModel, so their
     * read-modify-write cycles on the stored string do not interleave. Empty text returns false.
     * Duplicates are kept, because ArrayList.add always succeeds, so the result is the commit
     * outcome.
     */
    public static synchronized boolean addSignModel(String signModelText) {
        if (!TextUtils.isEmpty(signModelText)) {
            // Arrays.asList is fixed-size, so it is copied into an ArrayList before adding.
            List<String> models = new ArrayList<>(Arrays.asList(getSignModels()));
            if (models.add(signModelText)) {
                return getAccountPreferences().edit().putString("signModel", join(models, ":::")).commit();
            }
        }
        return false;
    }

    public static synchronized boolean replaceSignModel(String oldModel, String newModel) {
        // With no old value, the call becomes an append through addSignModel, which also refuses
        // an empty newModel. Calling it while holding the class lock works because Java monitors
        // are reentrant.
        if (TextUtils.isEmpty(oldModel)) return addSignModel(newModel);

        List<String> models = new ArrayList<>(Arrays.asList(getSignModels()));
        // indexOf finds the first equal entry only. Replacing b with c in [a, b, b] gives [a, c,
        // b], and the entry keeps its position. A missing old value falls back to an append.
        int idx = models.indexOf(oldModel);
        if (idx == -1) return addSignModel(newModel);

        models.set(idx, newModel);
        return getAccountPreferences().edit().putString("signModel", join(models, ":::")).commit();
    }


    public static boolean addExceptionTemplate(String new_et) {
        // getExceptionTemplates returns a fresh list, so adding to it is allowed. Turning it into
        // a HashSet drops a repeat, so adding an existing template rewrites the same set and still
        // returns the commit result.
        List<String> ets = getExceptionTemplates();
        ets.add(new_et);
        return saveExceptionTemplates(new HashSet<>(ets));
    }

    public static boolean removeExceptionTemplate(String rm_et) {
        // Copy: the set returned by SharedPreferences must not be modified
        Set<String> ets = new HashSet<>(getAccountPreferences().getStringSet("exception_template", new HashSet<String>()));
        // An absent template returns false and writes nothing.
        if (ets.contains(rm_et)) {
            ets.remove(rm_et);
            return saveExceptionTemplates(ets);
        }
        return false;
    }

    public static boolean replaceExceptionTemplate(String old_et, String new_et) {
        // Copy: the set returned by SharedPreferences must not be modified
        Set<String> ets = new HashSet<>(getAccountPreferences().getStringSet("exception_template", new HashSet<String>()));
        // When old_et is absent, the call becomes addExceptionTemplate(new_et), so new_et ends up
        // stored either way. If new_et already exists, the set simply loses old_et.
        if (ets.contains(old_et)) {
            ets.remove(old_et);
            ets.add(new_et);
            return saveExceptionTemplates(ets);
        }
        return addExceptionTemplate(new_et);
    }

    static synchronized boolean saveExceptionTemplates(Set<String> new_ets) {
        // A null set returns false instead of reaching putStringSet. Every caller here passes a
        // freshly built set.
        if (new_ets == null) return false;

        return getAccountPreferences().edit().putStringSet("exception_template", new_ets).commit();
    }


    public static synchronized boolean removeSignModel(String signModelText) {
        if (!TextUtils.isEmpty(signModelText)) {
            List<String> models = new ArrayList<>(Arrays.asList(getSignModels()));
            // remove(Object) takes out the first equal entry only. Empty or absent text returns
            // false with no write.
            if (models.remove(signModelText)) {
                return getAccountPreferences().edit().putString("signModel", join(models, ":::")).commit();
            }
        }
        return false;
    }

    /**
     * Shared by isTipDispatch and setTipDispatch. The value defaults to true.
     */
    private static String tipDispatchKey = "key_is_tip_dispatch";

    public static boolean isTipDispatch() {
        return getAccountPreferences().getBoolean(tipDispatchKey, true);
    }

    public static boolean setTipDispatch(boolean enable) {
        return getAccountPreferences().edit().putBoolean(tipDispatchKey, enable).commit();
    }

    public static boolean isDebugBuild() {
        return false;
    }

    public static boolean isTestBuild() {
        return false;
    }

    // 是否支持离线操作
    public static boolean isOfflineSupported() {
        return true;
    }

    // 是否是老版本模式
    public static boolean isLegacyMode() {
        return true;
    }

    public static void setAutoUploadTime(int time) {
        getAccountPreferences().edit().putInt("key_auto_upload_time", time).apply();
    }

    public static int getAutoUploadTime() {
        // Defaults to 30. The value is stored and returned as given, with no range check.
        return getAccountPreferences().getInt("key_auto_upload_time", 30);
    }

    public static boolean isAutoUpload() {
        // Defaults to true, so auto upload is on for an account until setAutoUpload(false) is
        // stored.
        return getAccountPreferences().getBoolean("key_is_autoupload", true);
    }

    public static float getWeightAlert() {
        // Defaults to 100. Whether the alert is on is the separate key_is_weight_alert flag.
        return getAccountPreferences().getFloat("key_weight_alert", 100);
    }

    public static void setWeightAlertValue(float value) {
        getAccountPreferences().edit().putFloat("key_weight_alert", value).apply();
    }

    // 首页公告
    public static String getCloudHomeNotice() {
        // The notice text is device-wide, while its popup time and opened flag below are kept per
        // account.
        return getDefaultPreferences().getString("key_cloud_home_notice", "");
    }

    public static void setCloudHomeNotice(String value) {
        getDefaultPreferences().edit().putString("key_cloud_home_notice", value).apply();
    }

    public static String getHomeNoticePopupTime() {
        return getAccountPreferences().getString("key_home_notice_popup_time", "");
    }

    public static void setHomeNoticePopupTime(String value) {
        getAccountPreferences().edit().putString("key_home_notice_popup_time", value).apply();
    }

    public static boolean isHomeNoticeOpened() {
        return getAccountPreferences().getBoolean("key_home_notice_has_open", false);
    }

    public static void setHomeNoticeOpened(boolean value) {
        getAccountPreferences().edit().putBoolean("key_home_notice_has_open", value).apply();
    }

    // 首页公告图片
    public static String getHomeNoticeImgPath() {
        // Gives null, not "", when nothing is stored. This class has no setter for this key or the
        // button image below.
        return getDefaultPreferences().getString("key_home_notice_imgsrc_path", null);
    }

    // 首页公告跳转按钮图片
    public static String getHomeNoticeBtnImgSrc() {
        return getDefaultPreferences().getString("key_home_notice_btnimgsrc", null);
    }

    // 地址白名单
    public static Set<String> getWhiteList() {
        // Gives null when no list was ever stored. The returned set belongs to SharedPreferences
        // and must not be changed.
        return getDefaultPreferences().getStringSet("key_white_list", null);
    }

    /**
     * Only the URL's host is compared, against each entry through hostMatches. No stored list
     * allows every URL, and an empty list allows none. A URL without a host matches no entry, and
     * any exception during parsing is logged and gives false.
     */
    public static boolean isUrlInWhiteList(String url) {
        try {
            String host = Uri.parse(url).getHost();
            Set<String> hosts = getWhiteList();
            if (hosts == null) {
                return true;
            }

            for (String h : hosts) {
                if (hostMatches(host, h)) {
                    return true;
                }
            }

        } catch (Exception e) {
            AppLogger.logError(e);
        }

        return false;
    }

    /**
     * Compares case-insensitively with Locale.ROOT after trimming the entry and dropping one
     * leading dot, so ".b.c" and "b.c" act as the same entry. A null host or empty entry never
     * matches.
     */
    private static boolean hostMatches(String host, String domain) {
        if (host == null || TextUtils.isEmpty(domain)) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String d = domain.trim().toLowerCase(Locale.ROOT);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        // An entry that was only a dot or blanks would otherwise match any host ending in a dot
        // through endsWith("."), so it is rejected.
        if (d.isEmpty()) {
            return false;
        }
        // A match is the same host or a subdomain on a label boundary. Host a.b.c matches entry
        // b.c, but host ab.c does not, because the suffix must start with a dot.
        return h.equals(d) || h.endsWith("." + d);
    }

    // 是否音量键闪光灯
    public static boolean isVolumeFlash() {
        return getAccountPreferences().getBoolean("key_volume_flash", true);
    }

    public static void setVolumeFlash(boolean enable) {
        getAccountPreferences().edit().putBoolean("key_volume_flash", enable).commit();
    }

    public static boolean isDispatchFeed() {
        return getAccountPreferences().getBoolean("key_dispatch_feed", true);
    }

    public static void setDispatchFeed(boolean enable) {
        getAccountPreferences().edit().putBoolean("key_dispatch_feed", enable).commit();
    }

    public static DateTime getDispatchFeedTime() {
        // When no time is stored, the result is the epoch (0 ms) as a DateTime. This class has no
        // setter for the key.
        long time = getAccountPreferences().getLong("key_dispatch_feed_time", 0);
        return new DateTime(time);
    }

    public static void setEnterApp(boolean enable) {
        getAccountPreferences().edit().putBoolean("key_enter_app", enable).commit();
    }

    // app version code
    public static int getAppVersionCode() {
        // Device-wide, and 0 when never saved.
        return getDefaultPreferences().getInt("app_version_code", 0);
    }

    public static void setAppVersionCode(int code) {
        getDefaultPreferences().edit().putInt("app_version_code", code).commit();
    }

    // 登录用户信息
    public static boolean saveLoginUser(UserResult user) {
        // The user is turned into JSON, encrypted with the context-based CryptoUtils overload
        // rather than the string-keyed one used for credentials, and committed synchronously.
        String json = JsonUtils.toJson(user);

        json = CryptoUtils.encrypt(AppContext.instance(), json);
        return getDefaultPreferences().edit().putString("key_login_user", json).commit();
    }

    public static UserResult getLoginUser() {
        // The local holds the encrypted text. A missing or empty value gives null without
        // decrypting. Otherwise decryption and JSON parsing reverse saveLoginUser.
        String salt = getDefaultPreferences().getString("key_login_user", null);
        if (!TextUtils.isEmpty(salt)) {
            String json = CryptoUtils.decrypt(AppContext.instance(), salt);
            return JsonUtils.fromJsonClass(json, UserResult.class);
        } else {
            return null;
        }
    }

    // token是否出错：token是否可正常使用
    public static void setTokenError(boolean error) {
        getDefaultPreferences().edit().putBoolean("key_token_error", error).commit();
    }

    public static boolean isTokenError() {
        // Defaults to true, so the token counts as unusable until setTokenError(false) has been
        // stored.
        return getDefaultPreferences().getBoolean("key_token_error", true);
    }

    public static int getPlatformCode() {
        return 1;
    }

    public static boolean isFlagEnabled(String flag) {
        // Flag names share the account file with the fixed keys above, so a flag named like one of
        // those reads that setting. Empty names read as false, and setFlag ignores them.
        if (TextUtils.isEmpty(flag)) {
            return false;
        }

        return getAccountPreferences().getBoolean(flag, false);
    }

    public static void setFlag(String flag, boolean on) {
        if (!TextUtils.isEmpty(flag)) {
            getAccountPreferences().edit().putBoolean(flag, on).commit();
        }
    }

    public static void setBaggingCheck(boolean check) {
        getAccountPreferences().edit().putBoolean("key_bagging_check", check).commit();
    }

    public static boolean isBaggingCheck() {
        return getAccountPreferences().getBoolean("key_bagging_check", false);
    }

    public static void setBaggingContinuous(boolean check) {
        getAccountPreferences().edit().putBoolean("key_bagging_continuous", check).commit();
    }

    public static boolean isBaggingContinuous() {
        return getAccountPreferences().getBoolean("key_bagging_continuous", false);
    }

    public static void setBaggingSite(String site) {
        getAccountPreferences().edit().putString("key_bagging_site", site).commit();
    }

    public static String getBaggingSite() {
        // Gives null when no site has been stored.
        return getAccountPreferences().getString("key_bagging_site", null);
    }

    public static void setDispatchAlert(boolean show) {
        getAccountPreferences().edit().putBoolean("dispatch_alert", show).commit();
    }

    public static boolean isDispatchAlert() {
        return getAccountPreferences().getBoolean("dispatch_alert", true);
    }

    // 扫描登录
    public static void setLoginModeScan(boolean scan) {
        getAccountPreferences().edit().putBoolean("key_login_mode_scan", scan).commit();
    }

    // 上次同服务器时间
    public static void setLatestServerTimestamp(DateTime timestamp) {
        // A null timestamp is ignored and the previous value kept. Otherwise it is stored as epoch
        // milliseconds, which getLatestServerTimestamp returns (0 when never set).
        if (timestamp != null) {
            getDefaultPreferences().edit().putLong("latest_server_timestamp", timestamp.toDate().getTime()).apply();
        }
    }

    public static long getLatestServerTimestamp() {
        return getDefaultPreferences().getLong("latest_server_timestamp", 0);
    }

    // 服务器列表：每行“名称=地址”，地址以“/”结尾
    public static String getServerList() {
        // The default holds two entries in that line format. A stored list replaces it whole.
        return getDefaultPreferences().getString("key_server_list", "正式服务器=https://api.delivery.example/\n测试服务器=https://api-test.delivery.example/");
    }

    public static void setServerList(String list) {
        getDefaultPreferences().edit().putString("key_server_list", list).commit();
    }

    public static String getServerName() {
        // Gives null until a name is stored. Nothing here checks that the name appears in the
        // server list.
        return getDefaultPreferences().getString("key_server_name", null);
    }

    public static void setServerName(String name) {
        getDefaultPreferences().edit().putString("key_server_name", name).commit();
    }

    // 其他服务地址（GPS上传、日志STS等），未设置时用默认地址
    public static String getServiceUrl(String key, String defaultUrl) {
        // Each service gets its own key by prefixing key_url_, so key "log" reads key_url_log. An
        // unset key returns defaultUrl as passed.
        return getDefaultPreferences().getString("key_url_" + key, defaultUrl);
    }

    public static void setServiceUrl(String key, String url) {
        getDefaultPreferences().edit().putString("key_url_" + key, url).commit();
    }

    // 同步数据时间
    public static void recordSyncTime() {
        // Stores the current time as epoch milliseconds in the account file, so each user has its
        // own last sync time.
        getAccountPreferences().edit().putLong("last_sync_data_time", DateTime.now().getMillis()).apply();
    }

    public static DateTime getLastSyncTime() {
        // Gives the epoch when no sync was ever recorded for this account.
        long time = getAccountPreferences().getLong("last_sync_data_time", 0);
        return new DateTime(time);
    }

    public static boolean isEmployeeOrderStatus() {
        return getAccountPreferences().getBoolean("employee_order_status", false);
    }

    public static void setEmployeeOrderStatus(boolean order) {
        getAccountPreferences().edit().putBoolean("employee_order_status", order).apply();
    }

    public static boolean isSpecialSign() {
        return getAccountPreferences().getBoolean("key_is_special_sign", false);
    }

    public static void setSpecialSign(boolean special) {
        getAccountPreferences().edit().putBoolean("key_is_special_sign", special).apply();
    }

}
