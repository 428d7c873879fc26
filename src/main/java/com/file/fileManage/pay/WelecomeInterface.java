package com.file.fileManage.pay;

import com.file.fileManage.event.AutoLoginEvent;
import com.file.fileManage.event.DeleteUserEvent;
import com.file.fileManage.event.RegisterLoginEvent;
import com.file.fileManage.net.net.BaseDto;
import com.file.fileManage.net.net.CacheUtils;
import com.file.fileManage.utils.PublicUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Scanner;

/**
 * The app's calls to the account server (manifest meta-data SERVER_URL), form-encoded with
 * BaseDto's fields; each answer is posted as an event from a background thread.
 */
public class WelecomeInterface {
    /** Fetches the config, then logs the saved user in again and posts AutoLoginEvent. */
    public static void autoLogin() {
        new Thread(() -> {
            JSONObject config = call("config").optJSONObject("config");
            if (config != null) {
                CacheUtils.saveConfig(config);
            }
            CacheUtils.UserPassword user = CacheUtils.getUserPassword();
            if (CacheUtils.isLogin() && user != null) {
                EventBus.getDefault().post(new AutoLoginEvent(login(user.getUserName(), user.getPassword(), "login").optBoolean("ok")));
            }
        }).start();
    }

    /** Logs in, or registers when register is set, and posts RegisterLoginEvent. */
    public static void login(String name, String password, boolean register) {
        new Thread(() -> {
            JSONObject answer = login(name, password, register ? "register" : "login");
            EventBus.getDefault().post(new RegisterLoginEvent(answer.optBoolean("ok"), answer.optString("msg")));
        }).start();
    }

    /** Deletes the logged-in account once the server accepts password; posts DeleteUserEvent. */
    public static void logoutAccount(String password) {
        new Thread(() -> {
            JSONObject answer = call("delete", "name", CacheUtils.getUserPassword().getUserName(), "password", password);
            if (answer.optBoolean("ok")) {
                CacheUtils.exitLogin();
            }
            EventBus.getDefault().post(new DeleteUserEvent(answer.optBoolean("ok"), answer.optString("msg")));
        }).start();
    }

    /** Buys VIP for the logged-in user; runs on the caller's (background) thread. */
    public static JSONObject buyVip() {
        CacheUtils.UserPassword user = CacheUtils.getUserPassword();
        return call("pay", "name", user.getUserName(), "password", user.getPassword());
    }

    private static JSONObject login(String name, String password, String path) {
        JSONObject answer = call(path, "name", name, "password", password);
        if (answer.optBoolean("ok")) {
            CacheUtils.saveLogin(name, password, answer.optString("features"));
        }
        return answer;
    }

    /** POSTs the form to the server; a failed request answers {msg: 网络连接失败}. */
    private static JSONObject call(String path, String... form) {
        BaseDto dto = new BaseDto();
        StringBuilder body = new StringBuilder("application=" + dto.application + "&appVersion=" + dto.appVersion);
        try {
            for (int i = 0; i < form.length; i += 2) {
                body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(PublicUtil.metadata("SERVER_URL") + path).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            return new JSONObject(Collections.singletonMap("msg", "网络连接失败"));
        }
    }
}
