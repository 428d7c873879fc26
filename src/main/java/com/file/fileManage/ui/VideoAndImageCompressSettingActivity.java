package com.file.fileManage.ui;

import android.app.Activity;
import android.content.Intent;

import com.file.fileManage.base.BaseActivity;
import com.dravetix.rar.R;

public class VideoAndImageCompressSettingActivity extends BaseActivity {
    public static void startMe(Activity activity, int type) {
        activity.startActivity(new Intent(activity, VideoAndImageCompressSettingActivity.class).putExtra("type", type));
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_compress;
    }

    @Override
    public void init() {
    }
}
