/*
 * Collects a name and password, lets WelecomeInterface.login make the network call on its own
 * thread, and waits for the RegisterLoginEvent it posts. The login and register buttons share one
 * click path and differ only in the register flag. The subscriber runs on the main thread so it
 * can show toasts and finish. Registration lasts from init to onDestroy, so an answer that arrives
 * while the screen is hidden is still handled.
 */
package com.file.fileManage.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.file.fileManage.base.BaseActivity;
import com.file.fileManage.event.RegisterLoginEvent;
import com.file.fileManage.pay.WelecomeInterface;
import com.file.fileManage.weight.TitleVIew;
import com.dravetix.rar.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** Logs in or registers with a user name and password; closes once the server accepts. */
public class LoginActivity extends BaseActivity {
    private EditText et_name;
    private EditText et_password;

    public static void startMe(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    public void init() {
        ((TitleVIew) findViewById(R.id.title)).setTitle("登录");
        et_name = findViewById(R.id.et_name);
        et_password = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, so its handling of other views still happens.
        super.onClick(v);
        if (v.getId() == R.id.btn_login || v.getId() == R.id.btn_register) {
            String name = et_name.getText().toString().trim();
            // Trimming means a password made only of spaces counts as empty, and spaces at either
            // end are never sent.
            String password = et_password.getText().toString().trim();
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                showToast("请输入帐号和密码");
            } else {
                // The clicked button's id sets the mode: the register button sends register, the
                // login button sends login.
                WelecomeInterface.login(name, password, v.getId() == R.id.btn_register);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processRegisterAndLoginEvent(RegisterLoginEvent event) {
        // By the time this event arrives, WelecomeInterface has already saved the accepted login
        // in CacheUtils.
        if (event.success) {
            showToast("登录成功");
            finish();
        } else {
            // This is the server's msg, or the network-failure message when the request itself
            // failed.
            showToast(event.msg);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
