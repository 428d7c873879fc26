package com.file.fileManage.fileHelper;

/** One file or folder as the lists show it. */
public class FileInfo {
    public String fileName;
    public String filePath;
    public long fileSize;
    public long modifiedDate;
    public boolean isDir;
    /** For a folder, the number of entries it shows. */
    public int count;
    public boolean selected;

    public boolean isDir() {
        return isDir;
    }

    public String getFilePath() {
        return filePath;
    }
}
