/*
 * Builds a comparator that reads the current sort mode on every comparison, so changing the mode
 * also affects comparators already handed out.
 */
package com.file.fileManage.fileHelper;

import java.util.Comparator;

/** Orders a folder's entries: folders first, then by name, size (largest first) or date (newest first). */
public class FileSortHelper {
    public enum SortMethod {
        name, size, date
    }

    private SortMethod mSort = SortMethod.name;

    public void setSortMethod(SortMethod sort) {
        mSort = sort;
    }

    public SortMethod getSortMethod() {
        return mSort;
    }

    public Comparator<FileInfo> getComparator() {
        return (a, b) -> {
            // Folders always come before files whatever the mode; among files or among folders,
            // size and date sort descending and name sorts ascending, ignoring case.
            if (a.isDir != b.isDir) {
                return a.isDir ? -1 : 1;
            }
            switch (mSort) {
                case size:
                    return Long.compare(b.fileSize, a.fileSize);
                case date:
                    return Long.compare(b.modifiedDate, a.modifiedDate);
                default:
                    return a.fileName.compareToIgnoreCase(b.fileName);
            }
        };
    }
}
