/*
 * Maps file paths to categories by their lower-cased extension, and counts or lists each category
 * by querying the MediaStore files table. getFileCategory works without an instance. The refresh
 * methods fill this instance's map of counts, which getCategoryInfos hands out directly. Each
 * count is the size of a full queryFiles listing.
 */
package com.file.fileManage.fileHelper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** Sorts files into categories by extension and counts each category from the media index. */
public class FileCategoryHelper {
    public enum FileCategory {
        Music(1), Video(2), Picture(3), Doc(4), Xls(5), Ppt(6), Pdf(7), Txt(8), Zip(9), Apk(10), Other(11);

        private final int value;

        FileCategory(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class CategoryInfo {
        public long count;
    }

    /**
     * Other gets no extensions here, so it catches every extension that matches nothing else.
     */
    private static final HashMap<FileCategory, List<String>> EXTENSIONS = new HashMap<>();

    static {
        EXTENSIONS.put(FileCategory.Music, Arrays.asList("mp3", "wav", "aac", "flac", "ogg", "m4a", "amr", "wma"));
        EXTENSIONS.put(FileCategory.Video, Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "flv", "wmv", "rmvb", "webm"));
        EXTENSIONS.put(FileCategory.Picture, Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp"));
        EXTENSIONS.put(FileCategory.Doc, Arrays.asList("doc", "docx"));
        EXTENSIONS.put(FileCategory.Xls, Arrays.asList("xls", "xlsx"));
        EXTENSIONS.put(FileCategory.Ppt, Arrays.asList("ppt", "pptx"));
        EXTENSIONS.put(FileCategory.Pdf, Arrays.asList("pdf"));
        EXTENSIONS.put(FileCategory.Txt, Arrays.asList("txt"));
        EXTENSIONS.put(FileCategory.Zip, Arrays.asList("zip"));
        EXTENSIONS.put(FileCategory.Apk, Arrays.asList("apk"));
    }

    private final Context mContext;
    private final HashMap<FileCategory, CategoryInfo> mCategoryInfo = new HashMap<>();

    public FileCategoryHelper(Context context) {
        mContext = context;
    }

    public static FileCategory getFileCategory(String path) {
        // Matching ignores case, so photo.JPG gives jpg and lands in Picture; a name without a dot
        // gives an empty extension and falls through to Other.
        String ext = FileUtil.getExtFromFilename(FileUtil.getNameFromFilepath(path)).toLowerCase(Locale.US);
        // Categories are checked in declaration order, so an extension listed under two categories
        // goes to the earlier one.
        for (FileCategory category : FileCategory.values()) {
            List<String> exts = EXTENSIONS.get(category);
            if (exts != null && exts.contains(ext)) {
                return category;
            }
        }
        return FileCategory.Other;
    }

    public HashMap<FileCategory, CategoryInfo> getCategoryInfos() {
        // Returns the map itself, so later refreshes change what a caller already holds.
        return mCategoryInfo;
    }

    /** Counts music, video, pictures, all documents and apks. */
    public void refreshCategoryInfo() {
        for (FileCategory category : new FileCategory[]{FileCategory.Music, FileCategory.Video,
                FileCategory.Picture, FileCategory.Doc, FileCategory.Apk}) {
            // Doc counts every document extension here, not only doc and docx, because queryFiles
            // widens it.
            count(category);
        }
    }

    public void refreshZipCategoryInfo() {
        count(FileCategory.Zip);
    }

    private void count(FileCategory category) {
        CategoryInfo info = new CategoryInfo();
        // Counting fetches the whole listing, so each refresh costs one MediaStore query plus one
        // disk check per matching row.
        info.count = queryFiles(category).size();
        mCategoryInfo.put(category, info);
    }

    /**
     * The files of a category in the media index, newest first. Doc stands for every document
     * type, as the documents screen lists them.
     */
    public List<FileInfo> queryFiles(FileCategory category) {
        // The document set is copied into a list so its extensions can be read by index below.
        List<String> exts = category == FileCategory.Doc
                ? new ArrayList<>(FileUtil.docFileExtName) : EXTENSIONS.get(category);
        StringBuilder selection = new StringBuilder("(");
        String[] args = new String[exts.size()];
        for (int i = 0; i < exts.size(); i++) {
            // Adds one LIKE clause per extension, with the extension passed as a bound argument;
            // Zip gives (_data LIKE ?) with %.zip, which matches any path ending in .zip.
            selection.append(i == 0 ? "" : " OR ").append(FileColumns.DATA).append(" LIKE ?");
            args[i] = "%." + exts.get(i);
        }
        // Leaves out paths inside plugin folders and a particular log file, whichever extension
        // they matched.
        selection.append(") AND ").append(FileColumns.DATA).append(" NOT LIKE '%.plugin.%' AND ")
                .append(FileColumns.DATA).append(" NOT LIKE '%tbslog.txt%'");
        List<FileInfo> files = new ArrayList<>();
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{FileColumns.DATA}, selection.toString(), args, FileColumns.DATE_MODIFIED + " DESC");
        // A null cursor gives an empty list rather than an error.
        if (cursor == null) {
            return files;
        }
        while (cursor.moveToNext()) {
            FileInfo fileInfo = FileUtil.GetFileInfo(cursor.getString(0));
            // Rows whose file is gone from disk, or that are folders, are skipped, so a count can
            // be lower than the number of rows in the index.
            if (fileInfo != null && !fileInfo.isDir()) {
                files.add(fileInfo);
            }
        }
        cursor.close();
        return files;
    }
}
