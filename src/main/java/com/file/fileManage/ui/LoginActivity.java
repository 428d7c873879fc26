package com.file.fileManage.ui;

import android.app.Activity;
import android.content.Intent;

import com.file.fileManage.base.BaseActivity;
import com.dravetix.rar.R;

public class LoginActivity extends BaseActivity {
    public static void startMe(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    public void init() {
    }
}
