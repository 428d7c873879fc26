package com.file.fileManage.fileHelper;

/** A row of a sectioned list: a header with its title, or one file. */
public class FileInfoSection {
    public final boolean isHeader;
    public final String header;
    public final FileInfo t;

    public FileInfoSection(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public FileInfoSection(FileInfo fileInfo) {
        this.isHeader = false;
        this.header = null;
        this.t = fileInfo;
    }
}
