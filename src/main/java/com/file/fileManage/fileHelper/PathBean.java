package com.file.fileManage.fileHelper;

/** One breadcrumb of the folder browser. */
public class PathBean {
    private final String pathName;

    public PathBean(String pathName) {
        this.pathName = pathName;
    }

    public String getPathName() {
        return pathName;
    }
}
