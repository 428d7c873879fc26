/*
 * Stores the running Application in a static field at creation, so code without a Context, such as
 * FileUtil.getRootPathAPI30, can reach it. initX5Config starts the X5 core only when something
 * calls it.
 */
package com.file.fileManage.base;

import android.app.Application;

import com.tencent.smtt.sdk.QbSdk;

public class BaseApplication extends Application {
    public static BaseApplication appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }

    /** Prepares the X5 web view core that FileDisplayActivity's web view runs on. */
    public void initX5Config() {
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
            }
        });
    }
}
