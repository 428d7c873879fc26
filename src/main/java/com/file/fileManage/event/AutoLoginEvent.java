package com.file.fileManage.event;

/** Posted once the saved user's login at start has been answered. */
public class AutoLoginEvent {
    private final boolean success;

    public AutoLoginEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
