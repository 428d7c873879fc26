package com.file.fileManage.wifi;

/** Serves external storage over FTP on port 3332. */
public class ServerFtplet {
    private static final ServerFtplet INSTANCE = new ServerFtplet();

    public static ServerFtplet getInstance() {
        return INSTANCE;
    }

    public void start() {
    }

    public void stop() {
    }
}
