package com.file.fileManage.ui;

import android.app.Activity;
import android.content.Intent;

import com.file.fileManage.base.BaseActivity;
import com.dravetix.rar.R;

public class VideoActivity extends BaseActivity {
    public static void goMusic(Activity activity) {
        activity.startActivity(new Intent(activity, VideoActivity.class).putExtra("type", 1));
    }

    public static void goVideo(Activity activity) {
        activity.startActivity(new Intent(activity, VideoActivity.class).putExtra("type", 2));
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_list;
    }

    @Override
    public void init() {
    }
}
