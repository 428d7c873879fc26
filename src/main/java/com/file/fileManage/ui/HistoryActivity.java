package com.file.fileManage.ui;

import android.app.Activity;
import android.content.Intent;

import com.file.fileManage.base.BaseActivity;
import com.dravetix.rar.R;

public class HistoryActivity extends BaseActivity {

    @Override
    public int getLayoutID() {
        return R.layout.activity_list;
    }

    @Override
    public void init() {
    }

    protected String getType() {
        return getIntent().getStringExtra("type");
    }
}
