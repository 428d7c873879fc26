package com.file.fileManage.event;

/** Posted when an archive has been unzipped, with the folder it went into. */
public class UnzipEvent {
    private final String locationPath;

    public UnzipEvent(String locationPath) {
        this.locationPath = locationPath;
    }

    public String getLocationPath() {
        return locationPath;
    }
}
