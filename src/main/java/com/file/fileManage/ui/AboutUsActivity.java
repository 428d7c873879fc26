/*
 * Fills the about screen with a title, the app name from PublicUtil and the build's version name,
 * using views from activity_about_us; it does nothing else.
 */
package com.file.fileManage.ui;

import android.widget.TextView;

import com.file.fileManage.base.BaseActivity;
import com.file.fileManage.utils.PublicUtil;
import com.file.fileManage.weight.TitleVIew;
import com.dravetix.rar.BuildConfig;
import com.dravetix.rar.R;

/** The app's name and version. */
public class AboutUsActivity extends BaseActivity {

    @Override
    public int getLayoutID() {
        return R.layout.activity_about_us;
    }

    @Override
    public void init() {
        ((TitleVIew) findViewById(R.id.title)).setTitle("关于我们");
        ((TextView) findViewById(R.id.tv_app_name)).setText(PublicUtil.getAppName());
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + BuildConfig.VERSION_NAME);
    }
}
