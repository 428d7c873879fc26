package com.file.fileManage.ui;

import android.app.Activity;
import android.content.Intent;

import com.file.fileManage.base.BaseActivity;
import com.dravetix.rar.R;

public class UserAgreementActivity extends BaseActivity {
    public static void gotoAgressmentByType(String type, Activity activity) {
        activity.startActivity(new Intent(activity, UserAgreementActivity.class).putExtra("type", type));
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_user_agreement;
    }

    @Override
    public void init() {
    }
}
