/*
 * Keeps account state in one private preferences file, opened through the application context so
 * no Activity is needed. saveLogin and exitLogin flip isLogin and write or drop the password and
 * the feature string; getUserPassword and canUse read them back. saveConfig copies each server
 * config value under a config_ prefix, which getConfig and isNeedPay look up. Writes use apply, so
 * they are visible in memory at once and reach disk later.
 */
package com.file.fileManage.net.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.file.fileManage.base.BaseApplication;
import com.file.fileManage.net.net.constants.FeatureEnum;

import org.json.JSONObject;

import java.util.Iterator;

/** The logged-in user, the user's features and the server config, kept in SharedPreferences. */
public class CacheUtils {
    public static class UserPassword {
        private final String userName;
        private final String password;

        public UserPassword(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassword() {
            return password;
        }
    }

    /**
     * Android caches SharedPreferences per file name, so calling this again returns the same
     * instance.
     */
    private static SharedPreferences sp() {
        return BaseApplication.appContext.getSharedPreferences("account_cache", Context.MODE_PRIVATE);
    }

    public static boolean isLogin() {
        return sp().getBoolean("isLogin", false);
    }

    public static UserPassword getUserPassword() {
        String name = sp().getString("userName", null);
        // With no saved user name the result is null; a name with no stored password gives an
        // empty password.
        return name == null ? null : new UserPassword(name, sp().getString("password", ""));
    }

    public static void saveLogin(String userName, String password, String features) {
        sp().edit().putBoolean("isLogin", true).putString("userName", userName)
                .putString("password", password).putString("features", features).apply();
    }

    public static void exitLogin() {
        // The user name is kept, so after logout getUserPassword still returns that name with an
        // empty password.
        sp().edit().putBoolean("isLogin", false).remove("password").remove("features").apply();
    }

    public static void saveConfig(JSONObject config) {
        SharedPreferences.Editor editor = sp().edit();
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns any JSON value into its string form; for example, a boolean false is
            // stored as "false", which isNeedPay compares against.
            editor.putString("config_" + key, config.optString(key));
        }
        editor.apply();
    }

    /** Payment is needed unless the server config says otherwise. */
    public static boolean isNeedPay() {
        // Only the exact string false turns payment off; a missing key, "False" or "0" all leave
        // it on.
        return !"false".equals(getConfig("need_pay", "true"));
    }

    public static boolean canUse(FeatureEnum feature) {
        // This is a plain substring test on the stored feature string; for example, "ZIP,PDF"
        // grants ZIP. It is always false while logged out.
        return isLogin() && sp().getString("features", "").contains(feature.name());
    }

    public static String getConfig(String key, String defaultValue) {
        return sp().getString("config_" + key, defaultValue);
    }
}
