/*
 * Shares a one-line recommendation that ends with the app's label through the system share
 * chooser. Then it finishes the activity, so only the chooser stays on screen.
 */
package com.file.fileManage.ui;

import android.content.Intent;

import com.file.fileManage.base.BaseActivity;
import com.file.fileManage.utils.PublicUtil;
import com.dravetix.rar.R;

/** Hands the app's name to the system's share sheet and closes. */
public class ShareAppActivity extends BaseActivity {

    @Override
    public int getLayoutID() {
        return R.layout.activity_about_us;
    }

    @Override
    public void init() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "推荐一款好用的文件管理应用：" + PublicUtil.getAppName());
        // The chooser is started before finish(), so closing this activity does not cancel the
        // share.
        startActivity(Intent.createChooser(send, "分享"));
        finish();
    }
}
