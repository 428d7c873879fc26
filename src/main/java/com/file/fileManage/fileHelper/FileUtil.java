package com.file.fileManage.fileHelper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.file.fileManage.base.BaseApplication;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class FileUtil {
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Extensions of the documents listed by the documents screen, matched as path suffixes. */
    public static final Set<String> docFileExtName = new LinkedHashSet<>(Arrays.asList(
            "doc", "docx", "xls", "xlsx", "txt", "ppt", "pptx", "pdf"));

    public static class SDCardInfo {
        public long total;
        public long free;
    }

    /** Size figures of external storage, or null when it is not mounted. */
    public static SDCardInfo getSDCardInfo() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        StatFs statFs = new StatFs(getSdDirectory());
        SDCardInfo info = new SDCardInfo();
        info.total = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
        info.free = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        return info;
    }

    /** 1.5 GB, 120 MB, 12.3 MB, 2.0 KB, 512 B. */
    public static String convertStorage(long size) {
        long kb = 1024, mb = kb * 1024, gb = mb * 1024;
        if (size >= gb) {
            return String.format(Locale.US, "%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            return String.format(Locale.US, f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(Locale.US, f > 100 ? "%.0f KB" : "%.1f KB", f);
        }
        return String.format(Locale.US, "%d B", size);
    }

    public static String getSdDirectory() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static boolean isHasWriteReadPermission(Context context) {
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, requestCode);
    }

    /** False for the system's secure-container folder, which is no user file. */
    public static boolean isNormalFile(String fullName) {
        return !fullName.endsWith("/.android_secure");
    }

    /** Hidden files and folders are left out. */
    public static boolean shouldShowFile(String path) {
        return !new File(path).isHidden();
    }

    /** The entry at path, or null when nothing is there. */
    public static FileInfo GetFileInfo(String filePath) {
        File file = new File(filePath);
        return file.exists() ? GetFileInfo(file, false) : null;
    }

    /** Describes f; a folder's count is its number of entries, hidden ones only with showHidden. */
    public static FileInfo GetFileInfo(File f, boolean showHidden) {
        FileInfo info = new FileInfo();
        info.fileName = f.getName();
        info.filePath = f.getAbsolutePath();
        info.modifiedDate = f.lastModified();
        info.isDir = f.isDirectory();
        if (info.isDir) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (showHidden || !child.isHidden()) {
                        info.count++;
                    }
                }
            }
        } else {
            info.fileSize = f.length();
        }
        return info;
    }

    public static boolean isFileNameExist(String dir, String name) {
        return new File(dir, name).exists();
    }

    /** The last part of a path; "" for none. */
    public static String getNameFromFilepath(String filepath) {
        if (filepath == null) {
            return "";
        }
        return filepath.substring(filepath.lastIndexOf('/') + 1);
    }

    /** The name without its extension. */
    public static String getNameFromFilename(String filename) {
        int dot = filename.lastIndexOf('.');
        return dot > 0 ? filename.substring(0, dot) : filename;
    }

    /** The extension after the last dot, "" when there is none. */
    public static String getExtFromFilename(String filename) {
        int dot = filename.lastIndexOf('.');
        return dot >= 0 ? filename.substring(dot + 1) : "";
    }

    /** The app's own folder under external storage. */
    public static String getRootPathAPI30() {
        return BaseApplication.appContext.getExternalFilesDir(null).getPath();
    }
}
