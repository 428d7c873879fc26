package com.file.fileManage.event;

/** Posted when a login or a registration has been answered. */
public class RegisterLoginEvent {
    public final boolean success;
    public final String msg;

    public RegisterLoginEvent(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }
}
