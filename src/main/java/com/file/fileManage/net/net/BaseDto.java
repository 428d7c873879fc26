package com.file.fileManage.net.net;

import com.dravetix.rar.BuildConfig;

/** The fields every request to the account server carries. */
public class BaseDto {
    public String application = BuildConfig.APPLICATION_ID;
    public String appVersion = BuildConfig.VERSION_NAME;
}
